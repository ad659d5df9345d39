// Stand-in for the app's backend: conversations (one-to-one chats and groups), chat messages,
// read marks, make-a-look requests, friend requests and remarks.
package backend;

import backend.ReplacementServer.Fail;
import backend.ReplacementServer.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static backend.AccountRoutes.known;
import static backend.AccountRoutes.split;
import static backend.ReplacementServer.one;

class ChatRoutes {

    /** chat_type values: the constant names of the app's Chat.ChatType. */
    static String CHAT = "CHAT", GROUP = "GROUP";

    static void register(ReplacementServer srv, Store s) {
        srv.route("GET", "/api/get/group/list/", r -> {
            Store.User u = r.user();
            List<Store.Chat> mine = new ArrayList<>();
            for (Store.Chat c : s.chats.values()) {
                Store.Member m = c.members.get(u.uid);
                if (m != null && !m.hidden) mine.add(c);
            }
            Collections.reverse(mine);
            mine.sort((a, b) -> Long.compare(b.lastActivity, a.lastActivity));
            List<Views.ChatV> out = new ArrayList<>();
            for (Store.Chat c : r.page(mine)) out.add(chat(s, r, c, u.uid));
            int pending = 0;
            for (Store.Friendship f : s.friendships.values()) if (f.to.equals(u.uid) && f.state == Store.Friendship.REQUESTED) pending++;
            Map<String, Object> res = one("pending_request", pending);
            res.put("groups", out);
            return res;
        });
        srv.route("POST", "/api/post/group/del_session/", r -> {
            member(s, r).members.get(r.user().uid).hidden = true;
            return null;
        });
        srv.route("POST", "/api/post/send/group/msg", r -> {
            Store.Chat c = member(s, r);
            Store.User u = r.user();
            String type = r.get("msg_type");
            Store.Msg m;
            if ("0".equals(type)) {
                m = s.post(c, u.uid, "0", r.get("chat_text"));
            } else if ("40".equals(type)) {
                m = s.post(c, u.uid, "40", null);
                m.cardId = r.get("card_id");
                Store.Card card = s.cards.get(m.cardId);
                if (card != null) m.cardKey = card.imageKey;
                else m.cardUrl = r.get("card_url");
            } else if ("70".equals(type)) {
                m = s.post(c, u.uid, "70", null);
                m.goods = new Store.MsgGoods();
                m.goods.source = r.get("source");
                m.goods.sourceId = r.get("source_id");
                m.goods.goodsImage = r.get("goods_image");
            } else if ("10".equals(type)) {
                m = askForLook(s, c, u);
            } else {
                throw new Fail(1, "Unknown message type");
            }
            return msg(s, r, c, m);
        });
        srv.route("GET", "/api/get/group/msgs", r -> {
            Store.Chat c = member(s, r);
            String me = r.user().uid, before = r.get("id");
            List<Store.Msg> older = new ArrayList<>();
            for (Store.Msg m : c.msgs) if (before.isEmpty() || m.id.compareTo(before) < 0) older.add(m);
            List<Store.Msg> page = new ArrayList<>(older.subList(Math.max(0, older.size() - 20), older.size()));
            Collections.reverse(page);
            Views.MsgPageV v = new Views.MsgPageV();
            v.title = title(s, c, me);
            v.chatType = c.group ? GROUP : CHAT;
            if (!c.group) {
                Store.User o = s.users.get(other(c, me));
                v.friendUid = o.uid;
                v.friendAvatar = r.img(o.avatarKey);
                v.friendNickname = o.nickname;
                v.isFriend = v.friend = s.isFriend(me, o.uid);
            }
            Views.MsgGroupV group = null;
            for (Store.Msg m : page) {
                if (group == null || group.msgs.get(0).createTime.getTime() - m.created > 5 * 60000L) {
                    group = new Views.MsgGroupV();
                    group.time = Store.display(m.created);
                    v.msgGroup.add(group);
                }
                group.msgs.add(msg(s, r, c, m));
            }
            return v;
        });
        srv.route("POST", "/api/post/group/msg/set_read/", r -> {
            Store.Chat c = member(s, r);
            String me = r.user().uid, from = r.get("msg_id1"), to = r.get("msg_id2");
            for (Store.Msg m : c.msgs) if (m.id.compareTo(from) >= 0 && m.id.compareTo(to) <= 0) m.readBy.add(me);
            return null;
        });

        srv.route("GET", "/api/get/group/info/", r -> {
            Store.Chat c = member(s, r);
            String me = r.user().uid;
            List<Views.UserV> users = new ArrayList<>();
            for (Store.Member m : c.members.values()) {
                Views.UserV uv = Views.user(s, r, s.users.get(m.uid));
                if (m.nickname != null) uv.nickname = m.nickname;
                users.add(uv);
            }
            boolean admin = me.equals(c.creator);
            Map<String, Object> res = one("group", group(s, c, me));
            res.put("users", users);
            res.put("admin", admin);
            res.put("button_add", admin || c.accessOpen == 1);
            res.put("button_sub", admin);
            return res;
        });
        srv.route("POST", "/api/post/group/set_nickname", r -> {
            Store.Chat c = member(s, r);
            c.members.get(r.user().uid).nickname = r.get("nickname").isEmpty() ? null : r.get("nickname");
            return null;
        });
        srv.route("POST", "/api/post/update/group/", r -> {
            Store.Chat c = member(s, r);
            if (r.p.containsKey("access_open")) {
                if (!r.user().uid.equals(c.creator)) throw new Fail(1, "Only the group owner can change this");
                c.accessOpen = "1".equals(r.get("access_open")) ? 1 : 0;
            }
            if (r.p.containsKey("group_name")) c.name = r.get("group_name");
            return null;
        });
        srv.route("POST", "/api/post/add/group/member/", r -> {
            Store.Chat c = member(s, r);
            Store.User u = r.user();
            boolean admin = u.uid.equals(c.creator);
            for (String uid : split(r.get("member_uids"))) {
                Store.User m = known(s, uid);
                if ("add".equals(r.get("type"))) {
                    if (!admin && c.accessOpen != 1) throw new Fail(1, "Only the group owner can add members");
                    if (c.members.containsKey(uid)) continue;
                    s.addMember(c, uid);
                    c.group = true;
                    s.post(c, u.uid, "50", u.nickname + " added " + m.nickname);
                } else {
                    if (!admin && !uid.equals(u.uid)) throw new Fail(1, "Only the group owner can remove members");
                    if (c.members.remove(uid) == null) continue;
                    s.post(c, u.uid, "50", m.nickname + (uid.equals(u.uid) ? " left the group" : " was removed"));
                    if (uid.equals(c.creator) && !c.members.isEmpty()) c.creator = c.members.keySet().iterator().next();
                }
            }
            return null;
        });
        srv.route("POST", "/api/post/create/group/", r -> {
            Store.User u = r.user();
            List<String> uids = split(r.get("member_uids"));
            uids.remove(u.uid);
            if (uids.isEmpty()) throw new Fail(1, "Choose someone to chat with");
            for (String uid : uids) known(s, uid);
            Store.Chat c = uids.size() == 1 ? s.directChat(u.uid, uids.get(0)) : null;
            if (c == null) {
                uids.add(0, u.uid);
                c = s.newChat(u.uid, uids.size() > 2, uids);
            }
            c.members.get(u.uid).hidden = false;
            return one("group", group(s, c, u.uid));
        });

        srv.route("GET", "/api/get/friend/list/", r -> {
            Store.User u = r.user();
            List<String> friends = new ArrayList<>();
            for (Store.User o : s.users.values()) if (s.isFriend(u.uid, o.uid)) friends.add(o.uid);
            return one("friends", Views.users(s, r, r.page(friends)));
        });
        srv.route("POST", "/api/post/friend/remark/", r -> {
            Store.User u = r.user();
            String other = known(s, r.get("friend_uid")).uid;
            if (r.get("remark").isEmpty()) s.remarks.remove(u.uid + "|" + other);
            else s.remarks.put(u.uid + "|" + other, r.get("remark"));
            return null;
        });
        srv.route("POST", "/api/post/group/system/", r -> {
            Store.User u = r.user();
            String type = r.get("msg_type");
            if ("30".equals(type) || "31".equals(type) || "32".equals(type)) {
                Store.User o = known(s, r.get("friend_uid"));
                if (o == u) throw new Fail(1, "That is you");
                Store.Friendship f = s.friendship(u.uid, o.uid);
                boolean asked = f != null && f.state == Store.Friendship.REQUESTED && f.to.equals(u.uid);
                if (f != null && f.state == Store.Friendship.AGREED) throw new Fail(100, "Already friends");
                if ("30".equals(type) && !asked) {
                    if (f != null && f.from.equals(u.uid) && f.state == Store.Friendship.REQUESTED) throw new Fail(100, "Already asked");
                    if (f != null && f.from.equals(u.uid) && f.refusals > 1) throw new Fail(1, "This user refused your request");
                    if (f == null || !f.from.equals(u.uid)) {
                        f = new Store.Friendship();
                        f.from = u.uid;
                        f.to = o.uid;
                    }
                    f.state = Store.Friendship.REQUESTED;
                    f.time = System.currentTimeMillis();
                    s.putFriendship(f);
                } else if (!asked) {
                    throw new Fail(1, "No friend request from this user");
                } else if ("32".equals(type)) {
                    f.state = Store.Friendship.REFUSED;
                    f.refusals++;
                } else {
                    f.state = Store.Friendship.AGREED;
                    f.time = System.currentTimeMillis();
                    Store.Chat c = s.directChat(u.uid, o.uid);
                    if (c == null) c = s.newChat(f.from, false, java.util.Arrays.asList(f.from, f.to));
                    s.post(c, u.uid, "31", u.nickname + " and " + o.nickname + " are friends now");
                }
                return null;
            }
            Store.Chat c = member(s, r);
            if ("10".equals(type)) {
                askForLook(s, c, u);
                return null;
            }
            if (!"11".equals(type) && !"12".equals(type)) throw new Fail(1, "Unknown message type");
            Store.Msg ask = null;
            for (Store.Msg m : c.msgs) if (m.id.equals(r.get("pre_msg_id")) && "10".equals(m.type)) ask = m;
            if (ask == null) throw new Fail(1, "No such request");
            if (!"1000".equals(ask.subType)) throw new Fail(100, "Already answered");
            boolean accept = "11".equals(type);
            ask.subType = accept ? "1001" : "1002";
            ask.subText = accept ? "Accepted" : "Refused";
            s.post(c, u.uid, type, u.nickname + (accept ? " will make a look for " : " cannot make a look for ") + s.nickname(ask.senderId));
            return null;
        });
        srv.route("GET", "/api/get/pending/msg/list", r -> {
            Store.User u = r.user();
            List<Store.Friendship> in = new ArrayList<>(), out = new ArrayList<>();
            for (Store.Friendship f : s.friendships.values()) {
                if (f.to.equals(u.uid) && f.state != Store.Friendship.REFUSED) in.add(f);
                if (f.from.equals(u.uid) && f.state != Store.Friendship.AGREED) out.add(f);
            }
            in.sort((a, b) -> Long.compare(b.time, a.time));
            out.sort((a, b) -> Long.compare(b.time, a.time));
            List<Views.UserV> agree = new ArrayList<>(), other = new ArrayList<>();
            for (Store.Friendship f : in) agree.add(Views.friend(s, r, s.users.get(f.from)));
            for (Store.Friendship f : out) other.add(Views.friend(s, r, s.users.get(f.to)));
            for (String fan : s.fans(u.uid)) if (s.friendship(u.uid, fan) == null) other.add(Views.friend(s, r, s.users.get(fan)));
            Map<String, Object> lists = one("pending_agree_msg", "1".equals(r.get("msg_type")) ? r.page(agree) : agree);
            lists.put("pending_other_msg", "1".equals(r.get("msg_type")) ? other : r.page(other));
            return one("pending_msg", lists);
        });
    }

    /** The chat named by group_id, which the session user must belong to. */
    static Store.Chat member(Store s, Req r) {
        Store.User u = r.user();
        Store.Chat c = s.chats.get(r.get("group_id"));
        if (c == null || !c.members.containsKey(u.uid)) throw new Fail(1, "You are not in this chat");
        return c;
    }

    static Store.Msg askForLook(Store s, Store.Chat c, Store.User u) {
        Store.Msg m = s.post(c, u.uid, "10", u.nickname + " asks you to make a look");
        m.subType = "1000";
        m.subText = "Waiting for an answer";
        return m;
    }

    static String other(Store.Chat c, String me) {
        for (String uid : c.members.keySet()) if (!uid.equals(me)) return uid;
        return me;
    }

    /** A chat's name: the remark or nickname of the other user, the group's name, or its members' nicknames. */
    static String title(Store s, Store.Chat c, String me) {
        if (!c.group) {
            String o = other(c, me), remark = s.remarks.get(me + "|" + o);
            return remark != null ? remark : s.nickname(o);
        }
        if (c.name != null && !c.name.isEmpty()) return c.name;
        List<String> names = new ArrayList<>();
        for (String uid : c.members.keySet()) if (names.size() < 4) names.add(s.nickname(uid));
        return String.join(", ", names);
    }

    static Views.GroupV group(Store s, Store.Chat c, String me) {
        Views.GroupV g = new Views.GroupV();
        g.id = c.id;
        g.groupName = title(s, c, me);
        g.accessOpen = c.accessOpen;
        return g;
    }

    static Views.ChatV chat(Store s, Req r, Store.Chat c, String me) {
        Views.ChatV v = new Views.ChatV();
        v.id = c.id;
        v.chatType = c.group ? GROUP : CHAT;
        v.nickname = title(s, c, me);
        if (!c.group) {
            Store.User o = s.users.get(other(c, me));
            v.friendUid = o.uid;
            v.avatar = r.img(o.avatarKey);
            v.friend = v.isFriend = s.isFriend(me, o.uid);
            v.closetStr = String.valueOf(s.closet(o.uid).size());
        } else {
            v.closetStr = "0";
        }
        for (String uid : c.members.keySet()) {
            String avatar = r.img(s.users.get(uid).avatarKey);
            if (avatar != null && v.avatars.size() < 4 && (c.group || !uid.equals(me))) v.avatars.add(avatar);
        }
        if (v.avatar == null && !v.avatars.isEmpty()) v.avatar = v.avatars.get(0);
        Store.Msg last = c.msgs.isEmpty() ? null : c.msgs.get(c.msgs.size() - 1);
        v.chatText = last == null ? "" : "40".equals(last.type) ? "[Look]" : "70".equals(last.type) ? "[Goods]" : last.text;
        v.createTime = Store.display(c.lastActivity);
        for (Store.Msg m : c.msgs) if (!m.readBy.contains(me)) v.count++;
        return v;
    }

    static Views.MsgV msg(Store s, Req r, Store.Chat c, Store.Msg m) {
        Views.MsgV v = new Views.MsgV();
        Store.User sender = s.users.get(m.senderId);
        Store.Member member = c.members.get(m.senderId);
        v.id = m.id;
        v.senderId = m.senderId;
        v.senderAvatar = sender == null ? null : r.img(sender.avatarKey);
        v.senderNickname = member != null && member.nickname != null ? member.nickname : s.nickname(m.senderId);
        v.msgType = m.type;
        v.subMsgType = m.subType;
        v.chatText = m.text;
        v.subChatText = m.subText;
        v.cardId = m.cardId;
        v.cardUrl = m.cardKey != null ? r.img(m.cardKey) : m.cardUrl;
        if (m.goods != null) {
            v.goods = new Store.MsgGoods();
            v.goods.source = m.goods.source;
            v.goods.sourceId = m.goods.sourceId;
            Store.Goods g = s.goodsBySource(m.goods.source, m.goods.sourceId);
            v.goods.goodsImage = g != null ? r.img(g.imageKey) : m.goods.goodsImage;
        }
        v.createTime = new Date(m.created);
        v.closetNum = m.senderId == null ? 0 : s.closet(m.senderId).size();
        return v;
    }
}
