/*
 * Collects a phone number as the username and a password typed twice, validates them locally, and
 * then asks the user to accept the protocol dialog before RegisterInterface sends the
 * registration. The server reply arrives later over EventBus as a RegisterResponseBean, which
 * registerEventBus handles on the main thread. The screen stays subscribed from initView until
 * onDestroy, so a reply that comes back after the screen closes is not handled here.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.RegisterInterface;
import com.elnorex.phonelocation.dialog.ProtocolDialog;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class RegisterActivity extends BaseActivity {

    private EditText username_edt;
    private EditText password_edt;
    private EditText confirm_edt;
    private TextView register;
    private TextView tvNowLogin;
    /**
     * Filled from the fields in register and read again by loadRegister after the dialog is
     * accepted, so they hold the values that passed validation.
     */
    private String username;
    private String password;
    private String confirmPwd;
    private TextView tvProtocol;

    @Override
    protected int layoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        setTitle("注册");
        showBack();
        initViews();
    }

    private void initViews() {
        username_edt = findViewById(R.id.account_edt);
        password_edt = findViewById(R.id.pwd_edt);
        confirm_edt = findViewById(R.id.con_edt);
        register = findViewById(R.id.register);
        tvNowLogin = findViewById(R.id.tvNowLogin);
        tvProtocol = findViewById(R.id.tvProtocol);
        register.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        tvNowLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register:
                register();
                break;
            case R.id.tvProtocol:
                startActivity(new Intent(this, ProtocolActivity.class));
                break;
            case R.id.tvNowLogin:
                finish();
                break;
        }
    }

    private void register() {
        // Each check shows a toast and returns at the first failure. Because of this order, an
        // empty field is reported before any length, phone format, character or mismatch problem.
        if (!NetUtil.isNetWorkAvailable(this)) {
            T.showShort(this, "请链接网络");
            return;
        }
        username = username_edt.getText().toString().trim();
        password = password_edt.getText().toString().trim();
        confirmPwd = confirm_edt.getText().toString().trim();
        if(TextUtils.isEmpty(username)){
            T.showShort(this,getString(R.string.username_not_null));
            return;
        }
        if(TextUtils.isEmpty(password)){
            T.showShort(this,getString(R.string.password_not_null));
            return;
        }
        if(TextUtils.isEmpty(confirmPwd)){
            T.showShort(this,getString(R.string.confirm_password_not_null));
            return;
        }

        // Both passwords must be 6 to 16 characters after trimming. A 5-character password fails
        // this check, 16 characters pass, and 17 fail the next check.
        if (password.length()<6) {
            T.showShort(this,getString(R.string.password_length_not_short_six));
            return;
        }

        if (password.length()>16) {
            T.showShort(this,getString(R.string.password_length_not_long_32));
            return;
        }

        if (confirmPwd.length()<6) {
            T.showShort(this,getString(R.string.confirm_password_length_not_short_six));
            return;
        }

        if (confirmPwd.length()>16) {
            T.showShort(this,getString(R.string.confirm_password_length_not_long_32));
            return;
        }

        // The username is checked as a phone number only after both passwords pass their length
        // checks.
        if(!AppValidationMgr.isPhone(username)){
            T.showShort(this,getString(R.string.username_only_input_phone_number));
            return;
        }


        if (AppValidationMgr.hasSpecialCharacter(password)) {
            T.showShort(this,getString(R.string.password_only_input_char_and_number));
            return;
        }
        if (AppValidationMgr.hasSpecialCharacter(confirmPwd)) {
            T.showShort(this, getString(R.string.confirm_password_only_input_char_and_number));
            return;
        }

        // Compared only after both passwords passed every earlier check, so a mismatch message
        // means each one is otherwise valid.
        if(!confirmPwd.equals(password)){
            T.showShort(this, getString(R.string.password_compare_fail));
            return;
        }

        // The request is sent only when the user presses OK in the protocol dialog. Cancelling
        // leaves the screen and its fields unchanged.
        new ProtocolDialog(this,true).setListener(new ProtocolDialog.OnClickListener() {

            @Override
            public void onOk() {
                loadRegister();
            }

            @Override
            public void onCancel() {

            }
        }).show();

    }

    /**
     * 加载注册
     */
    private void loadRegister() {
        RegisterInterface.loadRegister(username, password);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEventBus(RegisterResponseBean bean) {
        // Only result code "0" counts as success and closes the screen. Any other code shows the
        // server's message and keeps the input for another try.
        if ("0".equals(bean.getHead().getResultCode())) {
            T.showShort(this, "注册成功!");
            finish();
        } else {
            T.showShort(this, bean.getHead().getResultMsg());
        }
    }

}
