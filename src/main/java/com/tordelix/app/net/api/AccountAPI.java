/*
 * Static factories for account calls. Each one builds a UrlBuilder on a fixed endpoint, adds form
 * fields, and wraps the result in a TordelixRequest with a parser and the caller's callback. POST
 * calls pass the builder's URL and parameter map separately, while GET calls pass only the string
 * from buildUrl. Calls with no payload use EmptyResultParse, and login and registration calls
 * parse a User given the name "user". The nested enums supply the fixed strings sent for sex,
 * recommendation choice and verification-code purpose.
 */
package com.tordelix.app.net.api;

import com.android.volley.Request;
import com.google.gson.annotations.SerializedName;
import com.tordelix.app.net.core.EmptyResultParse;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.CardAttr;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.ArraysUtils;

public class AccountAPI {

    /**
     * Both arguments are optional: a null sex or recommend is left out of the form, so passing
     * both as null posts no fields. The wire values come from paramValue, for example
     * InterestRecommend.ALL sends recommend_dapei=all.
     */
    public static Request updatePersonalInfo(InterestSex sex, InterestRecommend recommend, RequestCallback<EmptyResult> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.app.example/api/post/personal_info/");
        if (sex != null) {
            builder.addParam("sex", sex.paramValue);
        }
        if (recommend != null) {
            builder.addParam("recommend_dapei", recommend.paramValue);
        }
        return new TordelixRequest<>(Request.Method.POST, builder.getUrl(), builder.getParams(), new EmptyResultParse(), callback);
    }

    /**
     * type must not be null, because its source field is read. REGISTER sends source=register and
     * FIND_PASSWD sends source=find_passwd.
     */
    public static Request sendVerifyCode(VerifyCodeType type, String phoneNumber, RequestCallback<EmptyResult> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.app.example/api/dapei/phone_gen_code/")
                .addParam("source", type.source).addParam("phone", phoneNumber);
        return new TordelixRequest<>(Request.Method.POST, builder.getUrl(), builder.getParams(),
                new EmptyResultParse(), callback);
    }

    /**
     * A GET with no fields added, so buildUrl gets only the endpoint.
     */
    public static Request getUser(RequestCallback<User> callback) {
        String url = new UrlBuilder("http://api.app.example/api/get/user/").buildUrl();
        return new TordelixRequest<>(Request.Method.GET, url, new GsonResultParse(User.class, "user"), callback);
    }

    /**
     * Shares the users/update/ endpoint with updateSignature, updateAvatar and updateBackground.
     * Each of these sends only its own field, so the other fields are absent from the form.
     */
    public static Request updateNickname(String nickname, RequestCallback<EmptyResult> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.app.example/api/post/users/update/")
                .addParam("nickname", nickname);
        return new TordelixRequest<>(Request.Method.POST, builder.getUrl(), builder.getParams(),
                new EmptyResultParse(), callback);
    }

    public static Request setNicknameByUid(String nickname, String uid, RequestCallback<EmptyResult> callback) {
        UrlBuilder builder = new UrlBuilder(
                "http://api.app.example/api/post/nickname/set"
        ).addParam("nickname", nickname).addParam("uid", uid);
        return new TordelixRequest<>(Request.Method.POST, builder.getUrl(), builder.getParams(), new EmptyResultParse(), callback);
    }

    /**
     * Posts the phone, code and password as form fields. The callback receives the User parsed
     * from the response under "user".
     */
    public static Request registerByPhone(String phone, String verifyCode, String passwd, RequestCallback<User> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.app.example/api/dapei/register_by_phone/")
                .addParam("phone", phone).addParam("verify_code", verifyCode).addParam("passwd", passwd);
        return new TordelixRequest<>(Request.Method.POST, builder.getUrl(), builder.getParams(),
                new GsonResultParse(User.class, "user"), callback);
    }

    /**
     * Null or empty arrays are skipped rather than sent as blank fields. Non-empty arrays are
     * flattened into one string each with ArraysUtils.join.
     */
    public static Request updateShapesLabels(String[] shapeIds, String[] labelIds, RequestCallback<EmptyResult> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.app.example/api/post/my/shapes/labels/update");
        if (!ArraysUtils.isEmpty(shapeIds)) {
            builder.addParam("shape_ids", ArraysUtils.join(shapeIds));
        }
        if (!ArraysUtils.isEmpty(labelIds)) {
            builder.addParam("label_ids", ArraysUtils.join(labelIds));
        }
        return new TordelixRequest<>(Request.Method.POST, builder.getUrl(), builder.getParams(),
                new EmptyResultParse(), callback);
    }

    /**
     * Unlike getUser, this parses the response into CardAttr with no name passed to
     * GsonResultParse.
     */
    public static Request getMyShapesLabels(RequestCallback<CardAttr> callback) {
        String url = new UrlBuilder("http://api.app.example/api/get/my/shapes/labels/").buildUrl();
        return new TordelixRequest<>(Request.Method.GET, url, new GsonResultParse(CardAttr.class), callback);
    }

    public static Request updateSignature(String signature, RequestCallback<EmptyResult> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.app.example/api/post/users/update/")
                .addParam("signature", signature);
        return new TordelixRequest<>(Request.Method.POST, builder.getUrl(), builder.getParams(),
                new EmptyResultParse(), callback);
    }

    /**
     * The phone number goes out under the field name account, not phone as in the other
     * phone-based calls.
     */
    public static Request login(String phone, String passwd, RequestCallback<User> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.app.example/api/dapei/login")
                .addParam("account", phone).addParam("passwd", passwd);
        return new TordelixRequest<>(Request.Method.POST, builder.getUrl(), builder.getParams(),
                new GsonResultParse(User.class, "user"), callback);
    }

    /**
     * Sends the new password once, as new_passwd, whereas changePassword sends two copies.
     */
    public static Request resetPassword(String phone, String verifyCode, String newPassword, RequestCallback<EmptyResult> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.app.example/api/post/users/passwd/forget/")
                .addParam("phone", phone).addParam("verify_code", verifyCode).addParam("new_passwd", newPassword);
        return new TordelixRequest<>(Request.Method.POST, builder.getUrl(), builder.getParams(),
                new EmptyResultParse(), callback);
    }

    public static Request updateAvatar(String avatarKey, RequestCallback<EmptyResult> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.app.example/api/post/users/update/")
                .addParam("avatar_key", avatarKey);
        return new TordelixRequest<>(Request.Method.POST, builder.getUrl(), builder.getParams(),
                new EmptyResultParse(), callback);
    }

    public static Request loginByPhone(String phone, String verifyCode, RequestCallback<User> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.app.example/api/dapei/login/phone_with_verify_code/")
                .addParam("phone", phone).addParam("verify_code", verifyCode);
        return new TordelixRequest<>(Request.Method.POST, builder.getUrl(), builder.getParams(),
                new GsonResultParse(User.class, "user"), callback);
    }

    public static Request updateBackground(String backgroundKey, RequestCallback<EmptyResult> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.app.example/api/post/users/update/")
                .addParam("background", backgroundKey);
        return new TordelixRequest<>(Request.Method.POST, builder.getUrl(), builder.getParams(),
                new EmptyResultParse(), callback);
    }

    /**
     * The same newPassword fills both new_passwd_1 and new_passwd_2, so any check against a second
     * typed entry must happen before this call.
     */
    public static Request changePassword(String oldPassword, String newPassword, RequestCallback<EmptyResult> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.app.example/api/post/users/passwd/change")
                .addParam("old_passwd", oldPassword).addParam("new_passwd_1", newPassword)
                .addParam("new_passwd_2", newPassword);
        return new TordelixRequest<>(Request.Method.POST, builder.getUrl(), builder.getParams(),
                new EmptyResultParse(), callback);
    }

    public enum InterestSex {
        @SerializedName("1")
        MALE("male"),
        @SerializedName("0")
        FEMALE("female"),
        ;

        public final String paramValue;

        InterestSex(String paramValue) {
            this.paramValue = paramValue;
        }
    }

    /**
     * Values for recommend_dapei. Unlike InterestSex this enum has no Gson names, so Gson uses the
     * constant names.
     */
    public enum InterestRecommend {
        MALE("male"),
        FEMALE("female"),
        ALL("all")
        ;

        public final String paramValue;

        InterestRecommend(String paramValue) {
            this.paramValue = paramValue;
        }
    }

    public enum VerifyCodeType {
        REGISTER("register"),
        FIND_PASSWD("find_passwd");

        public final String source;

        VerifyCodeType(String source) {
            this.source = source;
        }
    }
}
