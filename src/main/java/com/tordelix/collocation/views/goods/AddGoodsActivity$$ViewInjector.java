package com.tordelix.collocation.views.goods;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Binds AddGoodsActivity's package-private view fields by id. findRequiredView throws when a view
 * is absent, so the layout must contain every one of them.
 */
public class AddGoodsActivity$$ViewInjector<T extends AddGoodsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624052, "field 'mIndicator'");
    target.tabStrip = finder.castView(view, 2131624052, "field 'mIndicator'");
    view = finder.findRequiredView(source, 2131624053, "field 'mViewPager'");
    target.viewPager = finder.castView(view, 2131624053, "field 'mViewPager'");
    view = finder.findRequiredView(source, 2131624048, "field 'mBoardPreview'");
    target.boardPreview = finder.castView(view, 2131624048, "field 'mBoardPreview'");
    view = finder.findRequiredView(source, 2131624050, "field 'mPreviewPromt'");
    // previewPrompt is only shown or hidden, so it stays a plain View and is not cast.
    target.previewPrompt = view;
    // A click here closes the board. The debouncing listener drops further clicks that arrive in
    // quick succession.
    view = finder.findRequiredView(source, 2131624049, "method 'onBoardClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.closeBoard();
        }
      });
  }

  /**
   * Clears every bound field, so no view access is valid after reset.
   */
  @Override public void reset(T target) {
    target.tabStrip = null;
    target.viewPager = null;
    target.boardPreview = null;
    target.previewPrompt = null;
  }
}
