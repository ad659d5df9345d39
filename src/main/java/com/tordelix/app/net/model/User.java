/*
 * One user profile with identity and display fields, sex, follow counts and relationship flags,
 * flattened into a Parcel for passing between components. The protected constructor reads fields
 * in the exact order writeToParcel writes them. Card embeds a User through this same code, so
 * changing this layout changes how cards are parcelled as well.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tordelix.app.net.api.AccountAPI;

import lombok.Data;

@Data
public class User implements Parcelable {

  private String uid;
  private String numId;
  private String phone;
  private String nickname;
  private String avatar;
  private String background;
  private String signature;
  private AccountAPI.InterestSex sex;
  private String remark;
  private int followerCount;
  private int followingCount;
  private boolean follow;
  private boolean follower;
  private boolean friend;

  public User() {
  }

  protected User(Parcel in) {
    uid = in.readString();
    numId = in.readString();
    phone = in.readString();
    nickname = in.readString();
    avatar = in.readString();
    background = in.readString();
    signature = in.readString();
    int tmpSex = in.readInt();
    // sex is the ordinal of AccountAPI.InterestSex, with -1 for null, restored with values()[n].
    // Reordering that enum changes how parcels decode.
    sex = tmpSex == -1 ? null : AccountAPI.InterestSex.values()[tmpSex];
    remark = in.readString();
    followerCount = in.readInt();
    followingCount = in.readInt();
    // follow, follower and friend follow as one byte each, 1 or 0, and are read in the same order
    // they are written. Any non-zero byte reads back as true.
    follow = in.readByte() != 0;
    follower = in.readByte() != 0;
    friend = in.readByte() != 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(uid);
    dest.writeString(numId);
    dest.writeString(phone);
    dest.writeString(nickname);
    dest.writeString(avatar);
    dest.writeString(background);
    dest.writeString(signature);
    dest.writeInt(sex == null ? -1 : sex.ordinal());
    dest.writeString(remark);
    dest.writeInt(followerCount);
    dest.writeInt(followingCount);
    dest.writeByte((byte) (follow ? 1 : 0));
    dest.writeByte((byte) (follower ? 1 : 0));
    dest.writeByte((byte) (friend ? 1 : 0));
  }

  public static final Creator<User> CREATOR = new Creator<User>() {
    @Override
    public User createFromParcel(Parcel in) {
      return new User(in);
    }

    @Override
    public User[] newArray(int size) {
      return new User[size];
    }
  };
}
