/*
 * Shows the categories from the collection API in a grid and hands a tapped one to the hosting
 * SelectCatetoryActivity. Data reaches setData, which refills the list shared with the adapter and
 * refreshes it. onCreate must create that list before onViewCreated builds the adapter from it.
 */
package com.tordelix.collocation.views.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.collocation.R;
import com.tordelix.collocation.adapter.GoodsCategoryAdapter;
import com.tordelix.collocation.mvp.MvpLceFragment;
import com.tordelix.collocation.mvp.MvpLceView;
import com.tordelix.collocation.mvp.MvpPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryListCollectionFragment extends MvpLceFragment<GoodsCategory[], MvpLceView<GoodsCategory[]>, CategoryListCollectionPresenter> implements MvpLceView<GoodsCategory[]> {

    public static CategoryListCollectionFragment newInstance() {
        final CategoryListCollectionFragment fragment = new CategoryListCollectionFragment();
        return fragment;
    }

    GridView gridView;

    private List<GoodsCategory> categories;
    private GoodsCategoryAdapter adapter;

    void selectCategory(int position) {
        // Ignores positions outside the adapter's range; with 3 items, position 3 returns here.
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }

        ((SelectCatetoryActivity) getActivity()).showCategoryGoods(adapter.getCategory(position));
    }
    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.frag_all_category, parent, true);
    }

    @Override
    public void setData(GoodsCategory[] data) {
        showCategories(data);
    }

    public void showCategories(GoodsCategory[] categories) {
        // Clears and refills the same list instance, because the adapter holds that reference.
        this.categories.clear();
        this.categories.addAll(Arrays.asList(categories));
        adapter.notifyDataSetChanged();
    }

    protected CategoryListCollectionPresenter createPresenter() {
        return new CategoryListCollectionPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so the list exists before onViewCreated wraps it in the adapter.
        categories = new ArrayList<>();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.inject(this, view);
        adapter = new GoodsCategoryAdapter(getContext(), gridView, categories);
        gridView.setAdapter(adapter);

        // Runs after the grid has its adapter, so data that reaches setData from the superclass's
        // view setup finds adapter set.
        super.onViewCreated(view, savedInstanceState);
    }
}
