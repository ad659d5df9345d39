/*
 * Wraps the goods endpoints: collected goods, the user's own goods by type, a friend's closet
 * goods, album posts and updates, goods detail, and toggling collect and closet membership. Goods
 * are identified by the pair source and source_id, which the detail, collect and closet calls
 * always send together. Every method passes only the URL from buildUrl, the POSTs included, and
 * never a separate parameter map.
 */
package com.tordelix.app.net.api;

import com.android.volley.Request;
import com.tordelix.app.net.core.EmptyResultParse;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsDetailResult;
import com.tordelix.app.net.model.MyGoods;

public class GoodsAPI {

    /**
     * 获取用户收藏商品
     */
    public static Request fetchMyCollectedGoods(int page, RequestCallback<Goods[]> callback) {
        // page is sent as its decimal string. The parser is given Goods[] and the key "goods".
        String url = new UrlBuilder("http://api.closetapp.example/api/get/card/goods/my/collect/")
                .addParam("page", String.valueOf(page))
                .buildUrl();

        return new TordelixRequest<>(Request.Method.GET
                , url
                , new GsonResultParse<>(Goods[].class, "goods")
                , callback);
    }

    /**
     * 获取用户收藏/画册/衣橱商品
     */
    public static Request fetchMyGoods(MyGoods.GoodsType goodsType, int page, RequestCallback<MyGoods[]> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.closetapp.example/api/get/my/goods/")
                .addParam("page", String.valueOf(page));

        // A null goodsType sends no goods_type. Because the switch has no default branch, a
        // constant it does not name also adds nothing.
        if (goodsType != null) {
            switch (goodsType) {
                case COLLECT: {
                    builder = builder.addParam("goods_type", "collect");
                    break;
                }
                // ALBUM falls through to WARDROBE, so both send goods_type=closet, while COLLECT
                // sends collect.
                case ALBUM:
                case WARDROBE: {
                    builder = builder.addParam("goods_type", "closet");
                    break;
                }
            }
        }

        return new TordelixRequest<>(Request.Method.GET
                , builder.buildUrl()
                , new GsonResultParse<>(MyGoods[].class, "goods")
                , callback);
    }

    /**
     * friend_uid is sent without an emptiness check, next to page.
     */
    public static Request fetchFriendClosetGoods(String friendUid, int page, RequestCallback<Goods[]> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.closetapp.example/api/get/friend/closet/goods/")
                .addParam("friend_uid", friendUid)
                .addParam("page", String.valueOf(page));

        return new TordelixRequest<>(Request.Method.GET
                , builder.buildUrl()
                , new GsonResultParse<>(Goods[].class, "goods")
                , callback);
    }

    /**
     * picKey is the only parameter, sent as image_key. The parser is given a single MyGoods under
     * "goods".
     */
    public static Request postAlbumGoods(String picKey, RequestCallback<MyGoods> callback) {
        String url = new UrlBuilder("http://api.closetapp.example/api/post/album/goods/")
                .addParam("image_key", picKey)
                .buildUrl();

        return new TordelixRequest<>(Request.Method.POST
                , url
                , new GsonResultParse<>(MyGoods.class, "goods")
                , callback);
    }

    /**
     * source and source_id are both sent unchecked. The reply type is GoodsDetailResult under
     * "goods_detail".
     */
    public static Request fetchGoodsDetail(String source, String sourceId, RequestCallback<GoodsDetailResult> callback) {
        String url = new UrlBuilder("http://api.closetapp.example/api/get/goods/detail/")
                .addParam("source", source)
                .addParam("source_id", sourceId)
                .buildUrl();

        return new TordelixRequest<>(Request.Method.GET
                , url
                , new GsonResultParse<>(GoodsDetailResult.class, "goods_detail")
                , callback);
    }

    public static Request setGoodsCollected(String source, String sourceId, boolean collected, RequestCallback<EmptyResult> callback) {
        // The flag picks the path: true posts to /api/post/goods/collect/ and false to
        // /api/post/goods/collect/cancel/, with the same source and source_id either way.
        String url = new UrlBuilder("http://api.closetapp.example" + (collected ? "/api/post/goods/collect/" : "/api/post/goods/collect/cancel/"))
                .addParam("source", source)
                .addParam("source_id", sourceId)
                .buildUrl();

        return new TordelixRequest<>(Request.Method.POST
                , url
                , new EmptyResultParse()
                , callback);
    }

    /**
     * 获取衣橱商品
     */
    public static Request fetchClosetGoods(int page, RequestCallback<Goods[]> callback) {
        // Uses the same Goods[] type and "goods" key as fetchMyCollectedGoods; only the path
        // differs.
        String url = new UrlBuilder("http://api.closetapp.example/api/get/closet/goods/")
                .addParam("page", String.valueOf(page))
                .buildUrl();

        return new TordelixRequest<>(Request.Method.GET
                , url
                , new GsonResultParse<>(Goods[].class, "goods")
                , callback);
    }

    /**
     * 删除用户收藏/画册
     */
    public static Request deleteMyGoods(String goodsId, RequestCallback<EmptyResult> callback) {
        // goodsId is sent as id. The callback is typed for EmptyResult, so success carries no
        // data.
        String url = new UrlBuilder("http://api.closetapp.example/api/post/my/goods/delete")
                .addParam("id", goodsId)
                .buildUrl();

        return new TordelixRequest<>(Request.Method.POST
                , url
                , new EmptyResultParse()
                , callback);
    }

    /**
     * 更新画册商品
     */
    public static Request updateAlbumGoods(String id, String categoryId, RequestCallback<Goods> callback) {
        // Posts to the same path as postAlbumGoods, but sends id as image_key together with
        // category_id, and the parser is given Goods rather than MyGoods.
        String url = new UrlBuilder("http://api.closetapp.example/api/post/album/goods/")
                .addParam("image_key", id)
                .addParam("category_id", categoryId)
                .buildUrl();

        return new TordelixRequest<>(Request.Method.POST
                , url
                , new GsonResultParse<>(Goods.class, "goods")
                , callback);
    }

    public static Request setClosetGoodsAdded(String source, String sourceId,  boolean added, RequestCallback<EmptyResult> callback) {
        // added=true posts to the closet add path and false to the closet delete path. Both carry
        // source and source_id.
        String url = new UrlBuilder("http://api.closetapp.example" + (added ? "/api/post/closet/goods/add/" : "/api/post/closet/goods/delete/"))
                .addParam("source", source)
                .addParam("source_id", sourceId)
                .buildUrl();

        return new TordelixRequest<>(Request.Method.POST
                , url
                , new EmptyResultParse()
                , callback);
    }
}
