/*
 * Drives PayActivity, the pay result and WeChat's entry activity, with ME logged in. Products come
 * from the server, and the login config in CacheUtils decides which pay methods show. A paid order
 * must make CacheUtils.canUse(LOCATION) true and pass RESULT_OK back to MainActivity.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dortatra.wxapi.WXPayEntryActivity;
import com.elnorex.phonelocation.activity.FriendActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.PhoneLocationServer;

/**
 * The pay gate, the pay screen and the WeChat pay result.
 */
public class PayTest extends AppTest {

    private static final String ME = "13600000000";

    private static PayActivity payWithAlipay(Intent intent) throws Exception {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // Waits for the three products from the server before paying, so there are items to choose
        // from.
        await(() -> ((RecyclerView) pay.findViewById(R.id.recycler)).getAdapter().getItemCount() == 3);
        ((EditText) pay.findViewById(R.id.etPhone)).setText(ME);
        pay.findViewById(R.id.cbAliy).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        return pay;
    }

    @Test
    public void unpaidTheGateStaysShut() throws Exception {
        loginAs(ME);
        PayActivity pay = payWithAlipay(null);
        // PayTask is left unpaid, so after half a second the progress dialog must still be the
        // latest, LOCATION must not be usable and the screen must still be open.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        assertFalse(CacheUtils.canUse(FeatureEnum.LOCATION) || pay.isFinishing());
    }

    @Test
    public void aPaidOrderOpensTheLocationQuery() throws Exception {
        loginAs(ME);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.ivRight).performClick();
        Intent intent = awaitStarted(main, PayActivity.class);
        // setPay is static, so the finally block resets it to keep later tests unpaid.
        PayTask.setPay(true);
        try {
            PayActivity pay = payWithAlipay(intent);
            assertEquals("暂未开通plus会员", ((TextView) pay.findViewById(R.id.tvVip)).getText().toString());
            // Done when the server has granted LOCATION and the progress dialog has given way to
            // another alert.
            await(() -> CacheUtils.canUse(FeatureEnum.LOCATION) && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("购买成功", shadowOf(dialog).getMessage().toString());
            // Confirming the success dialog must post PayEvent, finish with RESULT_OK and open no
            // new dialog.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            await(() -> lastEvent(PayEvent.class) != null && pay.isFinishing());
            assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
            // Handing that result to MainActivity must lead it on to FriendActivity.
            shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
            awaitStarted(main, FriendActivity.class);
        } finally {
            PayTask.setPay(false);
        }
    }

    @Test
    public void wechatPayResults() throws Exception {
        loginAs(ME);
        // Pairs each WeChat errCode with the expected latest toast: 0 shows none, while -2 and -1
        // show their own texts. Each response must finish the entry activity.
        String[] toasts = {null, "已取消", "支付失败"};
        int[] codes = {0, -2, -1};
        for (int i = 0; i < codes.length; i++) {
            WXPayEntryActivity entry = Robolectric.setupActivity(WXPayEntryActivity.class);
            PayResp resp = new PayResp();
            resp.errCode = codes[i];
            entry.onResp(resp);
            assertTrue(entry.isFinishing());
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // At least one of the responses must have posted PayEvent.
        assertTrue(lastEvent(PayEvent.class) != null);
    }

    @Test
    public void payChecksRunInOrder() throws Exception {
        loginAs(ME);
        // Replaces the login data with one that has no token and turns Alipay off, so no pay
        // method starts checked.
        CacheUtils.setLoginData(new Gson().fromJson("{config:{disableAlipay:'true'}}", LoginVO.class));
        server.stop();
        server = new PhoneLocationServer(18766);
        PayActivity pay = Robolectric.setupActivity(PayActivity.class);
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Each click below must stop at the first unmet check, in this order: network, contact
        // phone, pay method, product.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pay.findViewById(R.id.pay_btn).performClick();
        assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        pay.findViewById(R.id.pay_btn).performClick();
        assertEquals("请输入联系手机", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.etPhone)).setText(ME);
        pay.findViewById(R.id.pay_btn).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.cbAliy).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        // No product could be loaded while the server was away, so the product check is the one
        // left.
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        server.stop();
        server = new PhoneLocationServer(18765);
        // With the server back and a token restored, the test waits for the pay button to turn
        // unclickable. It then presses the latest alert's positive button and waits for the button
        // to become clickable again.
        loginAs(ME);
        await(() -> !pay.findViewById(R.id.pay_btn).isClickable());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> pay.findViewById(R.id.pay_btn).isClickable());
    }

    @Test
    public void payMethodsFollowTheConfig() throws Exception {
        String[] configs = {"wxappId:'wx1'", "", "wxappId:'wx1',disableAlipay:'true'"};
        // Each expected string joins four booleans: Alipay shown, Alipay checked, WeChat shown,
        // WeChat checked. For example, an empty config hides WeChat, and disableAlipay hides
        // Alipay and checks WeChat.
        String[] shownAndChecked = {"truetruetruefalse", "truetruefalsefalse", "falsefalsetruetrue"};
        for (int i = 0; i < configs.length; i++) {
            // Sets fresh login data for each row, so one row's config never carries into the next.
            CacheUtils.setLoginData(new Gson().fromJson("{config:{" + configs[i] + "}}", LoginVO.class));
            PayActivity pay = Robolectric.setupActivity(PayActivity.class);
            assertEquals(shownAndChecked[i], "" + pay.findViewById(R.id.aliyPayContainer).isShown()
                    + ((CheckBox) pay.findViewById(R.id.cbAliy)).isChecked() + pay.findViewById(R.id.wechatPayContainer).isShown()
                    + ((CheckBox) pay.findViewById(R.id.cbWechat)).isChecked());
        }
    }
}
