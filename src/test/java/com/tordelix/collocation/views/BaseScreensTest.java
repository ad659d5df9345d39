package com.tordelix.collocation.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tordelix.collocation.R;
import com.tordelix.collocation.views.account.ModifyNickNameActivity;
import com.tordelix.collocation.views.other.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The title bar's buttons reach the hooks the screens override: left goBack, right
 * onRightButtonClicked.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    @Test
    public void leftTitleButtonGoesBack() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View back = activity.findViewById(R.id.titlebar_left_image);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertFalse(activity.isFinishing());

        back.performClick();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void rightTitleButtonReachesTheScreen() {
        ModifyNickNameActivity activity = Robolectric.buildActivity(ModifyNickNameActivity.class).setup().get();
        // no user is logged in, so the name is empty and submitting is refused with a toast
        activity.getTitleBar().getRightTextButton().performClick();

        assertEquals(activity.getString(R.string.account_nickname_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
