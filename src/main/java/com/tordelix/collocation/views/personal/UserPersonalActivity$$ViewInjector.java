/*
 * Binds the views of UserPersonalActivity's layout to its package-private fields and attaches the
 * two debounced click listeners. inject runs through ButterKnife.inject, after setContentView, and
 * reset clears the fields again.
 */
package com.tordelix.collocation.views.personal;

import android.view.View;

import butterknife.ButterKnife;

import com.tordelix.collocation.R;

public class UserPersonalActivity$$ViewInjector<T extends UserPersonalActivity> implements
        ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T activity, Object source) {
        activity.pullToZoomListView = finder
                .castView(
                        finder.findRequiredView(source, R.id.mPullToZoomListView,
                                "field 'mPullToZoomListViewEx'"), R.id.mPullToZoomListView,
                        "field 'mPullToZoomListViewEx'");
        // The background image is also resized in onCreate, so it must be bound before that step
        // runs.
        activity.backgroundImage = finder.castView(
                finder.findRequiredView(source, R.id.ivBackground, "field 'ivBackground'"),
                R.id.ivBackground, "field 'ivBackground'");
        activity.avatarImage = finder.castView(
                finder.findRequiredView(source, R.id.ivAvater, "field 'ivAvater'"),
                R.id.ivAvater, "field 'ivAvater'");
        activity.userNameText = finder.castView(
                finder.findRequiredView(source, R.id.tvUserName, "field 'tvUserName'"),
                R.id.tvUserName, "field 'tvUserName'");
        activity.dapeiNameText = finder.castView(
                finder.findRequiredView(source, R.id.tvDapeiName, "field 'tvDapeiName'"),
                R.id.tvDapeiName, "field 'tvDapeiName'");
        activity.signatureText = finder.castView(
                finder.findRequiredView(source, R.id.tvSignature, "field 'tvSignature'"),
                R.id.tvSignature, "field 'tvSignature'");
        // The two count fields are filled by showUser from the user's following and follower
        // counts.
        activity.followingNumText = finder.castView(
                finder.findRequiredView(source, R.id.tvFollowingNum, "field 'tvFollowingNum'"),
                R.id.tvFollowingNum, "field 'tvFollowingNum'");
        activity.followerNumText = finder.castView(
                finder.findRequiredView(source, R.id.tvFollowerNum, "field 'tvFollowerNum'"),
                R.id.tvFollowerNum, "field 'tvFollowerNum'");
        ((View)finder.findRequiredView(source, R.id.ibtnFollowing, "method 'onFollowingClicked'"))
                .setOnClickListener(new UserPersonalActivity$$ViewInjector$1(this, activity));
        ((View)finder.findRequiredView(source, R.id.ibtnFollower, "method 'onFollowerClicked'"))
                .setOnClickListener(new UserPersonalActivity$$ViewInjector$2(this, activity));
    }

    /**
     * Only the view fields are nulled; the click listeners stay attached to their views.
     */
    public void reset(T activity) {
        activity.pullToZoomListView = null;
        activity.backgroundImage = null;
        activity.avatarImage = null;
        activity.userNameText = null;
        activity.dapeiNameText = null;
        activity.signatureText = null;
        activity.followingNumText = null;
        activity.followerNumText = null;
    }
}
