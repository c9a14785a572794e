/*
 * Shows the phone number passed in through startIntent under a titled bar with a back arrow.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.elnorex.phonelocation.R;

/**
 * A friend's location: the phone and the map.
 */
public class LocationActivity extends BaseActivity {

    private static final String PHONE = "phone";

    /**
     * The extra is the only source of the number; opened without it, the field shows empty text.
     */
    public static void startIntent(Context context, String phone) {
        context.startActivity(new Intent(context, LocationActivity.class).putExtra(PHONE, phone));
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_location;
    }

    @Override
    protected void initView() {
        setTitle("好友位置");
        showBack();
        ((TextView) findViewById(R.id.tvPhone)).setText(getIntent().getStringExtra(PHONE));
    }
}
