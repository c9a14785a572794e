/*
 * Sets the protocol layout, a title and a back arrow; the text lives in the layout itself.
 */
package com.elnorex.phonelocation.activity;

import com.elnorex.phonelocation.R;

/**
 * Shows the user protocol.
 */
public class ProtocolActivity extends BaseActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_protocol;
    }

    @Override
    protected void initView() {
        setTitle("用户协议");
        showBack();
    }
}
