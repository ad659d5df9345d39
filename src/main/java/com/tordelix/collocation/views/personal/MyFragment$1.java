package com.tordelix.collocation.views.personal;

import android.widget.RadioGroup;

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
                this.fragment.showCardTab();
                break;
            case 2131624248:
                this.fragment.showDraftTab();
                break;
            default:
                break;
        }
    }
}
