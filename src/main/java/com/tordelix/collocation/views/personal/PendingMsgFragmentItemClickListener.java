/*
 * Handles clicks inside pending-message rows. The row position comes from the clicked view's
 * R.id.tag_position tag. The content area opens FriendInfoActivity for that friend, the action
 * view passes the position to the presenter, and clicks on any other view id do nothing.
 */
package com.tordelix.collocation.views.personal;

import android.view.View;

import com.tordelix.app.net.model.Friend;
import com.tordelix.collocation.views.chat.FriendInfoActivity;
import com.tordelix.collocation.R;

class PendingMsgFragmentItemClickListener implements View.OnClickListener {
    final PendingMsgFragment fragment;

    PendingMsgFragmentItemClickListener(PendingMsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The tag must hold an Integer; a missing tag fails when it is unboxed.
        int position = (Integer) view.getTag(R.id.tag_position);
        if (view.getId() == R.id.vContent) {
            Friend friend = this.fragment.adapter.getFriend(position);
            this.fragment.startActivity(FriendInfoActivity.createIntent(this.fragment.getContext(), friend));
        } else if (view.getId() == R.id.action) {
            this.fragment.presenter.onItemClicked(position);
        }
    }
}
