/*
 * Fetches goods categories by type and pages through the goods of one category, filtered by a
 * keyword and a Conditions set. The filter encoding follows ConditionsAPI: the first category's
 * sex and the first source, non-empty brand ids, prices with "MAX" replaced by Integer.MAX_VALUE,
 * styles unchanged, and non-empty colour RGBs, each list as a JSON array. The filtered search is a
 * POST with the parameter map passed apart from the URL.
 */
package com.tordelix.app.net.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.Conditions;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.util.ArraysUtils;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

public class GoodsCategoryAPI {

    /**
     * Each constant's paramValue is what fetchCategoriesByType sends as type.
     */
    public enum CategoryType {
        WOMEN(""), MEN(""),
        ;

        public final String paramValue;


        CategoryType(String paramValue) {
            this.paramValue = paramValue;
        }
    }

    /**
     * 根据类型获取分类
     */
    public static Request fetchCategoriesByType(CategoryType type, RequestCallback<GoodsCategory[]> callback) {
        // type must be non-null, since its paramValue is read directly.
        String url = new UrlBuilder("http://api.closetapp.example/api/get/category/")
                .addParam("type", type.paramValue)
                .buildUrl();

        return new TordelixRequest<>(Request.Method.GET
                , url
                , new GsonResultParse<>(GoodsCategory[].class, "category")
                , callback);
    }

    /**
     * 获取（筛选）分类下的商品
     */
    public static Request fetchFilteredCategoryGoods(GoodsCategory category
            , Conditions conditions
            , String keyword
            , int page
            , RequestCallback<Goods[]> callback) {
        // category and conditions must both be non-null. The category id and page are always sent.
        UrlBuilder builder = new UrlBuilder("http://api.closetapp.example/api/post/category/goods/")
                .addParam("id", category.getId())
                .addParam("page", String.valueOf(page));

        // An empty or null keyword leaves out the name parameter entirely.
        if (!TextUtils.isEmpty(keyword)) {
            builder = builder.addParam("name", keyword);
        }

        // Only the first selected category's sex is used.
        if (!ArraysUtils.isEmpty(conditions.getCategory())) {
            builder = builder.addParam("sex", conditions.getCategory()[0].getSex());
        }

        Gson gson = new Gson();

        // The guard tests the array, so brands whose ids are all empty still send brand_ids as [].
        if (!ArraysUtils.isEmpty(conditions.getBrand())) {
            List<String> brandIds = new ArrayList<>();

            for (Conditions.ConditionBrand brand : conditions.getBrand()) {
                if (!TextUtils.isEmpty(brand.getId())) {
                    brandIds.add(brand.getId());
                }
            }

            builder = builder.addParam("brand_ids", gson.toJson(brandIds));
        }

        if (!ArraysUtils.isEmpty(conditions.getSource())) {
            builder = builder.addParam("source", conditions.getSource()[0].getSource());
        }

        if (!ArraysUtils.isEmpty(conditions.getPrice())) {
            List<String> prices = new ArrayList<>();
            for (String price : conditions.getPrice()) {
                if (!TextUtils.isEmpty(price)) {
                    // For example {"50", "MAX"} becomes ["50","2147483647"], and empty price
                    // strings are skipped.
                    if ("MAX".equals(price)) {
                        prices.add(String.valueOf(Integer.MAX_VALUE));
                    } else {
                        prices.add(price);
                    }
                }
            }

            builder = builder.addParam("price", gson.toJson(prices));
        }

        if (!ArraysUtils.isEmpty(conditions.getStyle())) {
            builder = builder.addParam("style", gson.toJson(conditions.getStyle()));
        }

        // Colours without an RGB string are skipped; the rest go as one JSON array.
        if (!ArraysUtils.isEmpty(conditions.getColor())) {
            List<String> colorRgbs = new ArrayList<>();
            for (Conditions.ConditionColor color : conditions.getColor()) {
                if (!TextUtils.isEmpty(color.getRgb())) {
                    colorRgbs.add(color.getRgb());
                }
            }

            builder = builder.addParam("color", gson.toJson(colorRgbs));
        }

        return new TordelixRequest<>(Request.Method.POST
                , builder.getUrl()
                , builder.getParams()
                , new GsonResultParse<>(Goods[].class, "goods")
                , callback);
    }

    @Data
    public static class PriceFilter {
        private Float minPrice;
        private Float maxPrice;
    }
}
