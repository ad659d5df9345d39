package com.tordelix.collocation.views.personal;

import android.content.Intent;
import android.view.View;

import com.tordelix.app.net.model.Card;
import com.tordelix.collocation.R;
import com.tordelix.collocation.views.card.CardDetailActivity;
import com.tordelix.collocation.widget.CustomDialog;

/**
 * Handles clicks on the controls inside a card row. The target row comes from the view's
 * R.id.message tag, not from the list.
 */
class UserPersonalActivityCardClickListener implements View.OnClickListener {
    final UserPersonalActivity activity;

    UserPersonalActivityCardClickListener(UserPersonalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Every clickable control must carry an Integer under R.id.message. A missing tag throws
        // on unboxing.
        int position = (Integer) view.getTag(R.id.message);
        if (view.getId() == R.id.vContent) {
            Card card = this.activity.adapter.getCard(position);

            Intent intent = CardDetailActivity.newIntent(this.activity.getContext(), card);

            // Request code 101 lets onActivityResult remove the card when it is deleted in detail.
            this.activity.startActivityForResult(intent, 101);
        } else if (view.getId() == R.id.tvLike) {
            this.activity.presenter.toggleLike(position);
        } else if (view.getId() == R.id.tvCollect) {
            this.activity.presenter.toggleCollect(position);
        } else if (view.getId() == R.id.vChat) {
            this.activity.presenter.loadGroupAt(position);
        } else if (view.getId() == R.id.vDel) {
            // Deletion happens only after confirmation. Cancel just closes the dialog.
            new CustomDialog.Builder(this.activity).setTitle(R.string.ask_to_delete)
                    .setPositiveButton(R.string.confirm, new UserPersonalActivityDeleteConfirmListener(this, position))
                    .setNegativeButton(R.string.cancel, null).show();
        }
    }
}
