package com.tordelix.collocation;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.tordelix.collocation.adapter.CardAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import butterknife.ButterKnife;

/** The resources aapt builds: the numbers the code names, and the views its injectors bind. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void theNumbersInTheCodeNameTheResourcesTheyMean() {
        assertEquals(2130968641, R.layout.activity_splash);
        assertEquals(2131624052, R.id.indicator);
        assertEquals(R.id.tvMsg, android.support.v7.appcompat.R.id.tvMsg);
        assertEquals(R.id.scrollview, com.handmark.pulltorefresh.library.R.id.scrollview);
    }

    @Test
    public void aLayoutHoldsEveryViewItsInjectorBinds() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card, parent, false);
        CardAdapter.ViewHolder holder = new CardAdapter.ViewHolder();
        // the committed injector throws on the first view the layout lacks or holds as another type
        ButterKnife.inject(holder, row);
    }
}
