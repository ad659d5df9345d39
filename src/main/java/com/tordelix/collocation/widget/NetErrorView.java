/*
 * Error panel with an icon, a message and retry and secondary buttons. The three show methods pick
 * which of them appear and what text is shown. Clicks on either button are routed by view id to
 * the OnNetErrorListener.
 */
package com.tordelix.collocation.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordelix.collocation.R;

public class NetErrorView extends LinearLayout implements View.OnClickListener {
    private OnNetErrorListener listener;
    private ImageView iconView;
    private TextView messageView;
    private Button retryButton;
    private Button secondaryButton;

    public NetErrorView(Context context) {
        this(context, null);
    }

    public NetErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors that inflate do so through initViews; the one-argument constructor
        // delegates here.
        initViews(context);
    }

    /**
     * The three-argument LinearLayout constructor needs API level 11.
     */
    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    public NetErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates into this layout, so the layout's children become direct children of this view.
        inflate(context, R.layout.net_error_view, this);
        setOrientation(LinearLayout.VERTICAL);
        iconView = (ImageView) findViewById(R.id.net_error_icon);
        messageView = (TextView) findViewById(R.id.net_error_message);
        retryButton = (Button) findViewById(R.id.retry_button);
        secondaryButton = (Button) findViewById(R.id.secondary_button);
        retryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
    }

    /**
     * Default message with icon, offering only the secondary action.
     */
    public void showSecondaryOnly() {
        iconView.setVisibility(VISIBLE);
        messageView.setText(R.string.net_error_message);
        retryButton.setVisibility(GONE);
        secondaryButton.setVisibility(VISIBLE);
    }

    /**
     * A custom message hides the icon and leaves only retry.
     */
    public void showMessage(String message) {
        iconView.setVisibility(GONE);
        messageView.setText(message);
        retryButton.setVisibility(VISIBLE);
        secondaryButton.setVisibility(GONE);
    }

    /**
     * Default message with icon and both actions.
     */
    public void showBothButtons() {
        iconView.setVisibility(VISIBLE);
        messageView.setText(R.string.net_error_message);
        retryButton.setVisibility(VISIBLE);
        secondaryButton.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by button id; if no listener is set, the click is dropped.
        switch (view.getId()) {
            case R.id.retry_button:
                if (listener != null) {
                    listener.onRetry();
                }
                break;
            case R.id.secondary_button:
                if (listener != null) {
                    listener.onSecondary();
                }
                break;
            default:
                break;
        }
    }

    public void setOnNetErrorListener(OnNetErrorListener listener) {
        this.listener = listener;
    }

    public interface OnNetErrorListener {
        void onRetry();

        void onSecondary();
    }
}
