/*
 * Shows the styles from the saved conditions as a multi-choice list and writes the checked ones
 * back as a string array. The styles list mirrors savedConditions.getStyle() in order, so a
 * checked position maps straight to a style string. setPendingConditions checks every row whose
 * style appears in the pending conditions. checkedStates holds the list's checked positions, taken
 * in onStop and collectConditions, and onViewCreated reapplies it when there is no saved bundle.
 */
package com.tordelix.collocation.views.conditions;

import android.os.Bundle;
import android.util.SparseBooleanArray;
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
import java.util.Arrays;
import java.util.List;

public class ConditionsStyleFragment extends AbsConditionsFragment {

    ListView listView;
    private ArrayAdapter<String> adapter;
    private List<String> styles;
    private SparseBooleanArray checkedStates;

    /**
     * Linear search by equals; returns false for an empty array.
     */
    private static boolean contains(String[] list, String key) {
        for (String str : list) {
            if (str.equals(key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void applyConditions() {
        for (int i = 0; i < adapter.getCount(); i++) {
            listView.setItemChecked(i, false);
        }
    }

    @Override
    public void setConditions(Conditions conditions) {
        super.setConditions(conditions);

        // Skipped before onCreate, when the adapter is still null; the list then starts empty.
        if (adapter != null && savedConditions != null && savedConditions.getStyle() != null) {
            styles.clear();
            styles.addAll(Arrays.asList(savedConditions.getStyle()));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPendingConditions(Conditions conditions) {
        super.setPendingConditions(conditions);

        if (adapter == null ||
                ArraysUtils.isEmpty(conditions.getStyle())) {
            return;
        }

        // Rows whose style is pending are checked; rows that are already checked and not pending
        // stay checked.
        for (int i = 0; i < styles.size(); i ++) {
            if (contains(conditions.getStyle(), styles.get(i))) {
                listView.setItemChecked(i, true);
            }
        }
    }

    @Override
    public Conditions collectConditions(Conditions conditions) {
        // Needs the view to exist, since it reads from listView.
        checkedStates = listView.getCheckedItemPositions();

        List<String> styleSelected = new ArrayList<>();

        for (int i = 0; i < checkedStates.size(); i ++) {
            int key = checkedStates.keyAt(i);
            // Entries can be false for rows that were unchecked, and a key past the current list
            // is skipped. Example: states {0:true, 2:false, 3:true} with styles [a, b, c, d] gives
            // [a, d].
            if (checkedStates.valueAt(i) && key < styles.size()) {
                styleSelected.add(styles.get(key));
            }
        }

        // Keys come out in ascending order, so styles keep list order.
        String[] array = new String[styleSelected.size()];
        styleSelected.toArray(array);
        conditions.setStyle(array);

        return conditions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts empty so the first view restores no checks.
        checkedStates = new SparseBooleanArray();
        styles = new ArrayList<>();
        adapter = new ArrayAdapter<>(getActivity(), R.layout.item_multi_choice, styles);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(container.getContext());
        return listView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        checkedStates = listView.getCheckedItemPositions();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);

        // Restores the checks kept from the previous view.
        if (savedInstanceState == null) {
            for (int i = 0; i < checkedStates.size(); i ++) {
                int checkedPosition = checkedStates.keyAt(i);
                boolean checked = checkedStates.valueAt(i);
                // False entries are applied too, so rows unchecked earlier stay unchecked.
                listView.setItemChecked(checkedPosition, checked);
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (changeListener != null) {
                    changeListener.onConditionsChanged();
                }
            }
        });

        super.onViewCreated(view, savedInstanceState);
    }
}
