/*
 * Dispatches grid taps by position: the first two cells are add actions, and every later cell is a
 * goods item.
 */
package com.tordelix.collocation.views.closet;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.tordelix.app.net.model.Goods;
import com.tordelix.collocation.views.goods.GoodsDetailActivity;

class ClosetGoodsActivityItemClickListener implements AdapterView.OnItemClickListener {
    final ClosetGoodsActivity activity;

    ClosetGoodsActivityItemClickListener(ClosetGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 opens the system image picker. Its result arrives in onActivityResult under
        // code 102 and continues to the image editor.
        if (position == 0) {
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setType("image/*");
            this.activity.startActivityForResult(pickIntent, 102);
        } else if (position == 1) {
            Intent addIntent = new Intent(this.activity.getContext(), AddClosetGoodsActivity.class);
            addIntent.putExtra("extra.category", this.activity.category);
            this.activity.startActivityForResult(addIntent, 100);
        } else {
            // Other positions are mapped to goods by the adapter's getGoods, and the goods detail
            // screen is opened for it.
            Goods goods = this.activity.adapter.getGoods(position);
            this.activity.startActivity(GoodsDetailActivity.createIntent(this.activity.getContext(), goods));
        }
    }
}
