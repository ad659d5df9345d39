/*
 * Binds the cover image and the new-goods badge of a goods grid cell into a
 * CategoryGoodsAdapter.ViewHolder, and reset drops both references.
 */
package com.tordelix.collocation.adapter;

import butterknife.ButterKnife;
import com.tordelix.collocation.R;

public class CategoryGoodsAdapter$ViewHolder$$ViewInjector<T extends CategoryGoodsAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
        target.cover = finder.castView(finder.findRequiredView(source, R.id.ivCover, "field 'ivCover'"), R.id.ivCover, "field 'ivCover'");
        // The badge stays an uncast View, so any view type under vBadge fits.
        target.badge = finder.findRequiredView(source, R.id.vBadge, "field 'vBadge'");
    }

    @Override public void reset(T target) {
        target.cover = null;
        target.badge = null;
    }
}
