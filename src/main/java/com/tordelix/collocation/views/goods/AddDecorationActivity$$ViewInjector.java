/*
 * Binds the activity's board preview frame and "add decoration" prompt from the inflated layout,
 * and makes taps on the preview container call finishEditing. The fields are package-private so
 * this injector, in the same package, can assign them directly; reset clears them again.
 */
package com.tordelix.collocation.views.goods;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tordelix.collocation.R;

public class AddDecorationActivity$$ViewInjector<T extends AddDecorationActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.board_preview, "field 'mBoardPreview'");
    target.boardPreview = finder.castView(view, R.id.board_preview, "field 'mBoardPreview'");
    view = finder.findRequiredView(source, R.id.should_choose_preview_panel, "field 'mPreviewPromt'");
    target.previewPrompt = view;
    // A debouncing listener is used, so rapid repeated taps on the container do not trigger
    // finishEditing several times in a row.
    view = finder.findRequiredView(source, R.id.board_preview_container, "method 'onBoardClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.finishEditing();
      }
    });
  }

  @Override public void reset(T target) {
    target.boardPreview = null;
    target.previewPrompt = null;
  }
}
