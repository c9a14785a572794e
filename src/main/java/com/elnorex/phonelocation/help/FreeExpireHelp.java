/*
 * Decides from the cached login data whether paid access is needed.
 */
package com.elnorex.phonelocation.help;

import com.elnorex.phonelocation.net.net.CacheUtils;

/**
 * The free period that the server grants at log-in.
 */
public class FreeExpireHelp {

    /**
     * True once the free period in the login data has ended (or when it gave none).
     */
    public static boolean isNeedPay() {
        // At exactly the end time it already returns true: end 5000 ms and now 5000 gives true.
        return System.currentTimeMillis() >= CacheUtils.getLoginData().getFreeEndTime();
    }
}
