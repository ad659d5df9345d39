/*
 * Container that inflates a layout holding a ProgressView and ties the progress animation to its
 * own visibility, starting it in show and stopping it in hide.
 */
package com.tordelix.collocation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tordelix.collocation.R;
import com.tordelix.collocation.ui.ProgressView;

public class LoadingView extends RelativeLayout {
    private ProgressView progressView;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.loading_view, this);
        progressView = (ProgressView) findViewById(R.id.progress_view);
    }

    public void show() {
        setVisibility(VISIBLE);
        progressView.startAnimation();
    }

    public void hide() {
        // INVISIBLE keeps the view's space in the layout; the animation is stopped so it does not
        // run while hidden.
        setVisibility(INVISIBLE);
        progressView.stopAnimation();
    }
}
