package com.tordelix.collocation.views.post;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.next.tagview.TagCloudView;

/**
 * Binds CardPosterView's fields and click handlers by view id. findRequiredView fails with its
 * description text when the layout lacks that view. A layout change that drops any of these views
 * breaks every CardPosterView.
 */
public class CardPosterView$$ViewInjector<T extends com.tordelix.collocation.views.post.CardPosterView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, 2131624289, "field 'ivUserAvater' and method 'onAvatarClicked'");
    target.avatar = (ImageView) finder.castView(view, 2131624289, "field 'ivUserAvater'");
    // Debouncing listeners ignore a tap that follows another debounced tap in the same frame, so a
    // double tap does not fire the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onAvatarClicked();
      }
    });
    view = (View) finder.findRequiredView(source, 2131624290, "field 'tvUserName'");
    target.nickname = (TextView) finder.castView(view, 2131624290, "field 'tvUserName'");
    view = (View) finder.findRequiredView(source, 2131624284, "field 'tvTime'");
    target.time = (TextView) finder.castView(view, 2131624284, "field 'tvTime'");
    view = (View) finder.findRequiredView(source, 2131624296, "field 'btnFollow' and method 'onFollowClicked'");
    target.followButton = (Button) finder.castView(view, 2131624296, "field 'btnFollow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onFollowClicked();
      }
    });
    view = (View) finder.findRequiredView(source, 2131624129, "field 'ivCover' and method 'onCardCLicked'");
    target.cover = (ImageView) finder.castView(view, 2131624129, "field 'ivCover'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onCardClicked();
      }
    });
    view = (View) finder.findRequiredView(source, 2131624181, "field 'tagView'");
    target.tagView = (TagCloudView) finder.castView(view, 2131624181, "field 'tagView'");
    // These views are only shown and hidden, so they are bound without a cast or a listener.
    target.postingView = (View) finder.findRequiredView(source, 2131624298, "field 'vPosting'");
    target.progressView = (View) finder.findRequiredView(source, 2131624299, "field 'vProgress'");
    target.failedPromptView = (View) finder.findRequiredView(source, 2131624300, "field 'vFailedPrompt'");
    target.failedButtonsView = (View) finder.findRequiredView(source, 2131624302, "field 'vFailedButtons'");
    target.successButtonsView = (View) finder.findRequiredView(source, 2131624301, "field 'vSuccessButtons'");
    view = (View) finder.findRequiredView(source, 2131624291, "field 'tvDesc'");
    target.descView = (TextView) finder.castView(view, 2131624291, "field 'tvDesc'");
    view = (View) finder.findRequiredView(source, 2131624286, "field 'tvLike' and method 'onLikeClicked'");
    target.likeView = (TextView) finder.castView(view, 2131624286, "field 'tvLike'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onLikeClicked();
      }
    });
    view = (View) finder.findRequiredView(source, 2131624292, "field 'tvCollect' and method 'onCollectClicked'");
    target.collectView = (TextView) finder.castView(view, 2131624292, "field 'tvCollect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onCollectClicked();
      }
    });
    target.chatView = (View) finder.findRequiredView(source, 2131624293, "field 'vChat'");
    view = (View) finder.findRequiredView(source, 2131624294, "field 'vDel' and method 'onCardDelClicked'");
    // Kept as a plain View, so no cast is needed.
    target.deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onCardDelClicked();
      }
    });
    target.dividerView = (View) finder.findRequiredView(source, 2131624295, "field 'vDivider'");
    // The last two views get only listeners; CardPosterView has no fields for them.
    view = (View) finder.findRequiredView(source, 2131624303, "method 'onDelClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onDelClicked();
      }
    });
    view = (View) finder.findRequiredView(source, 2131624304, "method 'onRetryClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onRetryClicked();
      }
    });
  }

  /**
   * Only the fields are nulled. The listeners set in inject stay attached to the views.
   */
  @Override public void reset(T target) {
    target.avatar = null;
    target.nickname = null;
    target.time = null;
    target.followButton = null;
    target.cover = null;
    target.tagView = null;
    target.postingView = null;
    target.progressView = null;
    target.failedPromptView = null;
    target.failedButtonsView = null;
    target.successButtonsView = null;
    target.descView = null;
    target.likeView = null;
    target.collectView = null;
    target.chatView = null;
    target.deleteView = null;
    target.dividerView = null;
  }
}
