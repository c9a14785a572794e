/*
 * Holds one permission name constant, nested so it reads as Manifest.permission.JPUSH_MESSAGE.
 */
package com.elnorex.phonelocation;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dortatra.permission.JPUSH_MESSAGE";
    }
}
