package com.tordelix.collocation.adapter;

import butterknife.ButterKnife;

public class ClosetCategoryAdapter$ViewHolder$$ViewInjector<T extends ClosetCategoryAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
        target.cover = finder.castView(finder.findRequiredView(source, 2131624129, "field 'ivCover'"), 2131624129, "field 'ivCover'");
        target.name = finder.castView(finder.findRequiredView(source, 2131624120, "field 'tvName'"), 2131624120, "field 'tvName'");
        target.badge = finder.castView(finder.findRequiredView(source, 2131624281, "field 'tvBadge'"), 2131624281, "field 'tvBadge'");
        target.badgeDot = finder.findRequiredView(source, 2131624283, "field 'vBadge'");
        target.num = finder.castView(finder.findRequiredView(source, 2131624337, "field 'tvNum'"), 2131624337, "field 'tvNum'");
        target.time = finder.castView(finder.findRequiredView(source, 2131624284, "field 'tvTime'"), 2131624284, "field 'tvTime'");
        target.divider = finder.findRequiredView(source, 2131624295, "field 'vDivider'");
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
