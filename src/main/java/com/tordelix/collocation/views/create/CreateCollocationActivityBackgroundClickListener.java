/*
 * Handles taps on a background swatch. It reads the swatch position from its tag, marks it
 * selected, and stores the color in the pager adapter for pages built later. It then pushes the
 * color to every page that already exists.
 */
package com.tordelix.collocation.views.create;

import android.view.View;
import com.tordelix.collocation.R;

class CreateCollocationActivityBackgroundClickListener implements View.OnClickListener {
    final CreateCollocationActivity activity;

    CreateCollocationActivityBackgroundClickListener(CreateCollocationActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        int position = ((Integer) view.getTag(R.id.tag_position)).intValue();
        this.activity.backgroundAdapter.setSelectedPosition(position);
        int color = this.activity.backgroundAdapter.getColor(position);
        this.activity.collocationAdapter.setBackgroundColor(color);
        // Walks every template position. Pages not yet created return null from findFragment and
        // take the stored color from the adapter when they are built.
        for (int i = 0; i < this.activity.collocationAdapter.getCount(); i++) {
            CollocationFragment fragment = (CollocationFragment) this.activity.collocationAdapter.findFragment(this.activity.viewPager, i);
            if (fragment != null) {
                fragment.setBackgroundColor(color);
            }
        }
    }
}
