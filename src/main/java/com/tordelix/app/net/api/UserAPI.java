/*
 * Builds requests for the follow graph: the lists of followed users and fans, another user's
 * profile, and following or unfollowing. The two list calls are paged GETs that differ only in
 * path and result key, while setFollow is a POST whose reply is parsed as an empty result.
 */
package com.tordelix.app.net.api;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.tordelix.app.net.core.EmptyResultParse;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.User;

public class UserAPI {

	public static Request getFollowing(String uid, int page, RequestCallback<User[]> callback) {
		// Only page is sent, with no page_num, so the page size is whatever the server applies.
		UrlBuilder builder = new UrlBuilder("http://api.shop.example/api/get/user/follow").addParam("uid", uid)
				.addParam("page", String.valueOf(page));
		return new TordelixRequest<>(Method.GET, builder.buildUrl(), new GsonResultParse<User[]>(
				User[].class, "follow"), callback);
	}

	public static Request getUser(String myUid, String foUid, RequestCallback<User> callback) {
		// Both ids are sent: myUid as uid and foUid as follow_uid. The profile is read from the
		// "user" key.
		UrlBuilder urlBuilder = new UrlBuilder("http://api.shop.example/api/get/user/other")
				.addParam("uid", myUid)
				.addParam("follow_uid", foUid);
		return new TordelixRequest<>(Method.GET, urlBuilder.buildUrl(), new GsonResultParse<User>(
				User.class, "user"), callback);
	}

	public static Request setFollow(String uid, boolean follow, RequestCallback<EmptyResult> callback) {
		// The boolean chooses the path, /api/post/follow for true and /api/post/follow/cancel for
		// false. Both send only uid and expect an empty result.
		UrlBuilder builder = new UrlBuilder("http://api.shop.example" + (follow ? "/api/post/follow" : "/api/post/follow/cancel")).addParam(
				"uid", uid);
		return new TordelixRequest<>(Method.POST, builder.getUrl(), builder.getParams(),
				new EmptyResultParse(), callback);
	}

	public static Request getFans(String uid, int page, RequestCallback<User[]> callback) {
		// Same shape as getFollowing, but the path ends in "fan" and the result is read from the
		// "fan" key.
		UrlBuilder builder = new UrlBuilder("http://api.shop.example/api/get/user/fan").addParam("uid", uid).addParam(
				"page", String.valueOf(page));
		return new TordelixRequest<>(Method.GET, builder.buildUrl(), new GsonResultParse<User[]>(
				User[].class, "fan"), callback);
	}

}
