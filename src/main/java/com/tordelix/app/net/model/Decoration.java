/*
 * A decoration item with its image and the category it belongs to, given both as a name and an id.
 * It parcels its four strings in the order id, image, category, categoryId, and the protected
 * constructor must read them back in that same order.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class Decoration implements Parcelable {

  private String id;
  private String image;
  private String category;
  private String categoryId;

  public Decoration() {
  }

  protected Decoration(Parcel in) {
    id = in.readString();
    image = in.readString();
    category = in.readString();
    categoryId = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(image);
    dest.writeString(category);
    dest.writeString(categoryId);
  }

  public static final Creator<Decoration> CREATOR = new Creator<Decoration>() {
    @Override
    public Decoration createFromParcel(Parcel in) {
      return new Decoration(in);
    }

    @Override
    public Decoration[] newArray(int size) {
      return new Decoration[size];
    }
  };
}
