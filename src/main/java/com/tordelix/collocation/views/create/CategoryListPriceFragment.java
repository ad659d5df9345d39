/*
 * A price category fragment built on BaseFragment, created through the no-argument newInstance
 * factory.
 */
package com.tordelix.collocation.views.create;

import com.tordelix.collocation.views.BaseFragment;

public class CategoryListPriceFragment extends BaseFragment {

    public static CategoryListPriceFragment newInstance() {
        final CategoryListPriceFragment fragment = new CategoryListPriceFragment();
        return fragment;
    }
}
