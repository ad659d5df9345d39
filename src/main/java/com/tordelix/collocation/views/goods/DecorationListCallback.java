/*
 * Declares a callback for a chosen decoration and a source of anchor bounds.
 */
package com.tordelix.collocation.views.goods;

import android.graphics.Rect;

import com.tordelix.app.net.model.Decoration;

public interface DecorationListCallback {
    void onDecorationSelected(Decoration decoration);
    Rect getAnchorBounds();
}
