/*
 * Handles taps on a template thumbnail: it reads the position tag, marks the thumbnail selected
 * and moves the pager there. The pager's page-selected callback then finds the selection already
 * set and skips the rebind.
 */
package com.tordelix.collocation.views.create;

import android.view.View;
import com.tordelix.collocation.R;

class CreateCollocationActivityTemplateClickListener implements View.OnClickListener {
    final CreateCollocationActivity activity;

    CreateCollocationActivityTemplateClickListener(CreateCollocationActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        int position = ((Integer) view.getTag(R.id.tag_position)).intValue();
        this.activity.templateAdapter.setSelectedPosition(position);
        this.activity.viewPager.setCurrentItem(position);
    }
}
