/*
 * Static factories for card requests: listing, detail, creation, deletion, praise and collection.
 * Each builds a UrlBuilder and wraps it in a TordelixRequest. List calls parse a Card[], and
 * change calls use EmptyResultParse unless the response Card is wanted. Paging values are passed
 * through as page and page_num fields with no checks here.
 */
package com.tordelix.app.net.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.tordelix.app.net.core.EmptyResultParse;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.CardAttr;
import com.tordelix.app.net.model.CardDetail;
import com.tordelix.app.net.model.Draft;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.QiniuToken;
import com.tordelix.app.util.ArraysUtils;

public class CardAPI {

    /**
     * All four fields are added unconditionally. Unlike the other list calls in this class, the
     * array is parsed under the name "cards" rather than "card".
     */
    public static Request getGoodsCards(int currentPage, int pageNum, String source, String sourceId,
                                        RequestCallback<Card[]> callback) {
        String url = new UrlBuilder("http://api.app.example/api/get/goods/cards/")
                .addParam("page", String.valueOf(currentPage))
                .addParam("page_num", String.valueOf(pageNum))
                .addParam("source", source)
                .addParam("source_id", sourceId)
                .buildUrl();
        return new TordelixRequest<>(Request.Method.GET, url, new GsonResultParse(Card[].class, "cards"), callback);
    }

    /**
     * Sends only page, with no page_num, unlike getUserCards.
     */
    public static Request getRecommendCards(int currentPage, RequestCallback<Card[]> callback) {
        String url = new UrlBuilder("http://api.app.example/api/get/card/recommend")
                .addParam("page", String.valueOf(currentPage))
                .buildUrl();
        return new TordelixRequest<>(Request.Method.GET, url, new GsonResultParse(Card[].class, "card"), callback);
    }

    /**
     * No fields are sent, and the response is parsed into QiniuToken under the name "uptoken".
     */
    public static Request getQiniuToken(RequestCallback<QiniuToken> callback) {
        String url = new UrlBuilder("http://api.app.example/api/get/qiniu/token/").buildUrl();
        return new TordelixRequest<>(Request.Method.GET, url, new GsonResultParse(QiniuToken.class, "uptoken"), callback);
    }

    /**
     * uid selects whose cards are listed. page and page_num are converted with String.valueOf, so
     * negative or zero values pass through unchanged.
     */
    public static Request getUserCards(String uid, int currentPage, int pageNum, RequestCallback<Card[]> callback) {
        String url = new UrlBuilder("http://api.app.example/api/get/card/user")
                .addParam("uid", uid)
                .addParam("page", String.valueOf(currentPage))
                .addParam("page_num", String.valueOf(pageNum))
                .buildUrl();
        return new TordelixRequest<>(Request.Method.GET, url, new GsonResultParse(Card[].class, "card"), callback);
    }

    /**
     * The detail comes from the card/goods endpoint and is parsed into CardDetail with no name
     * passed to the parser.
     */
    public static Request getCardDetail(String cardId, RequestCallback<CardDetail> callback) {
        String url = new UrlBuilder("http://api.app.example/api/get/card/goods").addParam("card_id", cardId).buildUrl();
        return new TordelixRequest<>(Request.Method.GET, url, new GsonResultParse(CardDetail.class), callback);
    }

    /**
     * Each array argument is joined into a single field, isSync becomes "1" or "0", and the Draft
     * is serialized to JSON into template with the shared GsonResultParse.gson instance.
     */
    public static Request makeCard(String image, String desc, String[] source, String[] sourceId, String[] shapeIds,
                                   String[] labelIds, String[] sceneIds, String[] featureIds, String templateId,
                                   Draft templateJSON, String groupId, boolean isSync, String cardUid,
                                   RequestCallback<Card> callback) {
        String template = GsonResultParse.gson.toJson(templateJSON);
        UrlBuilder builder = new UrlBuilder("http://api.app.example/api/post/card/make/")
                .addParam("image", image)
                .addParam("desc", desc)
                .addParam("template", template)
                .addParam("source", ArraysUtils.join(source))
                .addParam("source_id", ArraysUtils.join(sourceId))
                .addParam("shape_ids", ArraysUtils.join(shapeIds))
                .addParam("label_ids", ArraysUtils.join(labelIds))
                .addParam("scene_ids", ArraysUtils.join(sceneIds))
                .addParam("feature_ids", ArraysUtils.join(featureIds))
                .addParam("is_sync", isSync ? "1" : "0")
                ;
        // Optional ids are sent only when non-empty. If one is empty, the server gets no
        // template_id, group_id, original_card_id or card_uid field at all rather than a blank
        // one.
        if (!TextUtils.isEmpty(templateId)) {
            builder.addParam("template_id", templateId);
        }
        if (!TextUtils.isEmpty(groupId)) {
            builder.addParam("group_id", groupId);
        }
        // templateJSON must not be null, because getCardId is called on it here, after it has
        // already been serialized above.
        if (!TextUtils.isEmpty(templateJSON.getCardId())) {
            builder.addParam("original_card_id", templateJSON.getCardId());
        }

        if (!TextUtils.isEmpty(cardUid)) {
            builder.addParam("card_uid", cardUid);
        }

        // On success the callback gets the Card parsed from the response under the name "card".
        return new TordelixRequest<>(Request.Method.POST
                , builder.getUrl(), builder.getParams(), new GsonResultParse(Card.class, "card")
                , callback);
    }

    /**
     * isPraise picks the endpoint: true posts to /api/post/praise/ and false posts to
     * /api/post/praise/cancel/. Both send only card_id.
     */
    public static Request praiseCard(String cardId, boolean isPraise, RequestCallback<EmptyResult> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.app.example" + (isPraise ?
                "/api/post/praise/"
                : "/api/post/praise/cancel/"))
                .addParam("card_id", cardId);
        return new TordelixRequest<>(Request.Method.POST, builder.getUrl(), builder.getParams(), new EmptyResultParse(), callback);
    }

    /**
     * Same endpoint as getMyCardsPage. This one also sends random_draft as "1" or "0" from
     * isRandom, while getMyCardsPage leaves that field out.
     */
    public static Request getMyCards(boolean isRandom, int currentPage, RequestCallback<Card[]> callback) {
        String url = new UrlBuilder("http://api.app.example/api/get/card/my")
                .addParam("random_draft", isRandom ? "1" : "0")
                .addParam("page", String.valueOf(currentPage))
                .buildUrl();
        return new TordelixRequest<>(Request.Method.GET, url, new GsonResultParse(Card[].class, "card"), callback);
    }

    public static Request getMyCardsPage(int currentPage, RequestCallback<Card[]> callback) {
        String url = new UrlBuilder("http://api.app.example/api/get/card/my")
                .addParam("page", String.valueOf(currentPage))
                .buildUrl();
        return new TordelixRequest<>(Request.Method.GET, url, new GsonResultParse(Card[].class, "card"), callback);
    }

    public static Request getShapesLabels(RequestCallback<CardAttr> callback) {
        String url = new UrlBuilder("http://api.app.example/api/get/shapes/labels/").buildUrl();
        return new TordelixRequest<>(Request.Method.GET, url, new GsonResultParse(CardAttr.class), callback);
    }

    /**
     * Posts only card_id, and a successful response carries no payload.
     */
    public static Request deleteCard(String cardId, RequestCallback<EmptyResult> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.app.example/api/post/card/delete").addParam("card_id", cardId);
        return new TordelixRequest<>(Request.Method.POST, builder.getUrl(), builder.getParams(), new EmptyResultParse(), callback);
    }

    /**
     * Works like praiseCard: isCollect true posts to collect/ and false posts to collect/cancel/.
     */
    public static Request collectCard(String cardId, boolean isCollect, RequestCallback<EmptyResult> callback) {
        UrlBuilder builder = new UrlBuilder(
                "http://api.app.example" + (isCollect ? "/api/post/card/collect/" : "/api/post/card/collect/cancel/")
        ).addParam("card_id", cardId);
        return new TordelixRequest<>(Request.Method.POST, builder.getUrl(), builder.getParams(), new EmptyResultParse(), callback);
    }

    /**
     * 获取收藏的列表
     */
    public static Request getCollectedCards(int currentPage, RequestCallback<Card[]> callback) {
        // Paged by page alone against the my/collect endpoint, like getMyCardsPage.
        String url = new UrlBuilder("http://api.app.example/api/get/card/my/collect")
                .addParam("page", String.valueOf(currentPage))
                .buildUrl();
        return new TordelixRequest<>(Request.Method.GET, url, new GsonResultParse(Card[].class, "card"), callback);
    }
}
