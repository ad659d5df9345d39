/*
 * Lets the user pick goods from an all-goods tab, a my-goods tab shown only when logged in, or a
 * single category list, and asks the server to add each pick to the closet. Picks the server
 * accepts, or reports as already present with code 100, are kept in selectedGoods. finish() hands
 * them back to the caller as a Parcelable array under "extra.goodses". A category list is a
 * fragment tagged "next_fragment" laid over the root view group, and back closes it first unless
 * the activity was opened for one category. The active flag, set in onCreate and cleared in
 * onDestroy, holds back failure toasts and the login screen once the activity is gone.
 */
package com.tordelix.collocation.views.closet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.astuetz.PagerSlidingTabStrip;
import com.tordelix.app.net.api.GoodsAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.Conditions;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.net.model.MyGoods;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.LoginUtils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.adapter.BaseFragmentPagerAdapter;
import com.tordelix.collocation.event.ClosetChangedEvent;
import com.tordelix.collocation.views.BaseFragmentActivity;
import com.tordelix.collocation.views.account.LoginActivity;
import com.tordelix.collocation.views.create.AddGoodsCallback;
import com.tordelix.collocation.views.create.CategoryGoodsListFragment;
import com.tordelix.collocation.views.goods.AddGoodsAllFragment;
import com.tordelix.collocation.views.goods.AddGoodsMyFragment;
import com.tordelix.collocation.views.goods.AddGoodsType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import android.widget.Toast;

public class AddClosetGoodsActivity extends BaseFragmentActivity implements AddGoodsCallback {
    PagerSlidingTabStrip indicator;
    ViewPager viewPager;
    FrameLayout boardPreview;
    /**
     * Goods confirmed as added during this visit; both add paths check containsGoods first, so an
     * item appears at most once.
     */
    List<Goods> selectedGoods;
    boolean active = false;

    public AddClosetGoodsActivity() {
        selectedGoods = new ArrayList<Goods>();
    }

    /**
     * Linear scan in which two goods match only when id, source and sourceId are all equal;
     * TextUtils.equals treats two nulls as equal.
     */
    private boolean containsGoods(Goods goods) {
        for(Goods g : selectedGoods) {
            if (TextUtils.equals(goods.getId(), g.getId()) &&
                TextUtils.equals(goods.getSource(), g.getSource()) &&
                TextUtils.equals(goods.getSourceId(), g.getSourceId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The request names the item by source and sourceId plus the wardrobe flag; the callbacks
     * below update selectedGoods only on a reply, not when the request is sent.
     */
    private void addToCloset(final Goods goods, final boolean wardrobe) {
        Request request = GoodsAPI.setClosetGoodsAdded(goods.getSource(), goods.getSourceId(), wardrobe, new RequestCallback<EmptyResult>() {
            @Override
            public void onFailure() {
                if (active) {
                    showToast(getResources().getString(R.string.message_http_request_failure), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(int code, String message) {
                // 100: the goods is already in the closet, handled like a success
                if (code == 100) {
                    goods.setWardrobe(wardrobe);
                    // Checked again because onGoodsSelected tests containsGoods before the reply,
                    // so two picks of one item can both be in flight.
                    if (!containsGoods(goods)) {
                        selectedGoods.add(goods);
                    }
                    showToast(R.string.notification_closet_collect_success, Toast.LENGTH_SHORT);
                    // The sticky ClosetChangedEvent stays on the bus after posting, so
                    // ClosetCategoryPresenter can pick it up and reload even if it registers
                    // later.
                    TordeLixApplication.getInstance().setClosetChanged(true);
                    EventBus.getDefault().postSticky(new ClosetChangedEvent());
                } else if (active) {
                    // -1: not logged in
                    if (code == -1) {
                        // The add is not retried after this; the user must pick the item again
                        // once logged in.
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.setAction("action.register");
                        intent.putExtra("extra.prompt", getString(R.string.prompt_register_login));
                        startActivity(intent);
                    } else {
                        showToast(message, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onSuccess(EmptyResult result) {
                goods.setWardrobe(wardrobe);
                if (!containsGoods(goods)) {
                    selectedGoods.add(goods);
                }
                showToast(R.string.notification_closet_collect_success, Toast.LENGTH_SHORT);
                TordeLixApplication.getInstance().setClosetChanged(true);
                EventBus.getDefault().postSticky(new ClosetChangedEvent());
            }
        });
        // Queued on the application-wide request queue with the shared default retry policy.
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onGoodsSelected(Goods goods) {
        // Items already confirmed are ignored; new picks are always added with wardrobe set to
        // true.
        if (!containsGoods(goods)) {
            addToCloset(goods, true);
        }
    }

    @Override
    public void onUserCategorySelected(User user, GoodsCategory category, Rect rect) {

    }

    @Override
    public void onCategoryConditionsSelected(GoodsCategory category, Conditions conditions, Rect rect) {
        // At most one category list is shown: if a "next_fragment" is already present, the call
        // does nothing.
        Fragment nextFragment = getSupportFragmentManager().findFragmentByTag("next_fragment");
        if (nextFragment == null) {
            // The title bar switches to a back button with no right button while the list is up;
            // onBackPressed restores the tab-screen state.
            setLeftButton(R.drawable.ic_title_back, R.drawable.btn_cancel);
            getTitleBar().setRightButton(null, 0);

            CategoryGoodsListFragment fragment;
            // rect is null on the path from onCreate, so that path uses the overload without a
            // rect.
            if (rect != null) {
                fragment = CategoryGoodsListFragment.newInstance(category, conditions, rect, AddGoodsType.CLOSET);
            } else {
                fragment = CategoryGoodsListFragment.newInstance(category, conditions, AddGoodsType.CLOSET);
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.root_view_group, fragment, "next_fragment");
            transaction.commit();
        }
    }

    @Override
    public Rect getRect() {
        return null;
    }

    @Override
    public void finish() {
        // The result is set only if at least one item was added; otherwise the caller gets
        // Android's default cancelled result.
        if (selectedGoods.size() > 0) {
            Intent intent = new Intent();
            // The cast selects putExtra's Parcelable[] overload for the array.
            intent.putExtra("extra.goodses", (Parcelable[]) selectedGoods.toArray(new Goods[selectedGoods.size()]));
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    protected void goBack() {
        // The left button goes through onBackPressed so that an open category list is closed
        // before the activity is left.
        onBackPressed();
    }

    @Override
    protected void onRightButtonClicked() {
        // The right button skips the list check and leaves the activity directly.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        boolean handled = false;
        Fragment nextFragment = getSupportFragmentManager().findFragmentByTag("next_fragment");
        if (nextFragment != null) {
            // When opened with a category, the list is the whole screen and the pager has no
            // adapter, so back leaves the activity instead of exposing empty tabs.
            if (getIntent().getParcelableExtra("extra.category") == null) {
                setTitle(R.string.title_add_goods);
                setLeftButton(0, 0);
                getTitleBar().setRightButton(getString(R.string.tip_back), R.drawable.btn_cancel);
                ((CategoryGoodsListFragment)nextFragment).animateExit();
                handled = true;
            }
        }
        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        active = true;

        // The presence of "extra.src_rect" chooses between the transparent and white status-bar
        // themes.
        if (getIntent().getParcelableExtra("extra.src_rect") != null) {
            setTheme(R.style.AddGoodsTransparentStatusbar);
        } else {
            setTheme(R.style.AddGoodsWhiteStatusbar);
        }

        setContentView(R.layout.activity_add_closet_goods);
        setLeftButton(0, 0);
        getTitleBar().setRightButton(getString(R.string.tip_back), R.drawable.btn_cancel);
        // Must follow setContentView so that the required views exist when they are looked up.
        ButterKnife.inject(this);

        boardPreview.setVisibility(View.GONE);

        // With a category extra the list opens at once and the pager stays without an adapter,
        // which is why onResume checks for one.
        GoodsCategory category = getIntent().getParcelableExtra("extra.category");
        if (category != null) {
            onCategoryConditionsSelected(category, null, null);
        } else {
            viewPager.setAdapter(new FragmentAdapter(getApplicationContext(), getSupportFragmentManager()));
            indicator.setViewPager(viewPager);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login state may have changed while away, which changes the page count.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
            indicator.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        active = false;
        super.onDestroy();
    }

    /**
     * Builds the tabs; the page count depends on the login state each time getCount is called.
     */
    private static class FragmentAdapter extends BaseFragmentPagerAdapter {
        private Context context;

        public FragmentAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new AddGoodsAllFragment();
            } else {
                return AddGoodsMyFragment.newInstance(AddGoodsType.CLOSET, MyGoods.GoodsType.COLLECT);
            }
        }

        @Override
        public int getCount() {
            // Example: logged out gives 1 page (all goods), logged in gives 2 (all goods and my
            // collected goods).
            int pages = 1;
            if (LoginUtils.isLoggedIn()) {
                pages++;
            }
            return pages;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is the all-goods tab and any other position is the my-goods tab, matching
            // getItem.
            if (position == 0) {
                return context.getString(R.string.title_all_goods);
            } else {
                return context.getString(R.string.title_my_goods);
            }
        }
    }
}
