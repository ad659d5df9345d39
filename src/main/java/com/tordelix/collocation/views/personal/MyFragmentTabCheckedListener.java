/*
 * Turns a tab selection in the radio group into a MyTabEvent posted on the default EventBus, so
 * subscribers learn the chosen tab without a reference to the group.
 */
package com.tordelix.collocation.views.personal;

import android.widget.RadioGroup;

import de.greenrobot.event.EventBus;
import com.tordelix.collocation.R;

class MyFragmentTabCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final MyFragment fragment;

    MyFragmentTabCheckedListener(MyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked radio id to a tab. Unknown ids do nothing.
        switch (checkedId) {
            // Index 0 stands for the card tab and 1 for the draft tab.
            case R.id.my_card_tab:
                EventBus.getDefault().post(new MyFragment.MyTabEvent(0));
                break;
            case R.id.my_draft_tab:
                EventBus.getDefault().post(new MyFragment.MyTabEvent(1));
                break;
            default:
                break;
        }
    }
}
