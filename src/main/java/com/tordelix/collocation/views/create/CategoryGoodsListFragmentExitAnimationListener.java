/*
 * Animator listener for the fragment's exit slide. Only the end callback acts.
 */
package com.tordelix.collocation.views.create;

import com.nineoldandroids.animation.Animator;

/**
 * Removes the fragment once the exit slide ends.
 */
class CategoryGoodsListFragmentExitAnimationListener implements Animator.AnimatorListener {
    final CategoryGoodsListFragment fragment;

    CategoryGoodsListFragmentExitAnimationListener(CategoryGoodsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The fragment is removed only after the animation ends, so it must still have a fragment
        // manager at that point.
        this.fragment.getFragmentManager().beginTransaction().remove(this.fragment).commit();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
