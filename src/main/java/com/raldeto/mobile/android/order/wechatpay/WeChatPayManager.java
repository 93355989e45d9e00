package com.raldeto.mobile.android.order.wechatpay;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.raldeto.mobile.android.order.events.WeChatPaymentFailEvent;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WeChatPayManager {

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private static final String WECHAT_PARTNERID = "YOUR_WECHAT_PARTNER_ID";

    private static final String WECHAT_API_KEY = "YOUR_WECHAT_API_KEY";

    private Context context;

    private EventBus eventBus;

    private IWXAPI wxapi = null;

    /**
     * A single request object is reused. Every payment call overwrites all of its fields,
     * including the nonce and timestamp.
     */
    private PayReq payReq;

	/*
     * The app is registered with Wechat when this manager is created.
	 * To start a payment, call "makePaymentThroughWeChat", which sends a PayReq.
	 * Payment responses are delivered through "handleIntent" to an
	 * IWXAPIEventHandler.
	 */

    public WeChatPayManager(Context c, final EventBus eventBus) {
        context = c;
        this.eventBus = eventBus;
        // Registering here means that handleIntent and sendReq are only ever used after the app
        // has been registered.
        wxapi = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID);
        wxapi.registerApp(WECHAT_APP_ID);
        payReq = new PayReq();
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
        wxapi.handleIntent(intent, eventHandler);
    }

	/*
     * Returns random bytes hashed with WeixinUtil.getMessageDigest
	 */
    private String generateNonce_str() {
        // 16 fresh random bytes per request, so every payment gets a new nonce.
        byte[] randomBytes = new byte[16];
        new SecureRandom().nextBytes(randomBytes);
        return WeixinUtil.getMessageDigest(randomBytes);
    }

    /**
     * called for starting Weixin application and
     * enters the prepay ID it received
     *
     * @param prepayId prepay ID of the payment
     */
    public void makePaymentThroughWeChat(String prepayId) {
        payReq.appId = WECHAT_APP_ID;
        payReq.partnerId = WECHAT_PARTNERID;
        payReq.prepayId = prepayId;
        // Fixed value sent as the package field. It is also part of the signed parameters below.
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = generateNonce_str();
        // Unix time in whole seconds, not milliseconds.
        payReq.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

        // The keys are listed in alphabetical order. Each value is copied from payReq, so every
        // field must be set before signing, or the signature will not match the request.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", payReq.appId));
        signParams.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
        signParams.add(new BasicNameValuePair("package", payReq.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", payReq.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", payReq.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", payReq.timeStamp));

        payReq.sign = WeixinUtil.genSign(signParams, WECHAT_API_KEY);

        // A null signature ends the call. A fail event is posted and nothing is sent to WeChat.
        if (payReq.sign == null) {
            Log.e(getLoggingTag(), "error while signing the payment request");
            eventBus.post(new WeChatPaymentFailEvent());
            return;
        }
        // all payment data is ready, we're ready to go.
        wxapi.sendReq(payReq);
    }

    public Boolean isWechatInstalled() {
        // Returns a boxed Boolean from the SDK's primitive result.
        return wxapi.isWXAppInstalled();
    }

    private static String getLoggingTag() {
        return WeChatPayManager.class.getName();
    }


    /**
     * open Wechat application
     * @return true if the application is installed else reutrn false
     */
    public boolean openWechat() {
        // Only launches the WeChat app; no payment request is sent.
        return wxapi.openWXApp();
    }
}
