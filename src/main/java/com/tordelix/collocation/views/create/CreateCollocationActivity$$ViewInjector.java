/*
 * Wires the activity's views when ButterKnife.inject(this) runs in onCreate. It looks up the pager
 * and both recycler views by id and stores them in the activity's fields. It also links page
 * selection to selectTemplate and attaches the previous and next click handlers. findRequiredView
 * fails when an id is missing from the layout, so all five ids must be present. reset clears the
 * three view fields.
 */
package com.tordelix.collocation.views.create;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import com.tordelix.collocation.R;

public class CreateCollocationActivity$$ViewInjector<T extends CreateCollocationActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // The pager's view is looked up once and used twice: for the viewPager field and for the
        // page-change listener. The description string names both uses for the error message.
        View view = finder.findRequiredView(source, R.id.collocation_pager, "field 'mViewPager' and method 'onPageChange'");
        target.viewPager = finder.castView(view, R.id.collocation_pager, "field 'mViewPager'");
        ((ViewPager) view).setOnPageChangeListener(new CreateCollocationActivity$$ViewInjector$1(this, target));
        target.templateList = finder.castView(finder.findRequiredView(source, R.id.rcvTemplates, "field 'rcvTemplates'"), R.id.rcvTemplates, "field 'rcvTemplates'");
        target.backgroundList = finder.castView(finder.findRequiredView(source, R.id.rcvBackgrounds, "field 'rcvBackgrounds'"), R.id.rcvBackgrounds, "field 'rcvBackgrounds'");
        ((View)finder.findRequiredView(source, R.id.btnPrev, "method 'onPrevClicked'")).setOnClickListener(new CreateCollocationActivity$$ViewInjector$2(this, target));
        ((View)finder.findRequiredView(source, R.id.btnNext, "method 'onNextClicked'")).setOnClickListener(new CreateCollocationActivity$$ViewInjector$3(this, target));
    }

    public void reset(T target) {
        target.viewPager = null;
        target.templateList = null;
        target.backgroundList = null;
    }
}
