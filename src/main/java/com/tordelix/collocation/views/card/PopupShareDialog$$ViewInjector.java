/*
 * Connects the five clickable views of the share dialog layout to PopupShareDialog's handlers,
 * using one listener class per view, each of which calls a single handler. findRequiredView fails,
 * naming the method in its message, if an id is missing from the source view, so the layout must
 * contain all five ids.
 */
package com.tordelix.collocation.views.card;

import android.view.View;

import butterknife.ButterKnife;
import com.tordelix.collocation.R;

public class PopupShareDialog$$ViewInjector<T extends PopupShareDialog> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View chatView = finder.findRequiredView(source, R.id.vShareChat, "method \'onShareChatClicked\'");
        chatView.setOnClickListener(new PopupShareDialog$$ViewInjector$1(this, target));
        View weixinView = finder.findRequiredView(source, R.id.vShareWeixin, "method \'onShareWeixinClicked\'");
        weixinView.setOnClickListener(new PopupShareDialog$$ViewInjector$2(this, target));
        View localView = finder.findRequiredView(source, R.id.vShareLocal, "method \'onShareLocalClicked\'");
        localView.setOnClickListener(new PopupShareDialog$$ViewInjector$3(this, target));
        View friendsView = finder.findRequiredView(source, R.id.vShareFriends, "method \'onShareFriendsClicked\'");
        friendsView.setOnClickListener(new PopupShareDialog$$ViewInjector$4(this, target));
        View cancelView = finder.findRequiredView(source, R.id.vShareCancel, "method \'onCancelClicked\'");
        cancelView.setOnClickListener(new PopupShareDialog$$ViewInjector$5(this, target));
    }

    /**
     * Nothing is unbound, because no view references are stored on the target and only listeners
     * were attached.
     */
    public void reset(T target) {
    }
}
