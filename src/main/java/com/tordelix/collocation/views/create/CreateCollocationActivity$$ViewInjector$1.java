/*
 * Forwards page changes from the collocation pager to the activity. When a page becomes selected,
 * the activity highlights the matching template thumbnail and scrolls to it. The scroll and
 * scroll-state callbacks do nothing.
 */
package com.tordelix.collocation.views.create;

import android.support.v4.view.ViewPager;

class CreateCollocationActivity$$ViewInjector$1 implements ViewPager.OnPageChangeListener {
    final CreateCollocationActivity$$ViewInjector injector;
    final CreateCollocationActivity target;

    CreateCollocationActivity$$ViewInjector$1(CreateCollocationActivity$$ViewInjector injector, CreateCollocationActivity target) {
        this.injector = injector;
        this.target = target;
    }

    public void onPageScrollStateChanged(int state) {}

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    /**
     * The position is a template index, because the pager and the template strip are built from
     * the same filtered template array.
     */
    public void onPageSelected(int position) {
        this.target.selectTemplate(position);
    }
}
