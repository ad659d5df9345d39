package com.tordelix.collocation.views.create;

import android.view.View;
import com.tordelix.collocation.R;

class CreateCollocationActivityBackgroundClickListener implements View.OnClickListener {
    final CreateCollocationActivity this$0;

    CreateCollocationActivityBackgroundClickListener(CreateCollocationActivity activity) {
        this.this$0 = activity;
    }

    /**
     * Stores the color in the pager adapter for pages created later, then recolors each existing
     * page. Pages that were never created come back null and are skipped.
     */
    public void onClick(View view) {
        int position = ((Integer) view.getTag(R.id.tag_position)).intValue();
        this.this$0.backgroundAdapter.setSelectedPosition(position);
        int color = this.this$0.backgroundAdapter.getColor(position);
        this.this$0.collocationAdapter.setBackgroundColor(color);
        for (int i = 0; i < this.this$0.collocationAdapter.getCount(); i++) {
            CollocationFragment fragment = (CollocationFragment) this.this$0.collocationAdapter.findFragment(this.this$0.viewPager, i);
            if (fragment != null) {
                fragment.setBackgroundColor(color);
            }
        }
    }
}
