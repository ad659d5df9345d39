/*
 * Handles a choice in the long-press option dialog: only the first option acts, calling the
 * presenter with the position less one in the wardrobe, whose position 0 is the import cell.
 */
package com.tordelix.collocation.views.goods;

import com.tordelix.collocation.ui.OptionDialog;

class AddGoodsMyFragmentItemActionListener implements OptionDialog.OnItemClickListener {
    final AddGoodsMyFragment fragment;
    final int position;

    AddGoodsMyFragmentItemActionListener(AddGoodsMyFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onItemSelected(int which) {
        if (which == 0) {
            fragment.presenter.onItemAction(fragment.isWardrobe ? (position - 1) : position);
        }
    }
}
