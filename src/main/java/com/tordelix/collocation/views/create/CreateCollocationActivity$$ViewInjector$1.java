package com.tordelix.collocation.views.create;

import android.support.v4.view.ViewPager;

/**
 * Keeps the template strip in step with the pager by selecting the template of each newly shown
 * page.
 */
class CreateCollocationActivity$$ViewInjector$1 implements ViewPager.OnPageChangeListener {
    final CreateCollocationActivity$$ViewInjector this$0;
    final CreateCollocationActivity val$target;

    CreateCollocationActivity$$ViewInjector$1(CreateCollocationActivity$$ViewInjector injector, CreateCollocationActivity target) {
        this.this$0 = injector;
        this.val$target = target;
    }

    public void onPageScrollStateChanged(int state) {}

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    public void onPageSelected(int position) {
        this.val$target.selectTemplate(position);
    }
}
