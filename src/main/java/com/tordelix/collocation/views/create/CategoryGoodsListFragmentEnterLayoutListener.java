/*
 * One-shot layout listener that removes itself on the first global layout and then starts the
 * fragment's enter animation. By then the view's height is known for the scale calculation.
 */
package com.tordelix.collocation.views.create;

import android.view.View;
import android.view.ViewTreeObserver;

class CategoryGoodsListFragmentEnterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CategoryGoodsListFragment fragment;
    final View view;

    CategoryGoodsListFragmentEnterLayoutListener(CategoryGoodsListFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        this.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        CategoryGoodsListFragment.startEnterAnimation(this.fragment, this.view);
    }
}
