/*
 * Connects a single-image message row's views to the fields of its view holder, and disconnects
 * them again. inject finds each required view in the source by resource id, naming the field in
 * the failure if the view is missing, and casts it to the field's type. It covers the same five
 * fields as the follow row plus imageView. reset nulls the same six fields. The holder's
 * constructor runs inject, so the adapter's click wiring and bind can use contentView, avatarView
 * and imageView right away.
 */
package com.tordelix.collocation.views.message;

import android.support.v7.appcompat.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MessageCenterActivity$MessageAdapter$ImageOneViewHolder$$ViewInjector<T extends MessageCenterActivity.MessageAdapter.ImageOneViewHolder> implements ButterKnife.Injector<T> {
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
        view = finder.findRequiredView(source, R.id.ivImage, "field 'ivImage'");
        target.imageView = finder.castView(view, R.id.ivImage, "field 'ivImage'");
    }

    /**
     * Clears the six fields set by inject, including imageView, which only this row type has.
     */
    @Override
    public void reset(T target) {
        target.contentView = null;
        target.avatarView = null;
        target.nameView = null;
        target.msgView = null;
        target.timeView = null;
        target.imageView = null;
    }
}
