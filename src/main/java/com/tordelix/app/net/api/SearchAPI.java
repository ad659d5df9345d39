/*
 * Builds search requests for goods categories, users, labels and friends. searchCategory turns a
 * Conditions filter into POST fields, encoding multi-valued filters as JSON arrays with a single
 * Gson instance. The other three methods are paged GETs that send the search text as one field and
 * parse a keyed or whole result for the callback.
 */
package com.tordelix.app.net.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.CardAttr;
import com.tordelix.app.net.model.Conditions;
import com.tordelix.app.net.model.Friend;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.ArraysUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchAPI {

	public static Request searchCategory(Conditions conditions,
			RequestCallback<GoodsCategory[]> callback) {
		// conditions must be non-null. Each filter group is added only when its array is non-empty
		// according to ArraysUtils.isEmpty, so an unset filter is absent from the request rather
		// than sent as empty.
		UrlBuilder urlBuilder = new UrlBuilder("http://api.shop.example/api/post/search/category/");
		// sex
		if (!ArraysUtils.isEmpty(conditions.getCategory())) {
			// Only the first selected category's sex is sent; any other categories are ignored.
			urlBuilder.addParam("sex", conditions.getCategory()[0].getSex());
		}
		Gson gson = new Gson();
		// "brand_ids": JSON array of brand ids
		if (!ArraysUtils.isEmpty(conditions.getBrand())) {
			// Brands with an empty id are skipped, so if every id is empty, brand_ids is still
			// sent as "[]".
			List<String> brandIds = new ArrayList<>();
			for (Conditions.ConditionBrand brand : conditions.getBrand()) {
				if (!TextUtils.isEmpty(brand.getId())) {
					brandIds.add(brand.getId());
				}
			}
			urlBuilder.addParam("brand_ids", gson.toJson(brandIds));
		}
		// "source": first selected source
		if (!ArraysUtils.isEmpty(conditions.getSource())) {
			// As with sex, only the first source is used.
			urlBuilder.addParam("source", conditions.getSource()[0].getSource());
		}
		// "price": JSON array, "MAX" is sent as Integer.MAX_VALUE
		if (!ArraysUtils.isEmpty(conditions.getPrice())) {
			List<String> price = new ArrayList<>();
			for (String p : conditions.getPrice()) {
				if (!TextUtils.isEmpty(p)) {
					// The marker "MAX" is replaced by Integer.MAX_VALUE, so ["100", "MAX"] is sent
					// as ["100","2147483647"]. Empty entries are dropped.
					if ("MAX".equals(p)) {
						price.add(String.valueOf(Integer.MAX_VALUE));
					} else {
						price.add(p);
					}
				}
			}
			urlBuilder.addParam("price", gson.toJson(price));
		}
		// "style": JSON array
		if (!ArraysUtils.isEmpty(conditions.getStyle())) {
			// Style values are serialized as they are, without filtering out empty entries.
			urlBuilder.addParam("style", gson.toJson(conditions.getStyle()));
		}
		// "color": JSON array of rgb values
		if (!ArraysUtils.isEmpty(conditions.getColor())) {
			List<String> colors = new ArrayList<>();
			for (Conditions.ConditionColor color : conditions.getColor()) {
				// Colors without an rgb value are left out of the array.
				if (!TextUtils.isEmpty(color.getRgb())) {
					colors.add(color.getRgb());
				}
			}
			urlBuilder.addParam("color", gson.toJson(colors));
		}
		return new TordelixRequest<>(Method.POST, urlBuilder.getUrl(), urlBuilder.getParams(),
				new GsonResultParse<GoodsCategory[]>(GoodsCategory[].class, "category"), callback);
	}

	public static Request searchUsers(String phoneNumbers, int page, int pageNum,
			RequestCallback<User[]> callback) {
		// The phoneNumbers argument is sent under the "name" field; the page size comes from the
		// caller.
		UrlBuilder builder = new UrlBuilder("http://api.shop.example/api/get/users/search").addParam("name",
				phoneNumbers).addParam("page", String.valueOf(page)).addParam("page_num",
				String.valueOf(pageNum));
		return new TordelixRequest<>(Method.GET, builder.buildUrl(), new GsonResultParse<User[]>(
				User[].class, "users"), callback);
	}

	public static Request searchLabels(String label, int page, RequestCallback<CardAttr> callback) {
		// Unlike searchUsers, the page size is fixed at 20, and the reply is parsed into a whole
		// CardAttr with no key.
		UrlBuilder builder = new UrlBuilder("http://api.shop.example/api/get/labels/search").addParam("name", label)
				.addParam("page", String.valueOf(page)).addParam("page_num", String.valueOf(20));
		return new TordelixRequest<>(Method.GET, builder.buildUrl(),
				new GsonResultParse<CardAttr>(CardAttr.class), callback);
	}

	public static Request searchFriends(String condition, int page, int pageNum,
			RequestCallback<Friend[]> callback) {
		// The free-text condition is sent as is; matching friends are read from the "friends" key.
		UrlBuilder builder = new UrlBuilder("http://api.shop.example/api/get/all/user/info/").addParam("condition",
				condition).addParam("page", String.valueOf(page)).addParam("page_num",
				String.valueOf(pageNum));
		return new TordelixRequest<>(Method.GET, builder.buildUrl(), new GsonResultParse<Friend[]>(
				Friend[].class, "friends"), callback);
	}

}
