/*
 * Builds template requests: a template list, a single template by id, and a report that a template
 * was shared a given number of times. The two GETs pass their parameters only through buildUrl(),
 * and the share report is a POST whose reply is parsed as an empty result.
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
import com.tordelix.app.net.model.Template;
import com.tordelix.app.net.model.TemplateListWrapper;

public class TemplateAPI {

	public static Request getTemplates(int version, RequestCallback<TemplateListWrapper> callback) {
		// The version argument is sent under the "page" field.
		UrlBuilder builder = new UrlBuilder("http://api.shop.example/api/get/templates/").addParam("page",
				String.valueOf(version));
		// The reply is parsed into a whole TemplateListWrapper with no key.
		return new TordelixRequest<>(Method.GET, builder.buildUrl(), new GsonResultParse<TemplateListWrapper>(
				TemplateListWrapper.class), callback);
	}

	public static Request shareTemplate(String templateID, int shareNum,
			RequestCallback<EmptyResult> callback) {
		UrlBuilder builder = new UrlBuilder("http://api.shop.example/api/post/share/template/")
				.addParam("template_id", templateID).addParam("count", String.valueOf(shareNum));
		return new TordelixRequest<>(Method.POST, builder.getUrl(), builder.getParams(),
				new EmptyResultParse(), callback);
	}

	public static Request getTemplate(String templateId, RequestCallback<Template> callback) {
		UrlBuilder builder = new UrlBuilder("http://api.shop.example/api/get/template/").addParam("template_id",
				templateId);
		// A single template is read from the "template" key of the reply.
		return new TordelixRequest<>(Method.GET, builder.buildUrl(), new GsonResultParse<Template>(
				Template.class, "template"), callback);
	}
}
