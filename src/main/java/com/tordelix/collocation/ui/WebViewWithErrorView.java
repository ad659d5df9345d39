package com.tordelix.collocation.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.tordelix.app.util.Utils;
import com.tordelix.collocation.widget.NetErrorView;

/**
 * A WebView with a NetErrorView over it that appears when the page fails to load. Retry reloads
 * the page; the secondary button opens the network settings. The WebViewClient set on the
 * WebView still gets every callback it overrides among those below.
 */
public class WebViewWithErrorView extends FrameLayout {

    private WebView webView;
    private NetErrorView errorView;

    public WebViewWithErrorView(Context context) {
        super(context);
        webView = new WebView(context) {
            @Override
            public void setWebViewClient(WebViewClient client) {
                super.setWebViewClient(new ErrorClient(client));
            }
        };
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        errorView = new NetErrorView(context);
        errorView.setVisibility(View.GONE);
        errorView.showBothButtons();
        errorView.setOnNetErrorListener(new NetErrorView.OnNetErrorListener() {
            @Override
            public void onRetry() {
                errorView.setVisibility(View.GONE);
                webView.reload();
            }

            @Override
            public void onSecondary() {
                Utils.openNetworkSettings(getContext());
            }
        });
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebview() {
        return webView;
    }

    /**
     * Shows the error view on a failed load and passes the callbacks on to the client given.
     */
    private class ErrorClient extends WebViewClient {
        private final WebViewClient client;

        ErrorClient(WebViewClient client) {
            this.client = client;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return client.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            client.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            client.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            errorView.setVisibility(View.VISIBLE);
            client.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
