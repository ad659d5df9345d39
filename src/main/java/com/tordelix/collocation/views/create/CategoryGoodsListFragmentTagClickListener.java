/*
 * Handles the two tag callbacks from TagCloudView. Method a opens ConditionsActivity as request
 * 101 on the page of the group whose text matches the tapped tag. Method b removes a tag, prunes
 * the fragment's conditions to the remaining texts and asks the presenter to reload goods.
 */
package com.tordelix.collocation.views.create;

import android.content.Intent;
import android.os.Parcelable;

import com.tordelix.collocation.views.conditions.ConditionsActivity;

import me.next.tagview.TagCloudView;

class CategoryGoodsListFragmentTagClickListener implements TagCloudView.OnTagClickListener {
    final CategoryGoodsListFragment fragment;

    CategoryGoodsListFragmentTagClickListener(CategoryGoodsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(int index) {
        // Indexes outside tagTexts are ignored. When findConditionPage returns null, no page extra
        // is sent. The conditions extra comes from the fragment arguments, not the pruned field.
        if (index >= 0 && index < this.fragment.tagTexts.size()) {
            ConditionsActivity.ConditionPage page = CategoryGoodsListFragment.findConditionPage(this.fragment.conditions, this.fragment.tagTexts.get(index));
            Intent intent = new Intent(this.fragment.getActivity(), ConditionsActivity.class);
            intent.putExtra("extra.goods_category", this.fragment.goodsCategory);
            intent.putExtra("extra.conditions", (Parcelable) this.fragment.getArguments().getParcelable("extra.conditions"));
            if (page != null) {
                intent.putExtra("extra.conditions_page", page.name());
            }
            this.fragment.startActivityForResult(intent, 101);
        }
    }

    /**
     * The tag view is updated first, then filterConditions prunes against tagTexts as it stands at
     * that point. tagTexts is checked for emptiness after those calls, and expanded resets to
     * false once no tags remain. The presenter then loads with the pruned conditions.
     */
    @Override
    public void b(int index) {
        this.fragment.tagCloudView.a(index);
        this.fragment.filterConditions();
        this.fragment.updateButtonVisibility();
        if (this.fragment.tagTexts.size() == 0) {
            this.fragment.expanded = false;
        }
        this.fragment.presenter.loadGoodsByConditions(this.fragment.conditions);
    }
}
