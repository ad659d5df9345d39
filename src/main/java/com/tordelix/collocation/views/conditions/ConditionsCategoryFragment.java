/*
 * Shows the category names from the saved conditions as a single-choice list and turns the checked
 * row back into a one-element category array. setConditions fills the categoryNames list that the
 * adapter wraps. setPendingConditions checks the row whose name matches the first pending
 * category. collectConditions reads the checked position against the saved category array, so row
 * indices and array indices must stay aligned. The checked row survives view recreation either
 * through a field set in onStop or through the saved-state bundle under "save_check".
 */
package com.tordelix.collocation.views.conditions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tordelix.app.net.model.Conditions;
import com.tordelix.app.util.ArraysUtils;
import com.tordelix.collocation.R;

import java.util.ArrayList;
import java.util.List;

public class ConditionsCategoryFragment extends AbsConditionsFragment {

    /**
     * Last checked row, starting at -1 for none; captured in onStop and collectConditions and
     * reapplied in onViewCreated when there is no saved state.
     */
    private int checkedPosition;
    /**
     * Backing list of the adapter; it is cleared and refilled in place so the adapter keeps seeing
     * the same list object.
     */
    private List<String> categoryNames;
    private ArrayAdapter<String> adapter;

    ListView listView;

    @Override
    public void applyConditions() {
        // 清除所有选中项
        for (int i = 0; i < adapter.getCount(); i++) {
            listView.setItemChecked(i, false);
        }
    }

    @Override
    public void setConditions(Conditions conditions) {
        super.setConditions(conditions);

        // 初始化列表
        if (adapter == null || savedConditions == null || savedConditions.getCategory() == null) {
            return;
        }

        categoryNames.clear();

        for (Conditions.ConditionCategory conditionCategory : savedConditions.getCategory()) {
            categoryNames.add(conditionCategory.getName());
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void setPendingConditions(Conditions conditions) {
        super.setPendingConditions(conditions);

        // Only the first pending category is matched, since the list allows a single choice.
        if (adapter == null || ArraysUtils.isEmpty(conditions.getCategory())) {
            return;
        }

        String conditionName = conditions.getCategory()[0].getName();

        for (int i = 0; i < categoryNames.size(); i++) {
            // Matching is by name; if no name matches, the current check state is left unchanged.
            if (categoryNames.get(i).equals(conditionName)) {
                listView.setItemChecked(i, true);
                break;
            }
        }

    }

    @Override
    public Conditions collectConditions(Conditions conditions) {
        if (savedConditions == null || savedConditions.getCategory() == null) {
            return conditions;
        }

        Conditions.ConditionCategory[] categories = savedConditions.getCategory();

        // getCheckedItemPosition gives INVALID_POSITION (-1) when nothing is checked, which falls
        // into the else branch.
        checkedPosition = listView.getCheckedItemPosition();

        // The bounds check also covers a position beyond the saved array; e.g. position 2 with two
        // categories yields an empty array.
        if (checkedPosition >= 0 && checkedPosition < categories.length) {
            Conditions.ConditionCategory checkedCategory = categories[checkedPosition];
            conditions.setCategory(new Conditions.ConditionCategory[]{checkedCategory});
        } else {
            conditions.setCategory(new Conditions.ConditionCategory[0]);
        }

        return conditions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkedPosition = -1;
        categoryNames = new ArrayList<>();
        // Created here rather than in onCreateView so the adapter and name list outlive view
        // destruction and can be filled before the view exists.
        adapter = new ArrayAdapter<>(getActivity(), R.layout.list_item_text_checked, categoryNames);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(container.getContext());

        return listView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key "save_check" must match the one read back in onViewCreated.
        outState.putInt("save_check", listView.getCheckedItemPosition());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        checkedPosition = listView.getCheckedItemPosition();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);

        if (savedInstanceState != null) {
            int savedChecked = savedInstanceState.getInt("save_check");

            listView.setItemChecked(savedChecked, true);
        } else {
            // checkedPosition is -1 on first creation, or the row captured in onStop when the view
            // is rebuilt without a bundle.
            listView.setItemChecked(checkedPosition, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click only notifies the listener; the selection itself is read later by
                // collectConditions.
                if (changeListener != null) {
                    changeListener.onConditionsChanged();
                }
            }
        });

        super.onViewCreated(view, savedInstanceState);
    }
}
