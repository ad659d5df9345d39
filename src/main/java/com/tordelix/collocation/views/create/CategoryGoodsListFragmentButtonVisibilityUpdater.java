/*
 * Runnable that sets the visibility of the fragment's clear, add and remove buttons from the tag
 * count and the result of tagCloudView.a().
 */
package com.tordelix.collocation.views.create;

import android.view.View;

/**
 * Button states: with no tags, only add shows. Otherwise tagCloudView.a() chooses between clear
 * plus add, or remove alone.
 */
class CategoryGoodsListFragmentButtonVisibilityUpdater implements Runnable {
    final CategoryGoodsListFragment fragment;

    CategoryGoodsListFragmentButtonVisibilityUpdater(CategoryGoodsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.tagTexts.size() > 0) {
            // Each branch returns, so exactly one of the three button layouts applies on each run.
            if (this.fragment.tagCloudView.a()) {
                this.fragment.clearButton.setVisibility(View.VISIBLE);
                this.fragment.addButton.setVisibility(View.VISIBLE);
                this.fragment.removeButton.setVisibility(View.GONE);
                return;
            }
            this.fragment.clearButton.setVisibility(View.GONE);
            this.fragment.addButton.setVisibility(View.GONE);
            this.fragment.removeButton.setVisibility(View.VISIBLE);
            return;
        }
        this.fragment.clearButton.setVisibility(View.GONE);
        this.fragment.addButton.setVisibility(View.VISIBLE);
        this.fragment.removeButton.setVisibility(View.GONE);
    }
}
