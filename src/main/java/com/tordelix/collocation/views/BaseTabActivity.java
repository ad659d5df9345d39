package com.tordelix.collocation.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tordelix.collocation.R;
import com.tordelix.collocation.ui.TabButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts Tab fragments above a bar of TabButtons. The selected tab supplies the title, the title
 * bar buttons and their clicks, and the colours; every tab supplies its button's icons, title and
 * unread badge.
 */
public class BaseTabActivity extends BaseFragmentActivity {

    private final List<Tab> tabs = new ArrayList<>();
    private final List<TabButton> tabButtons = new ArrayList<>();
    private LinearLayout tabBar;
    private int currentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_tab_activity);
        tabBar = (LinearLayout) findViewById(R.id.tab_bar);
    }

    /**
     * Adds the tabs, all hidden, and their buttons. Tabs the fragment manager restored after a
     * recreation are kept instead of the new ones; each new tab is handed the activity's intent.
     */
    protected void setTabs(Tab... newTabs) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < newTabs.length; i++) {
            Tab tab = (Tab) manager.findFragmentByTag("tab:" + i);
            if (tab == null) {
                tab = newTabs[i];
                transaction.add(R.id.tab_content, tab, "tab:" + i);
                tab.deliver(getIntent(), null);
            }
            transaction.hide(tab);
            tabs.add(tab);

            final int index = i;
            TabButton button = new TabButton(this);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(index, null);
                }
            });
            tabBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            tabButtons.add(button);
        }
        transaction.commit();
    }

    /**
     * Shows the tab at index and hides the others; arguments, if any, go to its handleArguments.
     */
    public void setCurrentTab(int index, Bundle arguments) {
        if (index != currentIndex) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < tabs.size(); i++) {
                if (i == index) {
                    transaction.show(tabs.get(i));
                } else {
                    transaction.hide(tabs.get(i));
                }
            }
            transaction.commit();

            Tab previous = currentIndex >= 0 ? tabs.get(currentIndex) : null;
            currentIndex = index;
            if (previous != null) {
                previous.visibleToUser = false;
                previous.onTabVisibilityChanged(false);
            }
            tabs.get(index).visibleToUser = true;
            tabs.get(index).onTabVisibilityChanged(true);
        }
        tabs.get(index).deliver(null, arguments);
        refreshUnreadState();
    }

    public int getCurrentTabIndex() {
        return currentIndex;
    }

    /**
     * Redraws the tab buttons (icons, badges) and the title bar from the tabs' current state.
     */
    public void refreshUnreadState() {
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            TabButton button = tabButtons.get(i);
            button.setTitle(tab.getTitle(this));
            button.setContentDescription(tab.getDescription(this));
            button.setIcon(i == currentIndex ? tab.getSelectedIconResId() : tab.getIconResId());
            button.setSelected(i == currentIndex);
            button.setBadge(tab.getUnreadCount());
            button.setNeedBadge(tab.hasUnread());
        }
        if (currentIndex >= 0) {
            Tab tab = tabs.get(currentIndex);
            setTitle(tab.getSubtitle(this));
            setLeftButton(tab.getHomeIconRes(), tab.getEmptyIconRes());
            setRightButton(tab.getActionIconRes(), tab.getEmptyButtonIconRes());
            getTitleBar().setBackgroundResource(tab.getBackgroundColorResId());
            tabBar.setBackgroundResource(tab.getTabBarColorResId());
        }
    }

    @Override
    protected void goBack() {
        if (currentIndex >= 0) {
            tabs.get(currentIndex).onAddGoodsClick();
        }
    }

    @Override
    protected void onRightButtonClicked() {
        if (currentIndex >= 0) {
            tabs.get(currentIndex).onCreateOutfitClick();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        for (Tab tab : tabs) {
            tab.deliver(intent, null);
        }
    }

    /**
     * A page of BaseTabActivity. The hooks below describe its tab button and, while it is
     * selected, the title bar; handleIntent and handleArguments run once its view exists.
     */
    public static abstract class Tab extends BaseFragment {

        boolean visibleToUser;
        private Intent pendingIntent;
        private Bundle pendingArguments;

        public boolean isVisibleToUser() {
            return visibleToUser;
        }

        void deliver(Intent intent, Bundle arguments) {
            if (getView() == null) {
                pendingIntent = intent != null ? intent : pendingIntent;
                pendingArguments = arguments != null ? arguments : pendingArguments;
                return;
            }
            if (intent != null) {
                handleIntent(intent);
            }
            if (arguments != null) {
                handleArguments(arguments);
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            Intent intent = pendingIntent;
            Bundle arguments = pendingArguments;
            pendingIntent = null;
            pendingArguments = null;
            deliver(intent, arguments);
        }

        public void handleIntent(Intent intent) {
        }

        public void handleArguments(Bundle arguments) {
        }

        public void onTabVisibilityChanged(boolean visible) {
        }

        public int getIconResId() {
            return 0;
        }

        public int getSelectedIconResId() {
            return 0;
        }

        public String getTitle(Context context) {
            return null;
        }

        /**
         * The title bar's title while this tab is selected.
         */
        public String getSubtitle(Context context) {
            return getTitle(context);
        }

        public String getDescription(Context context) {
            return null;
        }

        public int getTabBarColorResId() {
            return 0;
        }

        /**
         * The title bar's background while this tab is selected.
         */
        public int getBackgroundColorResId() {
            return 0;
        }

        /**
         * Icon and background of the left title button; onAddGoodsClick is its click.
         */
        public int getHomeIconRes() {
            return 0;
        }

        public int getEmptyIconRes() {
            return 0;
        }

        /**
         * Icon and background of the right title button; onCreateOutfitClick is its click.
         */
        public int getActionIconRes() {
            return 0;
        }

        public int getEmptyButtonIconRes() {
            return 0;
        }

        public void onAddGoodsClick() {
        }

        public void onCreateOutfitClick() {
        }

        /**
         * The number on the tab button's badge; hasUnread shows its dot.
         */
        public int getUnreadCount() {
            return 0;
        }

        public boolean hasUnread() {
            return false;
        }
    }
}
