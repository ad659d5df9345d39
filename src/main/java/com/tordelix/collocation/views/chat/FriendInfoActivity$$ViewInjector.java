package com.tordelix.collocation.views.chat;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;

public class FriendInfoActivity$$ViewInjector<T extends FriendInfoActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // Each field is filled by findRequiredView and cast to its type. The quoted name appears
        // in the error if the view is missing or of the wrong type.
        target.avatarView = (ImageView) finder.castView((View) finder.findRequiredView(source, 2131624119, "field 'ivAvatar'"), 2131624119, "field 'ivAvatar'");
        target.nameView = (TextView) finder.castView((View) finder.findRequiredView(source, 2131624120, "field 'tvUserName'"), 2131624120, "field 'tvUserName'");
        target.remarkEdit = (EditText) finder.castView((View) finder.findRequiredView(source, 2131624124, "field 'edtRemark'"), 2131624124, "field 'edtRemark'");
        target.remarkView = (View) finder.findRequiredView(source, 2131624122, "field 'vRemark'");
        target.dapeiNameView = (TextView) finder.castView((View) finder.findRequiredView(source, 2131624121, "field 'tvDapeiName'"), 2131624121, "field 'tvDapeiName'");
        target.indicator = (PagerSlidingTabStrip) finder.castView((View) finder.findRequiredView(source, 2131624052, "field 'mIndicator'"), 2131624052, "field 'mIndicator'");
        target.viewPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, 2131624053, "field 'mViewPager'"), 2131624053, "field 'mViewPager'");
    }

    /**
     * Nulls every field that inject sets, so the target no longer holds its views.
     */
    public void reset(T target) {
        target.avatarView = null;
        target.nameView = null;
        target.remarkEdit = null;
        target.remarkView = null;
        target.dapeiNameView = null;
        target.indicator = null;
        target.viewPager = null;
    }
}
