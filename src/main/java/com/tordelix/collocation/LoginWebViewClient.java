package com.tordelix.collocation;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tordelix.collocation.views.account.LoginActivity;

/**
 * Lets a web page ask for a login: a link to one of the login URLs opens LoginActivity for a
 * result, and the observer (the hosting activity) acts on it in onActivityResult:
 * <ul>
 * <li>{@code dapei://login} - request 200: log in, then the page is reloaded;</li>
 * <li>{@code dapei://login/close} - request 201: log in, then the page closes with RESULT_OK;</li>
 * <li>{@code dapei://login/required} - request 202: the page needs a login; it is reloaded after
 * one and closed when the login is cancelled.</li>
 * </ul>
 * Every other URL loads in the WebView as usual.
 */
public class LoginWebViewClient extends WebViewClient {

    /**
     * Activity already implements this method, so an activity only has to declare the interface.
     */
    public interface LoginObserve {
        void startActivityForResult(Intent intent, int requestCode);
    }

    private final Context context;
    private final LoginObserve observe;

    public LoginWebViewClient(Context context, LoginObserve observe) {
        this.context = context;
        this.observe = observe;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        int requestCode;
        if (url.startsWith("dapei://login/required")) {
            requestCode = 202;
        } else if (url.startsWith("dapei://login/close")) {
            requestCode = 201;
        } else if (url.startsWith("dapei://login")) {
            requestCode = 200;
        } else {
            return false;
        }
        observe.startActivityForResult(new Intent(context, LoginActivity.class), requestCode);
        return true;
    }
}
