/*
 * Connects a follow-message row's views to the fields of its view holder, and disconnects them
 * again. inject looks up each required view in the source by resource id, fails with the quoted
 * field name if it is absent, and casts the view to the field's type. contentView is a plain View,
 * so it needs no cast. reset sets the same five fields back to null. The holder's constructor
 * calls inject through ButterKnife.inject, so bind can rely on every field being set.
 */
package com.tordelix.collocation.views.message;

import android.support.v7.appcompat.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MessageCenterActivity$MessageAdapter$FollowViewHolder$$ViewInjector<T extends MessageCenterActivity.MessageAdapter.FollowViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.vContent, "field 'vContent'");
        target.contentView = view;
        view = finder.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar'");
        target.avatarView = finder.castView(view, R.id.ivAvatar, "field 'ivAvatar'");
        view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
        target.nameView = finder.castView(view, R.id.tvName, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tvMsg, "field 'tvMsg'");
        target.msgView = finder.castView(view, R.id.tvMsg, "field 'tvMsg'");
        view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
        target.timeView = finder.castView(view, R.id.tvTime, "field 'tvTime'");
    }

    /**
     * Sets all five fields that inject filled back to null, so the holder no longer references the
     * row's views.
     */
    @Override
    public void reset(T target) {
        target.contentView = null;
        target.avatarView = null;
        target.nameView = null;
        target.msgView = null;
        target.timeView = null;
    }
}
