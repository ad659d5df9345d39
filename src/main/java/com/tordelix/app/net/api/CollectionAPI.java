/*
 * Requests the full goods category list with no query parameters, using a GET whose parser is
 * given GoodsCategory[] and the key "category". The closet and type-filtered category requests use
 * the same type and key.
 */
package com.tordelix.app.net.api;

import com.android.volley.Request;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.GoodsCategory;

public class CollectionAPI {

    /**
     * 获取所有商品分类
     */
    public static Request fetchAllCategories(RequestCallback<GoodsCategory[]> callback) {
        String url = new UrlBuilder("http://api.closetapp.example/api/get/category/")
                .buildUrl();

        return new TordelixRequest<>(Request.Method.GET
                , url
                , new GsonResultParse<>(GoodsCategory[].class, "category")
                , callback);
    }
}
