/*
 * One decoration category with an id, name and image. writeToParcel writes the three strings in
 * that order and the protected constructor reads them back the same way. Because all three are
 * strings, a mismatch would not fail; it would swap values between fields.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class DecorationCategory implements Parcelable {

  private String id;
  private String name;
  private String image;

  public DecorationCategory() {
  }

  protected DecorationCategory(Parcel in) {
    id = in.readString();
    name = in.readString();
    image = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(name);
    dest.writeString(image);
  }

  public static final Creator<DecorationCategory> CREATOR = new Creator<DecorationCategory>() {
    @Override
    public DecorationCategory createFromParcel(Parcel in) {
      return new DecorationCategory(in);
    }

    @Override
    public DecorationCategory[] newArray(int size) {
      return new DecorationCategory[size];
    }
  };
}
