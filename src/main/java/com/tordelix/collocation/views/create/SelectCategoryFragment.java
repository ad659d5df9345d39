/*
 * Hosts a row of category tabs and swaps the matching category list fragment into
 * fl_category_group when a tab becomes checked. Each list fragment is created on first use and
 * kept in a field, so going back to a tab reuses the same instance. Releasing a touch on the brand
 * or price tab also opens a filter popup. The brand popup's choice is passed to the brand list;
 * the price popup's choice only checks the price tab.
 */
package com.tordelix.collocation.views.create;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.tordelix.app.net.api.GoodsCategoryAPI;
import com.tordelix.collocation.R;

import java.util.List;

public class SelectCategoryFragment extends Fragment {
    public static SelectCategoryFragment newInstance() {
        return new SelectCategoryFragment();
    }

    RadioButton brandRadio;
    RadioButton priceRadio;

    /**
     * Acts only on true, because leaving a tab also calls in with false. replace takes out
     * whichever list was in the container.
     */
    void showAllCategories(boolean check) {
        if(check) {
            if(allFragment == null) {
                allFragment = CategoryListAllFragment.newInstance();
            }
            getFragmentManager().beginTransaction().replace(R.id.fl_category_group, allFragment).commit();
        }
    }

    void showCollectionCategories(boolean check) {
        if(check) {
            if(collectionFragment == null) {
                collectionFragment = CategoryListCollectionFragment.newInstance();
            }
            getFragmentManager().beginTransaction().replace(R.id.fl_category_group, collectionFragment).commit();
        }
    }

    void showBrandCategories(boolean check) {
        if(check) {
            if(brandFragment == null) {
                brandFragment = CategoryListBrandFragment.newInstance();
            }
            getFragmentManager().beginTransaction().replace(R.id.fl_category_group, brandFragment).commit();
        }
    }

    void showPriceCategories(boolean check) {
        if(check) {
            if(priceFragment == null) {
                priceFragment = CategoryListPriceFragment.newInstance();
            }
            getFragmentManager().beginTransaction().replace(R.id.fl_category_group, priceFragment).commit();
        }
    }

    /**
     * setRetainInstance keeps this fragment, and so these cached list fragments, across
     * configuration changes.
     */
    private CategoryListAllFragment allFragment;
    private CategoryListCollectionFragment collectionFragment;
    CategoryListBrandFragment brandFragment;
    private CategoryListPriceFragment priceFragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_category, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        // Checking rb_all fires its listener when it was not already checked, which makes the all
        // list the first one shown.
        RadioButton radio = (RadioButton) view.findViewById(R.id.rb_all);
        radio.setChecked(true);

        // Releasing a touch on the brand or price tab opens its filter window
        brandRadio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true for ACTION_UP consumes the release, so the radio's normal click
                // never happens. The tab becomes checked only when the popup reports a choice.
                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    BrandFilterWindow window = new BrandFilterWindow(view);
                    window.setOnBrandsChangedListener(new BrandFilterWindow.OnBrandsChangedListener() {
                        @Override
                        public void onBrandsChanged(List<String> brands) {
                            brandRadio.setChecked(true);
                            // brandFragment is created by showBrandCategories when brandRadio
                            // becomes checked, and the line above triggers that if needed, so it
                            // is set by this point.
                            brandFragment.setBrands(brands);
                        }
                    });
                    window.show();

                    return true;
                }
                return false;
            }
        });
        priceRadio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    PriceFilterWindow window = new PriceFilterWindow(view);
                    window.setOnPriceChangedListener(new PriceFilterWindow.OnPriceChangedListener() {
                        @Override
                        public void onPriceChanged(GoodsCategoryAPI.PriceFilter filter) {
                            // Checking the tab here switches the container to the price list.
                            priceRadio.setChecked(true);

                        }
                    });
                    window.show();

                    return true;
                }
                return false;
            }
        });
    }
}
