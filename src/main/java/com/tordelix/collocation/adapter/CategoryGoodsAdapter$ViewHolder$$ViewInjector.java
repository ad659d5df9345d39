package com.tordelix.collocation.adapter;

import butterknife.ButterKnife;

public class CategoryGoodsAdapter$ViewHolder$$ViewInjector<T extends CategoryGoodsAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
        target.cover = finder.castView(finder.findRequiredView(source, 2131624129, "field 'ivCover'"), 2131624129, "field 'ivCover'");
        target.badge = finder.findRequiredView(source, 2131624283, "field 'vBadge'");
    }

    @Override public void reset(T target) {
        target.cover = null;
        target.badge = null;
    }
}
