/*
 * Binds the five views of a user-search row into a SearchUserAdapter.ViewHolder by id from
 * item_follow_user, and nulls them on reset.
 */
package com.tordelix.collocation.adapter;

import android.view.View;

import butterknife.ButterKnife;
import com.tordelix.collocation.R;

public class SearchUserAdapter$ViewHolder$$ViewInjector<T extends SearchUserAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws, naming the quoted field, when its id is absent, so a missing view fails
    // at inject rather than as a null later.
    view = finder.findRequiredView(source, R.id.vContent, "field 'vContent'");
    target.contentView = view;
    view = finder.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar'");
    target.avatarView = finder.castView(view, R.id.ivAvatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.nameView = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvDesc, "field 'tvDesc'");
    target.descView = finder.castView(view, R.id.tvDesc, "field 'tvDesc'");
    // btnFollow is cast to the declared Button type of followButton.
    view = finder.findRequiredView(source, R.id.btnFollow, "field 'btnFollow'");
    target.followButton = finder.castView(view, R.id.btnFollow, "field 'btnFollow'");
  }

  /**
   * Nulls every field set by inject, so the holder no longer references the row's views.
   */
  @Override public void reset(T target) {
    target.contentView = null;
    target.avatarView = null;
    target.nameView = null;
    target.descView = null;
    target.followButton = null;
  }
}
