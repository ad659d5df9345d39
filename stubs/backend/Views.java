// Stand-in for the app's backend: the JSON shapes of the app's models, built per viewer from the
// state. Field names follow the app's models; Gson's snake_case policy gives the JSON keys. Booleans of
// models the app re-creates are sent under both spellings (x and is_x).
package backend;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Builds the JSON view objects for one request from the Store state, with static factory methods
 * that nest one another: user() inside card(), goods() inside goodsList(), attr() inside
 * cardAttr(). The card and goods flags for like, collect, closet and album stay false when the
 * request has no viewer, and image keys become URLs through r.img. template() lays out one
 * background colour block of the 640 by 640 canvas, then one placeholder per box with z counting
 * up from 1, then, when the template has an image key, a 90-pixel image item near the top right.
 */
class Views {

    static class UserV {
        String uid, numId, phone, nickname, avatar, background, signature, sex, remark, status;
        int followerCount, followingCount;
        boolean follow, isFollow, follower, isFollower, friend, isFriend;
    }

    static class CardV {
        String id, cover, desc, time;
        UserV user;
        Date createTime;
        String[] figures, labels, scenes, features;
        int likeNum, collectNum, viewNum;
        boolean like, isLike, collect, isCollect, inCloset, isInCloset;
    }

    static class GoodsV {
        String id, source, sourceId, sourceName, sourceUrl, brandName, name, price, code, category, categoryId, sex;
        String image, jpgImage, pngImage, badge, goodsType;
        boolean isNew, collect, isCollect, wardrobe, isWardrobe, inAlbum, isInAlbum;
        @SerializedName("new") boolean newFlag;
    }

    static class CategoryV {
        String id, banner, name, badge = "", goodsNum, goodsNewNum, sex, time;
        boolean isNew;
    }

    static class AttrV {
        String id, name, image;
        Integer selected;
    }

    static class FiguresV {
        List<AttrV> female = new ArrayList<>(), male = new ArrayList<>();
    }

    static class CardAttrV {
        FiguresV figures = new FiguresV();
        List<AttrV> labels = new ArrayList<>(), scenes = new ArrayList<>(), features = new ArrayList<>();
    }

    static class ChatV {
        String id, chatType, nickname, avatar, chatText, createTime, closetStr, friendUid;
        List<String> avatars = new ArrayList<>();
        int count;
        boolean friend, isFriend;
    }

    static class MsgV {
        String id, senderId, senderAvatar, senderNickname, msgType, subMsgType, chatText, subChatText, cardId, cardUrl;
        Date createTime;
        Store.MsgGoods goods;
        int closetNum;
    }

    static class MsgGroupV {
        String time;
        List<MsgV> msgs = new ArrayList<>();
    }

    static class MsgPageV {
        String title, chatType, friendUid, friendAvatar, friendNickname;
        boolean isFriend, friend;
        List<MsgGroupV> msgGroup = new ArrayList<>();
    }

    static class GroupV {
        String id, groupName;
        int accessOpen;
    }

    static class ShareV {
        String title, content, url;
    }

    static class TemplateItemV {
        String type, description, color, imageId, imageUrl, pngImageUrl, pngImageUrl2;
        @SerializedName("dropHint") String dropHint;
        float x, y, w, h, ow, oh, a, oa;
        int z;
        float[] transform;
        double visibleRatio = 1, opacity = 1;
    }

    static class TemplateV {
        @SerializedName("_id") String id;
        String image, title, description, state = "active", createBy = "catalog", badge;
        Date createTime;
        @SerializedName("template_w") float width = 640;
        @SerializedName("template_h") float height = 640;
        List<TemplateItemV> items = new ArrayList<>();
    }

    /** The user as {@code viewer} sees them; the phone only in the self view. */
    static UserV user(Store s, ReplacementServer.Req r, Store.User u) {
        Store.User viewer = r.viewer();
        String me = viewer == null ? null : viewer.uid;
        UserV v = new UserV();
        v.uid = u.uid;
        v.numId = u.numId;
        v.phone = u.uid.equals(me) ? u.phone : null;
        v.nickname = u.nickname;
        v.avatar = r.img(u.avatarKey);
        v.background = r.img(u.backgroundKey);
        v.signature = u.signature;
        v.sex = u.sex;
        String remark = me == null ? null : s.remarks.get(me + "|" + u.uid);
        v.remark = remark == null ? "" : remark;
        v.followerCount = s.fans(u.uid).size();
        v.followingCount = s.following(u.uid).size();
        v.follow = v.isFollow = s.isFollowing(me, u.uid);
        v.follower = v.isFollower = me != null && s.isFollowing(u.uid, me);
        v.friend = v.isFriend = s.isFriend(me, u.uid);
        return v;
    }

    /** A Friend: the user plus the friendship status the viewer sees. */
    static UserV friend(Store s, ReplacementServer.Req r, Store.User u) {
        UserV v = user(s, r, u);
        Store.User viewer = r.viewer();
        v.status = s.friendStatus(viewer == null ? null : viewer.uid, u.uid);
        return v;
    }

    static List<UserV> users(Store s, ReplacementServer.Req r, List<String> uids) {
        List<UserV> out = new ArrayList<>();
        for (String uid : uids) if (s.users.containsKey(uid)) out.add(user(s, r, s.users.get(uid)));
        return out;
    }

    static CardV card(Store s, ReplacementServer.Req r, Store.Card c) {
        Store.User viewer = r.viewer();
        String me = viewer == null ? null : viewer.uid;
        CardV v = new CardV();
        v.id = c.id;
        v.user = user(s, r, s.users.get(c.uid));
        v.cover = r.img(c.imageKey);
        v.desc = c.desc;
        v.createTime = new Date(c.created);
        v.time = Store.display(c.created);
        v.figures = s.catalog.names(s.catalog.figures, c.figureIds).toArray(new String[0]);
        v.labels = s.catalog.names(s.catalog.labels, c.labelIds).toArray(new String[0]);
        v.scenes = s.catalog.names(s.catalog.scenes, c.sceneIds).toArray(new String[0]);
        v.features = s.catalog.names(s.catalog.features, c.featureIds).toArray(new String[0]);
        v.likeNum = c.likes.size();
        v.collectNum = c.collects.size();
        v.viewNum = c.views;
        v.like = v.isLike = me != null && c.likes.containsKey(me);
        v.collect = v.isCollect = me != null && c.collects.containsKey(me);
        boolean inCloset = false;
        if (me != null) for (String gid : c.goodsIds) inCloset |= s.closet(me).containsKey(gid);
        v.inCloset = v.isInCloset = inCloset;
        return v;
    }

    static List<CardV> cards(Store s, ReplacementServer.Req r, List<Store.Card> cards) {
        List<CardV> out = new ArrayList<>();
        for (Store.Card c : cards) out.add(card(s, r, c));
        return out;
    }

    static GoodsV goods(Store s, ReplacementServer.Req r, Store.Goods g) {
        Store.User viewer = r.viewer();
        GoodsV v = new GoodsV();
        v.id = g.id;
        v.source = g.source;
        v.sourceId = g.sourceId;
        v.sourceName = g.sourceName;
        v.sourceUrl = r.img(g.imageKey);
        v.brandName = g.brandName;
        v.name = g.name;
        v.price = g.price == Math.floor(g.price) ? String.valueOf((long) g.price) : String.valueOf(g.price);
        v.code = g.code;
        Catalog.Item cat = s.catalog.find(s.catalog.categories, g.categoryId);
        v.category = cat == null ? "" : cat.name;
        v.categoryId = g.categoryId;
        v.sex = g.sex;
        v.image = v.jpgImage = r.img(g.imageKey);
        v.pngImage = r.img(g.pngKey);
        v.isNew = v.newFlag = System.currentTimeMillis() - g.created < 2 * 86400000L;
        if (viewer != null) {
            v.collect = v.isCollect = s.collected(viewer.uid).containsKey(g.id);
            v.wardrobe = v.isWardrobe = s.closet(viewer.uid).containsKey(g.id);
            v.inAlbum = v.isInAlbum = viewer.uid.equals(g.owner);
        }
        return v;
    }

    /** Goods ids with their times, newest first, as views; a goods_type tag when given. */
    static List<GoodsV> goodsList(Store s, ReplacementServer.Req r, Map<String, Long> idTimes, String type) {
        List<Map.Entry<String, Long>> entries = new ArrayList<>(idTimes.entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<GoodsV> out = new ArrayList<>();
        for (Map.Entry<String, Long> e : entries) {
            Store.Goods g = s.goods.get(e.getKey());
            if (g == null) continue;
            GoodsV v = goods(s, r, g);
            v.goodsType = type;
            out.add(v);
        }
        return out;
    }

    static CategoryV category(ReplacementServer.Req r, Catalog.Item cat, int count, int newCount, String bannerKey, long time) {
        CategoryV v = new CategoryV();
        v.id = cat.id;
        v.name = cat.name;
        v.sex = cat.extra;
        v.banner = r.img(bannerKey);
        v.goodsNum = String.valueOf(count);
        v.goodsNewNum = String.valueOf(newCount);
        v.isNew = newCount > 0;
        v.time = time > 0 ? Store.format("MM-dd", time) : "";
        return v;
    }

    static AttrV attr(ReplacementServer.Req r, Catalog.Item i, String imageKey, Integer selected) {
        AttrV v = new AttrV();
        v.id = i.id;
        v.name = i.name;
        v.image = r.img(imageKey);
        v.selected = selected;
        return v;
    }

    /** Card attributes; names filtered by {@code keyword} when not null; selected flags from the user. */
    static CardAttrV cardAttr(Store s, ReplacementServer.Req r, Store.User u, String keyword, boolean all) {
        CardAttrV v = new CardAttrV();
        for (Catalog.Item f : s.catalog.figures) {
            if (keyword != null && !f.name.toLowerCase().contains(keyword)) continue;
            AttrV a = attr(r, f, "c/fig-" + f.id + ".png", u != null && u.shapeIds.contains(f.id) ? 1 : 0);
            ("1".equals(f.extra) ? v.figures.male : v.figures.female).add(a);
        }
        for (Catalog.Item l : s.catalog.labels) {
            if (keyword != null && !l.name.toLowerCase().contains(keyword)) continue;
            v.labels.add(attr(r, l, null, u != null && u.labelIds.contains(l.id) ? 1 : 0));
        }
        if (all) {
            for (Catalog.Item i : s.catalog.scenes) v.scenes.add(attr(r, i, null, null));
            for (Catalog.Item i : s.catalog.features) v.features.add(attr(r, i, null, null));
        }
        return v;
    }

    static TemplateV template(Store s, ReplacementServer.Req r, Catalog.Template t, String badge) {
        TemplateV v = new TemplateV();
        v.id = t.id;
        v.image = r.img("c/" + t.id + ".png");
        v.title = t.title;
        v.description = t.title + ": " + t.boxes.size() + " pieces";
        v.createTime = new Date(t.created);
        v.badge = badge;
        TemplateItemV bg = new TemplateItemV();
        bg.type = "colorblock";
        bg.color = t.background;
        bg.w = bg.ow = v.width;
        bg.h = bg.oh = v.height;
        bg.a = bg.oa = 1;
        v.items.add(bg);
        for (int i = 0; i < t.boxes.size(); i++) {
            int[] b = t.boxes.get(i);
            TemplateItemV ph = new TemplateItemV();
            ph.type = "ph";
            ph.x = b[0];
            ph.y = b[1];
            ph.w = ph.ow = b[2];
            ph.h = ph.oh = b[3];
            ph.a = ph.oa = (float) b[2] / b[3];
            ph.z = i + 1;
            ph.transform = new float[]{1, 0, 0, 1};
            ph.description = t.hints.get(i);
            ph.dropHint = "Drop a " + t.hints.get(i).toLowerCase() + " here";
            ph.color = "#ffffff";
            v.items.add(ph);
        }
        if (t.imageKey != null) {
            TemplateItemV image = new TemplateItemV();
            image.type = "image";
            image.x = 530;
            image.y = 20;
            image.w = image.ow = image.h = image.oh = 90;
            image.a = image.oa = 1;
            image.z = t.boxes.size() + 1;
            image.transform = new float[]{1, 0, 0, 1};
            image.pngImageUrl = image.pngImageUrl2 = r.img(t.imageKey);
            v.items.add(image);
        }
        return v;
    }

    static ShareV share(String title, String content, String url) {
        ShareV v = new ShareV();
        v.title = title;
        v.content = content;
        v.url = url;
        return v;
    }
}
