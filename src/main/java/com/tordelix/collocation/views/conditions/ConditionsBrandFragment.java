/*
 * Shows the brands held in savedConditions as a multi-choice list and turns the checked rows back
 * into ConditionBrand objects. setConditions fills the row names, setPendingConditions checks the
 * rows whose brand id is pending, and collectConditions writes the checked brands into the
 * conditions it is given. The checked positions are saved in onStop and replayed in onViewCreated
 * when there is no saved state. A row click tells changeListener, when one is set, that the
 * conditions changed.
 */
package com.tordelix.collocation.views.conditions;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tordelix.app.net.model.Conditions;
import com.tordelix.app.net.model.Conditions.ConditionBrand;
import com.tordelix.app.util.ArraysUtils;
import com.tordelix.collocation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-choice list of brand names. Row positions index into savedConditions.getBrand(), so the
 * names are always rebuilt in that array's order.
 */
public class ConditionsBrandFragment extends AbsConditionsFragment {

    /**
     * Built in onCreateView and null before then, which collectConditions checks.
     */
    ListView listView;
    private ArrayAdapter<String> adapter;
    private List<String> brandNames;
    /**
     * Maps row positions to checked flags. It starts empty in onCreate and is replaced by the
     * list's current states in onStop and collectConditions.
     */
    private SparseBooleanArray checkedStates;

    /**
     * setItemChecked does not fire the click listener, so clearing the rows here does not notify
     * changeListener.
     */
    @Override
    public void applyConditions() {
        for (int i = 0; i < adapter.getCount(); i++) {
            listView.setItemChecked(i, false);
        }
    }

    /**
     * The list is cleared and refilled rather than replaced, because the adapter holds this same
     * list instance.
     */
    private void fillBrandNames() {
        brandNames.clear();
        for (ConditionBrand brand : savedConditions.getBrand()) {
            brandNames.add(brand.getName());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setConditions(Conditions conditions) {
        super.setConditions(conditions);

        // The adapter only exists after onCreate, so a call before that leaves the names unfilled.
        if (adapter != null && savedConditions != null && savedConditions.getBrand() != null) {
            fillBrandNames();
        }
    }

    @Override
    public void setPendingConditions(Conditions conditions) {
        super.setPendingConditions(conditions);

        // With no pending brands the current checks stay as they are.
        if (adapter == null || savedConditions == null || savedConditions.getBrand() == null
                || ArraysUtils.isEmpty(conditions.getBrand())) {
            return;
        }

        // Brands match by id; rows that don't match keep their state.
        ConditionBrand[] brands = savedConditions.getBrand();
        // Example: saved brands with ids [a, b, c] and pending [c] check only row 2, and rows 0
        // and 1 keep their state.
        for (int i = 0; i < brands.length; i++) {
            for (ConditionBrand pending : conditions.getBrand()) {
                if (TextUtils.equals(brands[i].getId(), pending.getId())) {
                    listView.setItemChecked(i, true);
                    break;
                }
            }
        }
    }

    @Override
    public Conditions collectConditions(Conditions conditions) {
        // Before the view or the brands exist, the conditions pass through unchanged.
        if (listView == null || savedConditions == null || savedConditions.getBrand() == null) {
            return conditions;
        }

        ConditionBrand[] brands = savedConditions.getBrand();
        checkedStates = listView.getCheckedItemPositions();

        List<ConditionBrand> selected = new ArrayList<>();
        // Unchecked rows can remain in the array with a false value. The length guard skips
        // positions past the current brands, so with checks {0: true, 2: false, 3: true} and three
        // brands only brands[0] is added.
        for (int i = 0; i < checkedStates.size(); i++) {
            int position = checkedStates.keyAt(i);
            if (checkedStates.valueAt(i) && position < brands.length) {
                selected.add(brands[position]);
            }
        }

        // Always an array; with nothing checked it is empty, not null.
        conditions.setBrand(selected.toArray(new ConditionBrand[selected.size()]));
        return conditions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkedStates = new SparseBooleanArray();
        brandNames = new ArrayList<>();
        // The adapter wraps brandNames itself, so fillBrandNames updates the rows in place.
        adapter = new ArrayAdapter<>(getActivity(), R.layout.item_multi_choice, brandNames);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is built in code, without a layout.
        listView = new ListView(container.getContext());
        return listView;
    }

    @Override
    public void onStop() {
        // Snapshot replayed by onViewCreated when the view is rebuilt without saved state.
        checkedStates = listView.getCheckedItemPositions();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Choice mode is set first, because setItemChecked does nothing while the mode is
        // CHOICE_MODE_NONE.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);

        // When there is saved state, the ListView restores its own checks and the snapshot is not
        // replayed.
        if (savedInstanceState == null) {
            for (int i = 0; i < checkedStates.size(); i++) {
                listView.setItemChecked(checkedStates.keyAt(i), checkedStates.valueAt(i));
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
