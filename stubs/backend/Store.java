// Stand-in for the app's backend: the in-memory state (users, sessions, codes, follows, friendships,
// cards, goods, closets, collections, drafts, chats, messages, notices, uploads). Public for tests.
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    public static class User {
        public String uid, numId, phone, passwd, nickname, avatarKey, backgroundKey, signature = "", sex, recommend;
        public List<String> shapeIds = new ArrayList<>(), labelIds = new ArrayList<>();
        public long created;
    }

    /** Catalog goods (seeded) and album goods (a user's photo, source "album"). */
    public static class Goods {
        public String id, source, sourceId, sourceName, name, brandId, brandName, code, categoryId, sex, colorId, style;
        public String imageKey, pngKey, owner;
        public double price;
        public long created;
    }

    public static class Card {
        public String id, uid, imageKey, desc, templateId, groupId, cardUid, originalCardId;
        public JsonObject template;
        public List<String> goodsIds = new ArrayList<>(), figureIds, labelIds, sceneIds, featureIds;
        public boolean sync;
        public long created;
        public int views;
        public Map<String, Long> likes = new LinkedHashMap<>(), collects = new LinkedHashMap<>();
    }

    public static class Draft {
        public String id, uid, imageKey, templateId;
        public JsonObject json;
        public long created, updated;
    }

    public static class Member {
        public String uid, nickname;
        public boolean hidden;
    }

    /** A conversation: one-to-one (group == false) or a group. */
    public static class Chat {
        public String id, name, creator;
        public boolean group;
        public int accessOpen;
        public Map<String, Member> members = new LinkedHashMap<>();
        public List<Msg> msgs = new ArrayList<>();
        public long lastActivity;
    }

    public static class MsgGoods {
        public String source, sourceId, goodsImage;
    }

    public static class Msg {
        public String id, chatId, senderId, type, subType, text, subText, cardId, cardUrl, cardKey;
        public MsgGoods goods;
        public long created;
        public Set<String> readBy = new HashSet<>();
    }

    /** A message-center entry: type follow, praise or view_card. */
    public static class Notice {
        public String to, type, actor, cardId;
        public int views;
        public long created;
        public boolean read;
    }

    /** A friend request between two users; state REQUESTED, REFUSED or AGREED. */
    public static class Friendship {
        public static final int REQUESTED = 1, REFUSED = 2, AGREED = 5;
        public String from, to;
        public int state, refusals;
        public long time;
    }

    public static class Blob {
        public final byte[] bytes;
        public final String type;

        public Blob(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    public static class Upload {
        public String key, uid;
        public long deadline;
    }

    public static class Release {
        /** The version offered; apps that send this version get no offer. */
        public String version, title, content, jumpUrl;
        public boolean enableCancel = true;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> sessions = new HashMap<>();
    /** "phone|source" → the code issued last. */
    public final Map<String, String> codes = new HashMap<>();
    /** follower uid → (followed uid → time). */
    public final Map<String, Map<String, Long>> follows = new HashMap<>();
    /** pair key (smaller uid + "|" + larger uid) → request. */
    public final Map<String, Friendship> friendships = new HashMap<>();
    /** "owner|other" → remark. */
    public final Map<String, String> remarks = new HashMap<>();
    public final Map<String, Goods> goods = new LinkedHashMap<>();
    public final Map<String, Card> cards = new LinkedHashMap<>();
    public final Set<String> deletedCards = new HashSet<>();
    public final Map<String, Draft> drafts = new LinkedHashMap<>();
    /** uid → (goods id → time added). */
    public final Map<String, Map<String, Long>> closets = new HashMap<>(), goodsCollects = new HashMap<>();
    public final Map<String, Chat> chats = new LinkedHashMap<>();
    public final List<Notice> notices = new ArrayList<>();
    /** (who + "|" + level) → saved selection (CheckedConditions JSON). */
    public final Map<String, Object> conditions = new HashMap<>();
    /** who → unlocked template ids. */
    public final Map<String, Set<String>> unlocks = new HashMap<>();
    public final Map<String, Map<String, String>> devices = new HashMap<>();
    public final Map<String, Blob> blobs = new HashMap<>();
    public final Map<String, Upload> uploads = new HashMap<>();
    /** The release Y1 offers; null = no update. */
    public Release release;
    public final Catalog catalog;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Integer> counters = new HashMap<>();

    public Store() {
        catalog = new Catalog(this);
    }

    /** Next id with a prefix, zero-padded to a fixed width so string order is creation order. */
    public String nextId(String prefix, int width) {
        int n = counters.merge(prefix, 1, Integer::sum);
        return prefix + String.format("%0" + width + "d", n);
    }

    public String randomHex(int chars) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < chars) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    public String newSession(String uid) {
        String sid = randomHex(32);
        sessions.put(sid, uid);
        return sid;
    }

    /** Creates an account; the password is the client's MD5 hex, kept as it comes. */
    public User createUser(String phone, String passwd) {
        User u = new User();
        u.uid = nextId("u", 7);
        u.numId = String.valueOf(100000 + users.size() + 1);
        u.phone = phone;
        u.passwd = passwd;
        u.nickname = "user" + u.numId;
        u.created = System.currentTimeMillis();
        users.put(u.uid, u);
        return u;
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone != null && u.phone.equals(phone)) return u;
        return null;
    }

    /** Issues a new verification code for (phone, source); no SMS is sent, the code is logged. */
    public String issueCode(String phone, String source) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone + "|" + source, code);
        System.out.println("[replacement server] verify code for " + phone + " (" + source + "): " + code);
        return code;
    }

    /** True and consumed when the code is the one issued for (phone, source). */
    boolean takeCode(String phone, String source, String code) {
        if (code == null || !code.equals(codes.get(phone + "|" + source))) return false;
        codes.remove(phone + "|" + source);
        return true;
    }

    public Map<String, Long> following(String uid) {
        return follows.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    public boolean isFollowing(String a, String b) {
        return a != null && following(a).containsKey(b);
    }

    public List<String> fans(String uid) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, Long>> e : follows.entrySet()) if (e.getValue().containsKey(uid)) out.add(e.getKey());
        out.sort((x, y) -> Long.compare(follows.get(y).get(uid), follows.get(x).get(uid)));
        return out;
    }

    public Friendship friendship(String a, String b) {
        return friendships.get(a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a);
    }

    public void putFriendship(Friendship f) {
        friendships.put(f.from.compareTo(f.to) < 0 ? f.from + "|" + f.to : f.to + "|" + f.from, f);
    }

    public boolean isFriend(String a, String b) {
        Friendship f = a == null ? null : friendship(a, b);
        return f != null && f.state == Friendship.AGREED;
    }

    /** Friend.PendingStatus code of {@code other} as {@code viewer} sees it. */
    public String friendStatus(String viewer, String other) {
        Friendship f = viewer == null ? null : friendship(viewer, other);
        if (f == null) return "0";
        if (f.state == Friendship.AGREED) return "5";
        if (f.from.equals(viewer)) return f.state == Friendship.REQUESTED ? "1" : f.refusals > 1 ? "4" : "2";
        return f.state == Friendship.REQUESTED ? "3" : "0";
    }

    public Map<String, Long> closet(String uid) {
        return closets.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    public Map<String, Long> collected(String uid) {
        return goodsCollects.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    public Goods goodsBySource(String source, String sourceId) {
        for (Goods g : goods.values()) if (g.source.equals(source) && g.sourceId.equals(sourceId)) return g;
        return null;
    }

    /** The one-to-one chat of two users, or null. */
    public Chat directChat(String a, String b) {
        for (Chat c : chats.values()) {
            if (!c.group && c.members.size() == 2 && c.members.containsKey(a) && c.members.containsKey(b)) return c;
        }
        return null;
    }

    public Chat newChat(String creator, boolean group, List<String> uids) {
        Chat c = new Chat();
        c.id = nextId("gr", 7);
        c.creator = creator;
        c.group = group;
        c.lastActivity = System.currentTimeMillis();
        for (String uid : uids) addMember(c, uid);
        chats.put(c.id, c);
        return c;
    }

    public void addMember(Chat c, String uid) {
        Member m = new Member();
        m.uid = uid;
        c.members.put(uid, m);
    }

    /** Appends a message to a chat, shows the chat again to every member and bumps its activity. */
    public Msg post(Chat c, String senderId, String type, String text) {
        Msg m = new Msg();
        m.id = nextId("m", 10);
        m.chatId = c.id;
        m.senderId = senderId;
        m.type = type;
        m.text = text;
        m.created = System.currentTimeMillis();
        if (senderId != null) m.readBy.add(senderId);
        c.msgs.add(m);
        c.lastActivity = m.created;
        for (Member member : c.members.values()) member.hidden = false;
        return m;
    }

    public Notice notice(String to, String type, String actor, String cardId) {
        Notice n = new Notice();
        n.to = to;
        n.type = type;
        n.actor = actor;
        n.cardId = cardId;
        n.created = System.currentTimeMillis();
        notices.add(n);
        return n;
    }

    /** The bytes stored under a key: an upload, or a catalog image drawn on first request. */
    public Blob blob(String key) {
        Blob b = blobs.get(key);
        if (b == null && (b = catalog.draw(key)) != null) blobs.put(key, b);
        return b;
    }

    public String nickname(String uid) {
        User u = users.get(uid);
        return u == null ? "" : u.nickname;
    }

    static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /** The short display time the lists show. */
    static String display(long time) {
        return format(System.currentTimeMillis() - time < 86400000L ? "HH:mm" : "MM-dd HH:mm", time);
    }
}
