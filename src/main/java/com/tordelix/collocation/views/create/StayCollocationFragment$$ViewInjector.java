/*
 * Binds StayCollocationFragment's views from a root view or activity. It finds tvCount and
 * mRecyclerView by id and casts them into the fragment's fields, then hooks btnCreate's clicks to
 * createCollocation through the debounced listener. reset nulls only the two view fields, and the
 * button keeps its listener.
 */
package com.tordelix.collocation.views.create;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.collocation.R;

public class StayCollocationFragment$$ViewInjector<T extends StayCollocationFragment>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is not found under
        // source.
        view = finder.findRequiredView(source, R.id.tvCount, "field 'tvCount'");
        target.tvCount = finder.castView(view, R.id.tvCount, "field 'tvCount'");
        view = finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.mRecyclerView, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.btnCreate, "method 'onCreateClicked'");
        view.setOnClickListener(new StayCollocationFragment$$ViewInjector$1(this, target));
    }

    @Override
    public void reset(T target) {
        target.tvCount = null;
        target.mRecyclerView = null;
    }
}
