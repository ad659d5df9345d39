/*
 * Binds the seven row views of a closet category item into a ClosetCategoryAdapter.ViewHolder, and
 * reset clears them. Each lookup throws if its id is missing from the inflated row.
 */
package com.tordelix.collocation.adapter;

import butterknife.ButterKnife;
import com.tordelix.collocation.R;

public class ClosetCategoryAdapter$ViewHolder$$ViewInjector<T extends ClosetCategoryAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
        target.cover = finder.castView(finder.findRequiredView(source, R.id.ivCover, "field 'ivCover'"), R.id.ivCover, "field 'ivCover'");
        target.name = finder.castView(finder.findRequiredView(source, R.id.tvName, "field 'tvName'"), R.id.tvName, "field 'tvName'");
        target.badge = finder.castView(finder.findRequiredView(source, R.id.tvBadge, "field 'tvBadge'"), R.id.tvBadge, "field 'tvBadge'");
        // vBadge and vDivider stay uncast View fields. The text and image lookups are cast to
        // their declared types and throw an error naming the field on a type mismatch.
        target.badgeDot = finder.findRequiredView(source, R.id.vBadge, "field 'vBadge'");
        target.num = finder.castView(finder.findRequiredView(source, R.id.tvNum, "field 'tvNum'"), R.id.tvNum, "field 'tvNum'");
        target.time = finder.castView(finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'"), R.id.tvTime, "field 'tvTime'");
        target.divider = finder.findRequiredView(source, R.id.vDivider, "field 'vDivider'");
    }

    @Override public void reset(T target) {
        target.cover = null;
        target.name = null;
        target.badge = null;
        target.badgeDot = null;
        target.num = null;
        target.time = null;
        target.divider = null;
    }
}
