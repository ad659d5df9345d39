/*
 * Hosts a swipeable pager as a footer: the constructor creates a ViewPager, sizes it to the
 * screen, sets its page margin and adapter, then adds it as a child. An inner adapter asks the
 * enclosing view for page count, fragments and titles, so the pages themselves come from the
 * inherited getItem, getCount and getPageTitle2. setCurrentPage and setOnPageChangeListener both
 * act on the one pager built in the constructor.
 */
package com.tordelix.collocation.views.personal;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tordelix.app.util.Utils;
import com.tordelix.collocation.adapter.BaseFragmentPagerAdapter;
import com.tordelix.collocation.R;

public class PersonalFooterViewSDK14 extends AbsPersonalFooterView {

    /**
     * Created once in the constructor; every other method assumes it already exists.
     */
    private ViewPager viewPager;

    public PersonalFooterViewSDK14(Context context, FragmentManager fm) {
        super(context, fm);
        viewPager = new ViewPager(context);
        // The pager gets a fixed resource id before the fragment adapter is set, because fragment
        // transactions place pages into a container by its id.
        viewPager.setId(R.id.personal_footer_pager);

        int border = getResources().getDimensionPixelSize(R.dimen.personal_footer_offset);

        // Runs before addView, so the pager has no layout params yet and the null branch below
        // creates MATCH_PARENT by the computed height.
        setViewPagerHeight(border);
        // Converts 8 dp to pixels for the display density; at density 2.0 the page margin is 16
        // px.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics()));
        viewPager.setAdapter(new FragmentAdapter(fm));

        addView(viewPager);
    }

    // Pager fills the screen below the status bar and the fixed header parts, plus the given offset
    private void setViewPagerHeight(int offset) {
        // Full display height in pixels, read from the default display rather than from this view,
        // which is not yet laid out.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int statusBarHeight = Utils.getStatusBarHeight(getContext());

        int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.ab_bar_height);
        int personalTabHeight = getResources().getDimensionPixelSize(R.dimen.personal_tab_height);
        getResources().getDimensionPixelSize(R.dimen.personal_header_extra);

        // The offset is added, not subtracted. For example, 1920 - 50 - 96 - 48 + 20 gives a pager
        // height of 1746 px.
        int height = dm.heightPixels - statusBarHeight - actionBarHeight - personalTabHeight + offset;

        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        // Params are null before the pager has been added to a parent. Later calls write the
        // height only when it changed, which avoids a needless relayout.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            viewPager.setLayoutParams(params);
        } else {
            if (params.height != height) {
                params.height = height;
                viewPager.setLayoutParams(params);
            }
        }
    }

    @Override
    public void setCurrentPage(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        // Only page selections reach the caller's listener; scroll progress and scroll-state
        // callbacks are dropped. Setting a new listener replaces the previous one.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Holds no state of its own; each query goes through to the enclosing view, so the page set
     * changes only when the outer view's answers change.
     */
    private class FragmentAdapter extends BaseFragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PersonalFooterViewSDK14.this.getItem(position);
        }

        @Override
        public int getCount() {
            return PersonalFooterViewSDK14.this.getCount();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from getPageTitle2, not from a getPageTitle override on the outer view.
            return PersonalFooterViewSDK14.this.getPageTitle2(position);
        }
    }
}
