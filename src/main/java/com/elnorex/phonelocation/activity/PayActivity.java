/*
 * Shows the plus membership purchase screen: it loads the product list, lets the user pick a
 * product, a payment method and a contact phone, and starts payment. Products arrive
 * asynchronously over EventBus after getRootVipList asks PayInterface for them, and VipBus fills
 * the grid adapter and preselects the first item. payVip validates the input, points the shared
 * PayDao singleton at this screen and the WeChat API object, then hands the checked product to
 * PayInterface.pay. Success comes back through onPaySuccess or a posted PayEvent; both end in the
 * same dialog, which returns RESULT_OK and closes the screen.
 */
package com.elnorex.phonelocation.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.PayInterface;
import com.elnorex.phonelocation.adapter.ProductAdapter;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

/**
 * 描述：开通服务界面
 */
public class PayActivity extends BaseActivity implements View.OnClickListener, PayDao.PayCallback, IWXAPIEventHandler {

    private RecyclerView recyclerView;
    private Button payButton;
    private AppCompatCheckBox cbAliy;
    private AppCompatEditText etPhone;
    private AppCompatCheckBox cbWechat;
    private RelativeLayout wechatPayContainer;
    private RelativeLayout aliyPayContainer;
    private TextView tvPhone;
    private TextView tvVip;
    private ImageView ivVip;
    /**
     * Created in initWechatPay with the configured wxappId, passed to PayDao before each payment
     * and unregistered in onDestroy.
     */
    private IWXAPI api;
    private ProductAdapter productAdapter;
    private float payMoney;

    @Override
    protected int layoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initView() {
        // Registered before the product request further down, so the list that request produces
        // can reach VipBus; onDestroy unregisters.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("开通服务");

        recyclerView = findViewById(R.id.recycler);
        payButton = findViewById(R.id.pay_btn);
        cbAliy = findViewById(R.id.cbAliy);
        etPhone = findViewById(R.id.etPhone);
        cbWechat = findViewById(R.id.cbWechat);
        wechatPayContainer = findViewById(R.id.wechatPayContainer);
        aliyPayContainer = findViewById(R.id.aliyPayContainer);
        tvPhone = findViewById(R.id.tvPhone);
        tvVip = findViewById(R.id.tvVip);
        ivVip = findViewById(R.id.ivVip);

        tvPhone.setText(CacheUtils.getLoginData().getUserName());
        // Both the status text and the icon depend on whether the LOCATION feature can be used.
        tvVip.setText(CacheUtils.canUse(FeatureEnum.LOCATION) ? "已开通plus会员" : "暂未开通plus会员");
        ivVip.setImageResource(CacheUtils.canUse(FeatureEnum.LOCATION) ? R.drawable.ic_vip : R.drawable.ic_vip_n);

        payButton.setOnClickListener(this);
        cbAliy.setOnClickListener(this);
        cbWechat.setOnClickListener(this);

        initWechatPay();
        initRecyclerView();

        RxPermissions permissions = new RxPermissions(this);
        // The permission result is not observed, so the screen carries on whether or not the user
        // grants it.
        permissions.request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").subscribe();

        // An empty wxappId hides WeChat Pay. The alipay block below overwrites both check states,
        // so with both methods enabled Alipay ends up checked and with only one enabled that one
        // is checked. With both disabled the last block clears both boxes, and payVip then refuses
        // to proceed.
        boolean disableWxpay = TextUtils.isEmpty(CacheUtils.getLoginData().getConfig("wxappId", ""));
        wechatPayContainer.setVisibility(disableWxpay ? View.GONE : View.VISIBLE);
        cbAliy.setChecked(disableWxpay);
        cbWechat.setChecked(!disableWxpay);

        boolean disableAlipay = CacheUtils.getLoginData().getConfigBoolean("disableAlipay", false);
        aliyPayContainer.setVisibility(disableAlipay ? View.GONE : View.VISIBLE);
        cbAliy.setChecked(!disableAlipay);
        cbWechat.setChecked(disableAlipay);

        if (disableWxpay && disableAlipay) {
            cbAliy.setChecked(false);
            cbWechat.setChecked(false);
        }

        getRootVipList();
    }

    /**
     * 初始化微信支付
     */
    private void initWechatPay() {
        api = WXAPIFactory.createWXAPI(this, CacheUtils.getLoginData().getConfig("wxappId", ""));
        api.handleIntent(getIntent(), this);
        api.registerApp(CacheUtils.getLoginData().getConfig("wxappId", ""));
    }

    private void initRecyclerView() {
        productAdapter = new ProductAdapter(this);
        recyclerView.setAdapter(productAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    private void getRootVipList() {
        showProgress();
        PayInterface.getProductList();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void VipBus(List<ProductVO> list) {
        if (list != null && list.size() > 0) {
            // The first product is stored and flagged checked before the adapter gets the list, so
            // it shows as selected by default. The pay button is re-enabled in case an earlier
            // failed load disabled it.
            productAdapter.setCheckedProduct(list.get(0));
            productAdapter.getCheckedProduct().setChecked(true);
            setData(list);
            payButton.setClickable(true);
        } else {
            showGetDataFail();
        }
        // Runs on both branches, so the progress shown by getRootVipList is always hidden.
        hideProgress();
    }

    private void setData(List<ProductVO> list) {
        if (productAdapter != null) {
            productAdapter.setDatas(list);
        }
    }

    private void showGetDataFail() {
        // After a failed load the pay button stops taking clicks until a list loads, and the retry
        // button calls getRootVipList again.
        payButton.setClickable(false);
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("初始化数据失败，请重试！")
                .setCancelable(true).setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getRootVipList();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_btn:
                payVip();
                break;
            // Setting the clicked box back to checked undoes the toggle-off that a second click
            // would cause, so the two boxes act like radio buttons.
            case R.id.cbAliy:
                cbAliy.setChecked(true);
                cbWechat.setChecked(false);
                break;
            case R.id.cbWechat:
                cbWechat.setChecked(true);
                cbAliy.setChecked(false);
                break;
        }
    }

    private void payVip() {
        // Checks run in this order: network, phone, payment method, product. The first failure
        // stops the payment and shows a message.
        if (!NetUtil.isNetWorkAvailable(this)) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!AppValidationMgr.isPhone(etPhone.getText().toString().trim())) {
            T.showShort(this, "请输入联系手机");
            // The red background marks an invalid phone number; a later valid entry restores the
            // normal background.
            etPhone.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_bg));
            return;
        } else {
            etPhone.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_bg));
        }
        if (!cbAliy.isChecked() && !cbWechat.isChecked()) {
            Toast.makeText(context, "请选择支付方式", Toast.LENGTH_SHORT).show();
            return;
        }

        // Past the check above at least one box is checked, so an unchecked Alipay box means
        // WeChat Pay.
        PayTypeEnum payTypeEnum = cbAliy.isChecked() ? PayTypeEnum.ALIPAY_APP : PayTypeEnum.WXPAY_APP;
        // PayDao is shared, so it must receive this screen as its callback and the API object
        // before pay is called; otherwise results would not reach onPaySuccess.
        PayDao.getInstance().setPayCallback(this).setApi(api);

        if (productAdapter != null && productAdapter.getCheckedProduct() != null) {
            PayInterface.pay(this, productAdapter.getCheckedProduct(), payTypeEnum, etPhone.getText().toString().trim());
        } else {
            Toast.makeText(context, "请选择商品", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }

    @Override
    public void onDestroy() {
        // Clears this screen from the shared PayDao before teardown, so a late payment callback
        // does not reach a finished activity.
        PayDao.getInstance().setActivity(null).setPayCallback(null);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (api != null) {
            api.unregisterApp();
        }
    }

    @Override
    public void onPayStartGetPayInfo() {

    }

    @Override
    public void onPayStopGetPayInfo() {

    }

    @Override
    public void onPaySuccess() {
        // Posts to the UI thread so the dialog is built there, whichever thread PayDao calls back
        // on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPaySuccessDialog();
            }
        });
    }

    @Override
    public void onPayError(String errorCode, String errorMessage) {

    }

    /**
     * 支付成功弹框提示
     */
    private void showPaySuccessDialog() {
        // The dialog is not cancelable, so the user must press OK. That ends this screen's own
        // subscription, broadcasts PayEvent to other subscribers, returns RESULT_OK to the caller
        // and closes the screen.
        new AlertDialog.Builder(this).setTitle("提示").setMessage("购买成功").setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unregistering before posting keeps payEvent below from receiving this
                        // same PayEvent and opening a second success dialog.
                        EventBus.getDefault().unregister(PayActivity.this);
                        EventBus.getDefault().post(new PayEvent());
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                })
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payEvent(PayEvent payEvent){
        showPaySuccessDialog();
    }
}
