/*
 * A brand category fragment built on BaseFragment and created through newInstance, with a
 * setBrands entry point that takes a list of brand names.
 */
package com.tordelix.collocation.views.create;

import com.tordelix.collocation.views.BaseFragment;

import java.util.List;

public class CategoryListBrandFragment extends BaseFragment {

    public static CategoryListBrandFragment newInstance() {
        final CategoryListBrandFragment fragment = new CategoryListBrandFragment();
        return fragment;
    }

    public void setBrands(List<String> brands) {
    }
}
