/*
 * Handles callbacks from the conditions window. A deselected tag or a confirmation opens
 * ConditionsActivity for a result, and a changed tag list redraws the tag cloud, filters the
 * fragment's conditions and reloads the goods. Each active callback first replaces tagTexts, from
 * the window or from the list it is passed, and only then filters.
 */
package com.tordelix.collocation.views.create;

import android.content.Intent;
import android.os.Parcelable;

import com.tordelix.collocation.views.conditions.ConditionsActivity;
import com.tordelix.collocation.views.goods.ConditionsWindow;

import java.util.List;

/**
 * Conditions window callbacks. Results from the screens opened here arrive under request code 102.
 */
class CategoryGoodsListFragmentConditionsListener implements ConditionsWindow.OnConditionsChangedListener {
    final CategoryGoodsListFragment fragment;

    CategoryGoodsListFragmentConditionsListener(CategoryGoodsListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Selecting a tag does nothing here.
     */
    @Override
    public void onTagSelected(int index) {
    }

    @Override
    public void onTagDeselected(int index) {
        // The window's list replaces tagTexts before the index is checked against it.
        this.fragment.tagTexts = this.fragment.conditionsWindow.getConditions();
        if (index >= 0 && index < this.fragment.tagTexts.size()) {
            // Filtered first, so the page lookup sees only the conditions whose tags remain.
            this.fragment.filterConditions();
            ConditionsActivity.ConditionPage page = CategoryGoodsListFragment.findConditionPage(this.fragment.conditions, this.fragment.tagTexts.get(index));
            Intent intent = new Intent(this.fragment.getActivity(), ConditionsActivity.class);
            intent.putExtra("extra.goods_category", this.fragment.goodsCategory);
            // The conditions extra comes from the fragment arguments, not from the filtered
            // conditions field.
            intent.putExtra("extra.conditions", (Parcelable) this.fragment.getArguments().getParcelable("extra.conditions"));
            // With no matching page, the activity opens without a page extra.
            if (page != null) {
                intent.putExtra("extra.conditions_page", page.name());
            }
            this.fragment.startActivityForResult(intent, 102);
        }
    }

    @Override
    public void onConditionsChanged(List<String> tagTexts) {
        this.fragment.tagTexts = tagTexts;
        // Expansion is reset before the new tags are passed to the tag cloud.
        this.fragment.expanded = false;
        this.fragment.tagCloudView.a(this.fragment.tagTexts, this.fragment.expanded);
        this.fragment.filterConditions();
        this.fragment.updateButtonVisibility();
        // The reload comes after filterConditions, so it uses the trimmed conditions.
        this.fragment.presenter.loadGoodsByConditions(this.fragment.conditions);
    }

    @Override
    public void onConditionsConfirmed() {
        this.fragment.tagTexts = this.fragment.conditionsWindow.getConditions();
        this.fragment.filterConditions();
        // Unlike onTagDeselected, no page extra is added here.
        Intent intent = new Intent(this.fragment.getActivity(), ConditionsActivity.class);
        intent.putExtra("extra.conditions", (Parcelable) this.fragment.getArguments().getParcelable("extra.conditions"));
        intent.putExtra("extra.goods_category", this.fragment.goodsCategory);
        this.fragment.startActivityForResult(intent, 102);
    }
}
