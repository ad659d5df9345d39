package com.tordelix.collocation.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tordelix.collocation.R;

/**
 * A one-time guide drawn over the current screen: each layout in turn, a tap shows the next, and
 * after the last one the guide closes.
 */
public class NoviceGuideActivity extends BaseTranslucentActivity {

    private static final String EXTRA_LAYOUT_IDS = "extra.layout_ids";

    private int[] layoutIds;
    private int index;

    public static Intent createIntent(Context context, int[] layoutIds) {
        return new Intent(context, NoviceGuideActivity.class).putExtra(EXTRA_LAYOUT_IDS, layoutIds);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutIds = getIntent().getIntArrayExtra(EXTRA_LAYOUT_IDS);
        setContentView(layoutIds[0]);
        findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNext();
            }
        });
    }

    void showNext() {
        index++;
        if (index < layoutIds.length) {
            setContentView(layoutIds[index]);
        } else {
            finish();
            // Like its opening, the guide closes without a transition.
            overridePendingTransition(0, 0);
        }
    }
}
