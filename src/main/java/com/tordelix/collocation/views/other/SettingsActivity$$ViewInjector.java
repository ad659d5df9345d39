/*
 * Binds SettingsActivity's views for ButterKnife. inject finds seven required views inside source
 * and gives each a listener that calls one activity method. It stores only the developer row and
 * the logout button on target, because the activity changes their visibility later. reset clears
 * just those two fields.
 */
package com.tordelix.collocation.views.other;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import com.tordelix.collocation.R;

public class SettingsActivity$$ViewInjector<T extends SettingsActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails if the id is missing from the layout; developerView is kept
        // because onResume shows or hides it.
        target.developerView = finder.findRequiredView(source, R.id.vDeveloper, "field 'vDeveloper' and method 'onDeveloperClicked'");
        target.developerView.setOnClickListener(new SettingsActivity$$ViewInjector$1(this, target));
        View view = finder.findRequiredView(source, R.id.btnLogout, "field 'btnLogout' and method 'onLogoutClicked'");
        // The same view is cast into logoutButton and also gets the logout listener; castView
        // fails if the view is not a Button.
        target.logoutButton = finder.castView(view, R.id.btnLogout, "field 'btnLogout'");
        view.setOnClickListener(new SettingsActivity$$ViewInjector$2(this, target));
        // The remaining rows are only wired to listeners and are not stored on target.
        view = finder.findRequiredView(source, R.id.vUserInfo, "method 'onUserInfoClicked'");
        view.setOnClickListener(new SettingsActivity$$ViewInjector$3(this, target));
        view = finder.findRequiredView(source, R.id.vUserLabel, "method 'onUserLabelClicked'");
        view.setOnClickListener(new SettingsActivity$$ViewInjector$4(this, target));
        view = finder.findRequiredView(source, R.id.vAccount, "method 'onAccountClicked'");
        view.setOnClickListener(new SettingsActivity$$ViewInjector$5(this, target));
        view = finder.findRequiredView(source, R.id.vAbout, "method 'onAboutClicked'");
        view.setOnClickListener(new SettingsActivity$$ViewInjector$6(this, target));
        view = finder.findRequiredView(source, R.id.vRate, "method 'onRateClicked'");
        view.setOnClickListener(new SettingsActivity$$ViewInjector$7(this, target));
    }

    @Override
    public void reset(T target) {
        // Only the stored fields are cleared; the listeners stay attached to their views.
        target.developerView = null;
        target.logoutButton = null;
    }
}
