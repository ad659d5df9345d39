/*
 * Receives what the Weixin app sends back. Both onCreate and onNewIntent hand the incoming intent
 * to the SDK with this activity as handler, which routes it to onReq or onResp, and then finish.
 */
package com.tordelix.collocation.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tordelix.collocation.event.WeixinShareEvent;

import de.greenrobot.event.EventBus;

/**
 * Weixin calls this activity back after a share. It posts the outcome as a WeixinShareEvent and
 * closes at once.
 */
public class WXEntryActivity extends Activity implements com.tencent.mm.opensdk.openapi.IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeixinHelper.getApi(this).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent being handled.
        setIntent(intent);
        WeixinHelper.getApi(this).handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendMessageToWX.Resp) {
            // ERR_OK becomes true, and any other code, such as a cancel, becomes false; answers to
            // other request types post nothing.
            EventBus.getDefault().post(new WeixinShareEvent(resp.errCode == BaseResp.ErrCode.ERR_OK));
        }
    }
}
