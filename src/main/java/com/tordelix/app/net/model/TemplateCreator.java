/*
 * Serves as Template.CREATOR, rebuilding a Template through its Parcel constructor and allocating
 * Template arrays of a given size.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TemplateCreator implements Parcelable.Creator<Template> {
    @Override
    public Template createFromParcel(Parcel source) {
        return new Template(source);
    }

    @Override
    public Template[] newArray(int size) {
        return new Template[size];
    }
}
