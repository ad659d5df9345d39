/*
 * Binds the views of a FriendInfoActivity layout to its package-private fields and clears them
 * again. inject looks up each id in the source through the finder and, for the typed fields, casts
 * the result. findRequiredView fails when an id is missing, and the message names the field. reset
 * nulls the same seven fields so the activity stops holding the views.
 */
package com.tordelix.collocation.views.chat;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.tordelix.collocation.R;

public class FriendInfoActivity$$ViewInjector<T extends FriendInfoActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup passes the id and description twice: once to find the view, and again so a
        // failed cast can be reported.
        target.avatarView = finder.castView(finder.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar'"), R.id.ivAvatar, "field 'ivAvatar'");
        target.nameView = finder.castView(finder.findRequiredView(source, R.id.tvName, "field 'tvUserName'"), R.id.tvName, "field 'tvUserName'");
        target.remarkEdit = finder.castView(finder.findRequiredView(source, R.id.edtRemark, "field 'edtRemark'"), R.id.edtRemark, "field 'edtRemark'");
        target.remarkView = finder.findRequiredView(source, R.id.vRemark, "field 'vRemark'");
        target.dapeiNameView = finder.castView(finder.findRequiredView(source, R.id.tvDapeiName, "field 'tvDapeiName'"), R.id.tvDapeiName, "field 'tvDapeiName'");
        target.indicator = finder.castView(finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'"), R.id.indicator, "field 'mIndicator'");
        target.viewPager = finder.castView(finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'"), R.id.view_pager, "field 'mViewPager'");
    }

    /**
     * Must clear every field that inject assigns, so a new binding needs a matching null here.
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
