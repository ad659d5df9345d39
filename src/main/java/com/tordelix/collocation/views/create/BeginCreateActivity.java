/*
 * Entry screen for creating something. It forwards to the freedom board or the template list, each
 * wrapped in the register prompt from LoginActivity. In send-to-chat mode the action and friend
 * extra travel on, and the result of request 100 is passed back to this activity's caller.
 */
package com.tordelix.collocation.views.create;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.tordelix.collocation.R;
import com.tordelix.collocation.views.BaseFragmentActivity;
import com.tordelix.collocation.views.account.LoginActivity;
import com.tordelix.collocation.views.freedom.FreedomBoardActivity;

import java.io.Serializable;

public class BeginCreateActivity extends BaseFragmentActivity {

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes straight to the freedom board.
        openFreedomBoard();
        finish();
    }

    void openTemplateList() {
        String action = getIntent().getAction();
        Intent intent = new Intent(this, TemplateListActivity.class);
        // Send-to-chat mode carries the friend along and asks for a result, so the chosen outcome
        // can come back through onActivityResult.
        if ("action.send_to_chat".equals(action)) {
            intent.setAction(action);
            Parcelable extraFriend = getIntent().getParcelableExtra("extra.friend");
            intent.putExtra("extra.friend", extraFriend);
            // FLAG_ACTIVITY_FORWARD_RESULT sits on the inner intent, so its result skips the
            // activity that starts it and comes back here.
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivityForResult(LoginActivity.createRegisterIntentWithPrompt(this, intent,
                    getString(R.string.register_prompt_why)), 100);
        } else {
            startActivity(LoginActivity.createRegisterIntentWithPrompt(this, intent,
                    getString(R.string.register_prompt_why)));
        }
    }

    void openFreedomBoard() {
        String action = getIntent().getAction();
        Intent intent = new Intent(this, FreedomBoardActivity.class);
        // Copied whatever the action is; it may be null if the caller did not set it.
        Serializable createFrom = getIntent().getSerializableExtra("extra.create_from");
        intent.putExtra("extra.create_from", createFrom);
        if ("action.send_to_chat".equals(action)) {
            intent.setAction(action);
            Parcelable extraFriend = getIntent().getParcelableExtra("extra.friend");
            intent.putExtra("extra.friend", extraFriend);
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivityForResult(LoginActivity.createRegisterIntentWithPrompt(this, intent,
                    getString(R.string.register_prompt_why)), 100);
        } else {
            startActivity(LoginActivity.createRegisterIntentWithPrompt(this, intent,
                    getString(R.string.register_prompt_why)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result for request 100 is relayed unchanged to this activity's caller
        // before it closes.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public enum CreateFrom {
        CLOSET, HOME
    }

}
