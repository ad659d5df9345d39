/*
 * One goods item: where it comes from, its brand, price, category, sex and images, plus per-user
 * flags such as collect, wardrobe and inAlbum. It flattens into a Parcel in a fixed order that the
 * protected constructor mirrors, and CREATOR sends unparcelling there. Price is kept as a string,
 * so no arithmetic is done on it here.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class Goods implements Parcelable {

  private String id;
  private String source;
  private String sourceId;
  private String sourceName;
  private String sourceUrl;
  private String brandName;
  private String price;
  private String code;
  private String category;
  private String categoryId;
  private GoodsCategory.GoodsSex sex;
  private String image;
  private String jpgImage;
  private String pngImage;
  private boolean isNew;
  private boolean collect;
  private boolean wardrobe;
  private boolean inAlbum;

  public Goods() {
  }

  protected Goods(Parcel in) {
    id = in.readString();
    source = in.readString();
    sourceId = in.readString();
    sourceName = in.readString();
    sourceUrl = in.readString();
    brandName = in.readString();
    price = in.readString();
    code = in.readString();
    category = in.readString();
    categoryId = in.readString();
    // sex travels as the ordinal of GoodsCategory.GoodsSex, with -1 meaning null, and values()[n]
    // restores it. Both sides therefore need the same constant order.
    int tmpSex = in.readInt();
    sex = tmpSex == -1 ? null : GoodsCategory.GoodsSex.values()[tmpSex];
    image = in.readString();
    jpgImage = in.readString();
    pngImage = in.readString();
    // The four flags follow as single bytes, 1 for true and 0 for false, in the order isNew,
    // collect, wardrobe, inAlbum. Any non-zero byte reads back as true.
    isNew = in.readByte() != 0;
    collect = in.readByte() != 0;
    wardrobe = in.readByte() != 0;
    inAlbum = in.readByte() != 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(source);
    dest.writeString(sourceId);
    dest.writeString(sourceName);
    dest.writeString(sourceUrl);
    dest.writeString(brandName);
    dest.writeString(price);
    dest.writeString(code);
    dest.writeString(category);
    dest.writeString(categoryId);
    dest.writeInt(sex == null ? -1 : sex.ordinal());
    dest.writeString(image);
    dest.writeString(jpgImage);
    dest.writeString(pngImage);
    dest.writeByte((byte) (isNew ? 1 : 0));
    dest.writeByte((byte) (collect ? 1 : 0));
    dest.writeByte((byte) (wardrobe ? 1 : 0));
    dest.writeByte((byte) (inAlbum ? 1 : 0));
  }

  public static final Creator<Goods> CREATOR = new Creator<Goods>() {
    @Override
    public Goods createFromParcel(Parcel in) {
      return new Goods(in);
    }

    @Override
    public Goods[] newArray(int size) {
      return new Goods[size];
    }
  };
}
