/*
 * Binds the cover image and in-closet marker of a UserSimpleCardAdapter row to its ViewHolder and
 * nulls them on reset; a missing id, or a cover that is not an ImageView, fails during inject.
 */
package com.tordelix.collocation.adapter;

import butterknife.ButterKnife;

import com.tordelix.collocation.R;

public class UserSimpleCardAdapter$ViewHolder$$ViewInjector<T extends UserSimpleCardAdapter.ViewHolder>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.cover = finder
                .castView(finder.findRequiredView(source, R.id.ivCover, "field 'ivCover'"), R.id.ivCover, "field 'ivCover'");
        target.inCloset = finder.findRequiredView(source, R.id.vInCloset, "field 'vInCloset'");
    }

    @Override
    public void reset(T target) {
        target.cover = null;
        target.inCloset = null;
    }
}
