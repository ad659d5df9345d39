/*
 * Hosts the profile's tab pages as fragments stacked in this view. The constructor adds one
 * fragment per page under the tag `TAB_` plus its index. `setCurrentPage` then looks each one up
 * by that tag and shows only the chosen one.
 */
package com.tordelix.collocation.views.personal;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.handmark.pulltorefresh.library.R;

public class PersonalFooterView extends AbsPersonalFooterView{

    public PersonalFooterView(Context context, FragmentManager manager) {
        super(context, manager);
        // The id must be set first, because the fragments are added into the container with this
        // id.
        setId(R.id.personal_footer);

        FragmentTransaction mFt = fragmentManager.beginTransaction();
        for(int i = 0; i < getCount(); i++) {
            // The tags added here are the only way `setCurrentPage` finds the fragments again.
            mFt.add(R.id.personal_footer, getItem(i), "TAB_" + i);
        }
        mFt.commit();
    }

    @Override
    public void setCurrentPage(int position){
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for(int i = 0; i < getCount(); i++) {
            Fragment f = fragmentManager.findFragmentByTag("TAB_" + i);
            // A position outside 0..getCount()-1 hides every page.
            if(i == position) {
                ft.show(f);
            } else {
                ft.hide(f);
            }
        }
        ft.commit();
    }

}
