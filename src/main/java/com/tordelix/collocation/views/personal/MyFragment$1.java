package com.tordelix.collocation.views.personal;

import android.widget.RadioGroup;

import de.greenrobot.event.EventBus;

class MyFragment$1 implements RadioGroup.OnCheckedChangeListener {
    final MyFragment fragment;

    MyFragment$1(MyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked radio id to a tab. Unknown ids do nothing.
        switch (checkedId) {
            case 2131624247:
                EventBus.getDefault().post(new MyFragment.MyTabEvent(0));
                break;
            case 2131624248:
                EventBus.getDefault().post(new MyFragment.MyTabEvent(1));
                break;
            default:
                break;
        }
    }
}
