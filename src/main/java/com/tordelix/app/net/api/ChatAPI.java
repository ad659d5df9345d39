/*
 * Static factories for group chat requests: listing groups and their messages, deleting a session,
 * and posting messages. The four send methods all post to the same send/group/msg endpoint. They
 * differ only in msg_type, taken from FriendsAPI.MsgType, and in the extra fields that type
 * carries. Each send method hands the ChatMessage parsed from the response to the callback.
 */
package com.tordelix.app.net.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.tordelix.app.net.core.EmptyResultParse;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.ChatMessage;
import com.tordelix.app.net.model.ChatMessageGroupWrapper;
import com.tordelix.app.net.model.ChatWrapper;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.MsgGoods;

public class ChatAPI {

    /**
     * The GET passes only the string from buildUrl, with no separate parameter map. The whole
     * response is parsed into ChatWrapper.
     */
    public static Request getGroupList(int page, RequestCallback<ChatWrapper> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.app.example/api/get/group/list/")
                .addParam("page", String.valueOf(page));
        return new TordelixRequest<>(
                Request.Method.GET
                , builder.buildUrl()
                , new GsonResultParse(ChatWrapper.class)
                , callback
        );
    }

    /**
     * Posts group_id to del_session/, and a successful response carries no payload.
     */
    public static Request deleteGroupSession(String groupId, RequestCallback<EmptyResult> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.app.example/api/post/group/del_session/")
                .addParam("group_id", groupId);
        return new TordelixRequest<>(Request.Method.POST, builder.getUrl(), builder.getParams(),
                new EmptyResultParse(), callback);
    }

    /**
     * goods must not be null, because its source, source id and image are read into the source,
     * source_id and goods_image fields.
     */
    public static Request sendGoodsMessage(String groupId, MsgGoods goods, RequestCallback<ChatMessage> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.app.example/api/post/send/group/msg")
                .addParam("group_id", groupId)
                .addParam("msg_type", FriendsAPI.MsgType.GOODS.value)
                .addParam("source", goods.getSource())
                .addParam("source_id", goods.getSourceId())
                .addParam("goods_image", goods.getGoodsImage());
        return new TordelixRequest<>(Request.Method.POST, builder.getUrl(), builder.getParams(),
                new GsonResultParse(ChatMessage.class), callback);
    }

    /**
     * id is optional: when it is null or empty only group_id is sent, otherwise id is added as a
     * second field.
     */
    public static Request getGroupMessages(String groupId, String id, RequestCallback<ChatMessageGroupWrapper> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.app.example/api/get/group/msgs")
                .addParam("group_id", groupId);
        if (!TextUtils.isEmpty(id)) {
            builder.addParam("id", id);
        }
        return new TordelixRequest<>(
                Request.Method.GET
                , builder.buildUrl()
                , new GsonResultParse(ChatMessageGroupWrapper.class)
                , callback
        );
    }

    /**
     * cardKey is sent under the field name card_url, next to card_id.
     */
    public static Request sendImageMessage(String groupId, String cardId, String cardKey, RequestCallback<ChatMessage> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.app.example/api/post/send/group/msg")
                .addParam("group_id", groupId)
                .addParam("msg_type", FriendsAPI.MsgType.IMAGE.value)
                .addParam("card_id", cardId)
                .addParam("card_url", cardKey);
        return new TordelixRequest<>(Request.Method.POST, builder.getUrl(), builder.getParams(),
                new GsonResultParse(ChatMessage.class), callback);
    }

    /**
     * Sends only group_id and msg_type, with no content field.
     */
    public static Request sendMakeCardRequest(String groupId, RequestCallback<ChatMessage> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.app.example/api/post/send/group/msg")
                .addParam("group_id", groupId)
                .addParam("msg_type", FriendsAPI.MsgType.REQUEST_MAKE_CARD.value);
        return new TordelixRequest<>(Request.Method.POST, builder.getUrl(), builder.getParams(),
                new GsonResultParse(ChatMessage.class), callback);
    }

    /**
     * The text goes in chat_text, and nothing here checks it for null or empty.
     */
    public static Request sendTextMessage(String groupId, String chatText, RequestCallback<ChatMessage> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.app.example/api/post/send/group/msg")
                .addParam("group_id", groupId)
                .addParam("msg_type", FriendsAPI.MsgType.TEXT.value)
                .addParam("chat_text", chatText);

        return new TordelixRequest<>(Request.Method.POST, builder.getUrl(), builder.getParams(),
                new GsonResultParse(ChatMessage.class), callback);
    }
}
