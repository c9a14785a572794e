/*
 * Uses the shared fragment-holder layout and puts a new FriendFragment into its container each
 * time the activity is created, replacing whatever the container held.
 */
package com.elnorex.phonelocation.activity;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.fragment.FriendFragment;

/**
 * Hosts FriendFragment.
 */
public class FriendActivity extends BaseActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    protected void initView() {
        setTitle("好友定位");
        showBack();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new FriendFragment()).commit();
    }
}
