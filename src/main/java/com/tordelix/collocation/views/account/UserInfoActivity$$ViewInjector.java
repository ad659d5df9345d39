package com.tordelix.collocation.views.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Binds the four views and five click targets. Every ID is required, so a layout missing any of
 * them fails at inject time.
 */
public class UserInfoActivity$$ViewInjector<T extends UserInfoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624119, "field 'ivAvatar'");
    target.avatarView = finder.castView(view, 2131624119, "field 'ivAvatar'");
    view = finder.findRequiredView(source, 2131624120, "field 'edtUserName'");
    target.userNameInput = finder.castView(view, 2131624120, "field 'edtUserName'");
    view = finder.findRequiredView(source, 2131624216, "field 'edtSignature'");
    target.signatureInput = finder.castView(view, 2131624216, "field 'edtSignature'");
    view = finder.findRequiredView(source, 2131624218, "field 'tvSex'");
    target.sexText = finder.castView(view, 2131624218, "field 'tvSex'");
    // The quoted text only labels the error for a missing view. The handler actually invoked is
    // showAvatarOptions.
    view = finder.findRequiredView(source, 2131624214, "method 'onAvatarClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showAvatarOptions();
        }
      });
    view = finder.findRequiredView(source, 2131624134, "method 'onUserNameCLicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.editUserName();
        }
      });
    view = finder.findRequiredView(source, 2131624215, "method 'onSignatureClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.editSignature();
        }
      });
    view = finder.findRequiredView(source, 2131624217, "method 'onSexClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showSexDialog();
        }
      });
    view = finder.findRequiredView(source, 2131624219, "method 'onUserLabelClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.openUserLabels();
        }
      });
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.avatarView = null;
    target.userNameInput = null;
    target.signatureInput = null;
    target.sexText = null;
  }
}
