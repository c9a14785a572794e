package com.gta.utils.thirdParty.jPush;

import android.content.Context;

/**
 * Stand-in for the in-house push module (not served here): it receives no pushes.
 */
public class JpushManager {

    private static final JpushManager INSTANCE = new JpushManager();

    public static JpushManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Class<?> launchActivity) {
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void setAlias(Context context, String alias) {
    }
}
