// Stand-in for the app's backend: cards (the community feed, likes, collections, views, deletes),
// the message center, server-side drafts, templates and decorations.
package backend;

import backend.ReplacementServer.Fail;
import backend.ReplacementServer.Req;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.AccountRoutes.split;
import static backend.ReplacementServer.GSON;
import static backend.ReplacementServer.one;

class CardRoutes {

    static void register(ReplacementServer srv, Store s) {
        srv.route("GET", "/api/get/goods/cards/", r -> {
            Store.Goods g = s.goodsBySource(r.get("source"), r.get("source_id"));
            List<Store.Card> out = new ArrayList<>();
            for (Store.Card c : feed(s)) if (g != null && c.goodsIds.contains(g.id)) out.add(c);
            return one("cards", Views.cards(s, r, r.page(out)));
        });
        srv.route("GET", "/api/get/card/recommend", r -> one("card", Views.cards(s, r, r.page(feed(s)))));
        srv.route("GET", "/api/get/qiniu/token/", r -> one("uptoken", Uploads.mint(s, r.user())));
        srv.route("GET", "/api/get/card/user", r -> {
            Store.User viewer = r.viewer();
            List<Store.Card> out = new ArrayList<>();
            for (Store.Card c : newestFirst(s)) {
                if (c.uid.equals(r.get("uid")) && (c.sync || viewer != null && viewer.uid.equals(c.uid))) out.add(c);
            }
            return one("card", Views.cards(s, r, r.page(out)));
        });
        srv.route("GET", "/api/get/card/goods", r -> {
            Store.Card c = card(s, r.get("card_id"));
            Store.User viewer = r.viewer();
            c.views++;
            if (viewer != null && !viewer.uid.equals(c.uid)) {
                Store.Notice seen = null;
                for (Store.Notice n : s.notices) {
                    if (!n.read && n.to.equals(c.uid) && "view_card".equals(n.type) && c.id.equals(n.cardId)) seen = n;
                }
                if (seen == null) seen = s.notice(c.uid, "view_card", viewer.uid, c.id);
                seen.actor = viewer.uid;
                seen.created = System.currentTimeMillis();
                seen.views++;
            }
            Map<String, Object> out = one("card", Views.card(s, r, c));
            List<Views.GoodsV> goods = new ArrayList<>();
            for (String id : c.goodsIds) if (s.goods.containsKey(id)) goods.add(Views.goods(s, r, s.goods.get(id)));
            out.put("goods", goods);
            return out;
        });
        srv.route("POST", "/api/post/card/make/", r -> {
            Store.User u = r.user();
            Store.Chat chat = null;
            if (!r.get("group_id").isEmpty()) {
                chat = s.chats.get(r.get("group_id"));
                if (chat == null || !chat.members.containsKey(u.uid)) throw new Fail(1, "You are not in this chat");
            }
            Store.Card c = new Store.Card();
            c.id = s.nextId("c", 7);
            c.uid = u.uid;
            c.imageKey = r.get("image");
            c.desc = r.get("desc");
            c.template = parse(r.get("template"));
            c.templateId = r.get("template_id");
            String[] sources = r.get("source").split(",", -1), ids = r.get("source_id").split(",", -1);
            for (int i = 0; i < Math.min(sources.length, ids.length); i++) {
                Store.Goods g = s.goodsBySource(sources[i].trim(), ids[i].trim());
                if (g != null && !c.goodsIds.contains(g.id)) c.goodsIds.add(g.id);
            }
            c.figureIds = split(r.get("shape_ids"));
            c.labelIds = split(r.get("label_ids"));
            c.sceneIds = split(r.get("scene_ids"));
            c.featureIds = split(r.get("feature_ids"));
            c.sync = "1".equals(r.get("is_sync"));
            c.groupId = r.get("group_id");
            c.cardUid = r.get("card_uid");
            c.originalCardId = r.get("original_card_id");
            c.created = System.currentTimeMillis();
            s.cards.put(c.id, c);
            if (chat != null) {
                Store.Msg m = s.post(chat, u.uid, "40", null);
                m.cardId = c.id;
                m.cardKey = c.imageKey;
            }
            return one("card", Views.card(s, r, c));
        });
        srv.route("POST", "/api/post/praise/", r -> {
            Store.User u = r.user();
            Store.Card c = card(s, r.get("card_id"));
            if (c.likes.containsKey(u.uid)) throw new Fail(100, "Already liked");
            c.likes.put(u.uid, System.currentTimeMillis());
            if (!c.uid.equals(u.uid)) s.notice(c.uid, "praise", u.uid, c.id);
            return null;
        });
        srv.route("POST", "/api/post/praise/cancel/", r -> {
            if (card(s, r.get("card_id")).likes.remove(r.user().uid) == null) throw new Fail(100, "Not liked");
            return null;
        });
        srv.route("GET", "/api/get/card/my", r -> {
            Store.User u = r.user();
            String random = r.get("random_draft");
            List<Store.Card> out = new ArrayList<>();
            for (Store.Card c : newestFirst(s)) {
                boolean free = c.templateId == null || c.templateId.isEmpty() || "0".equals(c.templateId);
                if (c.uid.equals(u.uid) && (random.isEmpty() || free == "1".equals(random))) out.add(c);
            }
            return one("card", Views.cards(s, r, r.page(out)));
        });
        srv.route("GET", "/api/get/shapes/labels/", r -> Views.cardAttr(s, r, null, null, true));
        srv.route("POST", "/api/post/card/delete", r -> {
            Store.User u = r.user();
            String id = r.get("card_id");
            if (s.deletedCards.contains(id)) throw new Fail(100, "Already deleted");
            Store.Card c = card(s, id);
            if (!c.uid.equals(u.uid)) throw new Fail(1, "You can only delete your own looks");
            s.cards.remove(id);
            s.deletedCards.add(id);
            s.notices.removeIf(n -> id.equals(n.cardId));
            return null;
        });
        srv.route("POST", "/api/post/card/collect/", r -> {
            Store.User u = r.user();
            Store.Card c = card(s, r.get("card_id"));
            if (c.collects.containsKey(u.uid)) throw new Fail(100, "Already collected");
            c.collects.put(u.uid, System.currentTimeMillis());
            return null;
        });
        srv.route("POST", "/api/post/card/collect/cancel/", r -> {
            if (card(s, r.get("card_id")).collects.remove(r.user().uid) == null) throw new Fail(100, "Not collected");
            return null;
        });
        srv.route("GET", "/api/get/card/my/collect", r -> {
            String me = r.user().uid;
            List<Store.Card> out = new ArrayList<>();
            for (Store.Card c : s.cards.values()) if (c.collects.containsKey(me)) out.add(c);
            out.sort((a, b) -> Long.compare(b.collects.get(me), a.collects.get(me)));
            return one("card", Views.cards(s, r, r.page(out)));
        });

        srv.route("GET", "/api/get/message/list/", r -> {
            String me = r.user().uid;
            List<Store.Notice> mine = new ArrayList<>();
            for (Store.Notice n : s.notices) if (n.to.equals(me)) mine.add(0, n);
            mine.sort((a, b) -> Long.compare(b.created, a.created));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Notice n : r.page(mine)) {
                n.read = true;
                out.add(notice(s, r, n));
            }
            return one("msg_list", out);
        });
        srv.route("GET", "/api/get/message/unread/count/", r -> {
            String me = r.user().uid;
            int count = 0;
            for (Store.Notice n : s.notices) if (n.to.equals(me) && !n.read) count++;
            return one("count", count);
        });

        srv.route("GET", "/api/get/draft/templates/", r -> {
            Store.User u = r.user();
            String random = r.get("random_draft");
            List<Store.Draft> mine = new ArrayList<>();
            for (Store.Draft d : s.drafts.values()) {
                boolean free = d.templateId.isEmpty() || "0".equals(d.templateId);
                if (d.uid.equals(u.uid) && (random.isEmpty() || free == "1".equals(random))) mine.add(d);
            }
            mine.sort((a, b) -> Long.compare(b.updated, a.updated));
            List<JsonObject> out = new ArrayList<>();
            for (Store.Draft d : r.page(mine)) out.add(draft(r, d));
            return one("drafts", out);
        });
        srv.route("POST", "/api/post/draft/template/delete", r -> {
            Store.User u = r.user();
            Store.Draft d = s.drafts.get(r.get("draft_template_id"));
            if (d == null) throw new Fail(100, "Already deleted");
            if (!d.uid.equals(u.uid)) throw new Fail(1, "Not your draft");
            s.drafts.remove(d.id);
            return null;
        });
        srv.route("POST", "/api/post/draft/template/", r -> {
            Store.User u = r.user();
            Store.Draft d = s.drafts.get(r.get("draft_template_id"));
            if (d == null || !d.uid.equals(u.uid)) {
                d = new Store.Draft();
                d.id = s.nextId("d", 7);
                d.uid = u.uid;
                d.created = System.currentTimeMillis();
                s.drafts.put(d.id, d);
            }
            d.imageKey = r.get("image");
            d.templateId = r.get("template_id");
            d.json = parse(r.get("template"));
            d.updated = System.currentTimeMillis();
            return one("draft_template", draft(r, d));
        });
        srv.route("GET", "/api/get/card/template/", r -> {
            Store.Card c = card(s, r.get("card_id"));
            JsonObject t = c.template == null ? new JsonObject() : c.template.deepCopy();
            t.addProperty("card_id", c.id);
            t.addProperty("image", r.img(c.imageKey));
            t.addProperty("template_id", c.templateId);
            t.addProperty("uid", c.uid);
            t.remove("local_id");
            if (!t.has("items")) t.add("items", new com.google.gson.JsonArray());
            return one("template", t);
        });

        srv.route("GET", "/api/get/templates/", r -> {
            List<Views.TemplateV> out = new ArrayList<>();
            java.util.Set<String> unlocked = s.unlocks.getOrDefault(r.who(), new java.util.HashSet<>());
            if (r.page() == 1) {
                for (Catalog.Template t : s.catalog.templates) {
                    out.add(Views.template(s, r, t, "share_lock".equals(t.badge) && unlocked.contains(t.id) ? null : t.badge));
                }
            }
            Map<String, Object> m = one("templates", out);
            m.put("share", Views.share("Share to unlock", "Share this app with a friend to unlock the template: " + r.base,
                    r.base + "/templates"));
            return m;
        });
        srv.route("POST", "/api/post/share/template/", r -> {
            template(s, r.get("template_id"));
            s.unlocks.computeIfAbsent(r.who(), k -> new java.util.HashSet<>()).add(r.get("template_id"));
            return null;
        });
        srv.route("GET", "/api/get/template/", r -> {
            Catalog.Template t = template(s, r.get("template_id"));
            return one("template", Views.template(s, r, t, t.badge));
        });

        srv.route("GET", "/api/get/decoration/category", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Catalog.Item dc : r.page(s.catalog.decorationCategories)) {
                out.add(map("id", dc.id, "name", dc.name, "image", r.img("c/" + dc.id + ".png")));
            }
            return one("category", out);
        });
        srv.route("GET", "/api/get/decoration/templates", r -> {
            List<Catalog.Item> all = new ArrayList<>();
            for (Catalog.Item d : s.catalog.decorations) if (d.extra.equals(r.get("category_id"))) all.add(d);
            List<Map<String, String>> out = new ArrayList<>();
            for (Catalog.Item d : r.page(all)) {
                out.add(map("id", d.id, "image", r.img("c/" + d.id + ".png"), "category_id", d.extra,
                        "category", s.catalog.find(s.catalog.decorationCategories, d.extra).name));
            }
            return one("decoration", out);
        });
    }

    /** Community cards (made with "sync"), newest first. */
    static List<Store.Card> feed(Store s) {
        List<Store.Card> out = new ArrayList<>();
        for (Store.Card c : newestFirst(s)) if (c.sync) out.add(c);
        return out;
    }

    static List<Store.Card> newestFirst(Store s) {
        List<Store.Card> out = new ArrayList<>(s.cards.values());
        out.sort((a, b) -> b.id.compareTo(a.id));
        return out;
    }

    static Store.Card card(Store s, String id) {
        Store.Card c = s.cards.get(id);
        if (c == null) throw new Fail(1, "This look has been deleted");
        return c;
    }

    static Catalog.Template template(Store s, String id) {
        for (Catalog.Template t : s.catalog.templates) if (t.id.equals(id)) return t;
        throw new Fail(1, "No such template");
    }

    static JsonObject parse(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** The draft as the app reads it: the JSON it sent, with the server's fields put in. */
    static JsonObject draft(Req r, Store.Draft d) {
        JsonObject t = d.json.deepCopy();
        t.addProperty("_id", d.id);
        t.addProperty("uid", d.uid);
        t.addProperty("template_id", d.templateId);
        t.addProperty("image", r.img(d.imageKey));
        t.add("create_time", GSON.toJsonTree(new Date(d.created)));
        t.add("update_time", GSON.toJsonTree(new Date(d.updated)));
        t.remove("local_id");
        return t;
    }

    static Map<String, Object> notice(Store s, Req r, Store.Notice n) {
        Store.Card c = n.cardId == null ? null : s.cards.get(n.cardId);
        Store.User actor = s.users.get(n.actor);
        String nick = actor == null ? "" : actor.nickname;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msg_type", n.type);
        m.put("view_num", n.views);
        m.put("create_time", Store.display(n.created));
        if (actor != null) m.put("user", Views.user(s, r, actor));
        m.put("msg", "follow".equals(n.type) ? nick + " started following you"
                : "praise".equals(n.type) ? nick + " liked your look" : "Views of your look: " + n.views);
        m.put("image", c == null ? new String[0] : new String[]{r.img(c.imageKey)});
        m.put("user_card_id", c == null ? new String[0] : new String[]{c.id});
        return m;
    }

    static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }
}
