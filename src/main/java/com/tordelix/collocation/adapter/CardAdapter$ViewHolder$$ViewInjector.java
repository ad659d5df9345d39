/*
 * Binds the view fields of a CardAdapter row holder to the views in an inflated card layout, and
 * clears them again. inject looks up each field by its resource id through the Finder.
 * findRequiredView fails, putting the quoted field name in the message, if the id is absent, and
 * castView casts the view to the field's declared type. reset sets every field back to null so the
 * holder no longer keeps the row's views.
 */
package com.tordelix.collocation.adapter;

import butterknife.ButterKnife;

import com.tordelix.collocation.R;

public class CardAdapter$ViewHolder$$ViewInjector<T extends CardAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The clickable content area is bound from v_click, not from an id matching the field
        // name, and stays a plain View.
        target.vContent = finder.findRequiredView(source, R.id.v_click, "field 'vContent'");
        target.ivUserAvater = finder.castView(finder.findRequiredView(source, R.id.ivUserAvater, "field 'ivUserAvater'"), R.id.ivUserAvater, "field 'ivUserAvater'");
        target.vInCloset = finder.findRequiredView(source, R.id.v_in_closet, "field 'vInCloset'");
        target.tvUserName = finder.castView(finder.findRequiredView(source, R.id.tvUserName, "field 'tvUserName'"), R.id.tvUserName, "field 'tvUserName'");
        target.tvTime = finder.castView(finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'"), R.id.tv_time, "field 'tvTime'");
        target.btnFollow = finder.castView(finder.findRequiredView(source, R.id.btn_follow, "field 'btnFollow'"), R.id.btn_follow, "field 'btnFollow'");
        target.ivCover = finder.castView(finder.findRequiredView(source, R.id.iv_cover, "field 'ivCover'"), R.id.iv_cover, "field 'ivCover'");
        target.tagView = finder.castView(finder.findRequiredView(source, R.id.v_tag_cloud, "field 'tagView'"), R.id.v_tag_cloud, "field 'tagView'");
        target.tvDesc = finder.castView(finder.findRequiredView(source, R.id.tv_desc, "field 'tvDesc'"), R.id.tv_desc, "field 'tvDesc'");
        target.tvLike = finder.castView(finder.findRequiredView(source, R.id.tv_like_count, "field 'tvLike'"), R.id.tv_like_count, "field 'tvLike'");
        target.tvCollect = finder.castView(finder.findRequiredView(source, R.id.tv_collect_count, "field 'tvCollect'"), R.id.tv_collect_count, "field 'tvCollect'");
        target.vChat = finder.findRequiredView(source, R.id.v_chat, "field 'vChat'");
        target.vDel = finder.findRequiredView(source, R.id.v_del, "field 'vDel'");
        target.vDivider = finder.findRequiredView(source, R.id.v_divider, "field 'vDivider'");
    }

    /**
     * Must mirror inject field for field; a field bound above but left out here would keep its
     * view after reset.
     */
    @Override public void reset(T target) {
        target.vContent = null;
        target.ivUserAvater = null;
        target.vInCloset = null;
        target.tvUserName = null;
        target.tvTime = null;
        target.btnFollow = null;
        target.ivCover = null;
        target.tagView = null;
        target.tvDesc = null;
        target.tvLike = null;
        target.tvCollect = null;
        target.vChat = null;
        target.vDel = null;
        target.vDivider = null;
    }
}
