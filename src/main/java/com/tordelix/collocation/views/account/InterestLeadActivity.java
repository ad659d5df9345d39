/*
 * Onboarding screen where the user picks a sex and a recommendation scope, and the choice is
 * handed to InterestLeadPresenter. Sex defaults to male, while the recommendation stays null until
 * one option is tapped. submitInterest refuses to continue until a recommendation is chosen. The
 * presenter reads the choices back through getInterestSex and getInterestRecommend, and calls
 * onInterestSaved when saving succeeds. onCreate records that the screen has been opened, which is
 * what shouldShowLead checks.
 */
package com.tordelix.collocation.views.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.tordelix.app.net.api.AccountAPI;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.collocation.R;
import com.tordelix.collocation.mvp.MvpActivity;
import com.tordelix.collocation.mvp.MvpPresenter;

public class InterestLeadActivity extends MvpActivity<InterestLeadPresenter.InterestLeadView, InterestLeadPresenter> implements InterestLeadPresenter.InterestLeadView {

    /**
     * These four fields are filled by ButterKnife.inject and are null before onCreate binds them.
     */
    View maleChecked;
    View femaleChecked;
    TextView tvRecommend;
    View recommendSelections;

    private boolean isMale = true;
    private AccountAPI.InterestRecommend recommend;

    @Override
    public void showMessage(String message) {
        super.showToast(message, Toast.LENGTH_SHORT);
    }

    protected InterestLeadPresenter createPresenter() {
        return new InterestLeadPresenter();
    }

    void selectMale() {
        this.isMale = true;
        refreshSexSelection();
    }

    void selectFemale() {
        this.isMale = false;
        refreshSexSelection();
    }

    void toggleRecommendSelections() {
        // The list is shown when it is hidden or INVISIBLE, and hidden only when it is VISIBLE;
        // the arrow icon flips to match.
        if (recommendSelections.getVisibility() != View.VISIBLE) {
            recommendSelections.setVisibility(View.VISIBLE);
            tvRecommend.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_recommend_arrow_up, 0);
        } else {
            recommendSelections.setVisibility(View.GONE);
            tvRecommend.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_recommend_arrow_down, 0);
        }
    }

    void chooseMaleRecommend() {
        updateRecommend(AccountAPI.InterestRecommend.MALE);
    }

    void chooseFemaleRecommend() {
        updateRecommend(AccountAPI.InterestRecommend.FEMALE);
    }

    void chooseAllRecommend() {
        updateRecommend(AccountAPI.InterestRecommend.ALL);
    }

    void submitInterest() {
        // A null recommendation means no option has been tapped yet; a message is shown and the
        // presenter is not called.
        if (this.recommend == null) {
            showMessage(getString(R.string.str_00fe));
        } else {
            presenter.submitInterest();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_lead);
        ButterKnife.inject(this);

        // With the title bar hidden, the content's top margin is set to 0 so no gap is left; the
        // cast requires the content's parent to be a FrameLayout.
        getTitleBar().setVisibility(View.GONE);
        View content = findViewById(R.id.ll_content);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
        params.topMargin = 0;
        content.setLayoutParams(params);

        // Shows the default male selection and starts with the recommendation list closed.
        refreshSexSelection();
        recommendSelections.setVisibility(View.GONE);
        tvRecommend.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_recommend_arrow_down, 0);

        ConfigHelp configHelp = ConfigHelp.getInstance(getApplicationContext());
        // The flag is written when the screen opens, not when the choice is saved, so leaving
        // without submitting still stops it from showing again.
        configHelp.putBoolean("config.interest_leaded", true);
    }

    private void updateRecommend(AccountAPI.InterestRecommend recommend) {
        this.recommend = recommend;
        // The value is never null here, because each caller passes an enum constant.
        switch (this.recommend) {
            case MALE:
                tvRecommend.setText(R.string.str_0101);
                break;
            case FEMALE:
                tvRecommend.setText(R.string.str_00ff);
                break;
            case ALL:
                tvRecommend.setText(R.string.str_00fd);
                break;
        }

        // Picking an option also closes the list and resets the arrow to point down.
        recommendSelections.setVisibility(View.GONE);
        tvRecommend.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_recommend_arrow_down, 0);
    }

    private void refreshSexSelection() {
        if (isMale) {
            maleChecked.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the unselected mark's space, so the layout does not
            // shift when the choice changes.
            femaleChecked.setVisibility(View.INVISIBLE);
        } else {
            maleChecked.setVisibility(View.INVISIBLE);
            femaleChecked.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public AccountAPI.InterestSex getInterestSex() {
        return isMale ? AccountAPI.InterestSex.MALE : AccountAPI.InterestSex.FEMALE;
    }

    @Override
    public AccountAPI.InterestRecommend getInterestRecommend() {
        // This is null until an option is chosen; submitInterest checks for that before the
        // presenter can read it.
        return recommend;
    }

    @Override
    public void onInterestSaved() {
        Intent intent = getIntent();
        // The "extra.to_intent" extra holds the screen to open next; without it the activity just
        // closes.
        if (intent.hasExtra("extra.to_intent")) {
            Intent pendingIntent = intent.getParcelableExtra("extra.to_intent");
            startActivity(pendingIntent);
        }

        finish();
    }

    /**
     * True until the lead has once been opened.
     */
    public static boolean shouldShowLead(Context context) {
        // The flag defaults to false, so a fresh install returns true until
        // InterestLeadActivity.onCreate has run once.
        return !ConfigHelp.getInstance(context).getBoolean("config.interest_leaded", false);
    }
}
