/*
 * Carries one chat entry as a Lombok @Data bean that Android can pass between components as a
 * Parcel; writeToParcel and the Parcel constructor must handle fields in the same order, and
 * CREATOR rebuilds instances.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Chat implements Parcelable {

  private String id;
  private ChatType chatType;
  private String nickname;
  private String avatar;
  private String[] avatars;
  private String chatText;
  private String createTime;
  private int count;
  private String closetStr;
  private String friendUid;
  private boolean friend;

  public Chat() {
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them, so any reordered or added field
   * must change both methods.
   */
  protected Chat(Parcel in) {
    id = in.readString();
    int tmpType = in.readInt();
    // -1 stands for a null type; otherwise the ordinal indexes ChatType, so reordering the enum
    // constants changes what a parcel decodes to.
    chatType = tmpType == -1 ? null : ChatType.values()[tmpType];
    nickname = in.readString();
    avatar = in.readString();
    avatars = in.createStringArray();
    chatText = in.readString();
    createTime = in.readString();
    count = in.readInt();
    closetStr = in.readString();
    friendUid = in.readString();
    // The boolean travels as one byte: 1 for true, 0 for false.
    friend = in.readByte() != 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeInt(chatType == null ? -1 : chatType.ordinal());
    dest.writeString(nickname);
    dest.writeString(avatar);
    dest.writeStringArray(avatars);
    dest.writeString(chatText);
    dest.writeString(createTime);
    dest.writeInt(count);
    dest.writeString(closetStr);
    dest.writeString(friendUid);
    dest.writeByte((byte) (friend ? 1 : 0));
  }

  public static final Creator<Chat> CREATOR = new Creator<Chat>() {
    @Override
    public Chat createFromParcel(Parcel in) {
      return new Chat(in);
    }

    @Override
    public Chat[] newArray(int size) {
      return new Chat[size];
    }
  };

  public static enum ChatType {
    /**
     * Gson maps the JSON strings "chat" and "group" to these constants.
     */
    @SerializedName("chat") CHAT, @SerializedName("group") GROUP
  }
}
