/*
 * Shows label search results as an expandable list with one group per kind of attribute and every
 * group expanded. A keyword goes to SearchLabelPresenter, whose merged CardAttr comes back through
 * setData and is rebuilt into group and child name maps for a SimpleExpandableListAdapter.
 * onViewCreated binds the list with ButterKnife and wraps it in a load proxy, and reaching the
 * load trigger asks the presenter for more results.
 */
package com.tordelix.collocation.views.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import butterknife.ButterKnife;

import com.tordelix.app.net.model.CardAttr;
import com.tordelix.app.util.ArraysUtils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.mvp.MvpLceFragment;
import com.tordelix.collocation.mvp.MvpLceLoadView;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SearchLabelFragment extends MvpLceFragment<CardAttr, MvpLceLoadView<CardAttr>, SearchLabelPresenter> implements MvpLceLoadView<CardAttr>, ISearchFragment {

    // Bound by SearchLabelFragment$$ViewInjector
    ExpandableListView listView;
    private LoadListViewProxy loadProxy;


    public SearchLabelFragment() {
    }

    public static SearchLabelFragment newInstance() {
        return new SearchLabelFragment();
    }

    /**
     * Must run after loadProxy exists, hence its place in onViewCreated.
     */
    private void setupListeners() {
        loadProxy.setOnLoadListener(new LoadListViewProxy.OnLoadListener() {
            @Override
            public void onLoad() {
                presenter.clearReloading();
            }
        });
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.fragment_search_label, parent, true);
    }

    /**
     * One group per kind that has entries (women's figures, men's figures, labels), each entry by
     * its name; with none, the empty view shows.
     */
    public void showAttr(CardAttr attr) {
        // groups and children are parallel: children at index i holds the names under group i,
        // kept aligned by addGroup adding to both together.
        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        // With figures null, only the labels group can appear.
        if (attr.getFigures() != null) {
            addGroup(groups, children, R.string.title_female, attr.getFigures().getFemale());
            addGroup(groups, children, R.string.title_male, attr.getFigures().getMale());
        }
        addGroup(groups, children, R.string.title_labels, attr.getLabels());
        // Set on every call, so a result with no entries shows the empty view instead of a blank
        // list.
        listView.setEmptyView(getView().findViewById(android.R.id.empty));
        // Groups and children both map the key "name" to text1.
        listView.setAdapter(new SimpleExpandableListAdapter(getActivity(),
                groups, android.R.layout.simple_expandable_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1},
                children, android.R.layout.simple_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1}));
        // Expands every group so results show without tapping headers.
        for (int group = 0; group < groups.size(); group++) {
            listView.expandGroup(group);
        }
    }

    /**
     * Skips null or empty entry arrays, so no header appears without children.
     */
    private void addGroup(List<Map<String, String>> groups, List<List<Map<String, String>>> children,
                          int titleRes, Object[] entries) {
        if (ArraysUtils.isEmpty(entries)) {
            return;
        }
        List<Map<String, String>> names = new ArrayList<>();
        // Entries are figures or labels; anything that is not a Figure is cast to Label.
        for (Object entry : entries) {
            names.add(Collections.singletonMap("name", entry instanceof CardAttr.Figure
                    ? ((CardAttr.Figure) entry).getName() : ((CardAttr.Label) entry).getName()));
        }
        // The group is added only after its children are built, keeping both lists aligned.
        groups.add(Collections.singletonMap("name", getString(titleRes)));
        children.add(names);
    }

    @Override
    public void setData(CardAttr data) {
        showAttr(data);
    }

    @Override
    public void search(String keyword) {
        presenter.search(keyword);
    }

    @Override
    public void showLoadMoreButton() {
        // More data may follow, so the proxy is reset for the next load.
        loadProxy.resetLoad();
    }

    @Override
    public void showNoMoreData() {
        loadProxy.setLoadEnd();
    }

    protected SearchLabelPresenter createPresenter() {
        return new SearchLabelPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Injection comes first so listView is set before the proxy wraps it.
        ButterKnife.inject(this, view);
        loadProxy = new LoadListViewProxy(listView);
        setupListeners();
        super.onViewCreated(view, savedInstanceState);
    }
}
