/*
 * Sets the shared fragment-holder layout, a title and a back arrow; no fragment is placed in it,
 * so the body stays empty.
 */
package com.elnorex.phonelocation.activity;

import com.elnorex.phonelocation.R;

/**
 * The address screen; the app gives it nothing to show beside its title.
 */
public class AddressActivity extends BaseActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    protected void initView() {
        setTitle("地址定位");
        showBack();
    }
}
