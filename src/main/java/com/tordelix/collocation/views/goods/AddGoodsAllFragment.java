/*
 * Fills an expandable list with pinned section headers from the category array and the search
 * conditions given to this view. setData splits the categories into a women's and a men's section
 * inside the same group list that CategoryAdapter reads, then tells the adapter and expands each
 * group. showConditions keeps the conditions and prints their names. Those conditions go out with
 * each category tap and into ConditionsActivity. An edited set comes back through
 * onActivityResult, which shows it and asks the presenter for it again. onCreate must build the
 * list and adapter before onViewCreated hands the adapter to the list view.
 */
package com.tordelix.collocation.views.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PinnedHeaderExpandableListView;
import com.tordelix.app.net.model.Conditions;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.mvp.MvpLceFragment;
import com.tordelix.collocation.views.chat.AddMemberActivity;
import com.tordelix.collocation.views.conditions.ConditionsActivity;
import com.tordelix.collocation.views.create.AddGoodsCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "all" page of the goods pickers: catalog categories that have goods under the current
 * search conditions, grouped by sex. A chosen category goes to the host's AddGoodsCallback with
 * those conditions; the filter button edits them in ConditionsActivity.
 */
public class AddGoodsAllFragment extends MvpLceFragment<GoodsCategory[], AddGoodsAllPresenter.AddGoodsAllView, AddGoodsAllPresenter>
        implements AddGoodsAllPresenter.AddGoodsAllView {

    /**
     * Only a result with this code and RESULT_OK is read here; other codes go straight to the
     * superclass.
     */
    private static final int REQUEST_CONDITIONS = 101;

    /**
     * CategoryAdapter holds this same list object from onCreate, so it is cleared and refilled in
     * place and never reassigned.
     */
    private List<Map<String, Object>> categoryGroups;
    private PinnedHeaderExpandableListView listView;
    private TextView conditionsView;
    /**
     * Null until showConditions first runs; openConditions and child clicks pass whatever is here,
     * null included.
     */
    private Conditions conditions;

    /**
     * Set in onAttach; child clicks use it to report the chosen category.
     */
    AddGoodsCallback callback;
    CategoryAdapter adapter;

    @Override
    protected AddGoodsAllPresenter createPresenter() {
        return new AddGoodsAllPresenter();
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.fragment_add_goods_all, container, true);
    }

    @Override
    public void setData(GoodsCategory[] data) {
        // Cleared rather than replaced, because the adapter keeps a reference to this exact list.
        categoryGroups.clear();

        // Input order is kept within each sex. For example, [female shoes, male shirts, female
        // bags] gives FEMALE: [shoes, bags] and MALE: [shirts].
        Map<GoodsCategory.GoodsSex, List<GoodsCategory>> categoryMap = new HashMap<>();
        for (GoodsCategory category : data) {
            List<GoodsCategory> categories = categoryMap.get(category.getSex());
            if (categories == null) {
                categories = new ArrayList<>();
                categoryMap.put(category.getSex(), categories);
            }
            categories.add(category);
        }

        // Women first, then men; categories of another sex get no group.
        if (categoryMap.containsKey(GoodsCategory.GoodsSex.FEMALE)) {
            categoryGroups.add(createGroup(GoodsCategory.GoodsSex.FEMALE, getString(R.string.str_004c), categoryMap));
        }
        if (categoryMap.containsKey(GoodsCategory.GoodsSex.MALE)) {
            categoryGroups.add(createGroup(GoodsCategory.GoodsSex.MALE, getString(R.string.str_004e), categoryMap));
        }

        // The adapter is notified before expanding, so getGroupCount already counts the new groups
        // (zero to two).
        adapter.notifyDataSetChanged();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            listView.expandGroup(group);
        }
    }

    /**
     * The keys must match what CategoryAdapter reads: "title" and "list". The adapter code here
     * never reads "sex".
     */
    private static Map<String, Object> createGroup(GoodsCategory.GoodsSex sex, String title,
                                                   Map<GoodsCategory.GoodsSex, List<GoodsCategory>> categoryMap) {
        Map<String, Object> group = new HashMap<>();
        group.put("sex", sex);
        group.put("title", title);
        group.put("list", categoryMap.get(sex));
        return group;
    }

    /**
     * Keeps the conditions a chosen category is passed with, and lists their names.
     */
    @Override
    public void showConditions(Conditions conditions) {
        // Stored before the text is built, so the next tap or filter edit uses these conditions
        // even though the view only shows names.
        this.conditions = conditions;
        // Names are joined in a fixed order: categories, brands, sources, prices, then styles,
        // skipping any null array. For example, category "Shirts" and price "100-200" show as
        // "Shirts / 100-200", and no names at all show empty text.
        List<String> names = new ArrayList<>();
        if (conditions.getCategory() != null) {
            for (Conditions.ConditionCategory category : conditions.getCategory()) {
                names.add(category.getName());
            }
        }
        if (conditions.getBrand() != null) {
            for (Conditions.ConditionBrand brand : conditions.getBrand()) {
                names.add(brand.getName());
            }
        }
        if (conditions.getSource() != null) {
            for (Conditions.ConditionSource source : conditions.getSource()) {
                names.add(source.getName());
            }
        }
        if (conditions.getPrice() != null) {
            Collections.addAll(names, conditions.getPrice());
        }
        if (conditions.getStyle() != null) {
            Collections.addAll(names, conditions.getStyle());
        }
        conditionsView.setText(TextUtils.join(" / ", names));
    }

    void openConditions() {
        Intent intent = new Intent(getActivity(), ConditionsActivity.class);
        intent.putExtra("extra.conditions", conditions);
        startActivityForResult(intent, REQUEST_CONDITIONS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CONDITIONS && resultCode == Activity.RESULT_OK) {
            Conditions edited = data.getParcelableExtra("extra.conditions");
            // When RESULT_OK comes with no conditions extra, the old conditions and list stay as
            // they are.
            if (edited != null) {
                showConditions(edited);
                // The server checks the conditions, then the categories are searched again.
                presenter.requestConditions(edited);
            }
        }
        // Runs for every result, including the one handled above, so the base fragment still sees
        // it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement AddGoodsCallback.
        callback = (AddGoodsCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are built before onViewCreated, which gives this adapter to the list view, and
        // before setData refills the list.
        categoryGroups = new ArrayList<>();
        adapter = new CategoryAdapter(categoryGroups);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listView = (PinnedHeaderExpandableListView) view.findViewById(R.id.lv_all_categories);
        conditionsView = (TextView) view.findViewById(R.id.tv_all_conditions);
        view.findViewById(R.id.btn_all_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openConditions();
            }
        });
        listView.setAdapter(adapter);
        AddMemberActivity.keepGroupsExpanded(listView);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The row's window bounds go with the category, for the list's enter animation.
                int[] location = new int[2];
                v.getLocationInWindow(location);
                Rect rect = new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
                // The condition set passed along is the one last given to showConditions.
                callback.onCategoryConditionsSelected(adapter.getCategory(groupPosition, childPosition), conditions, rect);
                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs.
                return false;
            }
        });
        listView.setOnHeaderUpdateListener(new PinnedHeaderExpandableListView.OnHeaderUpdateListener() {
            @Override
            public View getHeaderView() {
                // Uses the same section layout as getGroupView, so the pinned header looks like
                // the group row it covers.
                View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_section_normal, null);
                headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return headerView;
            }

            @Override
            public void updateHeader(View headerView, int groupPosition) {
                // Positions outside the current groups hide the header, for example any position
                // while no groups are loaded.
                if (groupPosition < 0 || groupPosition >= adapter.getGroupCount()) {
                    headerView.setVisibility(View.INVISIBLE);
                    return;
                }
                headerView.setVisibility(View.VISIBLE);
                ((TextView) headerView.findViewById(R.id.section_title)).setText(adapter.getGroupTitle(groupPosition));
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Categories grouped by sex. Each group map holds "sex" (GoodsSex), "title" (String) and
     * "list" (List of GoodsCategory); the list passed in is used as it is, so the caller refills it
     * and calls notifyDataSetChanged.
     */
    public static class CategoryAdapter extends BaseExpandableListAdapter {

        /**
         * The caller's list, never copied; the adapter reflects it only after
         * notifyDataSetChanged.
         */
        private List<Map<String, Object>> groups;
        /**
         * Read on the first inflate in getChildView and reused as the thumbnail size for every
         * later row.
         */
        private int imageSize;

        public CategoryAdapter(List<Map<String, Object>> groups) {
            this.groups = groups;
        }

        @SuppressWarnings("unchecked")
        public GoodsCategory getCategory(int groupPosition, int childPosition) {
            // The unchecked cast assumes "list" holds a List of GoodsCategory, as createGroup
            // stores it.
            return ((List<GoodsCategory>) groups.get(groupPosition).get("list")).get(childPosition);
        }

        public String getGroupTitle(int groupPosition) {
            return (String) groups.get(groupPosition).get("title");
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @SuppressWarnings("unchecked")
        @Override
        public int getChildrenCount(int groupPosition) {
            return ((List<GoodsCategory>) groups.get(groupPosition).get("list")).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupTitle(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getCategory(groupPosition, childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and hasStableIds is false, so ids do not follow a category
            // when the groups are rebuilt.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new header row is inflated on every call; convertView is not reused here.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_normal, parent, false);
            ((TextView) view.findViewById(R.id.section_title)).setText(getGroupTitle(groupPosition));
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            // Rows are inflated only when there is no recycled view. A recycled row has every
            // field reset below, so no old category's data is left behind.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
                imageSize = context.getResources().getDimensionPixelSize(R.dimen.category_image_size);
            }
            GoodsCategory category = getCategory(groupPosition, childPosition);

            ImageView cover = (ImageView) convertView.findViewById(R.id.ivCover);
            TextView name = (TextView) convertView.findViewById(R.id.tvName);
            TextView badge = (TextView) convertView.findViewById(R.id.tvBadge);
            TextView num = (TextView) convertView.findViewById(R.id.tvNum);

            ThumbnailImageViewUtils.loadThumbnail(cover, category.getImage(), imageSize, 0);
            name.setText(category.getName());
            if (!TextUtils.isEmpty(category.getBadge())) {
                badge.setText(category.getBadge());
                badge.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so rows with and without a
                // badge keep the same layout.
                badge.setVisibility(View.INVISIBLE);
            }
            // With both counts set, the text uses str_00d7 with the total and new counts. With
            // only the total it uses str_00d8. With no total the text is empty, even when a new
            // count exists.
            if (!TextUtils.isEmpty(category.getGoodsNum())) {
                if (!TextUtils.isEmpty(category.getGoodsNewNum())) {
                    num.setText(context.getString(R.string.str_00d7, category.getGoodsNum(), category.getGoodsNewNum()));
                } else {
                    num.setText(context.getString(R.string.str_00d8, category.getGoodsNum()));
                }
            } else {
                num.setText("");
            }
            // The divider is hidden under the last child of each group, where the next section
            // header follows.
            convertView.findViewById(R.id.vDivider).setVisibility(isLastChild ? View.INVISIBLE : View.VISIBLE);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
