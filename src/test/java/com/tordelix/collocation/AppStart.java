package com.tordelix.collocation;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.tordelix.collocation.views.GuideActivity;
import com.tordelix.collocation.views.MainActivity;

import org.junit.Test;

/**
 * The start command (see README): launches the manifest's launcher activity against the
 * replacement backend, follows each activity it starts, opens every tab, and for each screen
 * writes target/screens/NN-name.png and prints its visible text.
 */
public class AppStart extends AppTest {

    private int count;

    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(launch);
        show(activity, "launcher");
        advance(2500);
        activity = follow();
        show(activity, "next");
        if (activity instanceof GuideActivity) {
            click(activity.findViewById(R.id.guide_skip));
            activity = follow();
            show(activity, "after-guide");
        }
        if (activity instanceof MainActivity) {
            ViewGroup tabBar = (ViewGroup) activity.findViewById(R.id.tab_bar);
            for (int i = 0; i < tabBar.getChildCount(); i++) {
                // each TabButton sits in the frame its badge put around it
                click(((ViewGroup) tabBar.getChildAt(i)).getChildAt(0));
                show(activity, "tab" + i);
            }
        }
    }

    private void show(Activity activity, String name) throws Exception {
        settle();
        String file = String.format("%02d-%s-%s", ++count, name, activity.getClass().getSimpleName());
        System.out.println("== " + file + ".png: " + activity.getClass().getName());
        screenshot(activity, file);
        System.out.println(visibleText(activity.getWindow().getDecorView()));
    }
}
