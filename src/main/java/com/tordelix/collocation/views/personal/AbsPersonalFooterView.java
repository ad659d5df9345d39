/*
 * An abstract FrameLayout that holds a fixed two-page personal area. The static factory picks the
 * concrete subclass by platform level. Page titles come from string resources, and each page's
 * fragment is built on demand by getItem. The scroll-top listener stored here is passed to each
 * fragment when getItem builds it, so it must be set before the pages are first built.
 */
package com.tordelix.collocation.views.personal;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.tordelix.collocation.R;

public abstract class AbsPersonalFooterView extends FrameLayout {

    private OnScrollTopListener scrollTopListener;

    protected FragmentManager fragmentManager;

    public AbsPersonalFooterView(Context context, FragmentManager fragmentManager) {
        super(context);

        this.fragmentManager = fragmentManager;
    }

    /**
     * Builds PersonalFooterViewSDK14 on API 14 (Ice Cream Sandwich) or later, and
     * PersonalFooterView on anything older.
     */
    public static AbsPersonalFooterView create(Context context,
                                               FragmentManager fragmentManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new PersonalFooterViewSDK14(context, fragmentManager);
        } else {
            return new PersonalFooterView(context, fragmentManager);
        }
    }

    public abstract void setCurrentPage(int index);

    /**
     * The default does nothing, so a subclass that reports page changes has to override it.
     */
    public void setOnPageChangeListener(
            OnPageChangeListener onPageChangeListener) {}

    /**
     * Only indexes 0 and 1 have titles; any other index returns null, matching the count of 2 from
     * getCount.
     */
    public CharSequence getPageTitle2(int i) {
        if (i == 0) {
            return getContext().getString(R.string.favourite);
        } else if (i == 1) {
            return getContext().getString(R.string.my_share);
        }
        return null;
    }

    /**
     * Builds a new fragment on every call, and the listener it is given is whatever was set at
     * that moment. Indexes other than 0 and 1 return null.
     */
    public Fragment getItem(int i) {
        Fragment fragment = null;
        if (i == 0) {
            CollectionFragment collectionFragment = new CollectionFragment();
            collectionFragment.setOnScrollTopListener(scrollTopListener);
            fragment = collectionFragment;
        } else if (i == 1) {
            MyFragment myFragment = new MyFragment();
            myFragment.setScrollTopListener(scrollTopListener);
            fragment = myFragment;
        }

        return fragment;
    }

    public int getCount() {
        return 2;
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    public void setOnScrollTopListener(OnScrollTopListener scrollTopListener) {
        this.scrollTopListener = scrollTopListener;
    }
}
