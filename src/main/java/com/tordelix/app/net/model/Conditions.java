/*
 * Holds the filter options offered for goods: categories, brands, colours and sources as nested
 * entries, plus price and style values as plain strings. It parcels itself by writing id, then
 * four typed arrays, then two string arrays, in a fixed order. The protected constructor reads
 * them back with each nested type's CREATOR. Each nested type parcels its own fields the same way,
 * so their field orders are part of this layout too. getPriceName maps a single price string and
 * does not depend on the parcel code.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class Conditions implements Parcelable {

  private String id;
  private ConditionCategory[] category;
  private ConditionBrand[] brand;
  private ConditionColor[] color;
  private ConditionSource[] source;
  private String[] price;
  private String[] style;

  public Conditions() {
  }

  /**
   * The top price step is Integer.MAX_VALUE, which the price APIs spell "MAX".
   */
  public static String getPriceName(String price) {
    // Examples: "2147483647" returns "MAX", "500" returns "500", and null returns null because
    // equals(null) is false. Other spellings of the same number, such as "+2147483647", are not
    // matched and pass through unchanged.
    return String.valueOf(Integer.MAX_VALUE).equals(price) ? "MAX" : price;
  }

  /**
   * Typed arrays carry no class names, so each array must be read with the CREATOR of the type
   * that wrote it and in the same position. A null array is written as -1 and comes back as null.
   */
  protected Conditions(Parcel in) {
    id = in.readString();
    category = in.createTypedArray(ConditionCategory.CREATOR);
    brand = in.createTypedArray(ConditionBrand.CREATOR);
    color = in.createTypedArray(ConditionColor.CREATOR);
    source = in.createTypedArray(ConditionSource.CREATOR);
    price = in.createStringArray();
    style = in.createStringArray();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    // writeTypedArray calls each element's own writeToParcel, so changing a nested type's field
    // order changes this parcel as well.
    dest.writeTypedArray(category, flags);
    dest.writeTypedArray(brand, flags);
    dest.writeTypedArray(color, flags);
    dest.writeTypedArray(source, flags);
    dest.writeStringArray(price);
    dest.writeStringArray(style);
  }

  public static final Creator<Conditions> CREATOR = new Creator<Conditions>() {
    @Override
    public Conditions createFromParcel(Parcel in) {
      return new Conditions(in);
    }

    @Override
    public Conditions[] newArray(int size) {
      return new Conditions[size];
    }
  };

  @Data
  public static class ConditionCategory implements Parcelable {

    /**
     * sex is a free string here and is passed through the parcel without checking.
     */
    private String sex;
    private String name;

    public ConditionCategory() {
    }

    protected ConditionCategory(Parcel in) {
      sex = in.readString();
      name = in.readString();
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(sex);
      dest.writeString(name);
    }

    public static final Creator<ConditionCategory> CREATOR = new Creator<ConditionCategory>() {
      @Override
      public ConditionCategory createFromParcel(Parcel in) {
        return new ConditionCategory(in);
      }

      @Override
      public ConditionCategory[] newArray(int size) {
        return new ConditionCategory[size];
      }
    };
  }

  @Data
  public static class ConditionBrand implements Parcelable {

    private String id;
    private String name;

    public ConditionBrand() {
    }

    protected ConditionBrand(Parcel in) {
      id = in.readString();
      name = in.readString();
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(id);
      dest.writeString(name);
    }

    public static final Creator<ConditionBrand> CREATOR = new Creator<ConditionBrand>() {
      @Override
      public ConditionBrand createFromParcel(Parcel in) {
        return new ConditionBrand(in);
      }

      @Override
      public ConditionBrand[] newArray(int size) {
        return new ConditionBrand[size];
      }
    };
  }

  @Data
  public static class ConditionColor implements Parcelable {

    private String id;
    private String rgb;
    /**
     * visiable is an int that is passed through unchanged; rgb stays a string and is not parsed
     * here.
     */
    private int visiable;

    public ConditionColor() {
    }

    protected ConditionColor(Parcel in) {
      id = in.readString();
      rgb = in.readString();
      visiable = in.readInt();
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(id);
      dest.writeString(rgb);
      dest.writeInt(visiable);
    }

    public static final Creator<ConditionColor> CREATOR = new Creator<ConditionColor>() {
      @Override
      public ConditionColor createFromParcel(Parcel in) {
        return new ConditionColor(in);
      }

      @Override
      public ConditionColor[] newArray(int size) {
        return new ConditionColor[size];
      }
    };
  }

  @Data
  public static class ConditionSource implements Parcelable {

    /**
     * ConditionSource is keyed by source rather than id; its parcel holds source, then name.
     */
    private String source;
    private String name;

    public ConditionSource() {
    }

    protected ConditionSource(Parcel in) {
      source = in.readString();
      name = in.readString();
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(source);
      dest.writeString(name);
    }

    public static final Creator<ConditionSource> CREATOR = new Creator<ConditionSource>() {
      @Override
      public ConditionSource createFromParcel(Parcel in) {
        return new ConditionSource(in);
      }

      @Override
      public ConditionSource[] newArray(int size) {
        return new ConditionSource[size];
      }
    };
  }
}
