/*
 * Binds InterestLeadActivity's views from the layout. Four fields are set: maleChecked,
 * femaleChecked, tvRecommend and recommendSelections. Debounced click handlers are attached to
 * seven views, and each calls one activity method. Every lookup is required, so a missing id stops
 * binding. The quoted strings only label lookup failures.
 */
package com.tordelix.collocation.views.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tordelix.collocation.R;

public class InterestLeadActivity$$ViewInjector<T extends InterestLeadActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_male_checked, "field 'vMaleChecked'");
    target.maleChecked = view;
    view = finder.findRequiredView(source, R.id.v_female_checked, "field 'vFemaleChecked'");
    target.femaleChecked = view;
    view = finder.findRequiredView(source, R.id.tv_recommend, "field 'tvRecommend' and method 'onRecommendClicked'");
    // tv_recommend is both stored as a TextView field and made clickable to open or close the
    // recommendation list.
    target.tvRecommend = finder.castView(view, R.id.tv_recommend, "field 'tvRecommend'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.toggleRecommendSelections();
          }
        });
    view = finder.findRequiredView(source, R.id.v_recommend_selections, "field 'vRecommendSelections'");
    target.recommendSelections = view;
    // The v_male and v_female rows take the clicks, while the separate checked views only show the
    // selection.
    view = finder.findRequiredView(source, R.id.v_male, "method 'onMaleClicked'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.selectMale();
          }
        });
    view = finder.findRequiredView(source, R.id.v_female, "method 'onFemaleClicked'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.selectFemale();
          }
        });
    // Each of the three recommendation options maps to one InterestRecommend value through its
    // activity method.
    view = finder.findRequiredView(source, R.id.cb_recommend_male, "method 'onRecommendMaleClicked'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.chooseMaleRecommend();
          }
        });
    view = finder.findRequiredView(source, R.id.cb_recommend_female, "method 'onRecommendFemaleClicked'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.chooseFemaleRecommend();
          }
        });
    view = finder.findRequiredView(source, R.id.cb_recommend_all, "method 'onRecommendAllClicked'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.chooseAllRecommend();
          }
        });
    view = finder.findRequiredView(source, R.id.v_done, "method 'onDoneClicked'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.submitInterest();
          }
        });
  }

  /**
   * Clears only the four view fields; the click listeners stay on the views.
   */
  @Override public void reset(T target) {
    target.maleChecked = null;
    target.femaleChecked = null;
    target.tvRecommend = null;
    target.recommendSelections = null;
  }
}
