/*
 * Binds the activity's tab strip, pager and preview views by resource id into its fields, and
 * clears those fields on reset. findRequiredView fails when an id is missing from the layout, and
 * the quoted field name is used in that error; castView converts each view to its field's type.
 */
package com.tordelix.collocation.views.chat;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.tordelix.collocation.R;

public class SendGoodsActivity$$ViewInjector<T extends SendGoodsActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.indicator = finder.castView(finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'"), R.id.indicator, "field 'mIndicator'");
        target.viewPager = finder.castView(finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'"), R.id.view_pager, "field 'mViewPager'");
        target.boardPreview = finder.castView(finder.findRequiredView(source, R.id.board_preview, "field 'mBoardPreview'"), R.id.board_preview, "field 'mBoardPreview'");
    }

    @Override
    public void reset(T target) {
        target.indicator = null;
        target.viewPager = null;
        target.boardPreview = null;
    }
}
