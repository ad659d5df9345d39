/*
 * Looks up the indicator, view pager and board preview views in the source by id and assigns them
 * to the activity's fields, and clears those fields again on reset.
 */
package com.tordelix.collocation.views.closet;

import android.view.View;

import butterknife.ButterKnife;
import com.tordelix.collocation.R;

public class AddClosetGoodsActivity$$ViewInjector<T extends AddClosetGoodsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife's findRequiredView fails with the given description when the id is absent, so
    // each field is set once inject returns; castView converts the view to the field's type.
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.board_preview, "field 'mBoardPreview'");
    target.boardPreview = finder.castView(view, R.id.board_preview, "field 'mBoardPreview'");
  }

  /**
   * Clears the same three fields so the target keeps no references to its views.
   */
  @Override public void reset(T target) {
    target.indicator = null;
    target.viewPager = null;
    target.boardPreview = null;
  }
}
