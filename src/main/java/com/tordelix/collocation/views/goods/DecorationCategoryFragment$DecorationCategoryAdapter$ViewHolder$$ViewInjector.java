/*
 * Binds the image and name views of a category row into a ViewHolder by id, casting each to the
 * holder's field type.
 */
package com.tordelix.collocation.views.goods;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.collocation.R;

public class DecorationCategoryFragment$DecorationCategoryAdapter$ViewHolder$$ViewInjector<T extends DecorationCategoryFragment.DecorationCategoryAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
        target.image = finder.castView(view, R.id.iv_image, "field 'ivImage'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.name = finder.castView(view, R.id.tv_name, "field 'tvName'");
    }

    /**
     * Clears both bound views so the holder no longer refers to the row's views.
     */
    @Override public void reset(T target) {
        target.image = null;
        target.name = null;
    }
}
