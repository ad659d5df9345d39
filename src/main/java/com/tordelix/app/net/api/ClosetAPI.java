/*
 * Builds Volley requests for closet data: related cards by page, a closet's category list, and the
 * goods in one closet category. Each static method puts together a URL with UrlBuilder and adds
 * only the parameters it has values for. It then returns a TordelixRequest that joins that URL
 * with a GsonResultParse, which is given the expected array type and a response key, and with the
 * caller's callback.
 */
package com.tordelix.app.net.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsCategory;

public class ClosetAPI {

    /**
     * page is turned into a string with String.valueOf and sent without checks, so zero or
     * negative pages reach the server unchanged. The parser is given Card[] and the key "cards".
     */
    public static Request fetchRelatedCards(int page, RequestCallback<Card[]> callback) {

        String url = new UrlBuilder("http://api.closetapp.example/api/get/closet/related_cards/")
                .addParam("page", String.valueOf(page))
                .buildUrl();

        return new TordelixRequest<>(Request.Method.GET
                , url
                , new GsonResultParse<>(Card[].class, "cards")
                , callback);
    }

    /**
     * 获取分类列表
     */
    public static Request fetchClosetCategories(String closetUid, RequestCallback<GoodsCategory[]> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.closetapp.example/api/get/closet/category/");
        // TextUtils.isEmpty treats null and "" alike, so either one leaves closet_uid out of the
        // query instead of sending an empty value.
        if (!TextUtils.isEmpty(closetUid)) {
            builder.addParam("closet_uid", closetUid);
        }

        return new TordelixRequest<>(Request.Method.GET
                , builder.buildUrl()
                , new GsonResultParse<>(GoodsCategory[].class, "category")
                , callback);
    }

    /**
     * 获取分类商品
     */
    public static Request fetchClosetCategoryGoods(String closetUid, String categoryId, int page, RequestCallback<Goods[]> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.closetapp.example/api/get/closet/category/goods/")
                .addParam("page", String.valueOf(page));

        // page is always sent. closet_uid and category_id are each added only when non-empty, so
        // passing null for both asks by page alone.
        if (!TextUtils.isEmpty(closetUid)) {
            builder = builder.addParam("closet_uid", closetUid);
        }
        if (!TextUtils.isEmpty(categoryId)) {
            builder = builder.addParam("category_id", categoryId);
        }

        return new TordelixRequest<>(Request.Method.GET
                , builder.buildUrl()
                , new GsonResultParse<>(Goods[].class, "goods")
                , callback);
    }
}
