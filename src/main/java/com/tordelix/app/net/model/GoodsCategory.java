/*
 * Goods category that Gson reads from JSON and that Android passes between components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same nine fields in the same
 * order, and CREATOR connects them.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GoodsCategory implements Parcelable {

  private String id;
  /**
   * Gson fills image from the JSON key "banner".
   */
  @SerializedName("banner") private String image;
  private String name;
  private String badge;
  private String goodsNum;
  private String goodsNewNum;
  private GoodsSex sex;
  private boolean isNew;
  private String time;

  public GoodsCategory() {
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them, so a change to one must be
   * mirrored in the other.
   */
  protected GoodsCategory(Parcel in) {
    id = in.readString();
    image = in.readString();
    name = in.readString();
    badge = in.readString();
    goodsNum = in.readString();
    goodsNewNum = in.readString();
    int tmpSex = in.readInt();
    // A value of -1 stands for a null sex; any other value is an ordinal, so MALE is written as 1
    // and read back as MALE.
    sex = tmpSex == -1 ? null : GoodsSex.values()[tmpSex];
    isNew = in.readByte() != 0;
    time = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(image);
    dest.writeString(name);
    dest.writeString(badge);
    dest.writeString(goodsNum);
    dest.writeString(goodsNewNum);
    dest.writeInt(sex == null ? -1 : sex.ordinal());
    dest.writeByte((byte) (isNew ? 1 : 0));
    dest.writeString(time);
  }

  public static final Creator<GoodsCategory> CREATOR = new Creator<GoodsCategory>() {
    @Override
    public GoodsCategory createFromParcel(Parcel in) {
      return new GoodsCategory(in);
    }

    @Override
    public GoodsCategory[] newArray(int size) {
      return new GoodsCategory[size];
    }
  };

  public static enum GoodsSex {
    /**
     * Gson maps the JSON values "0", "1" and "3" to these constants, but parcels store ordinals 0
     * to 2, so reordering the constants changes parcelled values.
     */
    @SerializedName("0") FEMALE, @SerializedName("1") MALE, @SerializedName("3") ALL,
  }
}
