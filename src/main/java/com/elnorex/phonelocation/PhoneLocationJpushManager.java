/*
 * Ties the push service's alias to the cached login's user name, so the login data must be cached
 * first.
 */
package com.elnorex.phonelocation;

import android.content.Context;

import com.elnorex.phonelocation.net.net.CacheUtils;
import com.gta.utils.thirdParty.jPush.JpushManager;

/**
 * Push registration: pushes reach the logged-in user through the alias.
 */
public class PhoneLocationJpushManager {

    public static void registerJpushManager(Context context) {
        // Reads the cached login data on each call; call again after a new login so the alias
        // follows that user.
        JpushManager.getInstance().setAlias(context, CacheUtils.getLoginData().getUserName());
    }
}
