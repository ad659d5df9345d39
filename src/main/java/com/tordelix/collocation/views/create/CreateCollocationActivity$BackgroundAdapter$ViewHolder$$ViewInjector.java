/*
 * Binds the two views of a background swatch row. The container's background shows the selection
 * ring; the indicator shows the color and receives taps. inject is called from the ViewHolder
 * constructor, and reset sets both fields to null.
 */
package com.tordelix.collocation.views.create;

import android.view.View;

import butterknife.ButterKnife;
import com.tordelix.collocation.R;

public class CreateCollocationActivity$BackgroundAdapter$ViewHolder$$ViewInjector<T extends CreateCollocationActivity.BackgroundAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T holder, Object source) {
        holder.container = ((View)finder.findRequiredView(source, R.id.vContainer, "field 'vContainer'"));
        holder.indicator = ((View)finder.findRequiredView(source, R.id.indicator, "field 'vIndicator'"));
    }

    public void reset(T holder) {
        holder.container = null;
        holder.indicator = null;
    }
}
