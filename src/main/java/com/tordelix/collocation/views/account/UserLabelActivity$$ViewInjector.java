/*
 * Binds the activity's views by ID and wires their listeners to activity methods. Item taps on the
 * two figure grids go to the per-side toggles, the two radio buttons show or hide their grid, and
 * a debounced click on the arrow area expands or collapses the labels. inject must run after the
 * layout is set, and reset clears every bound field again.
 */
package com.tordelix.collocation.views.account;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.R;

public class UserLabelActivity$$ViewInjector<T extends UserLabelActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with an error that includes the quoted description when the ID is
    // absent from the layout; castView then casts the found view to the field's type.
    target.scrollView = finder.castView(finder.findRequiredView(source, R.id.scrollview, "field 'mScrollView'"), R.id.scrollview, "field 'mScrollView'");
    View view;
    view = finder.findRequiredView(source, R.id.gvFigureFemale, "field 'gvFigureFemale' and method 'onFigureFemaleItemClicked'");
    target.femaleGrid = finder.castView(view, R.id.gvFigureFemale, "field 'gvFigureFemale'");
    ((AdapterView<?>) view).setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.toggleFemaleFigure(position);
      }
    });
    view = finder.findRequiredView(source, R.id.gvFigureMale, "field 'gvFigureMale' and method 'onFigureMaleItemClicked'");
    target.maleGrid = finder.castView(view, R.id.gvFigureMale, "field 'gvFigureMale'");
    ((AdapterView<?>) view).setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.toggleMaleFigure(position);
      }
    });
    target.tagView = finder.castView(finder.findRequiredView(source, R.id.tagView, "field 'mTagView'"), R.id.tagView, "field 'mTagView'");
    // Each radio's checked state drives its grid's visibility: true shows the grid, false removes
    // it from layout.
    view = finder.findRequiredView(source, R.id.rbFemale, "field 'rbFemale' and method 'onFigureFemaleCheckedChanged'");
    target.femaleRadio = finder.castView(view, R.id.rbFemale, "field 'rbFemale'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
          target.setFemaleVisible(isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.rbMale, "field 'rbMale' and method 'onFigureMaleCheckedChanged'");
    target.maleRadio = finder.castView(view, R.id.rbMale, "field 'rbMale'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
          target.setMaleVisible(isChecked);
        }
      });
    target.tagArrow = finder.castView(finder.findRequiredView(source, R.id.ivTagArrow, "field 'ivTagArrow'"), R.id.ivTagArrow, "field 'ivTagArrow'");
    // This ID is a separate view from ivTagArrow and only its click is bound;
    // DebouncingOnClickListener drops repeat clicks in quick succession, so a double tap does not
    // toggle twice.
    view = finder.findRequiredView(source, R.id.vTagArrow, "method 'onTagArrowClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.toggleLabelsExpanded();
        }
      });
  }

  /**
   * Nulls each bound field so the target keeps no references to the injected views after reset.
   */
  @Override public void reset(T target) {
    target.scrollView = null;
    target.femaleGrid = null;
    target.maleGrid = null;
    target.tagView = null;
    target.femaleRadio = null;
    target.maleRadio = null;
    target.tagArrow = null;
  }
}
