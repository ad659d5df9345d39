/*
 * Opens the options dialog for a long-pressed goods cell. The activity registers this listener
 * only for the closet owner.
 */
package com.tordelix.collocation.views.closet;

import android.view.View;
import android.widget.AdapterView;

import com.tordelix.collocation.ui.OptionDialog;
import com.tordelix.collocation.R;

class ClosetGoodsActivityItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ClosetGoodsActivity activity;

    ClosetGoodsActivityItemLongClickListener(ClosetGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The two add cells at positions 0 and 1 get no dialog. True is still returned so the long
        // press is consumed.
        if (position < 2)
            return true;
        OptionDialog optionDialog = new OptionDialog(this.activity, null, this.activity.getResources().getStringArray(R.array.wardrobe_goods_options),
                new ClosetGoodsActivityDeleteOptionListener(this, parent, position));
        optionDialog.show();
        return true;
    }
}
