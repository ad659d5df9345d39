/*
 * Binds the ten views of a UserCardAdapter row to its ViewHolder fields and clears them again.
 * UserCardAdapter.getView reaches it through ButterKnife.inject on each newly inflated
 * item_user_card row.
 */
package com.tordelix.collocation.adapter;

import butterknife.ButterKnife;

import com.tordelix.collocation.R;

public class UserCardAdapter$ViewHolder$$ViewInjector<T extends UserCardAdapter.ViewHolder>
        implements ButterKnife.Injector<T> {

    /**
     * Fields typed as plain View (content, inCloset, chat, del, divider) take the found view
     * directly. Typed fields go through castView, which fails naming the field if the view has the
     * wrong type, and any missing id fails in findRequiredView.
     */
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.content = finder.findRequiredView(source, R.id.vContent, "field 'vContent'");
        target.time = finder
                .castView(finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'"), R.id.tvTime, "field 'tvTime'");
        target.cover = finder
                .castView(finder.findRequiredView(source, R.id.ivCover, "field 'ivCover'"), R.id.ivCover, "field 'ivCover'");
        target.inCloset = finder.findRequiredView(source, R.id.vInCloset, "field 'vInCloset'");
        target.desc = finder
                .castView(finder.findRequiredView(source, R.id.tvDesc, "field 'tvDesc'"), R.id.tvDesc, "field 'tvDesc'");
        target.like = finder
                .castView(finder.findRequiredView(source, R.id.tvLike, "field 'tvLike'"), R.id.tvLike, "field 'tvLike'");
        target.collect = finder
                .castView(finder.findRequiredView(source, R.id.tvCollect, "field 'tvCollect'"), R.id.tvCollect, "field 'tvCollect'");
        target.chat = finder.findRequiredView(source, R.id.vChat, "field 'vChat'");
        target.del = finder.findRequiredView(source, R.id.vDel, "field 'vDel'");
        target.divider = finder.findRequiredView(source, R.id.vDivider, "field 'vDivider'");
    }

    /**
     * Nulls every bound field so the holder no longer references the row's views.
     */
    @Override
    public void reset(T target) {
        target.content = null;
        target.time = null;
        target.cover = null;
        target.inCloset = null;
        target.desc = null;
        target.like = null;
        target.collect = null;
        target.chat = null;
        target.del = null;
        target.divider = null;
    }
}
