/*
 * Manages draft templates: listing them by page, deleting one, saving one, and loading the
 * template behind a card. Saving serializes the whole Draft to JSON with the shared
 * GsonResultParse.gson instance and sends it next to an image key, and the reply is read as a
 * Draft. Deletes and saves post a separate parameter map, while reads pass one GET URL.
 */
package com.tordelix.app.net.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.tordelix.app.net.core.EmptyResultParse;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.Draft;
import com.tordelix.app.net.model.EmptyResult;

public class DraftAPI {

    public static Request fetchDraftTemplates(Boolean isRandomDraft, int page, RequestCallback<Draft[]> callback) {

        UrlBuilder builder = new UrlBuilder("http://api.closetapp.example/api/get/draft/templates/")
                .addParam("page", String.valueOf(page));

        // isRandomDraft has three states: null leaves out random_draft, true sends "1" and false
        // sends "0".
        if (isRandomDraft != null) {
            builder = builder.addParam("random_draft", isRandomDraft ? "1" : "0");
        }

        return new TordelixRequest<>(Request.Method.GET
                , builder.buildUrl()
                , new GsonResultParse<>(Draft[].class, "drafts")
                , callback);
    }

    /**
     * draft_template_id is sent unchecked. The callback is typed for EmptyResult, so success
     * carries no draft data.
     */
    public static Request deleteDraftTemplate(String draftTemplateId, RequestCallback<EmptyResult> callback) {

        UrlBuilder builder = new UrlBuilder("http://api.closetapp.example/api/post/draft/template/delete")
                .addParam("draft_template_id", draftTemplateId);

        return new TordelixRequest<>(Request.Method.POST
                , builder.getUrl()
                , builder.getParams()
                , new EmptyResultParse()
                , callback);
    }

    public static Request saveDraftTemplate(String draftId, String picKey, Draft draft, RequestCallback<Draft> callback) {

        // draft must be non-null. Its JSON form is sent as template, and its own id, when
        // non-empty, is also sent as draft_template_id.
        String templateJson = GsonResultParse.gson.toJson(draft);

        UrlBuilder builder = new UrlBuilder("http://api.closetapp.example/api/post/draft/template/")
                .addParam("image", picKey)
                .addParam("template", templateJson);

        if (!TextUtils.isEmpty(draft.getId())) {
            builder = builder.addParam("draft_template_id", draft.getId());
        }

        // template_id is always present: an empty or null draftId is sent as "0".
        if (!TextUtils.isEmpty(draftId)) {
            builder = builder.addParam("template_id", draftId);
        } else {
            builder = builder.addParam("template_id", "0");
        }

        return new TordelixRequest<>(Request.Method.POST
                , builder.getUrl()
                , builder.getParams()
                , new GsonResultParse<>(Draft.class, "draft_template")
                , callback);
    }

    /**
     * 获取草稿模板
     */
    public static Request fetchCardTemplate(String cardId, RequestCallback<Draft> callback) {
        // Looks up by card_id and hands the callback a Draft. The parser key here is "template",
        // not the "draft_template" key used by saveDraftTemplate.
        UrlBuilder builder = new UrlBuilder("http://api.closetapp.example/api/get/card/template/")
                .addParam("card_id", cardId);

        return new TordelixRequest<>(Request.Method.GET
                , builder.buildUrl()
                , new GsonResultParse<>(Draft.class, "template")
                , callback);
    }
}
