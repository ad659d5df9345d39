/*
 * Shows a user's closet categories as an expandable list grouped by sex, with a pinned group
 * header, and reports the picked category to the host activity. onCreate builds the shared group
 * list and adapter, and inflateContent creates the list view. onViewCreated wires in the adapter
 * and three listener classes, which reach back into this fragment's adapter, callback and
 * arguments. Data from ClosetCategoryPresenter arrives through setData and is regrouped in
 * showCategories. Each load ends by posting a ClosetLoadedEvent on the default EventBus.
 */
package com.tordelix.collocation.views.goods;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PinnedHeaderExpandableListView;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.net.model.User;
import com.tordelix.collocation.event.ClosetLoadedEvent;
import com.tordelix.collocation.mvp.MvpLceFragment;
import com.tordelix.collocation.mvp.MvpLceView;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.views.closet.ClosetCategoryPresenter;
import com.tordelix.collocation.views.create.AddGoodsCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.tordelix.collocation.R;

public class AddGoodsClosetCategoryFragment extends MvpLceFragment<GoodsCategory[], MvpLceView<GoodsCategory[]>, ClosetCategoryPresenter> implements MvpLceView<GoodsCategory[]> {

    /**
     * Group rows, each a map with "sex", "title" and "list" keys. The adapter holds this same
     * list, so it is cleared and refilled in place rather than replaced.
     */
    private List<Map<String, Object>> categoryGroups;
    private PinnedHeaderExpandableListView listView;
    /**
     * CARD is also the fallback when the stored type name is not a known constant.
     */
    private AddGoodsType type = AddGoodsType.CARD;

    /**
     * Set in onAttach from the host activity and called by the child click listener.
     */
    AddGoodsCallback callback;
    AddGoodsAllFragment.CategoryAdapter adapter;

    /**
     * The type is stored by enum name and read back in onCreate. The user is read in
     * createPresenter and by the child click listener.
     */
    public static AddGoodsClosetCategoryFragment newInstance(AddGoodsType type, User
            user) {
        AddGoodsClosetCategoryFragment fragment = new AddGoodsClosetCategoryFragment();

        Bundle args = new Bundle();
        args.putString("extra.add_goods_type", type.name());
        args.putParcelable("extra.user", user);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup viewGroup) {
        // The list is built in code instead of inflated, and onViewCreated relies on it already
        // existing.
        listView = new PinnedHeaderExpandableListView(getContext());
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        viewGroup.addView(listView);
    }


    @Override
    public void setData(GoodsCategory[] data) {
        showCategories(data);
    }

    public void showCategories(GoodsCategory[] data) {
        // Clearing first makes every load replace the groups rather than append to them.
        categoryGroups.clear();

        // Buckets categories by sex, keeping their server order inside each bucket.
        Map<GoodsCategory.GoodsSex, List<GoodsCategory>> categoryMap = new HashMap<>();
        for (GoodsCategory category : data) {
            List<GoodsCategory> categories;
            if (categoryMap.containsKey(category.getSex())) {
                categories = categoryMap.get(category.getSex());
            } else {
                categories = new ArrayList<>();
                categoryMap.put(category.getSex(), categories);
            }
            categories.add(category);
        }

        // HashMap key order is not defined, so the groups are sorted below. Only the FEMALE and
        // MALE buckets become groups, and categories with any other sex are dropped here.
        for (GoodsCategory.GoodsSex sex : categoryMap.keySet()) {
            if (GoodsCategory.GoodsSex.FEMALE.equals(sex)) {
                Map<String, Object> group = new HashMap<>();
                group.put("sex", sex);
                group.put("title", getString(R.string.str_004c));
                group.put("list", categoryMap.get(sex));
                categoryGroups.add(group);
            } else if (GoodsCategory.GoodsSex.MALE.equals(sex)) {
                Map<String, Object> group = new HashMap<>();
                group.put("sex", sex);
                group.put("title", getString(R.string.str_004e));
                group.put("list", categoryMap.get(sex));
                categoryGroups.add(group);
            }
        }

        // For example, groups built as [MALE, FEMALE] come out as [FEMALE, MALE].
        Collections.sort(categoryGroups, new AddGoodsClosetCategoryFragmentSexComparator(this));

        adapter.notifyDataSetChanged();
        // Expands every group so all children show, and the group click listener keeps them open.
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            listView.expandGroup(group);
        }

        // Posted even when data is empty and no group was built.
        EventBus

                .getDefault().post(new ClosetLoadedEvent());
    }

    protected ClosetCategoryPresenter createPresenter() {
        // uid stays null when there are no arguments, no "extra.user" entry or a null user, and
        // the presenter receives it as is.
        String uid = null;
        Bundle args = getArguments();
        if (args != null && args.containsKey("extra.user")) {
            User user = args.getParcelable("extra.user");
            if (user != null) {
                uid = user.getUid();
            }
        }
        return new ClosetCategoryPresenter(uid);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement AddGoodsCallback, otherwise this cast throws
        // ClassCastException.
        callback = (AddGoodsCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String typeName = getArguments().getString("extra.add_goods_type");
        try {
            type = AddGoodsType.valueOf(typeName);
        } catch (IllegalArgumentException e) {
            type = AddGoodsType.CARD;
        }

        // Created before any view exists, so showCategories and the listeners can use them later.
        categoryGroups = new ArrayList<>();
        adapter = new AddGoodsAllFragment.CategoryAdapter(categoryGroups);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listView.setAdapter(adapter);
        // Each listener holds this fragment and reads its adapter, callback and arguments when
        // events arrive.
        listView.setOnGroupClickListener(new AddGoodsClosetCategoryFragmentGroupClickListener(this));
        listView.setOnChildClickListener(new AddGoodsClosetCategoryFragmentChildClickListener(this));
        listView.setOnHeaderUpdateListener(new AddGoodsClosetCategoryFragmentHeaderUpdateListener(this));
        super.onViewCreated(view, savedInstanceState);
    }
}
