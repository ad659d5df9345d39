/*
 * Robolectric tests of the shared title bar on three screens: About's left image finishes the
 * screen; Login shows its title, and its right text button sits at the bar's right edge, then just
 * left of a right image once one is set; and ModifyNickName's right button reaches its submit
 * check.
 */
package com.tordelix.collocation.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tordelix.collocation.R;
import com.tordelix.collocation.ui.TitleView;
import com.tordelix.collocation.views.account.LoginActivity;
import com.tordelix.collocation.views.account.ModifyNickNameActivity;
import com.tordelix.collocation.views.other.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The title bar: the screen's own title, its buttons in place, and their clicks reaching the hooks
 * the screens override: left goBack, right onRightButtonClicked.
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
    public void titleBarShowsTheScreensTitleAndItsRightButtonAtTheRight() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Idles the main looper so that pending layout and posted work run before widths and
        // positions are read.
        shadowOf(Looper.getMainLooper()).idle();
        TitleView bar = login.getTitleBar();
        TextView right = bar.getRightTextButton();
        assertEquals(login.getString(R.string.title_login), ((TextView) bar.findViewById(R.id.titlebar_title)).getText().toString());
        assertEquals(View.VISIBLE, right.getVisibility());
        // With no right image, the text button ends at the bar's right edge; after setRightImage
        // it must end where the image begins.
        assertEquals(bar.getWidth(), right.getRight());

        bar.setRightImage(android.R.drawable.ic_menu_search, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(bar.findViewById(R.id.titlebar_right_image).getLeft(), right.getRight());
    }

    @Test
    public void rightTitleButtonReachesTheScreen() {
        ModifyNickNameActivity activity = Robolectric.buildActivity(ModifyNickNameActivity.class).setup().get();
        // no user is logged in, so the name is empty and submitting is refused with a toast
        activity.getTitleBar().getRightTextButton().performClick();

        // The refusal is a toast with the empty-nickname text, and the screen stays open.
        assertEquals(activity.getString(R.string.account_nickname_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
