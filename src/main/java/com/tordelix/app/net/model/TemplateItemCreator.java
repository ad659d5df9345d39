/*
 * Serves as TemplateItem.CREATOR, which Parcel uses to rebuild each template item through its
 * Parcel constructor and to allocate typed arrays of them.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TemplateItemCreator implements Parcelable.Creator<Template.TemplateItem> {
    @Override
    public Template.TemplateItem createFromParcel(Parcel source) {
        return new Template.TemplateItem(source);
    }

    @Override
    public Template.TemplateItem[] newArray(int size) {
        return new Template.TemplateItem[size];
    }
}
