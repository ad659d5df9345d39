/*
 * Holds one card as the app passes it around, and flattens it into an Android Parcel so it can
 * travel between components. The protected constructor reads fields in exactly the order
 * writeToParcel writes them, and CREATOR hands each parcel to that constructor. Any field added,
 * removed or moved must change in both places together, or every later field is read from the
 * wrong bytes. Lombok's @Data supplies the accessors, equals and hashCode.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import lombok.Data;

@Data
public class Card implements Parcelable {

  private String id;
  private User user;
  private String cover;
  private String desc;
  private Date createTime;
  private String time;
  private String[] figures;
  private String[] labels;
  private String[] scenes;
  private String[] features;
  private int likeNum;
  private int collectNum;
  private int viewNum;
  private boolean like;
  private boolean collect;
  private boolean inCloset;

  public Card() {
  }

  /**
   * Reads the layout writeToParcel produces; the nested user is rebuilt through User's own parcel
   * code, located with User's class loader.
   */
  protected Card(Parcel in) {
    id = in.readString();
    user = in.readParcelable(User.class.getClassLoader());
    cover = in.readString();
    desc = in.readString();
    long tmpTime = in.readLong();
    // A stored -1 stands for a null createTime; any other value becomes a Date of that many
    // milliseconds.
    createTime = tmpTime == -1 ? null : new Date(tmpTime);
    time = in.readString();
    figures = in.createStringArray();
    labels = in.createStringArray();
    scenes = in.createStringArray();
    features = in.createStringArray();
    likeNum = in.readInt();
    collectNum = in.readInt();
    viewNum = in.readInt();
    // Booleans travel as one byte each, and any non-zero byte reads back as true.
    like = in.readByte() != 0;
    collect = in.readByte() != 0;
    inCloset = in.readByte() != 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeParcelable(user, flags);
    dest.writeString(cover);
    dest.writeString(desc);
    // A null createTime is written as -1 so the reader can restore null rather than a Date.
    dest.writeLong(createTime != null ? createTime.getTime() : -1);
    dest.writeString(time);
    dest.writeStringArray(figures);
    dest.writeStringArray(labels);
    dest.writeStringArray(scenes);
    dest.writeStringArray(features);
    dest.writeInt(likeNum);
    dest.writeInt(collectNum);
    dest.writeInt(viewNum);
    dest.writeByte((byte) (like ? 1 : 0));
    dest.writeByte((byte) (collect ? 1 : 0));
    dest.writeByte((byte) (inCloset ? 1 : 0));
  }

  public static final Creator<Card> CREATOR = new Creator<Card>() {
    @Override
    public Card createFromParcel(Parcel in) {
      return new Card(in);
    }

    @Override
    public Card[] newArray(int size) {
      return new Card[size];
    }
  };
}
