/*
 * Activity for picking goods by category. It puts a SelectCategoryFragment in the tab container
 * and passes each selected goods item to a StayCollocationFragment taken from its layout.
 * showCategoryGoods adds a goods list on top of the category container under the tag
 * next_fragment. The back key removes that list before falling back to normal back handling. Of
 * the AddGoodsCallback methods, only onGoodsSelected does any work.
 */
package com.tordelix.collocation.views.create;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.tordelix.app.net.model.Conditions;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.net.model.User;
import com.tordelix.collocation.R;
import com.tordelix.collocation.views.BaseFragmentActivity;
import com.tordelix.collocation.views.goods.AddGoodsType;

public class SelectCatetoryActivity extends BaseFragmentActivity implements AddGoodsCallback {
    private SelectCategoryFragment categoryFragment;
    private StayCollocationFragment stayFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category);
        setLeftButton(R.drawable.default_error_bg, R.drawable.default_empty_bg);
        // The field starts null in each new activity instance, so every onCreate makes a new
        // category fragment.
        if(categoryFragment == null) {
            categoryFragment = SelectCategoryFragment.newInstance();
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction evt = fm.beginTransaction();
        // popBackStack is queued to run later, so it does not stop the transaction built above
        // from being committed.
        fm.popBackStack();
        evt.replace(R.id.fl_category_tabs, categoryFragment);
        evt.commit();
        // Found by id in the layout, so activity_select_category must declare it; onGoodsSelected
        // calls into it without a null check.
        stayFragment = (StayCollocationFragment) fm.findFragmentById(R.id.fragment_base_stay_goods);

    }

    @Override
    public void onUserCategorySelected(User user, GoodsCategory category, Rect rect) {

    }

    @Override
    public void onCategoryConditionsSelected(GoodsCategory category, Conditions conditions, Rect rect) {

    }

    @Override
    public void onGoodsSelected(Goods goods) {
        stayFragment.addGoods(goods);
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    /**
     * add, not replace, leaves the category list under the goods list, so removing the tagged
     * fragment uncovers it again. The list is not on the back stack; onBackPressed removes it by
     * tag.
     */
    public void showCategoryGoods(GoodsCategory category) {
        CategoryGoodsListFragment fragment = CategoryGoodsListFragment.newInstance(category, null, AddGoodsType.CARD);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_category_group, fragment, "next_fragment");
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment v = fm.findFragmentByTag("next_fragment");
        // Each back press removes only the goods list layer and restores the category title.
        // Without that layer, normal back handling runs.
        if (v != null) {
            setTitle(R.string.create_title_select_category);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(v).commit();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public Rect getRect() {
        return null;
    }
}
