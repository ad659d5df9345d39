/*
 * Hosts the search screen: a custom title bar holds a search-type selector and a search field, and
 * the chosen type decides which result fragment fills the content area. onCreate builds the title,
 * binds listeners and then shows the TAG fragment, so a search target exists before any search can
 * run. A search starts from the SearchView's own search action or from the right title button.
 * Both go through performSearch, which trims the keyword, rejects empty input with a toast,
 * records it in history and forwards it to the current fragment through ISearchFragment.
 */
package com.tordelix.collocation.views.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tordelix.collocation.R;
import com.tordelix.collocation.mvp.MvpLceFragment;
import com.tordelix.collocation.ui.SelectionWindow;
import com.tordelix.collocation.ui.TitleView;
import com.tordelix.collocation.views.BaseFragmentActivity;
import com.tordelix.collocation.widget.SearchView;
import android.widget.Toast;

public class SearchActivity extends BaseFragmentActivity {

    private SearchView searchView;
    /**
     * Current type; its ordinal preselects the entry in the selector popup, so it must be set
     * before the label can be clicked.
     */
    SearchType searchType;
    TextView searchTypeLabel;

    /**
     * Set only in switchSearchType; performSearch relies on it, which onCreate's
     * switchSearchType(TAG) provides.
     */
    private ISearchFragment searchFragment;


    public enum SearchType {
        /**
         * Declaration order matters: ordinal() is the popup index and values()[selection] maps
         * back, so TAG is item 0 and USER item 1.
         */
        TAG(R.string.str_0192), USER(R.string.str_0193);

        public final int titleResId;

        private SearchType(int titleResId) {
            this.titleResId = titleResId;
        }
    }

    private void bindListeners() {
        searchView.setOnSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(CharSequence keyword) {
                performSearch(keyword.toString());
            }
        });
        searchTypeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arrow points up while the popup is open; the dismiss listener turns it back
                // down.
                searchTypeLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_search_type_up, 0);
                // Items are built in enum order so that a popup index equals an ordinal.
                SearchType[] searchTypes = SearchType.values();
                String[] items = new String[searchTypes.length];
                for (int i = 0; i < searchTypes.length; i++) {
                    items[i] = getString(searchTypes[i].titleResId);
                }

                SelectionWindow selectionWindow = new SelectionWindow(searchTypeLabel, items,
                        searchType.ordinal());
                selectionWindow.setOnSelectionChangedListener(new SelectionWindow.OnSelectionChangedListener() {
                    @Override
                    public void onSelectionChanged(int selection) {
                        // Keeps an out-of-range index from throwing in values()[selection].
                        if (selection >= 0 && selection < SearchType.values().length) {
                            switchSearchType(SearchType.values()[selection]);
                        }
                    }
                });
                selectionWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        searchTypeLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_search_type_down, 0);
                    }
                });
                selectionWindow.show();
            }
        });
    }

    /**
     * Updates the label, creates a fresh fragment for the type and swaps it into content_layout;
     * the same fragment becomes the ISearchFragment target.
     */
    private void switchSearchType(SearchType type) {
        this.searchType = type;
        searchTypeLabel.setText(searchType.titleResId);
        MvpLceFragment fragment = null;
        switch (searchType) {
            case TAG:
                fragment = SearchLabelFragment.newInstance();
                searchFragment = (ISearchFragment) fragment;
                break;
            case USER:
                fragment = SearchUserFragment.newInstance();
                searchFragment = (ISearchFragment) fragment;
                break;
        }
        // replace removes the previous type's fragment from content_layout rather than stacking a
        // second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, fragment).commit();
    }

    private void performSearch(String keyword) {
        // Trims first, so input such as "   " counts as empty and history stores the trimmed form.
        keyword = keyword.trim();
        if (TextUtils.isEmpty(keyword)) {
            showToast(R.string.str_018f, Toast.LENGTH_SHORT);
            return;
        }
        searchView.addHistory(keyword);
        searchFragment.search(keyword);
    }


    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        View titleT = LayoutInflater.from(this).inflate(R.layout.include_search_title, null);
        searchTypeLabel = (TextView) titleT.findViewById(R.id.title_label);
        searchTypeLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_search_type_down, 0);
        searchView = (SearchView) titleT.findViewById(R.id.search_view);
        searchView.setShowHistory(false);
        setTitleContent(titleT);
        setLeftButton(R.drawable.ic_title_back, R.drawable.bg_titlebar_button);
        TitleView titleView = getTitleBar();
        titleView.setTitleCentered(false);
        titleView.setRightButton(getString(R.string.str_018b), R.drawable.bg_titlebar_button);
        titleView.setRightTitleTextSize(15);
        titleView.setRightTitleColor(getResources().getColor(R.color.search_action_text));
        bindListeners();
        // Must come after the view lookups and bindListeners: it sets the label text and the
        // searchFragment that performSearch uses.
        switchSearchType(SearchType.TAG);
    }

    @Override
    protected void onRightButtonClicked() {
        // The right button searches the field's current text by the same path as the SearchView's
        // search action.
        performSearch(searchView.getText().toString());
    }
}
