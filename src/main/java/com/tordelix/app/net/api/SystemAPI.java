/*
 * Builds app-level requests: a version check that returns a NewRelease, and a boot request that
 * reports a push id together with the device's language, locale and timezone. Both are POSTs that
 * pass getUrl() and getParams() to a TordelixRequest along with the caller's callback.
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
import com.tordelix.app.net.model.NewRelease;
import com.tordelix.collocation.DeviceConstant;

public class SystemAPI {

	public static Request getNewRelease(final RequestCallback<NewRelease> callback) {
		// No parameters are added, so the POST goes out with an empty parameter set, and the whole
		// reply is parsed into NewRelease.
		UrlBuilder builder = new UrlBuilder("http://api.shop.example/api/post/version/");
		return new TordelixRequest<NewRelease>(Method.POST, builder.getUrl(), builder.getParams(),
				new GsonResultParse<>(NewRelease.class), callback);
	}

	public static Request bootRequest(String channel, final RequestCallback<EmptyResult> callback) {
		// channel is sent as push_id. The other three values are read from DeviceConstant's static
		// fields when this method runs, so later changes to them do not reach a request that is
		// already built.
		UrlBuilder builder = new UrlBuilder("http://api.shop.example/api/dapei/boot_request/")
				.addParam("push_id", channel)
				.addParam("language", DeviceConstant.language)
				.addParam("user_local", DeviceConstant.userLocal)
				.addParam("timezone", DeviceConstant.timezone);
		return new TordelixRequest<>(Method.POST, builder.getUrl(), builder.getParams(),
				new EmptyResultParse(), callback);
	}

}
