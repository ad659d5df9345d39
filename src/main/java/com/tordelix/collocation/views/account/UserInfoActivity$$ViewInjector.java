/*
 * Binds the profile screen's views and click handlers onto a UserInfoActivity. inject looks up
 * four views and stores them in the activity's package-private fields. It then gives five
 * container views a click listener each, and each listener forwards to one activity method. reset
 * clears only the four fields and leaves the listeners attached. inject has to run after the
 * activity's layout is set, because every lookup is required.
 */
package com.tordelix.collocation.views.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;
import com.tordelix.collocation.R;

public class UserInfoActivity$$ViewInjector<T extends UserInfoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, so a layout missing any of these
    // ids fails here rather than later through a null field. The quoted text only labels that
    // error.
    view = finder.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar'");
    target.avatarView = finder.castView(view, R.id.ivAvatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'edtUserName'");
    target.userNameInput = finder.castView(view, R.id.tvName, "field 'edtUserName'");
    view = finder.findRequiredView(source, R.id.tvSignature, "field 'edtSignature'");
    target.signatureInput = finder.castView(view, R.id.tvSignature, "field 'edtSignature'");
    view = finder.findRequiredView(source, R.id.tvSex, "field 'tvSex'");
    target.sexText = finder.castView(view, R.id.tvSex, "field 'tvSex'");
    view = finder.findRequiredView(source, R.id.vAvatar, "method 'onAvatarClicked'");
    // DebouncingOnClickListener ignores clicks that come in quick succession after one has been
    // handled, so a double tap opens only one dialog or screen.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showAvatarOptions();
        }
      });
    view = finder.findRequiredView(source, R.id.vUserName, "method 'onUserNameCLicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.editUserName();
        }
      });
    view = finder.findRequiredView(source, R.id.vSignature, "method 'onSignatureClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.editSignature();
        }
      });
    view = finder.findRequiredView(source, R.id.vSex, "method 'onSexClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showSexDialog();
        }
      });
    view = finder.findRequiredView(source, R.id.vUserLabel, "method 'onUserLabelClicked'");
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
   * Only the view fields are nulled. The click listeners set in inject stay on the views and still
   * reference the target.
   */
  @Override public void reset(T target) {
    target.avatarView = null;
    target.userNameInput = null;
    target.signatureInput = null;
    target.sexText = null;
  }
}
