/*
 * Reads the app's label and version name from the package manager through
 * MyApplication.appContext, which must be set before either call.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.elnorex.phonelocation.MyApplication;

public class PublicUtil {

    public static String getAppName() {
        Context context = MyApplication.appContext;
        // loadLabel gives the label from the manifest, or falls back to the package name when none
        // is set.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The running app's version name, or "" when it can't be read.
     */
    public static String getVersionName() {
        Context context = MyApplication.appContext;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
