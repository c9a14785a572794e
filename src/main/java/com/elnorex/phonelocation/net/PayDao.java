/*
 * One shared object holds the activity, callback and WeChat API that later payments use; callers
 * set these first, then hand pay() an ApiResponse for a created order. A failed order, an Alipay
 * result or a failed WeChat request is reported through PayCallback; a WeChat request that was
 * sent reports nothing here.
 */
package com.elnorex.phonelocation.net;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.elnorex.phonelocation.activity.InterfaceManager.PayInterface;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Map;

/**
 * Pays an order that the server made, with Alipay or WeChat, and reports to the pay screen.
 * WeChat's own result comes back through WXPayEntryActivity.
 */
public class PayDao {

    /**
     * Methods run on the thread that calls PayDao, not necessarily the main thread.
     */
    public interface PayCallback {
        void onPayStartGetPayInfo();

        void onPayStopGetPayInfo();

        void onPaySuccess();

        void onPayError(String errorCode, String errorMessage);
    }

    /**
     * One instance for the whole app, so each setter replaces what an earlier screen set.
     */
    private static final PayDao INSTANCE = new PayDao();

    private Activity activity;
    private PayCallback payCallback;
    /**
     * Must be set before a WeChat payment; pay calls it without a null check.
     */
    private IWXAPI api;

    public static PayDao getInstance() {
        return INSTANCE;
    }

    public PayDao setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public PayDao setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
        return this;
    }

    public PayDao setApi(IWXAPI api) {
        this.api = api;
        return this;
    }

    public void startGetPayInfo() {
        if (payCallback != null) {
            payCallback.onPayStartGetPayInfo();
        }
    }

    public void stopGetPayInfo() {
        if (payCallback != null) {
            payCallback.onPayStopGetPayInfo();
        }
    }

    /**
     * Runs off the main thread, as Alipay's PayTask must. A paid Alipay order refreshes the login
     * data before success is reported.
     */
    public void pay(PayTypeEnum payType, ApiResponse order) {
        if (!order.success()) {
            // The server's numeric code becomes the error-code string.
            error(String.valueOf(order.getCode()), order.getMessage());
        } else if (payType == PayTypeEnum.ALIPAY_APP) {
            // Blocks until the user leaves the Alipay screen.
            Map<String, String> result = new PayTask(activity).payV2(order.getData(String.class), true);
            if ("9000".equals(result.get("resultStatus"))) {
                // resetLoginData only queues the refresh; when pay runs on the single executor,
                // the refresh runs after this method returns, so onPaySuccess comes before the new
                // login data is saved.
                PayInterface.resetLoginData();
                if (payCallback != null) {
                    payCallback.onPaySuccess();
                }
            } else {
                error(result.get("resultStatus"), result.get("memo"));
            }
        } else if (!api.sendReq(order.getData(PayReq.class))) {
            error("-1", "请先安装微信");
        }
    }

    private void error(String errorCode, String errorMessage) {
        if (payCallback != null) {
            payCallback.onPayError(errorCode, errorMessage);
        }
    }
}
