package com.tordelix.collocation.views.closet;

import android.view.View;
import android.widget.AdapterView;

import com.tordelix.collocation.ui.OptionDialog;
import com.tordelix.collocation.R;

class ClosetGoodsActivity$2 implements AdapterView.OnItemLongClickListener {
    final ClosetGoodsActivity activity;

    ClosetGoodsActivity$2(ClosetGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The first two cells are entry buttons, not goods. Returning true consumes the long press
        // without showing the menu.
        if (position < 2)
            return true;
        OptionDialog optionDialog = new OptionDialog(this.activity, null, this.activity.getResources().getStringArray(R.array.wardrobe_goods_options),
                new ClosetGoodsActivity$2$1(this, parent, position));
        optionDialog.show();
        return true;
    }
}
