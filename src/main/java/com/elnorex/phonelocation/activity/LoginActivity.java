/*
 * Collects a user name and password, calls WelcomeInterface.Login with a progress dialog showing,
 * and reacts to the AutoLoginEvent that call posts. The name field starts from the saved
 * credentials, and the register link opens RegisterActivity on top of this screen.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.WelcomeInterface;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Log-in screen: sends the same log-in as the splash; success opens MainActivity.
 */
public class LoginActivity extends BaseActivity {

    private EditText etUserName;
    private EditText etPassword;

    @Override
    protected int layoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // Registered before any click can start a login, so the result event always finds its
        // subscriber.
        EventBus.getDefault().register(this);
        setTitle("登录");
        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        // SettingActivity keeps the name when logging out, so the name is still filled in after a
        // logout.
        etUserName.setText(CacheUtils.getUserPassword().getUserName());
        findViewById(R.id.btLogin).setOnClickListener(this);
        findViewById(R.id.tvRegister).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btLogin:
                showProgress();
                // Both fields are trimmed; empty input is not checked here.
                WelcomeInterface.Login(etUserName.getText().toString().trim(), etPassword.getText().toString().trim());
                break;
            case R.id.tvRegister:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    /**
     * Any AutoLoginEvent posted while this screen is registered lands here and closes the progress
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(AutoLoginEvent event) {
        hideProgress();
        if (event.isSuccess()) {
            startActivity(new Intent(this, MainActivity.class));
            // Finishing removes the login screen, so back from MainActivity does not return to it.
            finish();
        } else {
            T.showShort(this, event.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
