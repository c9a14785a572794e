package com.gta.utils.thirdParty.jPush;

import android.content.Context;

/**
 * Stand-in for the in-house push module (not served here): it keeps the settings and the alias it
 * is given and receives no pushes.
 */
public class JpushManager {

    private static final JpushManager INSTANCE = new JpushManager();

    private Class<?> launchActivity;
    private boolean debugMode;
    private String alias;

    public static JpushManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Class<?> launchActivity) {
        this.launchActivity = launchActivity;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setAlias(Context context, String alias) {
        this.alias = alias;
    }
}
