/*
 * Binds AboutActivity's views for ButterKnife: inject looks up the version text and two clickable
 * rows inside source and wires each row to a listener that calls back into target, while reset
 * clears the one stored field.
 */
package com.tordelix.collocation.views.other;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import com.tordelix.collocation.R;

public class AboutActivity$$ViewInjector<T extends AboutActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // Required lookups fail when the id is absent instead of yielding null, and the quoted
        // text names the binding in that failure.
        target.versionText = finder.castView(finder.findRequiredView(source, R.id.tvVersion, "field 'tvVersion'"), R.id.tvVersion, "field 'tvVersion'");
        View view = finder.findRequiredView(source, R.id.vClearCache, "method 'onClearCacheClicked'");
        // The rows themselves are not stored on target; only their listeners keep a reference to
        // it.
        view.setOnClickListener(new AboutActivity$$ViewInjector$1(this, target));
        view = finder.findRequiredView(source, R.id.vAgreement, "method 'onAgreementClicked'");
        view.setOnClickListener(new AboutActivity$$ViewInjector$2(this, target));
    }

    @Override
    public void reset(T target) {
        target.versionText = null;
    }
}
