/*
 * Groups the selectable attributes of a card: figures split into female and male lists, plus
 * labels, scenes and features, each an array of small id and name entries. CardAttr and Figures
 * are plain @Data holders with no Parcel support. Each entry type implements Parcelable, so a
 * single entry or an array of them can be passed on its own. In every entry type the Parcel
 * constructor reads fields in the same order writeToParcel writes them, and CREATOR sends
 * unparcelling to that constructor.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class CardAttr {

  private Figures figures;
  private Label[] labels;
  private Scene[] scenes;
  private Feature[] features;

  @Data
  public static class Figures {

    private Figure[] female;
    private Figure[] male;
  }

  @Data
  public static class Figure implements Parcelable {

    private String id;
    private String name;
    private String image;
    /**
     * selected is an int, not a boolean, and is parcelled with writeInt, so whatever number is
     * stored comes back unchanged.
     */
    private int selected;

    public Figure() {
    }

    /**
     * The order must mirror writeToParcel: id, name, image, then selected. Swapping two of the
     * strings would not fail; their values would be exchanged silently.
     */
    protected Figure(Parcel in) {
      id = in.readString();
      name = in.readString();
      image = in.readString();
      selected = in.readInt();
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
      dest.writeInt(selected);
    }

    public static final Creator<Figure> CREATOR = new Creator<Figure>() {
      @Override
      public Figure createFromParcel(Parcel in) {
        return new Figure(in);
      }

      @Override
      public Figure[] newArray(int size) {
        return new Figure[size];
      }
    };
  }

  @Data
  public static class Label implements Parcelable {

    private String id;
    private String name;
    /**
     * As in Figure, selected is an int that is carried whole through the parcel.
     */
    private int selected;

    public Label() {
    }

    protected Label(Parcel in) {
      id = in.readString();
      name = in.readString();
      selected = in.readInt();
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(id);
      dest.writeString(name);
      dest.writeInt(selected);
    }

    public static final Creator<Label> CREATOR = new Creator<Label>() {
      @Override
      public Label createFromParcel(Parcel in) {
        return new Label(in);
      }

      @Override
      public Label[] newArray(int size) {
        return new Label[size];
      }
    };
  }

  /**
   * Scene and Feature share the same layout, id then name, so a parcel written by one reads
   * without error through the other's CREATOR; the caller must pick the matching CREATOR.
   */
  @Data
  public static class Scene implements Parcelable {

    private String id;
    private String name;

    public Scene() {
    }

    protected Scene(Parcel in) {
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

    public static final Creator<Scene> CREATOR = new Creator<Scene>() {
      @Override
      public Scene createFromParcel(Parcel in) {
        return new Scene(in);
      }

      @Override
      public Scene[] newArray(int size) {
        return new Scene[size];
      }
    };
  }

  @Data
  public static class Feature implements Parcelable {

    private String id;
    private String name;

    public Feature() {
    }

    /**
     * Reads id then name, the order in which writeToParcel below writes them.
     */
    protected Feature(Parcel in) {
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

    public static final Creator<Feature> CREATOR = new Creator<Feature>() {
      @Override
      public Feature createFromParcel(Parcel in) {
        return new Feature(in);
      }

      @Override
      public Feature[] newArray(int size) {
        return new Feature[size];
      }
    };
  }
}
