/*
 * Splash screen that tries an automatic login with stored credentials, then opens either the main
 * screen or the login screen. The choice goes through handler messages: what 1 carries the
 * AutoLoginEvent received over EventBus, and what 0 means no credentials are stored. Both messages
 * are delayed so the splash stays up at least 1500 ms from the start of autoLogin, and onDestroy
 * drops any that are still pending.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.WelcomeInterface;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.PublicUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 描述：欢迎界面
 */
public class WelcomeActivity extends AppCompatActivity {

    /**
     * Start time of autoLogin, used to work out how much of the 1500 ms minimum splash time
     * remains.
     */
    private long mTime = 0;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only a non-null, successful event opens MainActivity; a failed or null event
                // falls back to LoginActivity. Both branches call newDeviceUser first, as the what
                // 0 path does.
                case 1:
                    WelcomeInterface.newDeviceUser();
                    AutoLoginEvent event = (AutoLoginEvent) msg.obj;
                    if (event != null && event.isSuccess()) {
                        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                        finish();
                    }
                    break;
                case 0:
                    WelcomeInterface.newDeviceUser();
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initView();
    }

    /**
     * Left empty so that back cannot leave the splash before it navigates.
     */
    @Override
    public void onBackPressed() {

    }

    protected void initView() {
        EventBus.getDefault().register(this);
        TextView tvName = findViewById(R.id.tvName);
        tvName.setText(PublicUtil.getAppName());
        TextView tvVersionName = findViewById(R.id.tvVersionName);
        tvName.setText(PublicUtil.getAppName());
        tvVersionName.setText("V" + PublicUtil.getVersionName());
        autoLogin();
    }

    /**
     * 自动获取登录
     */
    private void autoLogin() {
        mTime = System.currentTimeMillis();
        String userName = CacheUtils.getUserPassword().getUserName();
        String password = CacheUtils.getUserPassword().getPassword();
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            WelcomeInterface.Login(userName, password);
        } else {
            // With no stored credentials almost no time has passed since mTime was set, so the
            // login screen opens after about 1500 ms.
            long time = 1500 - (System.currentTimeMillis() - mTime);
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, time < 0 ? 0 : time);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(AutoLoginEvent event) {
        // Remaining delay, for example: a reply 400 ms after mTime waits 1100 ms more, and a reply
        // after 2000 ms gives -500, which is clamped to 0.
        long time = 1500 - (System.currentTimeMillis() - mTime);
        // Removing pending what 1 messages means only the latest login event is acted on.
        handler.removeMessages(1);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = event;
        handler.removeMessages(msg.what);
        handler.sendMessageDelayed(msg, time < 0 ? 0 : time);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending navigation messages so a destroyed splash does not start another screen.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
