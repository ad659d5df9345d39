package com.tordelix.collocation.views.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.tordelix.app.net.model.CardAttr;
import com.tordelix.collocation.mvp.MvpLceFragment;
import com.tordelix.collocation.mvp.MvpLceLoadView;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.widget.LoadListViewProxy;

/**
 * Shows label search results in an expandable list and pages them through the proxy.
 */
public class SearchLabelFragment extends MvpLceFragment<CardAttr, MvpLceLoadView<CardAttr>, SearchLabelPresenter> implements MvpLceLoadView<CardAttr>, ISearchFragment {

    // Bound by SearchLabelFragment$$ViewInjector
    ExpandableListView listView;
    private LoadListViewProxy loadProxy;


    public SearchLabelFragment() {
    }

    public static SearchLabelFragment newInstance() {
        return new SearchLabelFragment();
    }

    private void setupListeners() {
        // Reaching the load trigger asks the presenter for the next page.
        loadProxy.setOnLoadListener(new LoadListViewProxy.OnLoadListener() {
            @Override
            public void onLoad() {
                ((SearchLabelPresenter) presenter).clearReloading();
            }
        });
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(2130968677, parent, true);
    }

    public void showAttr(CardAttr attr) {

    }

    @Override
    public void setData(CardAttr data) {
        // The presenter's data is a CardAttr; anything else fails this cast.
        showAttr((CardAttr) data);
    }

    @Override
    public void search(String keyword) {
        ((SearchLabelPresenter) presenter).search(keyword);
    }

    @Override
    public void showLoadMoreButton() {
        // Re-arms the proxy so it can trigger another load.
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
        // Must run first: listView is only bound here, and the proxy below wraps it.
        ButterKnife.inject(this, view);
        loadProxy = new LoadListViewProxy(listView);
        setupListeners();
        super.onViewCreated(view, savedInstanceState);
    }
}
