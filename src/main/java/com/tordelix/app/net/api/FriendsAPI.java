/*
 * Covers friend features: the paged friend list, setting a remark on a friend, sending a system
 * message to a friend or group, and listing pending messages. MsgType holds the numeric codes.
 * They serve both as the msg_type request value and, through @SerializedName, as the JSON form
 * Gson reads and writes for those constants. Posts pass the URL and parameter map separately,
 * while reads use GETs with a single built URL.
 */
package com.tordelix.app.net.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.google.gson.annotations.SerializedName;
import com.tordelix.app.net.core.EmptyResultParse;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Friend;
import com.tordelix.app.net.model.User;

public class FriendsAPI {

    /**
     * 获取好友列表
     */
    public static Request fetchFriendList(int page, RequestCallback<User[]> callback) {
        String url = new UrlBuilder("http://api.closetapp.example/api/get/friend/list/")
                .addParam("page", String.valueOf(page))
                .buildUrl();

        return new TordelixRequest<>(Request.Method.GET
                , url
                , new GsonResultParse<>(User[].class, "friends")
                , callback);
    }

    /**
     * friend_uid and remark are both sent without checks, so an empty remark is posted unchanged.
     */
    public static Request updateFriendRemark(String uid, String remark, RequestCallback<EmptyResult> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.closetapp.example/api/post/friend/remark/")
                .addParam("friend_uid", uid)
                .addParam("remark", remark);

        return new TordelixRequest<>(Request.Method.POST
                , builder.getUrl()
                , builder.getParams()
                , new EmptyResultParse()
                , callback);
    }

    /**
     * msgType must be non-null because its value field is read directly. friend_uid is always
     * added, even when uid is empty, while pre_msg_id and group_id are optional.
     */
    public static Request sendSystemMessage(String uid, String msgId, String gid, MsgType msgType, RequestCallback<EmptyResult> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.closetapp.example/api/post/group/system/")
                .addParam("friend_uid", uid)
                .addParam("msg_type", msgType.value);

        // pre_msg_id is added only when both uid and msgId are non-empty, so a msgId paired with
        // an empty uid is dropped.
        if (!TextUtils.isEmpty(uid)) {
            if (!TextUtils.isEmpty(msgId)) {
                builder = builder.addParam("pre_msg_id", msgId);
            }
        }

        // group_id does not depend on uid, so a call can carry a uid, a group id, or both.
        if (!TextUtils.isEmpty(gid)) {
            builder = builder.addParam("group_id", gid);
        }

        return new TordelixRequest<>(Request.Method.POST
                , builder.getUrl()
                , builder.getParams()
                , new EmptyResultParse()
                , callback);
    }

    /**
     * 获取待处理消息列表
     */
    public static Request fetchPendingMessages(boolean isNewFriendMsg, int page, RequestCallback<Friend[]> callback) {
        // msg_type is "1" for new-friend messages and "2" for all others. Neither is a MsgType
        // code.
        String url = new UrlBuilder("http://api.closetapp.example/api/get/pending/msg/list")
                .addParam("msg_type", isNewFriendMsg ? "1" : "2")
                .addParam("page", String.valueOf(page))
                .buildUrl();

        // The parser is given "pending_msg" followed by a second key chosen by the same flag:
        // "pending_agree_msg" for new-friend messages and "pending_other_msg" otherwise.
        GsonResultParse<Friend[]> resultParse = new GsonResultParse<>(Friend[].class
                , "pending_msg", isNewFriendMsg ? "pending_agree_msg" : "pending_other_msg");
        return new TordelixRequest<>(Request.Method.GET
                , url
                , resultParse
                , callback);
    }

    public enum MsgType {
        @SerializedName("0")
        TEXT("0")
        , @SerializedName("40")
        IMAGE("40")
        , @SerializedName("70")
        GOODS("70")

        , @SerializedName("30")
        REQUEST_NEW_FRIEND("30")
        , @SerializedName("31")
        AGREE_NEW_FRIEND("31")
        , @SerializedName("32")
        REFUSE_NEW_FRIEND("32")
        , @SerializedName("50")
        ADD_MEMBER("50")

        , @SerializedName("11")
        ACCEPT_MAKE_CARD("11")
        , @SerializedName("12")
        REFUSE_MAKE_CARD("12")

        , @SerializedName("10")
        REQUEST_MAKE_CARD("10")
        , @SerializedName("1000")
        REQUEST_MAKE_CARD_UNANSWERED("1000")
        , @SerializedName("1001")
        REQUEST_MAKE_CARD_ACCEPT("1001")
        , @SerializedName("1002")
        REQUEST_MAKE_CARD_REFUSE("1002");

        public final String value;

        MsgType(String value) {
            this.value = value;
        }
    }
}
