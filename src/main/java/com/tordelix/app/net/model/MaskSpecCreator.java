/*
 * Rebuilds MaskSpec objects from a Parcel through their Parcel constructor and allocates typed
 * MaskSpec arrays, serving as the CREATOR that MaskSpec exposes.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MaskSpecCreator implements Parcelable.Creator<Template.TemplateItem.MaskSpec> {
    @Override
    public Template.TemplateItem.MaskSpec createFromParcel(Parcel source) {
        return new Template.TemplateItem.MaskSpec(source);
    }

    @Override
    public Template.TemplateItem.MaskSpec[] newArray(int size) {
        return new Template.TemplateItem.MaskSpec[size];
    }
}
