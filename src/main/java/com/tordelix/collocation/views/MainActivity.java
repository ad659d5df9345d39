package com.tordelix.collocation.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushConfig;
import com.tordelix.app.net.model.NewRelease;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.collocation.R;
import com.tordelix.collocation.service.SyncService;
import com.tordelix.collocation.views.home.TabBegin;
import com.tordelix.collocation.views.home.TabChat;
import com.tordelix.collocation.views.home.TabCloset;
import com.tordelix.collocation.views.home.TabHome;
import com.tordelix.collocation.views.home.TabPersonal;
import com.tordelix.collocation.views.post.CardPoster;
import com.tordelix.collocation.views.search.SearchActivity;
import com.tordelix.collocation.views.update.NewReleaseActivity;

/**
 * The home screen with the tabs of HomeTab. Its intent names the tab to show and the arguments for
 * that tab's handleArguments (the dapei:// links of UrlMap); from the splash screen it also carries
 * a new release, which is prompted once.
 */
public class MainActivity extends BaseTabActivity {

    private static final String EXTRA_HOME_TAB = "extra.home_tab";
    private static final String EXTRA_TAB_ARGUMENTS = "extra.tab_arguments";

    /**
     * The tabs in the order of the tab bar.
     */
    public enum HomeTab {
        HOME, CHAT, BEGIN, CLOSET, PERSONAL
    }

    private TextView titleText;

    public static Intent createIntent(Context context, HomeTab tab, boolean clearTop) {
        return createIntent(context, tab, clearTop, null);
    }

    /**
     * With clearTop a MainActivity already running is brought to the front and gets the intent
     * in onNewIntent.
     */
    public static Intent createIntent(Context context, HomeTab tab, boolean clearTop, Bundle arguments) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_HOME_TAB, tab);
        intent.putExtra(EXTRA_TAB_ARGUMENTS, arguments);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return intent;
    }

    /**
     * TabHome publishes the poster (handleIntent, action.post_card).
     */
    public static Intent createPostCardIntent(Context context, CardPoster poster) {
        return createIntent(context, HomeTab.HOME, true)
                .setAction("action.post_card")
                .putExtra("extra.card_poster", poster);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText = (TextView) getTitleBar().findViewById(R.id.titlebar_title);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrentTabIndex() == HomeTab.HOME.ordinal()) {
                    startActivity(new Intent(MainActivity.this, SearchActivity.class));
                }
            }
        });
        // in the order of HomeTab
        setTabs(new TabHome(), new TabChat(), new TabBegin(), new TabCloset(), new TabPersonal());
        showTab(getIntent(), savedInstanceState == null);

        if (savedInstanceState == null) {
            NewRelease newRelease = getIntent().getParcelableExtra("extra.new_release");
            if (newRelease != null) {
                startActivity(NewReleaseActivity.createIntent(this, newRelease));
            }
            SyncService.startUploadInfo(this, XGPushConfig.getToken(this));
            SyncService.startSyncUserInfo(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showTab(intent, true);
    }

    /**
     * An intent without a tab (after a logout) shows the tab the splash screen would choose.
     */
    private void showTab(Intent intent, boolean withArguments) {
        HomeTab tab = (HomeTab) intent.getSerializableExtra(EXTRA_HOME_TAB);
        if (tab == null) {
            tab = ConfigHelp.getInstance(this).shouldShowHome() ? HomeTab.HOME : HomeTab.CLOSET;
        }
        setCurrentTab(tab.ordinal(), withArguments ? intent.getBundleExtra(EXTRA_TAB_ARGUMENTS) : null);
    }

    /**
     * The title bar's unread count belongs to the home tab, whose title opens the search.
     */
    @Override
    public void setCurrentTab(int index, Bundle arguments) {
        super.setCurrentTab(index, arguments);
        boolean home = index == HomeTab.HOME.ordinal();
        if (!home) {
            hideUnreadCount();
        }
        titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, home ? android.R.drawable.ic_menu_search : 0, 0);
    }
}
