/*
 * Binds the fragment's grid and scroll-to-top button from a root view and wires their listeners;
 * inject must run before the fragment touches either field, and reset sets both back to null.
 */
package com.tordelix.collocation.views.freedom;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.HeaderFooterGridView;
import com.tordelix.collocation.widget.FloatingActionButton;
import com.tordelix.collocation.R;

public class OpenTemplateMyFragment$$ViewInjector<T extends OpenTemplateMyFragment>
        implements ButterKnife.Injector<T> {
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with this description string if the id is absent, so both views
        // must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.gvGoods, "field 'mGridView' and method 'onItemClicked'");
        target.gridView = finder.castView(view, R.id.gvGoods, "field 'mGridView'");
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.selectTemplate(position);
            }
        });
        view = finder.findRequiredView(source, R.id.fab_to_top, "field 'mTotopBtn' and method 'toTopClicked'");
        target.toTopButton = finder.castView(view, R.id.fab_to_top, "field 'mTotopBtn'");
        // The debouncing listener drops taps that arrive in quick succession, so a burst of taps
        // starts one scroll.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.scrollToTopOnClick();
            }
        });
    }

    public void reset(T target) {
        target.gridView = null;
        target.toTopButton = null;
    }
}
