/*
 * Wires a CardPosterView to its inflated layout. inject looks up each child by id, stores most of
 * them in the view's package-private fields, and attaches debouncing click listeners that forward
 * to the view's handler methods. reset nulls those fields again. Every lookup is required, so a
 * layout that lacks any of these ids makes inject throw, and the fields after that point are never
 * set.
 */
package com.tordelix.collocation.views.post;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.next.tagview.TagCloudView;
import com.tordelix.collocation.R;

/**
 * T is bounded to CardPosterView so the field assignments and handler calls compile against that
 * class's package-private members, which also keeps this injector tied to the same package.
 */
public class CardPosterView$$ViewInjector<T extends com.tordelix.collocation.views.post.CardPosterView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is only used in the error raised when the id is missing or the cast
    // fails; the found view is reused both for the field and as the click source.
    view = finder.findRequiredView(source, R.id.ivUserAvater, "field 'ivUserAvater' and method 'onAvatarClicked'");
    target.avatar = finder.castView(view, R.id.ivUserAvater, "field 'ivUserAvater'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap reaches
    // onAvatarClicked once; the anonymous listener captures target, which is why the parameter is
    // final.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onAvatarClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tvUserName, "field 'tvUserName'");
    target.nickname = finder.castView(view, R.id.tvUserName, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.time = finder.castView(view, R.id.tvTime, "field 'tvTime'");
    // The follow button gets both a field and a listener; CardPosterView.onFollowClicked decides
    // whether the click means follow or editing one's own card.
    view = finder.findRequiredView(source, R.id.btnFollow, "field 'btnFollow' and method 'onFollowClicked'");
    target.followButton = finder.castView(view, R.id.btnFollow, "field 'btnFollow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onFollowClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.ivCover, "field 'ivCover' and method 'onCardCLicked'");
    target.cover = finder.castView(view, R.id.ivCover, "field 'ivCover'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onCardClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tagView, "field 'tagView'");
    target.tagView = finder.castView(view, R.id.tagView, "field 'tagView'");
    // These containers are typed as plain View, so they are assigned straight from
    // findRequiredView with no castView.
    target.postingView = finder.findRequiredView(source, R.id.vPosting, "field 'vPosting'");
    target.progressView = finder.findRequiredView(source, R.id.vProgress, "field 'vProgress'");
    target.failedPromptView = finder.findRequiredView(source, R.id.vFailedPrompt, "field 'vFailedPrompt'");
    target.failedButtonsView = finder.findRequiredView(source, R.id.vFailedButtons, "field 'vFailedButtons'");
    target.successButtonsView = finder.findRequiredView(source, R.id.vSuccessButtons, "field 'vSuccessButtons'");
    view = finder.findRequiredView(source, R.id.tvDesc, "field 'tvDesc'");
    target.descView = finder.castView(view, R.id.tvDesc, "field 'tvDesc'");
    view = finder.findRequiredView(source, R.id.tvLike, "field 'tvLike' and method 'onLikeClicked'");
    target.likeView = finder.castView(view, R.id.tvLike, "field 'tvLike'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onLikeClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tvCollect, "field 'tvCollect' and method 'onCollectClicked'");
    target.collectView = finder.castView(view, R.id.tvCollect, "field 'tvCollect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onCollectClicked();
      }
    });
    target.chatView = finder.findRequiredView(source, R.id.vChat, "field 'vChat'");
    // deleteView is typed View, so the found view is stored without a cast and the same reference
    // then receives the listener.
    view = finder.findRequiredView(source, R.id.vDel, "field 'vDel' and method 'onCardDelClicked'");
    target.deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onCardDelClicked();
      }
    });
    target.dividerView = finder.findRequiredView(source, R.id.vDivider, "field 'vDivider'");
    // btnPostDel and btnRetry are bound only for clicks; no field keeps them, so reset has nothing
    // to clear for them.
    view = finder.findRequiredView(source, R.id.btnPostDel, "method 'onDelClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onDelClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.btnRetry, "method 'onRetryClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onRetryClicked();
      }
    });
  }

  /**
   * Clears only the field references; the click listeners set in inject stay on the views
   * themselves.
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
