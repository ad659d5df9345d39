/*
 * Binds the grid and the scroll-to-top button of a WardrobeFragment to its fields. It also routes
 * grid taps to onGoodsItemClicked and long presses to showItemOptions. reset clears both fields.
 */
package com.tordelix.collocation.views.personal;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import com.tordelix.collocation.R;

public class WardrobeFragment$$ViewInjector<T extends WardrobeFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.gvGoods, "field 'gvGoods', method 'onGoodsItemClicked', and method 'onGoodsItemLongClicked'");
        target.gridView = finder.castView(view, R.id.gvGoods, "field 'gvGoods'");
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.onGoodsItemClicked(position);
            }
        });
        ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The boolean from showItemOptions decides whether the long press is consumed.
                // That method always returns true.
                return target.showItemOptions(position);
            }
        });
        view = finder.findRequiredView(source, R.id.fab_to_top, "field 'mTotopBtn'");
        target.toTopButton = finder.castView(view, R.id.fab_to_top, "field 'mTotopBtn'");
    }

    @Override
    public void reset(T target) {
        // Dropping the view references here keeps the fragment from holding views that have been
        // torn down.
        target.gridView = null;
        target.toTopButton = null;
    }
}
