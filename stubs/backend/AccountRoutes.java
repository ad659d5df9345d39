// Stand-in for the app's backend: accounts (phone + client-side MD5 password, issued SMS codes),
// profiles, follows, people search, the share message and the system endpoints.
package backend;

import backend.ReplacementServer.Fail;
import backend.ReplacementServer.Req;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.ReplacementServer.one;

class AccountRoutes {

    static void register(ReplacementServer srv, Store s) {
        srv.route("POST", "/api/post/personal_info/", r -> {
            Store.User u = r.user();
            String sex = r.get("sex");
            if (!sex.isEmpty()) u.sex = "male".equals(sex) ? "1" : "0";
            if (!r.get("recommend_dapei").isEmpty()) u.recommend = r.get("recommend_dapei");
            return null;
        });
        srv.route("POST", "/api/dapei/phone_gen_code/", r -> {
            String phone = r.get("phone"), source = r.get("source");
            if (phone.isEmpty()) throw new Fail(1, "Please enter a phone number");
            if ("find_passwd".equals(source) && s.userByPhone(phone) == null) throw new Fail(1, "This phone number is not registered");
            s.issueCode(phone, source);
            return null;
        });
        srv.route("GET", "/api/get/user/", r -> one("user", Views.user(s, r, r.user())));
        srv.route("POST", "/api/post/users/update/", r -> {
            Store.User u = r.user();
            if (r.p.containsKey("nickname")) u.nickname = r.get("nickname");
            if (r.p.containsKey("signature")) u.signature = r.get("signature");
            if (r.p.containsKey("avatar_key")) u.avatarKey = r.get("avatar_key");
            if (r.p.containsKey("background")) u.backgroundKey = r.get("background");
            return null;
        });
        srv.route("POST", "/api/post/nickname/set", r -> {
            Store.User u = r.user();
            if (!u.uid.equals(r.get("uid"))) throw new Fail(1, "Not your account");
            u.nickname = r.get("nickname");
            return null;
        });
        srv.route("POST", "/api/dapei/register_by_phone/", r -> {
            String phone = r.get("phone");
            if (s.userByPhone(phone) != null) throw new Fail(1, "This phone number is already registered");
            if (!s.takeCode(phone, "register", r.get("verify_code"))) throw new Fail(1, "Wrong verification code");
            Store.User u = s.createUser(phone, r.get("passwd"));
            r.login(u);
            return one("user", Views.user(s, r, u));
        });
        srv.route("POST", "/api/post/my/shapes/labels/update", r -> {
            Store.User u = r.user();
            u.shapeIds = split(r.get("shape_ids"));
            u.labelIds = split(r.get("label_ids"));
            return null;
        });
        srv.route("GET", "/api/get/my/shapes/labels/", r -> Views.cardAttr(s, r, r.user(), null, false));
        srv.route("POST", "/api/dapei/login", r -> {
            Store.User u = s.userByPhone(r.get("account"));
            if (u == null || !r.get("passwd").equals(u.passwd)) throw new Fail(1, "Wrong phone number or password");
            r.login(u);
            return one("user", Views.user(s, r, u));
        });
        srv.route("POST", "/api/post/users/passwd/forget/", r -> {
            Store.User u = s.userByPhone(r.get("phone"));
            if (u == null) throw new Fail(1, "This phone number is not registered");
            if (!s.takeCode(u.phone, "find_passwd", r.get("verify_code"))) throw new Fail(1, "Wrong verification code");
            u.passwd = r.get("new_passwd");
            return null;
        });
        srv.route("POST", "/api/dapei/login/phone_with_verify_code/", r -> {
            String phone = r.get("phone");
            if (!s.takeCode(phone, "register", r.get("verify_code"))) throw new Fail(1, "Wrong verification code");
            Store.User u = s.userByPhone(phone);
            if (u == null) u = s.createUser(phone, null);
            r.login(u);
            return one("user", Views.user(s, r, u));
        });
        srv.route("POST", "/api/post/users/passwd/change", r -> {
            Store.User u = r.user();
            if (!r.get("old_passwd").equals(u.passwd)) throw new Fail(1, "Wrong old password");
            if (!r.get("new_passwd_1").equals(r.get("new_passwd_2"))) throw new Fail(1, "The new passwords differ");
            u.passwd = r.get("new_passwd_1");
            return null;
        });

        srv.route("GET", "/api/get/user/follow", r -> one("follow",
                Views.users(s, r, r.page(latestFirst(s.following(r.get("uid")))))));
        srv.route("GET", "/api/get/user/fan", r -> one("fan", Views.users(s, r, r.page(s.fans(r.get("uid"))))));
        srv.route("GET", "/api/get/user/other", r -> one("user", Views.user(s, r, known(s, r.get("uid")))));
        srv.route("POST", "/api/post/follow", r -> {
            Store.User u = r.user();
            Store.User other = known(s, r.get("uid"));
            if (other == u) throw new Fail(1, "You cannot follow yourself");
            if (s.isFollowing(u.uid, other.uid)) throw new Fail(100, "Already following");
            s.following(u.uid).put(other.uid, System.currentTimeMillis());
            s.notice(other.uid, "follow", u.uid, null);
            return null;
        });
        srv.route("POST", "/api/post/follow/cancel", r -> {
            Store.User u = r.user();
            if (s.following(u.uid).remove(r.get("uid")) == null) throw new Fail(100, "Not following");
            return null;
        });

        srv.route("GET", "/api/get/users/search", r -> one("users", Views.users(s, r, r.page(search(s, r, r.get("name"))))));
        srv.route("GET", "/api/get/labels/search", r -> r.page() > 1 ? new Views.CardAttrV()
                : Views.cardAttr(s, r, null, r.get("name").toLowerCase(), false));
        srv.route("GET", "/api/get/all/user/info/", r -> {
            r.user();
            List<Views.UserV> out = new ArrayList<>();
            for (String uid : r.page(search(s, r, r.get("condition")))) out.add(Views.friend(s, r, s.users.get(uid)));
            return one("friends", out);
        });

        srv.route("GET", "/api/get/share/message/", r -> {
            Store.User u = r.user();
            return one("share", Views.share("Join me", "Find me by ID " + u.numId + " and dress up together: " + r.base
                    + "/invite/" + u.numId, r.base + "/invite/" + u.numId));
        });
        srv.route("POST", "/api/post/version/", r -> {
            Store.Release rel = s.release;
            if (rel == null || rel.version != null && rel.version.equals(r.get("version"))) throw new Fail(1, "No new version");
            Map<String, Object> out = new HashMap<>();
            out.put("title", rel.title);
            out.put("content", rel.content);
            out.put("jump_url", rel.jumpUrl);
            out.put("enable_cancel", rel.enableCancel);
            out.put("is_enable_cancel", rel.enableCancel);
            return out;
        });
        srv.route("POST", "/api/dapei/boot_request/", r -> {
            Map<String, String> d = s.devices.computeIfAbsent(r.get("device_id"), k -> new HashMap<>());
            for (String k : Arrays.asList("push_id", "language", "user_local", "timezone")) d.put(k, r.get(k));
            return null;
        });
    }

    /** Splits a comma list (or a JSON array) into its non-empty items. */
    static List<String> split(String v) {
        List<String> out = new ArrayList<>();
        if (v.startsWith("[")) {
            for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(v).getAsJsonArray()) out.add(e.getAsString());
            return out;
        }
        for (String x : v.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    static Store.User known(Store s, String uid) {
        Store.User u = s.users.get(uid);
        if (u == null) throw new Fail(1, "No such user");
        return u;
    }

    static List<String> latestFirst(Map<String, Long> idTimes) {
        List<String> out = new ArrayList<>(idTimes.keySet());
        out.sort((a, b) -> Long.compare(idTimes.get(b), idTimes.get(a)));
        return out;
    }

    /** Users other than the viewer whose nickname contains the keyword, or whose ID or phone is it. */
    static List<String> search(Store s, Req r, String keyword) {
        Store.User viewer = r.viewer();
        List<String> out = new ArrayList<>();
        String k = keyword.trim().toLowerCase();
        if (k.isEmpty()) return out;
        for (Store.User u : s.users.values()) {
            if (u == viewer) continue;
            if (u.nickname.toLowerCase().contains(k) || k.equals(u.numId) || k.equals(u.phone)) out.add(u.uid);
        }
        return out;
    }
}
