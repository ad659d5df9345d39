/*
 * Shows two tabbed pages for opening a template, the first built by OpenTemplateMyFragment and the
 * second by OpenTemplateDraftFragment. A boolean from the launching intent is passed on to both
 * pages. onCreate inflates the layout and binds the pager and tab strip through Butter Knife, then
 * gives the pager its adapter before linking the tab strip to it.
 */
package com.tordelix.collocation.views.freedom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.tordelix.collocation.R;
import com.tordelix.collocation.adapter.BaseFragmentPagerAdapter;
import com.tordelix.collocation.views.BaseFragmentActivity;

public class OpenTemplateActivity extends BaseFragmentActivity {
    PagerSlidingTabStrip tabStrip;

    ViewPager viewPager;

    /**
     * Stores the flag under the same key that onCreate reads, so starting the activity through
     * this intent carries the flag to both pages.
     */
    public static Intent createIntent(Context context, boolean flag) {
        Intent intent = new Intent(context, OpenTemplateActivity.class);
        intent.putExtra("extra_flag", flag);

        return intent;
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_open_template);
        // Injection needs the content view set just above, and must run before the pager and tab
        // strip are used below.
        ButterKnife.inject(this);

        // Puts the cancel and search icons in the base activity's left button.
        setLeftButton(R.drawable.icon_cancel, R.drawable.icon_search);

        // The flag is true when the intent carries no extra.
        boolean flag = getIntent().getBooleanExtra("extra_flag", true);
        viewPager.setAdapter(new FragmentAdapter(this, getSupportFragmentManager(), flag));
        // The tab strip takes its page count and titles from the pager's adapter, so the adapter
        // is set first.
        tabStrip.setViewPager(viewPager);
    }

    /**
     * Fixed two-page adapter: position 0 maps to the My fragment and title, and every other
     * position maps to the Draft ones.
     */
    private static class FragmentAdapter extends BaseFragmentPagerAdapter {
        /**
         * Used only to look up the page title strings.
         */
        private Context context;
        private boolean flag;

        public FragmentAdapter(Context context, FragmentManager fm, boolean flag) {
            super(fm);

            this.context = context;
            this.flag = flag;
        }

        @Override
        public Fragment createFragment(int position) {
            return position == 0 ?
                    OpenTemplateMyFragment.newInstance(flag) :
                    OpenTemplateDraftFragment.newInstance(flag);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ?
                    context.getString(R.string.title_open_template_my) :
                    context.getString(R.string.title_open_template_draft);
        }
    }
}
