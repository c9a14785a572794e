/*
 * Shows a titled settings screen whose single action logs the user out and reopens the login
 * screen.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.view.View;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.LoginDto;

/**
 * Settings: log out.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        setTitle("设置");
        showBack();
        findViewById(R.id.tvLogout).setOnClickListener(this);
    }

    /**
     * Log out: the saved password is cleared, so the next start does not log in by itself.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvLogout) {
            // The name is kept and the password set to empty, so LoginActivity can still fill in
            // the name; LoginActivity is started only after MyApplication.exitApp returns.
            CacheUtils.setUserPassword(new LoginDto(CacheUtils.getUserPassword().getUserName(), ""));
            MyApplication.exitApp();
            startActivity(new Intent(this, LoginActivity.class));
        }
    }
}
