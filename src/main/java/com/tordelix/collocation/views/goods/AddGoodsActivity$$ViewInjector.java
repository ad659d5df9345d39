/*
 * Connects the add-goods screen's views to its fields, and makes a click on the board preview
 * container close the board. inject looks up each required view by id and assigns it, then
 * attaches the click listener; reset sets the four view fields back to null.
 */
package com.tordelix.collocation.views.goods;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;
import com.tordelix.collocation.R;

public class AddGoodsActivity$$ViewInjector<T extends AddGoodsActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with the given description text if the id is missing from the source,
   * so a layout without any of these ids cannot be injected.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.tabStrip = finder.castView(view, R.id.indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.board_preview, "field 'mBoardPreview'");
    target.boardPreview = finder.castView(view, R.id.board_preview, "field 'mBoardPreview'");
    view = finder.findRequiredView(source, R.id.should_choose_preview_panel, "field 'mPreviewPromt'");
    target.previewPrompt = view;
    // The debouncing listener drops taps that repeat quickly, so closeBoard runs once per burst of
    // clicks.
    view = finder.findRequiredView(source, R.id.board_preview_container, "method 'onBoardClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.closeBoard();
        }
      });
  }

  @Override public void reset(T target) {
    target.tabStrip = null;
    target.viewPager = null;
    target.boardPreview = null;
    target.previewPrompt = null;
  }
}
