/*
 * A User extended with a friendship status. PendingStatus maps the JSON string codes "0" to "5"
 * onto relationship states, which cover both requests sent and requests received, and two kinds of
 * refusal that differ in whether a new request may be sent.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Friend extends User {

    private PendingStatus status;

    public enum PendingStatus {
        /**
         * 非好友
         */
        @SerializedName("0") NON,
        /**
         * 已请求，待对方审批
         */
        @SerializedName("1") REQUESTED,
        /**
         * 对方拒绝，但可以再发请求
         */
        @SerializedName("2") REFUSED_OTHER,
        /**
         * 对方待审批
         */
        @SerializedName("3") PENDING,
        /**
         * 对方拒绝，不能再发请求
         */
        @SerializedName("4") REFUSED,
        /**
         * 已经是好友
         */
        @SerializedName("5") AGREED
    }
}
