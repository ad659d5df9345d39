package com.tordelix.collocation.adapter;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Binds the shared row layout's child views by id into a SearchFriendsAdapter.ViewHolder. Every
 * lookup is required, so a missing id fails during injection instead of leaving a null field.
 */
public class SearchFriendsAdapter$ViewHolder$$ViewInjector<T extends SearchFriendsAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624058, "field 'vContent'");
    target.contentView = view;
    view = finder.findRequiredView(source, 2131624119, "field 'ivAvatar'");
    target.avatarView = finder.castView(view, 2131624119, "field 'ivAvatar'");
    view = finder.findRequiredView(source, 2131624120, "field 'tvName'");
    target.nameView = finder.castView(view, 2131624120, "field 'tvName'");
    view = finder.findRequiredView(source, 2131624216, "field 'tvSignature'");
    target.signatureView = finder.castView(view, 2131624216, "field 'tvSignature'");
    view = finder.findRequiredView(source, 2131624341, "field 'btnAction'");
    target.actionButton = finder.castView(view, 2131624341, "field 'btnAction'");
    view = finder.findRequiredView(source, 2131624342, "field 'tvStatus'");
    target.statusView = finder.castView(view, 2131624342, "field 'tvStatus'");
  }

  /**
   * Nulls every bound field, so the holder stops referring to the row's views.
   */
  @Override public void reset(T target) {
    target.contentView = null;
    target.avatarView = null;
    target.nameView = null;
    target.signatureView = null;
    target.actionButton = null;
    target.statusView = null;
  }
}
