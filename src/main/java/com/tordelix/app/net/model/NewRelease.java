/*
 * Describes a release notice: its title, content, a jump url and whether it may be cancelled.
 * writeToParcel writes the three strings and then enableCancel as a byte. The protected
 * constructor reads them back in that order and treats any non-zero byte as true.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class NewRelease implements Parcelable {

  private String title;
  private String content;
  private String jumpUrl;
  private boolean enableCancel;

  public NewRelease() {
  }

  protected NewRelease(Parcel in) {
    title = in.readString();
    content = in.readString();
    jumpUrl = in.readString();
    enableCancel = in.readByte() != 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(title);
    dest.writeString(content);
    dest.writeString(jumpUrl);
    dest.writeByte((byte) (enableCancel ? 1 : 0));
  }

  public static final Creator<NewRelease> CREATOR = new Creator<NewRelease>() {
    @Override
    public NewRelease createFromParcel(Parcel in) {
      return new NewRelease(in);
    }

    @Override
    public NewRelease[] newArray(int size) {
      return new NewRelease[size];
    }
  };
}
