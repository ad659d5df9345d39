/*
 * Account settings screen; its only action, bound through ButterKnife, opens the password-change
 * screen for a result.
 */
package com.tordelix.collocation.views.account;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.tordelix.collocation.views.BaseFragmentActivity;
import com.tordelix.collocation.R;

public class AccountAcitivty extends BaseFragmentActivity {

    void openModifyPassword() {
        Intent intent = new Intent(this, ModifyPasswordActivity.class);
        // Starts the password screen with request code 100; this class does not override
        // onActivityResult.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // Called after setContentView because binding looks up views in the layout that has just
        // been set.
        ButterKnife.inject(this);

        setLeftButton(R.drawable.ic_title_back, R.drawable.bg_titlebar_button);
    }
}
