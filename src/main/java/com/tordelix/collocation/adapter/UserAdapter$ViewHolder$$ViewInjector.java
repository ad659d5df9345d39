/*
 * Binds the six views of a UserAdapter row to its ViewHolder fields and clears them again.
 * UserAdapter.getView reaches it through ButterKnife.inject right after inflating item_user.
 */
package com.tordelix.collocation.adapter;

import butterknife.ButterKnife;

import com.tordelix.collocation.R;

public class UserAdapter$ViewHolder$$ViewInjector<T extends UserAdapter.ViewHolder>
        implements ButterKnife.Injector<T> {

    /**
     * Each id must exist in the row: findRequiredView fails, naming the field, when one is
     * missing. castView converts to the field's type, so btnFollow must be a Button.
     */
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.content = finder.findRequiredView(source, R.id.vContent, "field 'vContent'");
        target.avatar = finder
                .castView(finder.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar'"), R.id.ivAvatar, "field 'ivAvatar'");
        target.name = finder
                .castView(finder.findRequiredView(source, R.id.tvName, "field 'tvName'"), R.id.tvName, "field 'tvName'");
        target.following = finder
                .castView(finder.findRequiredView(source, R.id.tvFollowing, "field 'tvFollowing'"), R.id.tvFollowing, "field 'tvFollowing'");
        target.follower = finder
                .castView(finder.findRequiredView(source, R.id.tvFollower, "field 'tvFollower'"), R.id.tvFollower, "field 'tvFollower'");
        target.followButton = finder
                .castView(finder.findRequiredView(source, R.id.btnFollow, "field 'btnFollow'"), R.id.btnFollow, "field 'btnFollow'");
    }

    /**
     * Nulls every field so the holder drops its references to the row's views.
     */
    @Override
    public void reset(T target) {
        target.content = null;
        target.avatar = null;
        target.name = null;
        target.following = null;
        target.follower = null;
        target.followButton = null;
    }
}
