/*
 * Sets up a preference screen whose layout includes a TitleView. onCreate wires the bar's left
 * image and left text to goBack, and onTitleChanged mirrors each activity title into the bar.
 */
package com.tordelix.collocation.views;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

import com.tordelix.collocation.R;
import com.tordelix.collocation.ui.TitleView;

/**
 * PreferenceActivity with the title bar of BaseFragmentActivity above the preference list; its
 * left button calls goBack.
 */
public class BasePreferencesActivity extends PreferenceActivity {

    /**
     * Null until onCreate finds it, hence the null check in onTitleChanged.
     */
    private TitleView titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_preferences);
        titleBar = (TitleView) findViewById(R.id.title_bar);
        titleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the left buttons react here. Clicks on any other title view are ignored,
                // unlike BaseFragmentActivity, which sends them to onRightButtonClicked.
                if (v.getId() == R.id.titlebar_left_image || v.getId() == R.id.titlebar_left_text) {
                    goBack();
                }
            }
        });
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    /**
     * The left image button: an icon and a background.
     */
    public void setToolbarIcons(int iconRes, int backgroundRes) {
        // Must run after onCreate, since titleBar is assigned there.
        titleBar.setLeftImage(iconRes, backgroundRes);
    }

    /**
     * Empty by default, so the left button does nothing until a subclass overrides it.
     */
    protected void goBack() {
    }
}
