/*
 * Base for one page of the conditions filter screen. The host hands each page the saved
 * conditions, pending edits, the goods category, a change listener and whether it is the visible
 * page; subclasses write their part into a shared Conditions object in collectConditions and reset
 * it in applyConditions.
 */
package com.tordelix.collocation.views.conditions;

import android.os.Bundle;
import android.view.View;

import com.tordelix.app.net.model.Conditions;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.collocation.views.BaseFragment;

public abstract class AbsConditionsFragment extends BaseFragment {

    protected Conditions savedConditions;
    protected Conditions pendingConditions;
    protected GoodsCategory category;
    protected OnConditionsChangedListener changeListener;
    protected boolean selected;

    public abstract void applyConditions();

    public void setChangeListener(OnConditionsChangedListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setConditions(Conditions conditions) {
        savedConditions = conditions;
    }

    public void setCategory(GoodsCategory category) {
        this.category = category;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPendingConditions(Conditions conditions) {
        this.pendingConditions = conditions;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs both stored values back through the setters once the view exists, so any override
        // of those setters acts with its views in place; pending conditions are replayed only when
        // present.
        setConditions(savedConditions);
        if (pendingConditions != null) {
            setPendingConditions(pendingConditions);
        }
    }

    public abstract Conditions collectConditions(Conditions conditions);

    public interface OnConditionsChangedListener {
        void onConditionsChanged();
    }
}
