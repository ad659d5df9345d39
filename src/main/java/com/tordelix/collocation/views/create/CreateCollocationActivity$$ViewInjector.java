package com.tordelix.collocation.views.create;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Binds the pager, both lists and the previous/next buttons. Every view is required, so a layout
 * lacking one fails at injection rather than later.
 */
public class CreateCollocationActivity$$ViewInjector<T extends CreateCollocationActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // The same pager view fills the field and also gets the page listener that drives template
        // selection.
        View view = (View) finder.findRequiredView(source, 2131624080, "field 'mViewPager' and method 'onPageChange'");
        target.viewPager = ((ViewPager) finder.castView(view, 2131624080, "field 'mViewPager'"));
        ((ViewPager) view).setOnPageChangeListener(new CreateCollocationActivity$$ViewInjector$1(this, target));
        target.templateList = ((RecyclerView) finder.castView((View) finder.findRequiredView(source, 2131624083, "field 'rcvTemplates'"), 2131624083, "field 'rcvTemplates'"));
        target.backgroundList = ((RecyclerView) finder.castView((View) finder.findRequiredView(source, 2131624084, "field 'rcvBackgrounds'"), 2131624084, "field 'rcvBackgrounds'"));
        ((View) finder.findRequiredView(source, 2131624081, "method 'onPrevClicked'")).setOnClickListener(new CreateCollocationActivity$$ViewInjector$2(this, target));
        ((View) finder.findRequiredView(source, 2131624082, "method 'onNextClicked'")).setOnClickListener(new CreateCollocationActivity$$ViewInjector$3(this, target));
    }

    /**
     * Clears only the fields; listeners already set on the views stay attached.
     */
    public void reset(T target) {
        target.viewPager = null;
        target.templateList = null;
        target.backgroundList = null;
    }
}
