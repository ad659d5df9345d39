/*
 * Binds views from the inflated conditions layout onto a ConditionsWindow and routes three buttons
 * to its handlers. inject looks up each id in source through the finder, stores the size
 * container, tag cloud, add button and clear button on the target, and attaches click listeners.
 * The close button gets a listener but no field. reset nulls only the four stored fields.
 */
package com.tordelix.collocation.views.goods;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tordelix.collocation.R;

import me.next.tagview.TagCloudView;

public class ConditionsWindow$$ViewInjector<T extends ConditionsWindow> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rl_size_container, "field 'mSizeContainerView'");
        target.sizeContainer = view;
        view = finder.findRequiredView(source, R.id.cloud_view, "field 'mTagView'");
        // castView converts the found view to the TagCloudView type of the target field.
        target.tagView = finder.castView(view, R.id.cloud_view, "field 'mTagView'");
        view = finder.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'onAddClicked'");
        target.addButton = view;
        // Each debouncing listener forwards its click to doClick, which calls the matching handler
        // on the captured target.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                        android.view.View view) {
                    target.onAddClicked();
                }
            });
        view = finder.findRequiredView(source, R.id.btn_clear, "field 'btnClear' and method 'onClearClicked'");
        target.clearButton = view;
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                        android.view.View view) {
                    target.onClearClicked();
                }
            });
        // The close button is only looked up to attach its listener, so reset has nothing to clear
        // for it.
        view = finder.findRequiredView(source, R.id.btn_close, "method 'onCloseClicked'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                        android.view.View view) {
                    target.onCloseClicked();
                }
            });
    }

    @Override public void reset(T target) {
        target.sizeContainer = null;
        target.tagView = null;
        target.addButton = null;
        target.clearButton = null;
    }
}
