package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer (the SDK is not served here): it sets up nothing.
 */
public class SDKInitializer {

    /**
     * Empty; Baidu's initializes the map SDK.
     */
    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType coordType) {
    }
}
