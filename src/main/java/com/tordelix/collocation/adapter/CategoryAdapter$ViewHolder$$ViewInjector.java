package com.tordelix.collocation.adapter;

import butterknife.ButterKnife;

public class CategoryAdapter$ViewHolder$$ViewInjector<T extends CategoryAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
        target.cover = finder.castView(finder.findRequiredView(source, 2131624129, "field 'ivCover'"), 2131624129, "field 'ivCover'");
        target.name = finder.castView(finder.findRequiredView(source, 2131624120, "field 'tvName'"), 2131624120, "field 'tvName'");
        target.badge = finder.castView(finder.findRequiredView(source, 2131624281, "field 'tvBadge'"), 2131624281, "field 'tvBadge'");
        target.num = finder.castView(finder.findRequiredView(source, 2131624337, "field 'tvNum'"), 2131624337, "field 'tvNum'");
        target.divider = finder.findRequiredView(source, 2131624295, "field 'vDivider'");
    }

    @Override public void reset(T target) {
        target.cover = null;
        target.name = null;
        target.badge = null;
        target.num = null;
        target.divider = null;
    }
}
