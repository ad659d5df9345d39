/*
 * Lets the user pick a goods item to send and returns it to the caller as the "extra.goods"
 * result. Without a category extra it shows tabbed pickers; choosing a category stacks a
 * CategoryGoodsListFragment tagged "next_fragment" over them, and back navigation removes that
 * layer before leaving. With an "extra.category" extra the category list opens at once and acts as
 * the root screen. Selections arrive through the AddGoodsCallback methods.
 */
package com.tordelix.collocation.views.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.tordelix.app.net.model.Conditions;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.net.model.MyGoods;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.LoginUtils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.adapter.BaseFragmentPagerAdapter;
import com.tordelix.collocation.views.BaseFragmentActivity;
import com.tordelix.collocation.views.create.AddGoodsCallback;
import com.tordelix.collocation.views.create.CategoryGoodsListFragment;
import com.tordelix.collocation.views.goods.AddGoodsAllFragment;
import com.tordelix.collocation.views.goods.AddGoodsMyFragment;
import com.tordelix.collocation.views.goods.AddGoodsType;

import java.util.ArrayList;
import java.util.List;

public class SendGoodsActivity extends BaseFragmentActivity
        implements AddGoodsCallback {
    PagerSlidingTabStrip indicator;
    ViewPager viewPager;
    FrameLayout boardPreview;

    /**
     * Sent back as "extra.goodses" in finish whenever it holds any items.
     */
    private List<Goods> list = new ArrayList<>();

    @Override
    public Rect getRect() {
        return null;
    }

    @Override
    public void onGoodsSelected(Goods goods) {
        // The chosen item becomes the result and the activity closes at once; finish still runs
        // its list check afterwards.
        Intent intent = new Intent();
        intent.putExtra("extra.goods", goods);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCategoryConditionsSelected(GoodsCategory goodsCategory, Conditions conditions, Rect buttonRect) {
        // The tag lookup allows only one category layer; a call while that layer is present
        // changes nothing.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("next_fragment");
        if (fragment == null) {
            setLeftButton(R.drawable.indicator_reverse, R.drawable.ic_arrow_back);
            getTitleBar().setRightButton(null, 0);
            // A null button rect, as passed from onCreate, picks the overload without an origin
            // rect.
            fragment = buttonRect != null ? CategoryGoodsListFragment.newInstance(goodsCategory, conditions, buttonRect, AddGoodsType.SEND) :
                    CategoryGoodsListFragment.newInstance(goodsCategory, conditions, AddGoodsType.SEND);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.add(R.id.fragment, fragment, "next_fragment");
            transaction.commit();
        }
    }

    @Override
    public void onUserCategorySelected(User user, GoodsCategory goodsCategory, Rect rect) {

    }

    @Override
    public void finish() {
        // When the list is non-empty its result replaces any result set earlier, such as the
        // single item from onGoodsSelected.
        if (list.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("extra.goodses", (Parcelable[]) list.toArray(new Goods[list.size()]));
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("next_fragment");
        // With a category extra the category list is the root, so back leaves the activity instead
        // of restoring the tabs.
        if (fragment != null && getIntent().getParcelableExtra("extra.category") == null) {
            setTitle(R.string.title_add_goods_list);
            setLeftButton(0, 0);
            // Restores the title and buttons set in onCreate, then lets the fragment animate out
            // rather than removing it here.
            getTitleBar().setRightButton(getString(R.string.line_category), R.drawable.ic_arrow_back);
            ((CategoryGoodsListFragment) fragment).animateExit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme depends on whether a source rect was passed, and is set before setContentView
        // so the inflated layout uses it.
        if (getIntent().getParcelableExtra("extra.src_rect") != null) {
            setTheme(R.style.AddContentTheme);
        } else {
            setTheme(R.style.AddContentTheme_NoAnimation);
        }
        setContentView(R.layout.activity_add_goods);
        setLeftButton(0, 0);
        getTitleBar().setRightButton(getString(R.string.line_category), R.drawable.ic_arrow_back);
        // Injection must follow setContentView, since the views are looked up in the inflated
        // layout.
        ButterKnife.inject(this);

        boardPreview.setVisibility(View.GONE);

        GoodsCategory goodsCategory = getIntent().getParcelableExtra("extra.category");
        if (goodsCategory != null) {
            onCategoryConditionsSelected(goodsCategory, null, null);
        } else {
            viewPager.setAdapter(new FragmentAdapter(getApplicationContext(), getSupportFragmentManager()));
            indicator.setViewPager(viewPager);
        }
    }

    private static class FragmentAdapter extends BaseFragmentPagerAdapter {

        private Context context;

        public FragmentAdapter(Context context, FragmentManager mgr) {
            super(mgr);
            this.context = context;
        }

        @Override
        public int getCount() {
            // Signed-out users get only the explore tab; the wardrobe and collection tabs appear
            // only when logged in.
            return LoginUtils.isLoggedIn() ? 3 : 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 and 1 map to explore and wardrobe, and every other position maps to the
            // collection tab, matching getItem.
            return position == 0 ? context.getString(R.string.tab_explore) : position == 1 ? context.getString(R.string.tab_my_wardrobe) :
                    context.getString(R.string.tab_collect);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new AddGoodsAllFragment() : position == 1 ? AddGoodsMyFragment.newInstance(AddGoodsType.SEND, MyGoods.GoodsType.WARDROBE) :
                    AddGoodsMyFragment.newInstance(AddGoodsType.SEND, MyGoods.GoodsType.COLLECT);
        }
    }

    @Override
    protected void onRightButtonClicked() {
        // Calls the parent's back handling directly, skipping this class's override, so the
        // activity closes even while a category list is open.
        super.onBackPressed();
    }
}
