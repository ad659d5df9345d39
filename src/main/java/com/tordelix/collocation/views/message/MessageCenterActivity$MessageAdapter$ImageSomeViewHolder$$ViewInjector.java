/*
 * Connects a multi-image message row's views to the fields of its view holder, and disconnects
 * them again. inject finds each required view in the source by id and casts it, including the
 * LinearLayoutCompat that holds the thumbnails. Unlike the other two row types it binds no content
 * view, so the adapter can attach its click listener only to the avatar here. reset nulls the same
 * five fields that inject set.
 */
package com.tordelix.collocation.views.message;

import android.support.v7.appcompat.R;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MessageCenterActivity$MessageAdapter$ImageSomeViewHolder$$ViewInjector<T extends MessageCenterActivity.MessageAdapter.ImageSomeViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar'");
        target.avatarView = finder.castView(view, R.id.ivAvatar, "field 'ivAvatar'");
        view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
        target.nameView = finder.castView(view, R.id.tvName, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tvMsg, "field 'tvMsg'");
        target.msgView = finder.castView(view, R.id.tvMsg, "field 'tvMsg'");
        view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
        target.timeView = finder.castView(view, R.id.tvTime, "field 'tvTime'");
        view = finder.findRequiredView(source, R.id.llyImages, "field 'llyImages'");
        target.imagesLayout = finder.castView(view, R.id.llyImages, "field 'llyImages'");
    }

    /**
     * Nulls the five fields inject set; imagesLayout is among them, so bind cannot run afterwards.
     */
    @Override
    public void reset(T target) {
        target.avatarView = null;
        target.nameView = null;
        target.msgView = null;
        target.timeView = null;
        target.imagesLayout = null;
    }
}
