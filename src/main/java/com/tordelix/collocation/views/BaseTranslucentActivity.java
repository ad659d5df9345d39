package com.tordelix.collocation.views;

import android.os.Bundle;
import android.view.View;

/**
 * Base of the popup-style screens drawn over the previous one (translucent theme): no title bar.
 */
public class BaseTranslucentActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setVisibility(View.GONE);
    }
}
