/*
 * Builds the search-condition requests: the filter options on offer, the conditions checked at a
 * given level, posting a checked set back, and asking for colours that match a filter within a
 * category. The two posting methods encode a Conditions object the same way. The first category's
 * sex and the first source go as plain values. Brand ids, prices and colour RGB strings go as JSON
 * arrays of their non-empty entries, and styles go as JSON unchanged. POSTs hand the URL and the
 * parameter map to TordelixRequest separately, while GETs pass one built URL.
 */
package com.tordelix.app.net.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.CheckedConditions;
import com.tordelix.app.net.model.Conditions;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.util.ArraysUtils;

import java.util.ArrayList;
import java.util.List;

public class ConditionsAPI {

    /**
     * level is sent as its decimal string. The parser is given CheckedConditions and the key
     * "condition", the same key fetchConditions and postCheckedConditions use.
     */
    public static Request fetchCheckedConditions(int level, RequestCallback<CheckedConditions> callback) {

        String url = new UrlBuilder("http://api.closetapp.example/api/get/search/action/")
                .addParam("level", String.valueOf(level))
                .buildUrl();

        return new TordelixRequest<>(Request.Method.GET
                , url
                , new GsonResultParse<>(CheckedConditions.class, "condition")
                , callback);
    }

    public static Request fetchConditions(RequestCallback<Conditions> callback) {

        String url = new UrlBuilder("http://api.closetapp.example/api/get/search/condition/")
                .buildUrl();

        return new TordelixRequest<>(Request.Method.GET
                , url
                , new GsonResultParse<>(Conditions.class, "condition")
                , callback);
    }

    /**
     * conditions must be non-null, since every filter branch calls a getter on it. Each filter
     * group is added only when its array is non-empty, and id is optional.
     */
    public static Request postCheckedConditions(Conditions conditions
            , int level
            , String id
            , final RequestCallback<CheckedConditions> callback) {

        UrlBuilder builder = new UrlBuilder("http://api.closetapp.example/api/post/search/action/")
                .addParam("level", String.valueOf(level))
                ;

        if (!TextUtils.isEmpty(id)) {
            builder.addParam("id", id);
        }

        // Only the sex of category element 0 is sent, so choosing several categories comes down to
        // the first one's sex.
        if (!ArraysUtils.isEmpty(conditions.getCategory())) {
            builder.addParam("sex", conditions.getCategory()[0].getSex());
        }

        Gson gson = new Gson();

        // The guard tests the original array, not the filtered list, so brands whose ids are all
        // null or empty still send brand_ids as the JSON text [].
        if (!ArraysUtils.isEmpty(conditions.getBrand())) {
            List<String> brandIds = new ArrayList<>();

            for (Conditions.ConditionBrand brand : conditions.getBrand()) {
                if (!TextUtils.isEmpty(brand.getId())) {
                    brandIds.add(brand.getId());
                }
            }

            builder.addParam("brand_ids", gson.toJson(brandIds));
        }

        if (!ArraysUtils.isEmpty(conditions.getSource())) {
            // Like sex, source takes only the first entry's value.
            builder.addParam("source", conditions.getSource()[0].getSource());
        }

        if (!ArraysUtils.isEmpty(conditions.getPrice())) {
            List<String> prices = new ArrayList<>();
            for (String price : conditions.getPrice()) {
                if (!TextUtils.isEmpty(price)) {
                    // The literal "MAX" is replaced by Integer.MAX_VALUE. For example {"0", "MAX"}
                    // becomes ["0","2147483647"], and {"", "100"} drops the empty entry to give
                    // ["100"].
                    if ("MAX".equals(price)) {
                        prices.add(String.valueOf(Integer.MAX_VALUE));
                    } else {
                        prices.add(price);
                    }
                }
            }

            builder.addParam("price", gson.toJson(prices));
        }

        // Styles are serialized whole, without the empty-entry filtering that brands, prices and
        // colours get.
        if (!ArraysUtils.isEmpty(conditions.getStyle())) {
            builder.addParam("style", gson.toJson(conditions.getStyle()));
        }

        // Each colour contributes its RGB string, and colours with an empty RGB are skipped.
        if (!ArraysUtils.isEmpty(conditions.getColor())) {
            List<String> colorRgbs = new ArrayList<>();
            for (Conditions.ConditionColor color : conditions.getColor()) {
                if (!TextUtils.isEmpty(color.getRgb())) {
                    colorRgbs.add(color.getRgb());
                }
            }

            builder.addParam("color", gson.toJson(colorRgbs));
        }

        // The URL from getUrl and the map from getParams are passed as separate arguments, unlike
        // the GETs above, which use buildUrl.
        return new TordelixRequest<>(Request.Method.POST
                , builder.getUrl()
                , builder.getParams()
                , new GsonResultParse<>(CheckedConditions.class, "condition")
                , callback);
    }

    /**
     * Encodes the same sex, brand, source, price and style filters as postCheckedConditions but
     * sends no colour, level or id from conditions. conditions must be non-null. The parser is
     * given ConditionColor[] and the key "color".
     */
    public static Request fetchColorConditions(Conditions conditions
            , GoodsCategory goodsCategory
            , RequestCallback<Conditions.ConditionColor[]> callback) {

        UrlBuilder builder = new UrlBuilder("http://api.closetapp.example/api/post/category/goods/color/");

        if (!ArraysUtils.isEmpty(conditions.getCategory())) {
            builder = builder.addParam("sex", conditions.getCategory()[0].getSex());
        }

        Gson gson = new Gson();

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

        // A null goodsCategory leaves out id, so the request carries the filters alone.
        if (goodsCategory != null) {
            builder = builder.addParam("id", goodsCategory.getId());
        }

        return new TordelixRequest<>(Request.Method.POST
                , builder.getUrl()
                , builder.getParams()
                , new GsonResultParse<>(Conditions.ConditionColor[].class, "color")
                , callback);
    }
}
