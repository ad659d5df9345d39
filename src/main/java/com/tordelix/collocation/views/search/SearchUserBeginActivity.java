/*
 * Acts as the entry screen for finding people. It shows the user's numeric id, a footer with
 * buttons to start a search or send an invite, and two tabs of PendingMsgFragment pages. An invite
 * first fetches a share message from the server behind a progress dialog. Depending on which
 * button was pressed, the message is then sent by SMS or shared to Weixin. A shared cancelled flag
 * lets a dialog cancel suppress whatever the request callback would have shown. On first use, a
 * one-time guide screen is opened after creation.
 */
package com.tordelix.collocation.views.search;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.astuetz.PagerSlidingTabStrip;
import com.tordelix.app.net.api.ShareAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.TemplateListWrapper;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.app.util.Utils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.adapter.BaseFragmentPagerAdapter;
import com.tordelix.collocation.views.BaseFragmentActivity;
import com.tordelix.collocation.views.NoviceGuideActivity;
import com.tordelix.collocation.views.account.LoginActivity;
import com.tordelix.collocation.views.personal.PendingMsgFragment;
import com.tordelix.collocation.wxapi.WeixinHelper;

public class SearchUserBeginActivity extends BaseFragmentActivity {

    /**
     * Set by the injector during ButterKnife.inject in onCreate, as are indicator and viewPager;
     * they are null before that.
     */
    LinearLayout footer;

    PagerSlidingTabStrip indicator;

    ViewPager viewPager;

    /**
     * Reset to false when each share request starts and set to true in onCancel; every request
     * callback checks it before acting on the result.
     */
    boolean cancelled = false;

    /**
     * Opens an SMS composer with no recipient and the message text as the body. If no app can
     * handle the intent, a toast is shown instead. The request code 100 only reaches
     * onActivityResult, which logs the result.
     */
    void sendSms(TemplateListWrapper.ShareMessage info) {
        String content = info.getContent();

        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", content);
        intent.putExtra("exit_on_sent", true);

        try {
            startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException e) {
            showToast(R.string.share_no_activity, Toast.LENGTH_SHORT);
        }
    }

    void shareViaWeixin(TemplateListWrapper.ShareMessage info) {
        String desc = info.getContent();
        String url = info.getUrl();
        // The link is sent with an empty title, the message text as the description and the
        // launcher icon as the thumbnail.
        WeixinHelper.shareWebPage(getApplicationContext(), url, "", desc, R.mipmap.ic_launcher);
    }

    // requestType: 0 invites via SMS, 1 via Weixin
    private void loadShareMessage(final int requestType) {
        // Clears a cancel left over from an earlier request so that this request's results are
        // acted on.
        cancelled = false;
        showProgressDialog("", true);

        Request request = ShareAPI.getShareMessage(new RequestCallback<TemplateListWrapper.ShareMessage>() {
            @Override
            public void onFailure() {
                // Every callback closes the progress dialog first, even when the request was
                // cancelled, so the dialog never stays on screen.
                dismissProgressDialog();

                if (!cancelled) {
                    showToast(R.string.sign_in_error, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(int code, String msg) {
                dismissProgressDialog();

                if (!cancelled) {
                    // An error code of -1 opens LoginActivity with the register action and a
                    // prompt text. Any other code shows the server's message as a toast.
                    if (code == -1) {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.putExtra("extra.prompt", getString(R.string.comment_hint_content_short));
                        intent.setAction("action.register");
                        startActivity(intent);
                    } else {
                        showToast(msg, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onSuccess(TemplateListWrapper.ShareMessage shareMessage) {
                dismissProgressDialog();

                if (!cancelled) {
                    // Only types 0 and 1 do anything; for any other value the dialog closes and
                    // nothing further happens.
                    if (requestType == 0) {
                        sendSms(shareMessage);
                    } else if (requestType == 1) {
                        shareViaWeixin(shareMessage);
                    }
                }
            }
        });

        // The request runs only once it is added to the application's shared queue; building it
        // alone sends nothing.
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cancelled = true;
    }

    // Footer takes the screen height minus status bar and title bar
    private void adjustFooterHeight(int extraSpace) {
        // The footer is made as tall as the display height minus the status bar and title bar,
        // plus extraSpace. For example, 1920 - 75 - 144 + 0 = 1701 pixels.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);

        int statusHeight = Utils.getStatusBarHeight(getApplicationContext());
        int topBarHeight = getResources().getDimensionPixelSize(R.dimen.height_topbar);
        int footerHeight = dm.heightPixels - statusHeight - topBarHeight + extraSpace;

        ViewGroup.LayoutParams lp = footer.getLayoutParams();
        if (null == lp) {
            ViewGroup.LayoutParams newLp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    footerHeight);
            footer.setLayoutParams(newLp);
        } else if (lp.height != footerHeight) {
            lp.height = footerHeight;
            footer.setLayoutParams(lp);
        }
    }

    private void showGuideIfNeeded() {
        boolean showed = ConfigHelp.getInstance(getApplicationContext())
                .getBoolean("guide.search_begin", false);
        if (!showed) {
            int[] layouts = new int[]{
                    R.layout.include_guide_search_begin
            };

            // The flag is saved before the guide starts, so the guide appears only once, even if
            // the user leaves it early.
            ConfigHelp.getInstance(getApplicationContext()).putBoolean("guide.search_begin", true);
            startActivity(NoviceGuideActivity.createIntent(this, layouts));
            // Passing 0 for both animations makes the guide appear with no transition.
            overridePendingTransition(0, 0);
        }
    }

    void openSearchUser() {
        startActivity(new Intent(this, com.tordelix.collocation.views.search.SearchUserActivity.class));
    }

    void inviteSms() {
        loadShareMessage(0);
    }

    void inviteWeixin() {
        loadShareMessage(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("onActivityResult:" + requestCode + " " + resultCode);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.inject, and injection must happen before
        // adjustFooterHeight and the pager setup, because both use the injected fields.
        setContentView(R.layout.activity_search_user_begin);

        setLeftButton(R.drawable.topbar_settings_normal, R.drawable.bg_titlebar_button);
        ButterKnife.inject(this);

        TextView tvUserId = (TextView) findViewById(R.id.tv_user_id);
        User user = TordeLixApplication.getInstance().getCurrentUser();
        // The id is shown only when a user is logged in and has a non-empty numeric id. Otherwise
        // it is made INVISIBLE, which keeps its space in the layout.
        if (null != user && !TextUtils.isEmpty(user.getNumId())) {
            tvUserId.setText(getString(R.string.my_id, user.getNumId()));
            tvUserId.setVisibility(View.VISIBLE);

        } else {
            tvUserId.setVisibility(View.INVISIBLE);
        }

        adjustFooterHeight(0);
        viewPager.setAdapter(new FragmentAdapter(getApplicationContext(), getSupportFragmentManager()));
        indicator.setViewPager(viewPager);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after onCreate has finished, so the guide opens on top of a fully built screen.
        showGuideIfNeeded();
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    /**
     * Supplies the two tabs. Position 0 gets PendingMsgFragment.newInstance(true); every other
     * position gets newInstance(false). The titles are read from the context passed in, which
     * onCreate sets to the application context.
     */
    private static class FragmentAdapter extends BaseFragmentPagerAdapter {

        private Context context;

        public FragmentAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return PendingMsgFragment.newInstance(true);
            } else {
                return PendingMsgFragment.newInstance(false);
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return context.getString(R.string.tab_search_user_post);
            } else {
                return context.getString(R.string.tab_received_follow_user);
            }
        }
    }
}
