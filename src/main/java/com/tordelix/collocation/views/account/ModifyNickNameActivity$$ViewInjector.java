/*
 * Binds the edt_content view of the inflated layout to the activity's edtContent field on inject
 * and sets that field back to null on reset. findRequiredView reports an error when the id is
 * absent, so the field is never left null after inject.
 */
package com.tordelix.collocation.views.account;

import android.view.View;

import butterknife.ButterKnife;

import com.tordelix.collocation.R;

public class ModifyNickNameActivity$$ViewInjector<T extends ModifyNickNameActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string is used only to name the field in the error raised when the view
        // is missing or has the wrong type.
        view = finder.findRequiredView(source, R.id.edt_content, "field 'edtContent'");
        target.edtContent = finder.castView(view, R.id.edt_content, "field 'edtContent'");
    }

    @Override public void reset(T target) {
        target.edtContent = null;
    }
}
