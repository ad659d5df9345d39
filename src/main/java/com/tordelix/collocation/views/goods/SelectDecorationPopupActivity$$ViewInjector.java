/*
 * Binds the popup's views from the inflated layout onto the activity's package-private fields and
 * sends clicks on the root and on the select button to the activity's close and select handlers.
 * reset clears the same seven fields that inject fills.
 */
package com.tordelix.collocation.views.goods;

import android.support.v7.appcompat.R;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SelectDecorationPopupActivity$$ViewInjector<T extends SelectDecorationPopupActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method, so a failed lookup can report which
    // binding it could not satisfy.
    view = finder.findRequiredView(source, R.id.vRoot, "field 'vRoot' and method 'onCloseClicked'");
    target.vRoot = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so one tap triggers one close.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCloseClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.vContent, "field 'vContent'");
    target.vContent = view;
    view = finder.findRequiredView(source, R.id.ivCover, "field 'ivCover'");
    // castView converts the found view to the field's ImageView type; fields typed as plain View
    // skip this step.
    target.ivCover = finder.castView(view, R.id.ivCover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.btnSelect, "field 'btnSelect' and method 'onSelectClicked'");
    target.btnSelect = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSelectClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.ivCollect, "field 'ivCollect'");
    target.ivCollect = finder.castView(view, R.id.ivCollect, "field 'ivCollect'");
    view = finder.findRequiredView(source, R.id.ivWardrobe, "field 'ivWardrobe'");
    target.ivWardrobe = finder.castView(view, R.id.ivWardrobe, "field 'ivWardrobe'");
    // The layout id here is bottom while the field is vBottom.
    view = finder.findRequiredView(source, R.id.bottom, "field 'vBottom'");
    target.vBottom = view;
  }

  @Override public void reset(T target) {
    target.vRoot = null;
    target.vContent = null;
    target.ivCover = null;
    target.btnSelect = null;
    target.ivCollect = null;
    target.ivWardrobe = null;
    target.vBottom = null;
  }
}
