/*
 * Binds MyDraftFragment's views from the layout: the grid under R.id.gvGoods gets both item
 * listeners, and the button under R.id.fab_to_top fills toTopButton. ButterKnife's
 * findRequiredView throws when an id is missing, so both views must exist in the inflated layout.
 */
package com.tordelix.collocation.views.personal;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.HeaderFooterGridView;
import com.tordelix.collocation.widget.FloatingActionButton;
import com.tordelix.collocation.R;

public class MyDraftFragment$$ViewInjector<T extends MyDraftFragment>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // The one view found here is cast into gridView and is also given both listeners.
        View view = finder.findRequiredView(source, R.id.gvGoods, "field 'mGridView', method 'onItemClicked', and method 'onGoodsItemLongClicked'");
        target.gridView = finder.castView(view, R.id.gvGoods, "field 'mGridView'");
        ((AdapterView) view).setOnItemClickListener(new MyDraftFragment$$ViewInjector$1(this, target));
        ((AdapterView) view).setOnItemLongClickListener(new MyDraftFragment$$ViewInjector$2(this, target));
        target.toTopButton = finder.castView(finder.findRequiredView(source, R.id.fab_to_top, "field 'mTotopBtn'"), R.id.fab_to_top, "field 'mTotopBtn'");
    }

    /**
     * Nulls the two injected fields; the listeners stay set on the grid view itself.
     */
    public void reset(T target) {
        target.gridView = null;
        target.toTopButton = null;
    }
}
