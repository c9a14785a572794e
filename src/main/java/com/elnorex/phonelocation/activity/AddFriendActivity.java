/*
 * Opens with a phone number already filled in, sends a friend request for whatever the field then
 * holds, and waits for an ApiResponse on the EventBus. It shows the reply's message as a toast and
 * finishes only when the reply reports success, so a refused or failed request leaves the user
 * free to edit and resend.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Sends a friend request to a phone and shows the server's answer; closes once it is sent.
 */
public class AddFriendActivity extends BaseActivity {

    private static final String PHONE = "phone";

    private EditText etPhone;

    public static void startIntent(Context context, String phone) {
        context.startActivity(new Intent(context, AddFriendActivity.class).putExtra(PHONE, phone));
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_add_friend;
    }

    @Override
    protected void initView() {
        // Registered before the send button is wired and unregistered in onDestroy; any
        // ApiResponse posted meanwhile, from this screen's call or another screen's, reaches
        // sendEventBus.
        EventBus.getDefault().register(this);
        setTitle("添加好友");
        showBack();
        etPhone = findViewById(R.id.etPhone);
        etPhone.setText(getIntent().getStringExtra(PHONE));
        findViewById(R.id.btSend).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btSend) {
            // The trimmed text is sent as it is, even when empty.
            FriendInterface.sendRequest(new RequestFriendDto().setOtherUserName(etPhone.getText().toString().trim()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void sendEventBus(ApiResponse response) {
        T.showShort(this, response.getMessage());
        if (response.success()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
