// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk, served by no registry): its IWXAPI keeps each request sent and answers, as the WeChat app does, by starting the app's <package>.wxapi.WXPayEntryActivity with the result in the extras; the result is "not paid" (user cancelled, -2) unless a test calls setPayResult.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class WXAPIFactory {

    private static final String TAG = "WXAPIFactory";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    private static int payResult = -2;
    private static BaseReq lastReq;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInWXAPI(context.getApplicationContext());
    }

    /** Sets the errCode the next payments answer with: 0 paid, -2 user cancelled, other values failed. */
    public static void setPayResult(int errCode) {
        payResult = errCode;
    }

    /** The last request handed to sendReq. */
    public static BaseReq getLastReq() {
        return lastReq;
    }

    private static final class StandInWXAPI implements IWXAPI {

        private final Context context;

        StandInWXAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            Log.d(TAG, "registerApp " + appId);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            handler.onResp(resp);
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            lastReq = req;
            Log.d(TAG, "sendReq " + req + ", answering " + payResult);
            Intent answer = new Intent();
            answer.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            answer.putExtra(EXTRA_ERR_CODE, payResult);
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean openWXApp() {
            Log.d(TAG, "openWXApp");
            return true;
        }
    }
}
