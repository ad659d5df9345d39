/*
 * Handles the choice made in the long-press options dialog. Choice 0 asks the presenter to delete
 * goods, and any other choice does nothing.
 */
package com.tordelix.collocation.views.closet;

import android.widget.AdapterView;

import com.tordelix.collocation.ui.OptionDialog;

class ClosetGoodsActivityDeleteOptionListener implements OptionDialog.OnItemClickListener {
    final ClosetGoodsActivityItemLongClickListener listener;
    final AdapterView<?> parent;
    final int position;

    ClosetGoodsActivityDeleteOptionListener(ClosetGoodsActivityItemLongClickListener listener, AdapterView<?> parent, int position) {
        this.listener = listener;
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onItemSelected(int which) {
        // The index is the adapter's item id at the pressed position, narrowed to int.
        // deleteGoodsAt ignores an index outside its data.
        if (which == 0)
            this.listener.activity.presenter.deleteGoodsAt((int) this.parent.getAdapter().getItemId(this.position));
    }
}
