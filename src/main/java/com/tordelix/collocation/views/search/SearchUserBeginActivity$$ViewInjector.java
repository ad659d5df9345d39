/*
 * Wires a SearchUserBeginActivity to its layout. inject finds the footer, tab indicator and view
 * pager by id, stores them in the activity's fields, and attaches click handlers to three views.
 * Those handlers start a user search, an SMS invite or a Weixin invite. reset clears the three
 * fields again. Each lookup goes through findRequiredView, so a view missing from the layout
 * causes a failure during injection instead of leaving a null field.
 */
package com.tordelix.collocation.views.search;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.astuetz.PagerSlidingTabStrip;
import com.tordelix.collocation.R;

public class SearchUserBeginActivity$$ViewInjector<T extends SearchUserBeginActivity> implements ButterKnife.Injector<T> {

    public void reset(T t)
    {
        t.footer = null;
        t.indicator = null;
        t.viewPager = null;
    }

    @Override
    public void inject(ButterKnife.Finder finder, final T t, Object obj)
    {
        t.footer = finder.castView(finder.findRequiredView(obj, R.id.llFooter, "field 'mFooter'"), R.id.llFooter, "field 'mFooter'");
        t.indicator = finder.castView(finder.findRequiredView(obj, R.id.indicator, "field 'mIndicator'"), R.id.indicator, "field 'mIndicator'");
        t.viewPager = finder.castView(finder.findRequiredView(obj, R.id.view_pager, "field 'mViewPager'"), R.id.view_pager, "field 'mViewPager'");
        ((View)finder.findRequiredView(obj, R.id.vBeginSearch, "method 'onBeginSearchClicked'")).setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view)
            {
                t.openSearchUser();
            }
        });
        ((View)finder.findRequiredView(obj, R.id.vInviteSms, "method 'onInviteSmsClicked'")).setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view)
            {
                t.inviteSms();
            }
        });
        ((View)finder.findRequiredView(obj, R.id.vInviteWeixin, "method 'onInviteWeixinClicked'")).setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view)
            {
                t.inviteWeixin();
            }
        });
    }
}
