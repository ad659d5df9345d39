/*
 * Activity that shows a new release's title and text, with a button that opens the release's jump
 * link in whatever app handles it. Callers build the start intent with createIntent, which packs
 * the release as a parcelable extra. onCreate reads the release back after view injection has
 * filled tvTitle and tvMsg. Back works only when the release allows cancelling.
 */
package com.tordelix.collocation.views.update;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.tordelix.app.net.model.NewRelease;
import com.tordelix.collocation.R;
import com.tordelix.collocation.views.BaseTranslucentActivity;

/**
 * Show new version release info dialog
 */

public class NewReleaseActivity extends BaseTranslucentActivity {
    public static Intent createIntent(Context context, NewRelease newRelease) {
        return new Intent(context, NewReleaseActivity.class)
                .putExtra(EXTRA_NEW_RELEASE, newRelease);
    }

    TextView tvTitle;
    TextView tvMsg;

    /**
     * Called by the injected button listener. If no app can handle the VIEW intent, a long toast
     * with the invalid-URL message is shown instead.
     */
    void openJumpUrl(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(release.getJumpUrl()));

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(R.string.err_invalid_url, Toast.LENGTH_LONG);
        }
    }

    private static final String EXTRA_NEW_RELEASE = "extra.new_release";

    private NewRelease release;

    /**
     * When cancelling is disabled, the back press is ignored and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        if (release.isEnableCancel()) super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_release);
        ButterKnife.inject(this);

        // release must be set here before openJumpUrl or onBackPressed run, since both dereference
        // it.
        release = getIntent().getParcelableExtra(EXTRA_NEW_RELEASE);

        tvTitle.setText(release.getTitle());
        tvMsg.setText(release.getContent());

    }
}
