package com.tordelix.collocation.views.other;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

/**
 * Binds developerView and logoutButton and wires seven click targets. Each findRequiredView throws
 * if its id is absent, so the layout must contain every one.
 */
public class SettingsActivity$$ViewInjector<T extends SettingsActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.developerView = (View) finder.findRequiredView(source, 2131624202, "field 'vDeveloper' and method 'onDeveloperClicked'");
        target.developerView.setOnClickListener(new SettingsActivity$$ViewInjector$1(this, target));
        // One lookup serves two purposes: it is cast to Button for the field and also used as the
        // click target.
        View view = (View) finder.findRequiredView(source, 2131624203, "field 'btnLogout' and method 'onLogoutClicked'");
        target.logoutButton = (Button) finder.castView(view, 2131624203, "field 'btnLogout'");
        view.setOnClickListener(new SettingsActivity$$ViewInjector$2(this, target));
        view = (View) finder.findRequiredView(source, 2131624118, "method 'onUserInfoClicked'");
        view.setOnClickListener(new SettingsActivity$$ViewInjector$3(this, target));
        view = (View) finder.findRequiredView(source, 2131624219, "method 'onUserLabelClicked'");
        view.setOnClickListener(new SettingsActivity$$ViewInjector$4(this, target));
        view = (View) finder.findRequiredView(source, 2131624199, "method 'onAccountClicked'");
        view.setOnClickListener(new SettingsActivity$$ViewInjector$5(this, target));
        view = (View) finder.findRequiredView(source, 2131624200, "method 'onAboutClicked'");
        view.setOnClickListener(new SettingsActivity$$ViewInjector$6(this, target));
        view = (View) finder.findRequiredView(source, 2131624201, "method 'onRateClicked'");
        view.setOnClickListener(new SettingsActivity$$ViewInjector$7(this, target));
    }

    @Override
    public void reset(T target) {
        // Only the fields are nulled. The listeners remain on the views.
        target.developerView = null;
        target.logoutButton = null;
    }
}
