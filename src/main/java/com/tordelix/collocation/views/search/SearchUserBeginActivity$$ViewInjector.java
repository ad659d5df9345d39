package com.tordelix.collocation.views.search;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.astuetz.PagerSlidingTabStrip;

/**
 * Binds SearchUserBeginActivity's three view fields and three click handlers. findRequiredView
 * throws if a view is missing, and the quoted names appear only in that error.
 */
public class SearchUserBeginActivity$$ViewInjector<T extends SearchUserBeginActivity> implements ButterKnife.Injector<T> {

    /**
     * Clears the bound fields so the activity keeps no reference to its views after unbinding.
     */
    public void reset(T t)
    {
        t.footer = null;
        t.indicator = null;
        t.viewPager = null;
    }

    @Override
    public void inject(ButterKnife.Finder finder, final T t, Object obj)
    {
        t.footer = (LinearLayout)finder.castView((View)finder.findRequiredView(obj, 2131624196, "field 'mFooter'"), 2131624196, "field 'mFooter'");
        t.indicator = (PagerSlidingTabStrip)finder.castView((View)finder.findRequiredView(obj, 2131624052, "field 'mIndicator'"), 2131624052, "field 'mIndicator'");
        t.viewPager = (ViewPager)finder.castView((View)finder.findRequiredView(obj, 2131624053, "field 'mViewPager'"), 2131624053, "field 'mViewPager'");
        ((View)finder.findRequiredView(obj, 2131624192, "method 'onBeginSearchClicked'")).setOnClickListener(new DebouncingOnClickListener() {

            // DebouncingOnClickListener drops rapid repeat taps, so one tap starts one search or
            // one share request.
            @Override
            public void doClick(View view)
            {
                t.openSearchUser();
            }
        });
        ((View)finder.findRequiredView(obj, 2131624194, "method 'onInviteSmsClicked'")).setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view)
            {
                t.inviteSms();
            }
        });
        ((View)finder.findRequiredView(obj, 2131624195, "method 'onInviteWeixinClicked'")).setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view)
            {
                t.inviteWeixin();
            }
        });
    }
}
