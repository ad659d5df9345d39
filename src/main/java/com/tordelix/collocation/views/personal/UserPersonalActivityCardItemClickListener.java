/*
 * Opens the detail screen for a tapped card row with request code 101, so that onActivityResult
 * can remove a card deleted there. The list position is turned into a card index through the item
 * id of the list's own adapter, and ids outside 0 to count minus 1, such as those of header rows,
 * are ignored.
 */
package com.tordelix.collocation.views.personal;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tordelix.app.net.model.Card;
import com.tordelix.collocation.views.card.CardDetailActivity;

class UserPersonalActivityCardItemClickListener implements AdapterView.OnItemClickListener {
    final UserPersonalActivity activity;

    UserPersonalActivityCardItemClickListener(UserPersonalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item id is used as the index into UserCardAdapter, so the adapter's ids must equal
        // card positions.
        int index = (int) parent.getAdapter().getItemId(position);
        if ((index < 0) || (index >= this.activity.adapter.getCount()))
            return;
        Card card = this.activity.adapter.getCard(index);

        Intent intent = CardDetailActivity.newIntent(this.activity.getContext(), card);

        this.activity.startActivityForResult(intent, 101);
    }
}
