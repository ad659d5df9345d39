/*
 * Hosts a user search screen: a search box placed in the title bar, a "search" text button on its
 * right, and a SearchFriendsFragment below that shows results. Typing a query and pressing the
 * keyboard's search action or the right button both go through performSearch. performSearch trims
 * the text, rejects an empty query with a toast, and hands the keyword to the fragment through the
 * ISearchFragment interface. After creation the soft keyboard is opened on the search box after a
 * short delay.
 */
package com.tordelix.collocation.views.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.tordelix.app.util.ViewUtils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.ui.TitleView;
import com.tordelix.collocation.views.BaseFragmentActivity;
import com.tordelix.collocation.widget.SearchView;

public class SearchUserActivity extends BaseFragmentActivity {

    SearchView searchView;

    /**
     * Holds the SearchFriendsFragment created in onCreate; performSearch relies on it being set
     * before any query arrives.
     */
    private ISearchFragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The search bar is inflated without a parent and handed to setTitleContent, so it
        // replaces the plain title text in the title bar.
        View content = LayoutInflater.from(this).inflate(R.layout.include_search, null);
        searchView = (SearchView) content.findViewById(R.id.search_view);
        searchView.setShowHistory(false);
        setTitleContent(content);

        setLeftButton(R.drawable.topbar_settings_normal, R.drawable.bg_titlebar_button);
        TitleView title = getTitleBar();
        title.setTitleCentered(false);
        title.setRightButton(getString(R.string.intro_btn_search), R.drawable.bg_titlebar_button);
        title.setRightTitleTextSize(15);
        title.setRightTitleColor(getResources().getColor(R.color.FF38D7_BFA2C1));
        TextView rightText = title.getRightTextButton();
        // Turns 12dp into pixels for the current screen density; for example, at density 2.0 this
        // gives 24px (the cast drops any fraction).
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        rightText.setPadding(padding, rightText.getPaddingTop(), padding, rightText.getPaddingBottom());

        // The listener is bound before the fragment is added, so a search can be handled as soon
        // as the screen is up.
        bindSearchListener();
        SearchFriendsFragment fragment = SearchFriendsFragment.newInstance();
        searchFragment = fragment;
        getSupportFragmentManager()
                .beginTransaction().replace(R.id.container, fragment).commit();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Open the keyboard once the layout has settled
        searchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMgr = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.showSoftInput(searchView, 0);
            }
        }, 300);
    }

    private void bindSearchListener() {
        searchView.setOnSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(CharSequence query) {
                performSearch(query.toString());
            }
        });
    }

    /**
     * Shared by the keyboard search action and the right title button. For example, "  ann "
     * becomes "ann". A query that is empty after trimming only shows a toast; it is not added to
     * the history and is not sent to the fragment.
     */
    void performSearch(String kw) {
        kw = kw.trim();

        if (TextUtils.isEmpty(kw)) {
            showToast(R.string.notify_nothing_to_search, Toast.LENGTH_SHORT);
            return;
        }

        searchView.addHistory(kw);
        searchFragment.search(kw);
    }

    @Override
    protected void onRightButtonClicked() {
        String text = searchView.getText().toString().trim();
        performSearch(text);

        // The keyboard is hidden after every button press, including when the query was empty and
        // only the toast was shown.
        ViewUtils.hideSoftInput(searchView);
    }

    @Override
    protected void goBack() {
        // The title bar's back button behaves like the system back key.
        onBackPressed();
    }
}
