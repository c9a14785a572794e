/*
 * Shared static values; they stay zero or null until other code assigns them.
 */
package com.elnorex.ad.config;

/**
 * The app's version, UMeng key and channel, and GZH cache path, filled at start-up.
 */
public class AppConfig {
    public static int versioncode;
    public static String APPKEY;
    public static String Channel;
    public static String GZHPath;
}
