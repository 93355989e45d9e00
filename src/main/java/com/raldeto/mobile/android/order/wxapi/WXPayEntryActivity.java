/*
 * Runs one WeChat payment round trip and returns the outcome to the calling activity. The prepaid
 * id arrives in the launch intent's current_prepaid extra. onResume steps through states: the
 * first resume starts payment, the second reopens WeChat once, and any later resume cancels. A
 * response delivered through handleIntent ends the activity from onResp.
 */
package com.raldeto.mobile.android.order.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.HlAbstractProtectedActivity;
import com.raldeto.mobile.android.order.wechatpay.WeixinUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.Random;

public class WXPayEntryActivity extends HlAbstractProtectedActivity<WXPayEntryActivity>
        implements IWXAPIEventHandler {

    private boolean initialized = false;
    boolean wechatReopened = false;
    private String prepaid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_entry_activity);
        // This activity is passed as the IWXAPIEventHandler for the incoming intent.
        getApplicationContext().getWeChatPayManager().handleIntent(getIntent(), this);

        Intent intent = this.getIntent();
        if(intent != null) {
            prepaid = intent.getStringExtra("current_prepaid");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the launch intent.
        setIntent(intent);
        getApplicationContext().getWeChatPayManager().handleIntent(getIntent(), this);
    }

    /**
     * Trace: launch → resume 1 starts payment; the user comes back with no response → resume 2
     * reopens WeChat; resume 3 → RESULT_CANCELED.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(prepaid == null) { //Nothing to pay, end activity.
            endActivity(Activity.RESULT_CANCELED, null);
        } else if (!initialized) { //Open wechat pay
            getApplicationContext().getWeChatPayManager().makePaymentThroughWeChat(prepaid);
            initialized = true;
        } else if (!wechatReopened) { //Reopen wechat app once.
            getApplicationContext().getWeChatPayManager().openWechat();
            wechatReopened = true;
        } else {
            endActivity(Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    protected WXPayEntryActivity getActivity() {
        return this;
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Intent data = new Intent();
        // errCode is passed on unchanged. RESULT_OK only means a response arrived, not that the
        // payment succeeded.
        data.putExtra("weixin_resp_code", baseResp.errCode);
        endActivity(Activity.RESULT_OK, data);
    }

    private void endActivity(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    private String generateOrderNumber() {
        String str = Integer.toString(new Random().nextInt(10000));
        byte[] bytes = str.getBytes();
        return WeixinUtil.getMessageDigest(bytes);
    }
}
