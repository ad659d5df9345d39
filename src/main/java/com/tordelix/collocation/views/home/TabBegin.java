/*
 * A home tab with two entry buttons, one for starting from a template and one for starting a free
 * board. Its layout is inflated in onCreateView, and the buttons are then bound in onViewCreated
 * through ButterKnife. Neither button opens its screen directly. Each one builds the target intent
 * and hands it to LoginActivity.createRegisterIntentWithPrompt together with the registration
 * prompt string. The intent that call returns is the one that gets started.
 */
package com.tordelix.collocation.views.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.tordelix.collocation.R;
import com.tordelix.collocation.views.BaseTabActivity;
import com.tordelix.collocation.views.account.LoginActivity;
import com.tordelix.collocation.views.create.TemplateListActivity;
import com.tordelix.collocation.views.freedom.FreedomBoardActivity;

public class TabBegin extends BaseTabActivity.Tab {

    /**
     * This tab keeps no refreshing state, so visibility changes need no work.
     */
    @Override
    public void onTabVisibilityChanged(boolean visible) {

    }

    @Override
    public int getIconResId() {
        // This is the unselected icon; getSelectedIconResId supplies the selected one.
        return R.drawable.ic_tab_begin_off;
    }

    @Override
    public int getSelectedIconResId() {
        return R.drawable.ic_tab_begin_on;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.title_tab_begin);
    }

    @Override
    public String getSubtitle(Context context) {
        return context.getString(R.string.subtitle_tab_begin);
    }

    @Override
    public int getTabBarColorResId() {
        // A transparent tab bar and background let the host's own background show through for this
        // tab.
        return android.R.color.transparent;
    }

    @Override
    public int getBackgroundColorResId() {
        return android.R.color.transparent;
    }

    // bound to the template button by TabBegin$$ViewInjector
    void openTemplateList(){
        Intent intent = new Intent(getActivity(), TemplateListActivity.class);
        // The TemplateListActivity intent is not started as is. It is wrapped by the LoginActivity
        // call, and the wrapper intent is what gets started.
        startActivity(LoginActivity.createRegisterIntentWithPrompt(getActivity(), intent, getString(R.string.login_register_msg)));
    }

    // bound to the freedom button by TabBegin$$ViewInjector
    void openFreedomBoard(){
        Intent intent = new Intent(getActivity(), FreedomBoardActivity.class);
        startActivity(LoginActivity.createRegisterIntentWithPrompt(getActivity(), intent, getString(R.string.login_register_msg)));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is not attached here (false), because the fragment framework attaches the
        // returned view itself.
        return inflater.inflate(R.layout.fragment_tab_begin, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Injection runs before the base call, so the click listeners are in place before the base
        // Tab handles the new view.
        ButterKnife.inject(this, view);
        super.onViewCreated(view, savedInstanceState);
    }
}
