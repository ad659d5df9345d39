/*
 * Connects PostActivity to its inflated layout: inject finds each view by resource id in source,
 * casts it into the matching activity field, and attaches listeners that forward figure grid taps,
 * sex radio changes and arrow row clicks to the activity's methods. Every lookup is required, so
 * inject only succeeds once a layout holding all these ids is in place, which is why the activity
 * calls it after setting its content view. reset clears the same fields that inject fills.
 */
package com.tordelix.collocation.views.post;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.R;

public class PostActivity$$ViewInjector<T extends PostActivity> implements ButterKnife.Injector<T> {
  /**
   * The single view variable is reused for every lookup, so each listener cast applies to the view
   * found just above it. target is final because the anonymous listeners capture it and call back
   * into it later.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, and castView
    // checks that the view fits the field's type, so a renamed id or a changed widget type in the
    // layout surfaces here.
    view = finder.findRequiredView(source, R.id.scrollview, "field 'mScrollView'");
    target.scrollView = finder.castView(view, R.id.scrollview, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.edtDesc, "field 'edtDesc'");
    target.descEdit = finder.castView(view, R.id.edtDesc, "field 'edtDesc'");
    view = finder.findRequiredView(source, R.id.ivPreview, "field 'ivPreview'");
    target.previewImage = finder.castView(view, R.id.ivPreview, "field 'ivPreview'");
    view = finder.findRequiredView(source, R.id.gvFigureFemale, "field 'gvFigureFemale' and method 'onFigureFemaleItemClicked'");
    target.femaleFigureGrid = finder.castView(view, R.id.gvFigureFemale, "field 'gvFigureFemale'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          // Only the tapped position is forwarded; the activity uses it as an index into the
          // female figure adapter.
          target.onFemaleFigureClicked(position);
        }
      });
    view = finder.findRequiredView(source, R.id.gvFigureMale, "field 'gvFigureMale' and method 'onFigureMaleItemClicked'");
    target.maleFigureGrid = finder.castView(view, R.id.gvFigureMale, "field 'gvFigureMale'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          target.onMaleFigureClicked(position);
        }
      });
    view = finder.findRequiredView(source, R.id.rbFemale, "field 'rbFemale' and method 'onFigureFemaleCheckedChanged'");
    target.femaleRadio = finder.castView(view, R.id.rbFemale, "field 'rbFemale'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton button,
          boolean checked
        ) {
          // The listener fires on both check and uncheck, so the female grid is shown while this
          // radio is checked and hidden as soon as it loses the check.
          target.setFemaleFigureVisible(checked);
        }
      });
    view = finder.findRequiredView(source, R.id.rbMale, "field 'rbMale' and method 'onFigureMaleCheckedChanged'");
    target.maleRadio = finder.castView(view, R.id.rbMale, "field 'rbMale'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton button,
          boolean checked
        ) {
          target.setMaleFigureVisible(checked);
        }
      });
    view = finder.findRequiredView(source, R.id.vLabel, "field 'vLabel'");
    // Container rows are stored as plain View, so no cast step is needed.
    target.labelContainer = view;
    view = finder.findRequiredView(source, R.id.ivTagArrow, "field 'ivLabelArrow'");
    target.labelArrow = finder.castView(view, R.id.ivTagArrow, "field 'ivLabelArrow'");
    view = finder.findRequiredView(source, R.id.tagView, "field 'mLabelView'");
    target.labelTagView = finder.castView(view, R.id.tagView, "field 'mLabelView'");
    view = finder.findRequiredView(source, R.id.vScene, "field 'vScene'");
    target.sceneContainer = view;
    view = finder.findRequiredView(source, R.id.ivSceneArrow, "field 'ivSceneArrow'");
    target.sceneArrow = finder.castView(view, R.id.ivSceneArrow, "field 'ivSceneArrow'");
    view = finder.findRequiredView(source, R.id.sceneTagView, "field 'mSceneView'");
    target.sceneTagView = finder.castView(view, R.id.sceneTagView, "field 'mSceneView'");
    view = finder.findRequiredView(source, R.id.vFeature, "field 'vFeature'");
    target.featureContainer = view;
    view = finder.findRequiredView(source, R.id.ivFeatureArrow, "field 'ivFeatureArrow'");
    target.featureArrow = finder.castView(view, R.id.ivFeatureArrow, "field 'ivFeatureArrow'");
    view = finder.findRequiredView(source, R.id.featureTagView, "field 'mFeatureView'");
    target.featureTagView = finder.castView(view, R.id.featureTagView, "field 'mFeatureView'");
    view = finder.findRequiredView(source, R.id.vSyncCommunity, "field 'vSyncCommunity'");
    target.syncContainer = view;
    view = finder.findRequiredView(source, R.id.cbSync, "field 'cbSync'");
    target.syncCheckBox = finder.castView(view, R.id.cbSync, "field 'cbSync'");
    // The three arrow rows are looked up only to attach click listeners; no field keeps them, so
    // reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.vTagArrow, "method 'onTagArrowClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          // DebouncingOnClickListener drops a repeated click that arrives before the previous one
          // has been handled, so a fast double tap does not flip the labels section twice.
          target.toggleLabels();
        }
      });
    view = finder.findRequiredView(source, R.id.vSceneArrow, "method 'onSceneArrowClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.toggleScenes();
        }
      });
    view = finder.findRequiredView(source, R.id.vFeatureArrow, "method 'onFeatureArrowClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.toggleFeatures();
        }
      });
  }

  /**
   * Nulls each field that inject assigned; the listeners stay attached to the views, but the
   * activity no longer holds references to them.
   */
  @Override public void reset(T target) {
    target.scrollView = null;
    target.descEdit = null;
    target.previewImage = null;
    target.femaleFigureGrid = null;
    target.maleFigureGrid = null;
    target.femaleRadio = null;
    target.maleRadio = null;
    target.labelContainer = null;
    target.labelArrow = null;
    target.labelTagView = null;
    target.sceneContainer = null;
    target.sceneArrow = null;
    target.sceneTagView = null;
    target.featureContainer = null;
    target.featureArrow = null;
    target.featureTagView = null;
    target.syncContainer = null;
    target.syncCheckBox = null;
  }
}
