/*
 * Wraps a given view unchanged as a RecyclerView row; the message adapter uses it for its single
 * trailing extra row.
 */
package com.tordelix.collocation.views.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class HeaderViewHolder extends RecyclerView.ViewHolder {

    HeaderViewHolder(View headerView) {
        super(headerView);
    }
}
