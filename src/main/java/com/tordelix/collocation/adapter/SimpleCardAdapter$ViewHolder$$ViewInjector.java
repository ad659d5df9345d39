/*
 * Binds the six views of a SimpleCardAdapter row to its ViewHolder fields and clears them again.
 * SimpleCardAdapter.getView reaches this class through ButterKnife.inject each time it inflates a
 * new row.
 */
package com.tordelix.collocation.adapter;

import butterknife.ButterKnife;

import com.tordelix.collocation.R;

public class SimpleCardAdapter$ViewHolder$$ViewInjector<T extends SimpleCardAdapter.ViewHolder>
        implements ButterKnife.Injector<T> {

    /**
     * Looks up each view by id in the source. findRequiredView fails with the quoted field text
     * when an id is missing, and castView converts the view to the field's type; content stays a
     * plain View, so it is not cast.
     */
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.content = finder.findRequiredView(source, R.id.vContent, "field 'vContent'");
        target.time = finder
                .castView(finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'"), R.id.tvTime, "field 'tvTime'");
        target.cover = finder
                .castView(finder.findRequiredView(source, R.id.ivCover, "field 'ivCover'"), R.id.ivCover, "field 'ivCover'");
        target.views = finder
                .castView(finder.findRequiredView(source, R.id.tvView, "field 'tvView'"), R.id.tvView, "field 'tvView'");
        target.likes = finder
                .castView(finder.findRequiredView(source, R.id.tvLike, "field 'tvLike'"), R.id.tvLike, "field 'tvLike'");
        target.share = finder
                .castView(finder.findRequiredView(source, R.id.tvShare, "field 'tvShare'"), R.id.tvShare, "field 'tvShare'");
    }

    @Override
    public void reset(T target) {
        target.content = null;
        target.time = null;
        target.cover = null;
        target.views = null;
        target.likes = null;
        target.share = null;
    }
}
