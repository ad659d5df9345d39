package com.tordelix.collocation.views;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tordelix.collocation.R;
import com.tordelix.collocation.event.WeixinShareEvent;
import com.tordelix.collocation.ui.TitleView;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens: a title bar (TitleView) above the content, whose left buttons call
 * goBack and right buttons call onRightButtonClicked, plus toast and progress dialog helpers.
 * setContentView fills R.id.container below the title bar. The activity is registered on
 * EventBus from onCreate to onDestroy.
 */
public class BaseFragmentActivity extends FragmentActivity implements DialogInterface.OnCancelListener {

    private TitleView titleBar;
    private ViewGroup container;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.base_activity_frame);
        titleBar = (TitleView) findViewById(R.id.title_bar);
        container = (ViewGroup) findViewById(R.id.container);
        titleBar.setTitle(getTitle());
        titleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.titlebar_left_image || v.getId() == R.id.titlebar_left_text) {
                    goBack();
                } else {
                    onRightButtonClicked();
                }
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        container.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, container, true);
    }

    @Override
    public void setContentView(View view) {
        container.removeAllViews();
        container.addView(view);
    }

    /**
     * The title a screen sets shows in the title bar; one set on the bar itself stays until then.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    public TitleView getTitleBar() {
        return titleBar;
    }

    public void setTitleContent(View view) {
        titleBar.setTitleContent(view);
    }

    /**
     * The left image button: an icon and a background; (0, 0) hides it.
     */
    public void setLeftButton(int iconRes, int backgroundRes) {
        titleBar.setLeftImage(iconRes, backgroundRes);
    }

    public void setRightButton(int iconRes, int backgroundRes) {
        titleBar.setRightImage(iconRes, backgroundRes);
    }

    /**
     * Called by a click on the left image or text button of the title bar.
     */
    protected void goBack() {
    }

    /**
     * Called by a click on the right text or image button of the title bar.
     */
    protected void onRightButtonClicked() {
    }

    public void setUnreadCount(int count) {
        titleBar.setUnreadCount(count);
    }

    public void hideUnreadCount() {
        titleBar.setUnreadCount(0);
    }

    public void showToast(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

    public void showToast(int resId, int duration) {
        showToast(getString(resId), duration);
    }

    public void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public void showMessage(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public void showMessage(String message, boolean alert) {
        showToast(message, alert ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    /**
     * One dialog at a time: a second call only changes its message. A cancel reaches onCancel.
     */
    public void showProgressDialog(String message, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setOnCancelListener(this);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showLoading(String message, boolean cancelable) {
        showProgressDialog(message, cancelable);
    }

    public void hideLoading() {
        dismissProgressDialog();
    }

    public void showProgress(String message, boolean cancelable) {
        showProgressDialog(message, cancelable);
    }

    public void hideProgress() {
        dismissProgressDialog();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    public void onEventMainThread(WeixinShareEvent event) {
    }
}
