/*
 * Animator listener for the fragment's enter animation. Until the animation ends, the content
 * container stays as animateEnter left it.
 */
package com.tordelix.collocation.views.create;

import android.view.View;

import com.nineoldandroids.animation.Animator;

/**
 * Reveals the content container that animateEnter hid. Only onAnimationEnd does anything.
 */
class CategoryGoodsListFragmentEnterAnimationListener implements Animator.AnimatorListener {
    final CategoryGoodsListFragment fragment;

    CategoryGoodsListFragmentEnterAnimationListener(CategoryGoodsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Start, cancel and repeat are ignored, so the container is shown only from this callback.
        this.fragment.contentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
