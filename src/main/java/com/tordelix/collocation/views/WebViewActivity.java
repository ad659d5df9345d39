/*
 * Hosts a WebView that loads a URL passed in an Intent, with caching turned off and a title bar
 * whose title and back button come from Intent extras. createIntent returns a mapped native Intent
 * when UrlMap provides one, and otherwise returns a WebViewActivity Intent. The page title comes
 * from the "title" extra, or else from the first title the page reports. The title-bar back button
 * and the system Back key both step back through the web history before leaving. Activity results
 * with request codes 200–202 reload the page or close the activity.
 */
package com.tordelix.collocation.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.net.UrlMap;
import com.tordelix.collocation.LoginWebViewClient;
import com.tordelix.collocation.ui.TitleView;
import com.tordelix.collocation.ui.WebViewWithErrorView;
import com.tordelix.collocation.R;

public class WebViewActivity extends BaseFragmentActivity implements
        LoginWebViewClient.LoginObserve {

    /**
     * Stays null when no "title" extra was given; the chrome client only sets a page title in that
     * case.
     */
    String title;
    private String url;
    private WebViewClient webViewClient = new LoginWebViewClient(this, this);
    private WebViewWithErrorView webViewContainer;

    private WebChromeClient webChromeClient = new WebChromeClient() {

        // Cleared after the first onReceivedTitle call, even when that title is filtered out, so
        // later page titles never replace it.
        private boolean titlePending = true;

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // 只接受第一个title; 此外"找不到"的title要过滤
            if (titlePending) {
                // For example, a first title containing "找不到" is skipped and no title is set; an
                // ordinary first title is shown only when the Intent gave none.
                if (title.indexOf("找不到") == -1 && WebViewActivity.this.title == null) {
                    setTitle(title);
                }
                titlePending = false;
            }
        }
    };

    public static Intent createIntent(Context context, String previousPath,
                                      String title, String url) {
        // A non-null mapped Intent is returned as is, with no web page. Null is returned when no
        // mapping exists and the url starts with "dapei".
        Intent intent = UrlMap.createMapIntent(context, url);
        if (intent == null && !url.startsWith("dapei")) {
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("back", previousPath);
            intent.putExtra("url", url);
        }

        return intent;
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On code 202 the page reloads if the result is OK, and the activity closes otherwise. On
        // code 200 it reloads only on OK. On code 201 it reports OK to its own caller and closes,
        // whatever the result.
        if (requestCode == 202) {
            if (resultCode == Activity.RESULT_OK) {
                webViewContainer.getWebview().loadUrl(url);
            } else {
                finish();
            }
        } else if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                webViewContainer.getWebview().loadUrl(url);
            }
        } else if (requestCode == 201) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves through the page history first; the activity closes only when there is no
        // earlier page.
        if (webViewContainer.getWebview().canGoBack()) {
            webViewContainer.getWebview().goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webViewContainer = new WebViewWithErrorView(this);
        WebSettings setting = webViewContainer.getWebview().getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        setting.setSupportZoom(true);
        // 不使用缓存
        setting.setAppCacheEnabled(false);
        setting.setAppCacheMaxSize(1);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Both clients are attached before loadUrl, so they receive callbacks for the first page.
        webViewContainer.getWebview().setWebViewClient(webViewClient);
        webViewContainer.getWebview().setWebChromeClient(webChromeClient);

        Intent intent = getIntent();

        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        String back = intent.getStringExtra("back");
        // With a "back" extra, the left button shows that text next to the back icon, spaced 3 dp
        // apart; without it, the icon appears alone.
        if (!TextUtils.isEmpty(back)) {
            TitleView titleView = getTitleBar();
            titleView.setLeftText(back, R.drawable.bg_titlebar_button);
            TextView closeView = titleView.getLeftTextButton();
            // applyDimension converts 3 dp to pixels; on a density-2.0 screen that is 6 px after
            // the int cast.
            int drawablePadding = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 3, getResources()
                            .getDisplayMetrics());
            closeView.setCompoundDrawablePadding(drawablePadding);
            closeView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_title_back, 0, 0, 0);
        } else {
            setLeftButton(R.drawable.ic_title_back, R.drawable.bg_titlebar_button);
        }
        webViewContainer.getWebview().loadUrl(url);
        setContentView(webViewContainer);

        // An Intent title is applied here; when it is absent, the chrome client supplies one from
        // the page.
        if (title != null) {
            setTitle(title);
        }
    }

    @Override
    protected void onDestroy() {
        webViewContainer.getWebview().stopLoading();
        super.onDestroy();
        // Syncs cookies set during the session to storage before the activity goes away.
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The MobclickAgent pause and resume calls are paired so analytics can track time spent on
        // this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
