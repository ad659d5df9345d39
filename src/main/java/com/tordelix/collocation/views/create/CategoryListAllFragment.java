/*
 * Shows goods categories in a grid and passes a tapped category to the hosting
 * SelectCatetoryActivity. Results from the presenter arrive through setData, which refills the
 * list the adapter shares and then refreshes the adapter. onCreate must create that list before
 * onViewCreated builds the adapter around it.
 */
package com.tordelix.collocation.views.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.tordelix.app.net.api.GoodsCategoryAPI;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.collocation.R;
import com.tordelix.collocation.adapter.GoodsCategoryAdapter;
import com.tordelix.collocation.mvp.MvpLceFragment;
import com.tordelix.collocation.mvp.MvpLceView;
import com.tordelix.collocation.mvp.MvpPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryListAllFragment extends MvpLceFragment<GoodsCategory[], MvpLceView<GoodsCategory[]>, CategoryListAllPresenter> implements MvpLceView<GoodsCategory[]> {

    public static CategoryListAllFragment newInstance() {
        final CategoryListAllFragment fragment = new CategoryListAllFragment();
        return fragment;
    }

    /**
     * Set by the view injector in onViewCreated and cleared by its reset.
     */
    GridView gridView;

    private List<GoodsCategory> categories;
    private GoodsCategoryAdapter adapter;

    void selectCategory(int position) {
        // Ignores positions outside the adapter's range; with 5 items, position 5 returns here.
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }

        // 因为此时Fragmen作为SelectCategoryActivity的Fragment, 所以吧选择事件交由Activity处理,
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

    public void showCategories (GoodsCategory[] categories) {
        // Refills the same list instance rather than replacing it, because the adapter was built
        // with that reference.
        this.categories.clear();
        this.categories.addAll(Arrays.asList(categories));
        adapter.notifyDataSetChanged();
    }

    protected CategoryListAllPresenter createPresenter() {
        CategoryListAllPresenter presenter = new CategoryListAllPresenter();
        // The type must be set before the presenter loads, since loadData passes it to the fetch.
        presenter.setCategoryType(GoodsCategoryAPI.CategoryType.WOMEN);

        return presenter;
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

        // The superclass call comes after the grid has its adapter, so any loading it starts that
        // reaches setData finds adapter set.
        super.onViewCreated(view, savedInstanceState);
    }
}
