/*
 * Binds the TemplatePreview of a template row into the holder's preview field and casts it to the
 * field's type. inject runs from the holder constructor, so onBindViewHolder can set the template
 * on the preview. reset clears the field.
 */
package com.tordelix.collocation.views.create;

import android.view.View;

import butterknife.ButterKnife;

import com.tordelix.collocation.views.template.TemplatePreview;
import com.tordelix.collocation.R;

public class CreateCollocationActivity$TemplateAdapter$ViewHolder$$ViewInjector<T extends CreateCollocationActivity.TemplateAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T holder, Object source) {
        holder.preview = finder.castView(finder.findRequiredView(source, R.id.templatePreview, "field 'templatePreview'"), R.id.templatePreview, "field 'templatePreview'");
    }

    public void reset(T holder) {
        holder.preview = null;
    }
}
