/*
 * Builds a parameterless GET that fetches the share message, parsing the "share" key of the reply
 * into a TemplateListWrapper.ShareMessage that is handed to the caller's callback.
 */
package com.tordelix.app.net.api;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.TemplateListWrapper;

public class ShareAPI {

	public static Request getShareMessage(RequestCallback<TemplateListWrapper.ShareMessage> callback) {
		UrlBuilder builder = new UrlBuilder("http://api.shop.example/api/get/share/message/");
		return new TordelixRequest<>(Method.GET, builder.buildUrl(),
				new GsonResultParse<TemplateListWrapper.ShareMessage>(TemplateListWrapper.ShareMessage.class, "share"),
				callback);
	}

}
