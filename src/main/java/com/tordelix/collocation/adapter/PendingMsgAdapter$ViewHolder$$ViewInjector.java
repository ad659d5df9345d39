/*
 * Binds the six views of a pending-message row into a PendingMsgAdapter.ViewHolder by id, and
 * clears them again. ButterKnife.inject in the adapter runs inject once for each newly inflated
 * row, and reset drops the references.
 */
package com.tordelix.collocation.adapter;

import android.view.View;

import butterknife.ButterKnife;
import com.tordelix.collocation.R;

public class PendingMsgAdapter$ViewHolder$$ViewInjector<T extends PendingMsgAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the row, and its message names the field
    // in the description string. So the item_user_msg layout must contain every id looked up here.
    view = finder.findRequiredView(source, R.id.vContent, "field 'vContent'");
    // contentView is declared as a plain View, so it needs no castView; every other field is cast
    // to its declared widget type.
    target.contentView = view;
    view = finder.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar'");
    target.avatarView = finder.castView(view, R.id.ivAvatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.nameView = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvSignature, "field 'tvSignature'");
    target.signatureView = finder.castView(view, R.id.tvSignature, "field 'tvSignature'");
    // The layout id action fills the actionButton field, although the description string says
    // btnAction.
    view = finder.findRequiredView(source, R.id.action, "field 'btnAction'");
    target.actionButton = finder.castView(view, R.id.action, "field 'btnAction'");
    view = finder.findRequiredView(source, R.id.tvStatus, "field 'tvStatus'");
    target.statusView = finder.castView(view, R.id.tvStatus, "field 'tvStatus'");
  }

  /**
   * Nulls every field that inject set, so the holder no longer references the row's views.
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
