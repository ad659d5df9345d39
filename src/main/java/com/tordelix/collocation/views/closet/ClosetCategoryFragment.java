/*
 * Shows a closet's goods categories in an expandable list, split into a female section and a male
 * section, with a pinned section header. The presenter fetches the categories and calls setData.
 * setData rebuilds the groups list, sorts female before male, expands every group and posts
 * ClosetLoadedEvent. Tapping a category opens ClosetGoodsActivity for that user and category.
 * onCreate creates groups and the adapter, inflateContent creates the list view, and onViewCreated
 * then attaches the adapter and listeners, so setData relies on all three having run.
 */
package com.tordelix.collocation.views.closet;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PinnedHeaderExpandableListView;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.net.model.User;
import com.tordelix.collocation.R;
import com.tordelix.collocation.adapter.ClosetCategoryAdapter;
import com.tordelix.collocation.event.ClosetLoadedEvent;
import com.tordelix.collocation.mvp.MvpLceFragment;
import com.tordelix.collocation.mvp.MvpLceView;
import com.tordelix.collocation.mvp.MvpPresenter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClosetCategoryFragment extends MvpLceFragment<GoodsCategory[], MvpLceView<GoodsCategory[]>, ClosetCategoryPresenter> implements MvpLceView<GoodsCategory[]> {
    private PinnedHeaderExpandableListView listView;
    ClosetCategoryAdapter adapter;
    /**
     * Each entry is a map with the keys "sex", "title" and "list"; it is given to the adapter in
     * onCreate, and setData clears and refills it rather than replacing it.
     */
    private List<Map<String, Object>> groups;

    /**
     * The uid stored under "extra_uid" is read both by createPresenter and by the child-click
     * handler.
     */
    public static ClosetCategoryFragment newInstance(String uid) {
        ClosetCategoryFragment fragment = new ClosetCategoryFragment();
        Bundle args = new Bundle();
        args.putString("extra_uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container) {

        listView = new PinnedHeaderExpandableListView(getHostContext());
        // A fully transparent color, so dividers take up space but are not seen.
        ColorDrawable divider = new ColorDrawable(0x00000000);
        listView.setDivider(divider);
        container.addView(listView);
    }

    @Override
    public void setData(GoodsCategory[] categorys) {
        groups.clear();

        // Buckets categories by sex in input order; for example, A female, B male, C female gives
        // FEMALE [A, C] and MALE [B].
        Map<GoodsCategory.GoodsSex, List<GoodsCategory>> sexCategoryMap = new HashMap<GoodsCategory.GoodsSex, List<GoodsCategory>>();
        for(GoodsCategory category : categorys) {
            List<GoodsCategory> categoryList;
            if (sexCategoryMap.containsKey(category.getSex())) {
                categoryList = sexCategoryMap.get(category.getSex());
            } else {
                categoryList = new ArrayList<GoodsCategory>();
                sexCategoryMap.put(category.getSex(), categoryList);
            }
            categoryList.add(category);
        }

        // Only FEMALE and MALE buckets become groups; categories with any other sex value,
        // including null, are not shown.
        for(GoodsCategory.GoodsSex sex : sexCategoryMap.keySet()) {
            if (GoodsCategory.GoodsSex.FEMALE.equals(sex)) {
                Map<String, Object> group = new HashMap<String, Object>();
                group.put("sex", sex);
                group.put("title", getString(R.string.title_female));
                group.put("list", sexCategoryMap.get(sex));
                groups.add(group);
            } else if (GoodsCategory.GoodsSex.MALE.equals(sex)) {
                Map<String, Object> group = new HashMap<String, Object>();
                group.put("sex", sex);
                group.put("title", getString(R.string.title_male));
                group.put("list", sexCategoryMap.get(sex));
                groups.add(group);
            }
        }

        // female group first, then male
        Collections.sort(groups, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                // HashMap key order is unspecified, so the sort fixes the order: a FEMALE group
                // compares below anything else and a MALE group above anything that is not MALE.
                GoodsCategory.GoodsSex ls = (GoodsCategory.GoodsSex)lhs.get("sex");
                GoodsCategory.GoodsSex rs = (GoodsCategory.GoodsSex)rhs.get("sex");
                if (ls == GoodsCategory.GoodsSex.FEMALE && rs != GoodsCategory.GoodsSex.FEMALE) {
                    return -1;
                } else if (ls == GoodsCategory.GoodsSex.MALE && rs != GoodsCategory.GoodsSex.MALE) {
                    return 1;
                }
                return 0;
            }
        });

        adapter.notifyDataSetChanged();
        // Every group is expanded because group clicks are consumed below, so the user cannot
        // expand groups by hand.
        for(int i = 0, count = adapter.getGroupCount(); i < count; i++) {
            listView.expandGroup(i);
        }

        // Posted only after the list has been rebuilt and expanded.
        EventBus.getDefault().post(new ClosetLoadedEvent());
    }

    protected ClosetCategoryPresenter createPresenter() {
        Bundle args = getArguments();
        String uid = null;
        if (args != null) {
            uid = args.getString("extra_uid");
        }
        // A missing argument bundle gives a null uid, which the presenter treats as the local
        // user's closet.
        return new ClosetCategoryPresenter(uid);
    }

    /**
     * False before onCreate has created the adapter and also while no group has been built.
     */
    public boolean hasCategories() {
        if (adapter != null && adapter.getGroupCount() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groups = new ArrayList<Map<String, Object>>();
        adapter = new ClosetCategoryAdapter(groups);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so groups cannot be collapsed.
                return true;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                String uid = null;
                Bundle args = getArguments();
                if (args != null) {
                    uid = args.getString("extra_uid");
                }
                User user = null;
                // A User is passed only when a uid was given; otherwise the activity gets null.
                if (uid != null) {
                    user = new User();
                    user.setUid(uid);
                }
                GoodsCategory category = adapter.getCategory(groupPosition, childPosition);
                Intent intent = ClosetGoodsActivity.createIntent(getHostContext(), user, category);
                // Started for a result with request code 100.
                startActivityForResult(intent, 100);

                return false;
            }
        });

        listView.setOnHeaderUpdateListener(new PinnedHeaderExpandableListView.OnHeaderUpdateListener() {
            @Override
            public View getHeaderView() {
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_section_normal, null);
                v.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return v;
            }

            @Override
            public void updateHeader(View headerView, int groupPosition) {
                // The header is hidden when the position is out of range or the title is empty;
                // visibility and text are changed only when they differ, which keeps the frequent
                // header updates cheap.
                if (adapter != null && groupPosition >= 0 && groupPosition < adapter.getGroupCount()) {
                    String title = adapter.getGroupTitle(groupPosition);
                    if (TextUtils.isEmpty(title)) {
                        if (headerView.getVisibility() != View.INVISIBLE) {
                            headerView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (headerView.getVisibility() != View.VISIBLE) {
                            headerView.setVisibility(View.VISIBLE);
                        }
                        TextView txt = (TextView)headerView.findViewById(R.id.section_title);
                        if (!txt.getText().equals(title)) {
                            txt.setText(title);
                        }
                    }
                } else {
                    headerView.setVisibility(View.INVISIBLE);
                }
            }
        });

        super.onViewCreated(view, savedInstanceState);
    }
}
