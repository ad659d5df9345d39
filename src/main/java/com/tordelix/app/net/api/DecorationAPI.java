/*
 * Requests decoration materials: a paged list of decoration categories, and the paged templates
 * inside one category, chosen by category id. Both are GETs that pass a single URL from buildUrl.
 */
package com.tordelix.app.net.api;

import com.android.volley.Request;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.Decoration;
import com.tordelix.app.net.model.DecorationCategory;

/**
 * 装饰素材
 */
public class DecorationAPI{

    /**
     * 获取装饰分类
     * @param page 页数
     * @param callback 请求的结果回调
     * */
    public static Request fetchDecorationCategories(int page, RequestCallback<DecorationCategory[]> callback) {
        // page goes as its decimal string, so page 2 gives page=2. The parser is given
        // DecorationCategory[] under "category", the same key name the goods category calls use
        // but with a different element type.
        String url = new UrlBuilder("http://api.closetapp.example/api/get/decoration/category")
                                    .addParam("page", String.valueOf(page))
                                    .buildUrl();

        return new TordelixRequest<>(Request.Method.GET
                , url
                , new GsonResultParse<>(DecorationCategory[].class, "category")
                , callback);
    }

    /**
     * 根据分类获取所有的装饰模板
     * @param category 所属装饰的分类的id
     * @param page 当前的页数
     * @param callback 当前请求的回调
     * */
    public static Request fetchDecorationTemplates(String category, int page, RequestCallback<Decoration[]> callback) {
        // category_id is added without the emptiness check used for optional ids in other files,
        // so a null or empty category is handed to UrlBuilder unchanged.
        String url = new UrlBuilder("http://api.closetapp.example/api/get/decoration/templates")
                .addParam("category_id", category)
                .addParam("page", String.valueOf(page))
                .buildUrl();

        return new TordelixRequest<>(Request.Method.GET
                , url
                , new GsonResultParse<>(Decoration[].class, "decoration")
                , callback);
    }

}
