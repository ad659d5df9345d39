package com.tordelix.collocation.views.closet;

import android.widget.AdapterView;

import com.tordelix.collocation.ui.OptionDialog;

class ClosetGoodsActivity$2$1 implements OptionDialog.OnItemClickListener {
    final ClosetGoodsActivity$2 listener;
    final AdapterView<?> parent;
    final int position;

    ClosetGoodsActivity$2$1(ClosetGoodsActivity$2 listener, AdapterView<?> parent, int position) {
        this.listener = listener;
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onItemSelected(int which) {
        // Option 0 deletes. The index into the presenter's data array is the adapter's item id,
        // not the raw grid position.
        if (which == 0)
            ((ClosetGoodsPresenter) this.listener.activity.presenter).deleteGoodsAt((int) this.parent.getAdapter().getItemId(this.position));
    }
}
