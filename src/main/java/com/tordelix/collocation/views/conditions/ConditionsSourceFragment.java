/*
 * Shows the sources from the saved conditions as a single-choice list and turns the checked row
 * back into a one-element source array. setConditions and onViewCreated fill sourceNames in the
 * same order as savedConditions.getSource(), so a list position indexes that array directly in
 * collectConditions. The checked position survives view recreation through checkedPosition,
 * captured in onStop, or the "save_check" bundle entry. Row clicks only notify changeListener; the
 * selection itself is read when collectConditions is called.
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
import com.tordelix.app.net.model.Conditions.ConditionSource;
import com.tordelix.app.util.ArraysUtils;
import com.tordelix.collocation.R;

import java.util.ArrayList;
import java.util.List;

public class ConditionsSourceFragment extends AbsConditionsFragment {
    ListView listView;
    private ArrayAdapter<String> adapter;
    private List<String> sourceNames;
    private int checkedPosition;

    // Unchecks every source.
    @Override
    public void applyConditions() {
        for (int i = 0; i < adapter.getCount(); i++) {
            listView.setItemChecked(i, false);
        }
    }

    @Override
    public void setConditions(Conditions conditions) {
        super.setConditions(conditions);

        // The adapter only exists after onCreate, so an earlier call skips the refill and
        // onViewCreated fills the list instead.
        if (adapter != null &&
                savedConditions != null && savedConditions.getSource() != null) {
            sourceNames.clear();
            for (ConditionSource sourceObj : savedConditions.getSource()) {
                sourceNames.add(sourceObj.getName());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPendingConditions(Conditions conditions) {
        super.setPendingConditions(conditions);

        // Returns when the view state is not built yet or when there is no pending source to mark.
        if (adapter == null || ArraysUtils.isEmpty(conditions.getSource())) {
            return;
        }

        // Only the first pending source counts, matched by name, and the first equal name wins:
        // with names [A, B, A] and pending A, row 0 is checked.
        String sourceName = conditions.getSource()[0].getName();
        for (int i = 0; i < sourceNames.size(); i ++) {
            if (sourceNames.get(i).equals(sourceName)) {
                listView.setItemChecked(i, true);
                break;
            }
        }
    }

    @Override
    public Conditions collectConditions(Conditions conditions) {

        if (listView == null || savedConditions == null || savedConditions.getSource() == null) {
            return conditions;
        }

        ConditionSource[] sources = savedConditions.getSource();

        // Single-choice mode reports -1 when nothing is checked.
        checkedPosition = listView.getCheckedItemPosition();

        // The bounds check keeps -1 or a row past the saved array out; either case writes an empty
        // array, meaning no source chosen.
        if (checkedPosition >= 0 && checkedPosition < sources.length) {
            conditions.setSource(new ConditionSource[] {
                    sources[checkedPosition]
            });
        } else {
            conditions.setSource(new ConditionSource[]{});
        }

        return conditions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 stands for nothing checked until a row is picked.
        checkedPosition = -1;
        sourceNames = new ArrayList<>();
        adapter = new ArrayAdapter<>(getActivity(),
                R.layout.item_single_choice, sourceNames);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(container.getContext());
        return listView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("save_check", listView.getCheckedItemPosition());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // Kept so a view rebuilt without a saved bundle can restore the check in onViewCreated.
        checkedPosition = listView.getCheckedItemPosition();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);

        if (savedInstanceState != null) {
            // The key is always written in onSaveInstanceState, so this is the position checked
            // when the state was saved.
            int position = savedInstanceState.getInt("save_check");
            listView.setItemChecked(position, true);
        } else {
            listView.setItemChecked(checkedPosition, true);
        }

        // Refilled here because setConditions may have run before the adapter existed.
        if (savedConditions != null && savedConditions.getSource() != null) {
            sourceNames.clear();
            for (ConditionSource sourceObj : savedConditions.getSource()) {
                sourceNames.add(sourceObj.getName());
            }
            adapter.notifyDataSetChanged();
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
