/*
 * Builds requests for the message inbox: a paged message list, the unread count, and marking group
 * messages read given two message ids. Each method pairs a UrlBuilder with a parser and the
 * caller's callback in a TordelixRequest, and none of them keeps state between calls.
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
import com.tordelix.app.net.model.Message;

public class MessageAPI {

	public static Request getMessageList(int page, RequestCallback<Message[]> callback) {
		// The page size is fixed at 20, and page is sent exactly as given, so the caller keeps
		// track of which page comes next.
		UrlBuilder builder = new UrlBuilder("http://api.shop.example/api/get/message/list/").addParam("page",
				String.valueOf(page)).addParam("page_num", String.valueOf(20));
		return new TordelixRequest<>(Method.GET, builder.buildUrl(), new GsonResultParse<Message[]>(
				Message[].class, "msg_list"), callback);
	}

	public static Request getUnreadCount(RequestCallback<Integer> callback) {
		UrlBuilder builder = new UrlBuilder("http://api.shop.example/api/get/message/unread/count/");
		// No parameters are added. The reply is read as an Integer under the "count" key.
		return new TordelixRequest<>(Method.GET, builder.buildUrl(), new GsonResultParse<Integer>(
				Integer.class, "count"), callback);
	}

	public static Request setGroupMessagesRead(String groupId, String msg_id1, String msg_id2,
			RequestCallback<EmptyResult> callback) {
		// Both message ids are passed through unchanged, with no check for null or order.
		UrlBuilder builder = new UrlBuilder("http://api.shop.example/api/post/group/msg/set_read/").addParam(
				"group_id", groupId).addParam("msg_id1", msg_id1).addParam("msg_id2", msg_id2);
		System.out.println(builder.getParams());
		return new TordelixRequest<>(Method.POST, builder.getUrl(), builder.getParams(),
				new EmptyResultParse(), callback);
	}

}
