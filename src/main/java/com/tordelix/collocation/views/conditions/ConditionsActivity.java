/*
 * Hosts the goods filter screen: a tabbed pager with one AbsConditionsFragment per condition kind,
 * where the page set depends on whether a GoodsCategory came in the launch intent. FragmentAdapter
 * builds each page by reflection and seeds it with the current conditions, category and a shared
 * change listener. When any page reports a change, every live page writes its part into one
 * Conditions object, which goes to the presenter's requestFiltered. Saving, or leaving after any
 * change, returns that object as the "extra.conditions" result on the launching intent.
 */
package com.tordelix.collocation.views.conditions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.tordelix.app.net.model.Conditions;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.collocation.adapter.BaseFragmentPagerAdapter;
import com.tordelix.collocation.mvp.MvpLceActivity;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.ui.TitleView;
import com.tordelix.collocation.R;

public class ConditionsActivity extends MvpLceActivity<Conditions, ConditionsPresenter.ConditionsView, ConditionsPresenter> implements ConditionsPresenter.ConditionsView {

    PagerSlidingTabStrip indicator;

    ViewPager viewPager;
    FragmentAdapter pagerAdapter;

    /**
     * Working set of conditions shared by all pages; null until setSelectedConditions supplies one
     * or the first reported change creates it.
     */
    Conditions conditions;
    /**
     * Set by the first reported change; makes finish return the conditions even when the screen is
     * left with back.
     */
    boolean conditionsChanged = false;

    /**
     * Each page kind pairs a tab title string with the fragment class FragmentAdapter instantiates
     * for it.
     */
    public static enum ConditionPage {
        CATEGORY(R.string.str_0070, ConditionsCategoryFragment.class),
        BRAND(R.string.str_006e, ConditionsBrandFragment.class),
        COLOR(R.string.str_0072, ConditionsColorFragment.class),
        SOURCE(R.string.str_0078, ConditionsSourceFragment.class),
        PRICE(R.string.str_0074, ConditionsPriceFragment.class),
        STYLE(R.string.str_0079, ConditionsStyleFragment.class);

        public final int titleResId;
        public final Class<? extends AbsConditionsFragment> fragmentClass;

        private ConditionPage(int titleResId, Class<? extends AbsConditionsFragment> fragmentClass) {
            this.titleResId = titleResId;
            this.fragmentClass = fragmentClass;
        }
    }

    public void showConditions(Conditions conditions) {
        // The adapter keeps the conditions for pages created later, while live pages are updated
        // now; findFragment returns null for pages not yet created, which are skipped.
        pagerAdapter.setSelectedConditions(conditions);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            AbsConditionsFragment fragment = pagerAdapter.findFragment(viewPager, i);
            if (fragment != null) {
                fragment.setConditions(conditions);
            }
        }
    }

    @Override
    public void setData(Conditions data) {
        showConditions(data);
    }

    @Override
    public void setSelectedConditions(Conditions conditions) {
        // Same pattern as showConditions, but for pending conditions, and the value also becomes
        // the working set.
        this.conditions = conditions;
        pagerAdapter.setPendingConditions(this.conditions);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            AbsConditionsFragment fragment = pagerAdapter.findFragment(viewPager, i);
            if (fragment != null) {
                fragment.setPendingConditions(this.conditions);
            }
        }
    }

    protected ConditionsPresenter createPresenter() {
        GoodsCategory category = getIntent().getParcelableExtra("extra.goods_category");
        // Filter type 1 is used without a category and 2 with one; the presenter gets the category
        // id, or an empty id when there is none.
        int productFilterType = category == null ? 1 : 2;
        return new ConditionsPresenter(productFilterType, category != null ? category.getId() : "");
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GoodsCategory category = getIntent().getParcelableExtra("extra.goods_category");

        setContentView(R.layout.activity_conditions);
        TitleView titleView = getTitleBar();
        if (category != null) {
            titleView.setLeftText(category.getName(), R.drawable.bg_titlebar_button);
        } else {
            titleView.setLeftText(getString(R.string.str_006d), R.drawable.bg_titlebar_button);
        }
        TextView backButton = titleView.getLeftTextButton();
        // Converts 3dp to pixels for the drawable gap; at density 2.0 this gives 6.0, truncated to
        // 6.
        backButton.setCompoundDrawablePadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, getResources().getDisplayMetrics()));
        backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_title_back, 0, 0, 0);
        // Must run after setContentView, since the injector looks the views up in the inflated
        // layout, and before indicator and viewPager are used below.
        ButterKnife.inject(this);
        ConditionPage[] pages;
        // With a category the pages are brand, color, source and price; without one, category
        // takes the place of color.
        if (category != null) {
            pages = new ConditionPage[] { ConditionPage.BRAND, ConditionPage.COLOR, ConditionPage.SOURCE, ConditionPage.PRICE };
        } else {
            pages = new ConditionPage[] { ConditionPage.CATEGORY, ConditionPage.BRAND, ConditionPage.SOURCE, ConditionPage.PRICE };
        }
        pagerAdapter = new FragmentAdapter(this, getSupportFragmentManager(), pages, category);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        // Called by any page on change; every live page then writes into the same Conditions
        // object in page order before the merged result is sent to the presenter.
        pagerAdapter.setChangeListener(new AbsConditionsFragment.OnConditionsChangedListener() {
            @Override
            public void onConditionsChanged() {
                if (conditions == null) {
                    conditions = new Conditions();
                }
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    AbsConditionsFragment fragment = pagerAdapter.findFragment(viewPager, i);
                    if (fragment != null) {
                        fragment.collectConditions(conditions);
                    }
                }
                conditionsChanged = true;
                presenter.requestFiltered(conditions);
            }
        });
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // First marks only the newly selected page as selected, then hands every live page
                // the working conditions as pending conditions.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    AbsConditionsFragment fragment = pagerAdapter.findFragment(viewPager, i);
                    if (fragment != null) {
                        fragment.setSelected(i == position);
                    }
                }
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    AbsConditionsFragment fragment = pagerAdapter.findFragment(viewPager, i);
                    if (fragment != null) {
                        fragment.setPendingConditions(conditions);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (getIntent().hasExtra("extra.conditions_page")) {
            // The extra must hold an enum constant name, since valueOf throws
            // IllegalArgumentException otherwise; a kind not in this screen's page set leaves the
            // current page unchanged.
            ConditionPage page = ConditionPage.valueOf(getIntent().getStringExtra("extra.conditions_page"));
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                if (pagerAdapter.pages[i].equals(page)) {
                    viewPager.setCurrentItem(i);
                    final int position = i;
                    // The page's fragment may not be in the FragmentManager yet during onCreate,
                    // so marking it selected and passing the pending conditions is posted to the
                    // view's message queue.
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            AbsConditionsFragment fragment = pagerAdapter.findFragment(viewPager, position);
                            if (fragment != null) {
                                fragment.setSelected(true);
                                fragment.setPendingConditions(conditions);
                            }
                        }
                    });
                    break;
                }
            }
        }
    }

    void onSave() {
        // When no working set exists, a fresh Conditions is filled here and returned without being
        // stored in the field.
        Conditions conditions = this.conditions != null ? this.conditions : new Conditions();
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            AbsConditionsFragment fragment = pagerAdapter.findFragment(viewPager, i);
            if (fragment != null) {
                fragment.collectConditions(conditions);
            }
        }

        Intent intent = getIntent();
        // The launching intent is reused as the result, so its original extras travel back with
        // the conditions.
        intent.putExtra("extra.conditions", conditions);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    void onClear() {
        // Clear acts on the visible page only, through its applyConditions.
        AbsConditionsFragment fragment = pagerAdapter.findFragment(viewPager, viewPager.getCurrentItem());
        if (fragment != null) {
            fragment.applyConditions();
        }
    }

    @Override
    public void finish() {
        // Without a reported change, finish sets no result here, so in that case only onSave
        // produces RESULT_OK.
        if (conditionsChanged) {
            Intent intent = getIntent();
            intent.putExtra("extra.conditions", conditions);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * Creates the condition pages on demand and holds the values each new page is seeded with;
     * those values must be set before the pager asks for a page, since pages already created are
     * not updated here.
     */
    static class FragmentAdapter extends BaseFragmentPagerAdapter {
        private Context context;
        private FragmentManager fragmentManager;
        private ConditionPage[] pages;
        private Conditions selectedConditions;
        private Conditions pendingConditions;
        private AbsConditionsFragment.OnConditionsChangedListener changeListener;
        private GoodsCategory category;

        public FragmentAdapter(Context context, FragmentManager fm, ConditionPage[] pages, GoodsCategory category) {
            super(fm);
            this.context = context;
            this.fragmentManager = fm;
            this.pages = pages;
            this.category = category;
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        public AbsConditionsFragment findFragment(View container, int viewIndex) {
            // Finds a live page by the tag the base pager adapter gives its fragments, built from
            // the pager's view id and the page index.
            String tag = makeFragmentName(container.getId(), viewIndex);
            return (AbsConditionsFragment)fragmentManager.findFragmentByTag(tag);
        }

        public void setSelectedConditions(Conditions conditions) {
            this.selectedConditions = conditions;
        }

        public void setChangeListener(AbsConditionsFragment.OnConditionsChangedListener changeListener) {
            this.changeListener = changeListener;
        }

        public AbsConditionsFragment createFragment(int index) {
            AbsConditionsFragment fragment = null;
            try {
                // Requires a no-argument constructor on each page class; any exception during
                // creation or setup yields null.
                fragment = pages[index].fragmentClass.newInstance();
                fragment.setConditions(selectedConditions);
                fragment.setPendingConditions(pendingConditions);
                fragment.setChangeListener(changeListener);
                fragment.setCategory(category);

            } catch (Exception e) {
                fragment = null;
            }
            return fragment;
        }

        public void setPendingConditions(Conditions pendingConditions) {
            this.pendingConditions = pendingConditions;
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return context.getString(pages[position].titleResId);
        }
    }
}
