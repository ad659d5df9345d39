package com.tordelix.collocation.views.account;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.tordelix.collocation.views.BaseFragmentActivity;

public class AccountAcitivty extends BaseFragmentActivity {

    void openModifyPassword() {
        Intent intent = new Intent(this, ModifyPasswordActivity.class);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968600);
        ButterKnife.inject(this);

        setLeftButton(2130837722, 2130837564);
    }
}
