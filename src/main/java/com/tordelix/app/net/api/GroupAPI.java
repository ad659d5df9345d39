/*
 * Builds Volley requests for group chats: reading a group's info or its member list, setting a
 * nickname, changing the group name or access flag, creating a group, and adding or removing
 * members. Each static method fills a UrlBuilder with form fields and hands it to a
 * TordelixRequest together with a result parser and the caller's callback. GET calls pass only
 * buildUrl(), so their parameters reach the server only through that URL, while POST calls pass
 * getUrl() and getParams() separately. No state is kept between calls.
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
import com.tordelix.app.net.model.Group;
import com.tordelix.app.net.model.GroupInfo;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.ArraysUtils;

public class GroupAPI {

	public static Request getGroupInfo(String groupId, RequestCallback<GroupInfo> callback) {
		UrlBuilder urlBuilder = new UrlBuilder("http://api.shop.example/api/get/group/info/").addParam("group_id",
				groupId);
		// The response is parsed into a whole GroupInfo with no key, unlike the keyed parsers used
		// further down.
		return new TordelixRequest<>(Method.GET, urlBuilder.buildUrl(),
				new GsonResultParse<GroupInfo>(GroupInfo.class), callback);
	}

	public static Request setGroupNickname(String groupId, String nickname,
			RequestCallback<EmptyResult> callback) {
		UrlBuilder urlBuilder = new UrlBuilder("http://api.shop.example/api/post/group/set_nickname").addParam(
				"group_id", groupId).addParam("nickname", nickname);
		return new TordelixRequest<>(Method.POST, urlBuilder.getUrl(), urlBuilder.getParams(),
				new EmptyResultParse(), callback);
	}

	public static Request updateGroup(String groupId, String groupName, Boolean accessOpen,
			RequestCallback<EmptyResult> callback) {
		UrlBuilder urlBuilder = new UrlBuilder("http://api.shop.example/api/post/update/group/").addParam("group_id",
				groupId);
		// Only group_id is required; a null groupName or accessOpen leaves that field out of the
		// request. For example, updateGroup(id, null, true, cb) sends just group_id and
		// access_open=1.
		if (groupName != null) {
			urlBuilder.addParam("group_name", groupName);
		}
		if (accessOpen != null) {
			// The Boolean is unboxed here, which is safe only because of the null check above;
			// true is sent as "1" and false as "0".
			urlBuilder.addParam("access_open", accessOpen ? "1" : "0");
		}
		return new TordelixRequest<>(Method.POST, urlBuilder.getUrl(), urlBuilder.getParams(),
				new EmptyResultParse(), callback);
	}

	public static Request addGroupMembers(String groupId, String[] uids,
			RequestCallback<EmptyResult> callback) {
		// All member uids are joined by ArraysUtils.join into the single member_uids field, and
		// type=add selects adding on this endpoint.
		UrlBuilder urlBuilder = new UrlBuilder("http://api.shop.example/api/post/add/group/member/")
				.addParam("group_id", groupId).addParam("member_uids", ArraysUtils.join(uids))
				.addParam("type", "add");
		return new TordelixRequest<>(Method.POST, urlBuilder.getUrl(), urlBuilder.getParams(),
				new EmptyResultParse(), callback);
	}

	public static Request createGroup(String[] uids, RequestCallback<Group> callback) {
		// No group_id is sent because the group does not exist yet; the created group comes back
		// parsed as a Group under the "group" key.
		UrlBuilder urlBuilder = new UrlBuilder("http://api.shop.example/api/post/create/group/").addParam("member_uids",
				ArraysUtils.join(uids));
		System.out.println(urlBuilder.getParams());
		return new TordelixRequest<>(Method.POST, urlBuilder.getUrl(), urlBuilder.getParams(),
				new GsonResultParse<Group>(Group.class, "group"), callback);
	}

	public static Request getGroupUsers(String groupId, RequestCallback<User[]> callback) {
		// Calls the same endpoint as getGroupInfo, but parses only the "users" key into an array
		// of User.
		UrlBuilder urlBuilder = new UrlBuilder("http://api.shop.example/api/get/group/info/").addParam("group_id",
				groupId);
		return new TordelixRequest<>(Method.GET, urlBuilder.buildUrl(),
				new GsonResultParse<User[]>(User[].class, "users"), callback);
	}

	public static Request removeGroupMembers(String groupId, String[] uids,
			RequestCallback<EmptyResult> callback) {
		// Uses the same endpoint and fields as addGroupMembers; only type=remove differs.
		UrlBuilder urlBuilder = new UrlBuilder("http://api.shop.example/api/post/add/group/member/")
				.addParam("group_id", groupId).addParam("member_uids", ArraysUtils.join(uids))
				.addParam("type", "remove");
		return new TordelixRequest<>(Method.POST, urlBuilder.getUrl(), urlBuilder.getParams(),
				new EmptyResultParse(), callback);
	}

}
