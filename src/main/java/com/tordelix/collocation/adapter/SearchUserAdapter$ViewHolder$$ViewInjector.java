package com.tordelix.collocation.adapter;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Binds the follow-row layout's child views by id into a SearchUserAdapter.ViewHolder. Every
 * lookup is required, so a layout without one of these ids fails during injection.
 */
public class SearchUserAdapter$ViewHolder$$ViewInjector<T extends SearchUserAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624058, "field 'vContent'");
    target.contentView = view;
    view = finder.findRequiredView(source, 2131624119, "field 'ivAvatar'");
    target.avatarView = finder.castView(view, 2131624119, "field 'ivAvatar'");
    view = finder.findRequiredView(source, 2131624120, "field 'tvName'");
    target.nameView = finder.castView(view, 2131624120, "field 'tvName'");
    view = finder.findRequiredView(source, 2131624291, "field 'tvDesc'");
    target.descView = finder.castView(view, 2131624291, "field 'tvDesc'");
    view = finder.findRequiredView(source, 2131624296, "field 'btnFollow'");
    target.followButton = finder.castView(view, 2131624296, "field 'btnFollow'");
  }

  /**
   * Nulls every bound field, so the holder stops referring to the row's views.
   */
  @Override public void reset(T target) {
    target.contentView = null;
    target.avatarView = null;
    target.nameView = null;
    target.descView = null;
    target.followButton = null;
  }
}
