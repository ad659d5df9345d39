/*
 * Binds and clears the seven view fields of a CardGoodsAdapter row holder. inject finds each view
 * by its resource id, failing with the quoted field name if the layout lacks it, and casts the
 * typed fields; reset nulls each field again.
 */
package com.tordelix.collocation.adapter;

import butterknife.ButterKnife;

import com.tordelix.collocation.R;

public class CardGoodsAdapter$ViewHolder$$ViewInjector<T extends CardGoodsAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // As in the card holder, the content area comes from v_click.
        target.vContent = finder.findRequiredView(source, R.id.v_click, "field 'vContent'");
        target.ivCover = finder.castView(finder.findRequiredView(source, R.id.iv_cover, "field 'ivCover'"), R.id.iv_cover, "field 'ivCover'");
        target.tvBrand = finder.castView(finder.findRequiredView(source, R.id.tv_brand, "field 'tvBrand'"), R.id.tv_brand, "field 'tvBrand'");
        target.tvPrice = finder.castView(finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'"), R.id.tv_price, "field 'tvPrice'");
        target.tvSource = finder.castView(finder.findRequiredView(source, R.id.tv_source, "field 'tvSource'"), R.id.tv_source, "field 'tvSource'");
        // btnCollect and btnWardrobe are cast to the holder's ImageView type, so their layout
        // views must be ImageViews or subclasses of it.
        target.btnCollect = finder.castView(finder.findRequiredView(source, R.id.btn_collect, "field 'btnCollect'"), R.id.btn_collect, "field 'btnCollect'");
        target.btnWardrobe = finder.castView(finder.findRequiredView(source, R.id.btn_wardrobe, "field 'btnWardrobe'"), R.id.btn_wardrobe, "field 'btnWardrobe'");
    }

    @Override public void reset(T target) {
        target.vContent = null;
        target.ivCover = null;
        target.tvBrand = null;
        target.tvPrice = null;
        target.tvSource = null;
        target.btnCollect = null;
        target.btnWardrobe = null;
    }
}
