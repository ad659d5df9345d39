/*
 * Binds the fragment's goods grid: it looks up the required view gvGoods, stores it in mGridView
 * and attaches listeners that forward taps and long presses, while reset only nulls the field.
 */
package com.tordelix.collocation.views.goods;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.HeaderFooterGridView;
import com.tordelix.collocation.R;

public class AddGoodsMyFragment$$ViewInjector<T extends AddGoodsMyFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent, and this text names every member that
        // needs the view for that error.
        view = finder.findRequiredView(source, R.id.gvGoods, "field \'mGridView\', method \'onGoodsItemClicked\', and method \'onGoodsItemLongClicked\'");
        target.mGridView = finder.<HeaderFooterGridView>castView(view, R.id.gvGoods, "field \'mGridView\'");
        ((AdapterView<?>) view).setOnItemClickListener(new AddGoodsMyFragment$$ViewInjector$1(this, target));
        ((AdapterView<?>) view).setOnItemLongClickListener(new AddGoodsMyFragment$$ViewInjector$2(this, target));
    }

    public void reset(T target) {
        target.mGridView = null;
    }
}
