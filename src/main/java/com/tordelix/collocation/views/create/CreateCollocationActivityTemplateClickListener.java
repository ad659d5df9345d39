package com.tordelix.collocation.views.create;

import android.view.View;
import com.tordelix.collocation.R;

class CreateCollocationActivityTemplateClickListener implements View.OnClickListener {
    final CreateCollocationActivity this$0;

    CreateCollocationActivityTemplateClickListener(CreateCollocationActivity activity) {
        this.this$0 = activity;
    }

    /**
     * The position comes from the view tag. Moving the pager fires selectTemplate, which then
     * finds this position already selected.
     */
    public void onClick(View view) {
        int position = ((Integer) view.getTag(R.id.tag_position)).intValue();
        this.this$0.templateAdapter.setSelectedPosition(position);
        this.this$0.viewPager.setCurrentItem(position);
    }
}
