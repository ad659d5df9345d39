/*
 * Message record with a type, view count, sender, text and images; Gson maps the JSON key "image"
 * to images.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Message {

  private MsgType msgType;
  private int viewNum;
  private String createTime;
  private User user;
  private String msg;
  @SerializedName("image") private String[] images;
  private String[] userCardId;

  public static enum MsgType {
    /**
     * The JSON strings view_card, praise and follow select these constants.
     */
    @SerializedName("view_card") VIEW_CARD, @SerializedName("praise") PRAISE, @SerializedName("follow") FOLLOW
  }
}
