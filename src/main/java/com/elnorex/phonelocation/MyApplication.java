/*
 * Sets up process-wide state at startup and keeps a static registry of open activities. onCreate
 * stores the application context and initialises preferences and cache. It then sets up image
 * loading, HTTP, crash reporting, push, the map SDK and ad config, in that order. addActivity and
 * removeActivity change the registry, and exitApp finishes whatever is still registered.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.gta.utils.thirdParty.jPush.JpushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.elnorex.ad.config.AppConfig;
import com.elnorex.ad.utils.IData;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.util.FileUtils;
import com.elnorex.phonelocation.util.GetVersionCodeUtils;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends MultiDexApplication {

    /**
     * Set first in onCreate, so it is null before the application is created.
     */
    public static Context appContext;

    private static List<Activity> activityList = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;

        SharePreferenceUtils.initSharePreference(this);
        CacheUtils.init(this);

        Fresco.initialize(this);
        try {
            // Any exception from building the HTTP singleton is only printed, and startup
            // continues without it.
            HttpUtils.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        JpushManager.getInstance().init(this, MainActivity.class);
        JpushManager.getInstance().setDebugMode(true);
        initMap();
        initAppConfig();
    }

    private void initAppConfig() {
        try {
            final PackageManager pm = getPackageManager();
            final ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);

            AppConfig.versioncode = GetVersionCodeUtils.getVersionCode(getApplicationContext());
            AppConfig.APPKEY = appInfo.metaData.getString("UMENG_APPKEY");
            AppConfig.Channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This sits outside the try, so the path is set even when the package lookup fails.
        AppConfig.GZHPath = IData.DEFAULT_GZH_CACHE;
    }

    private void initMap() {
        try {
            SDKInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            // Retries once with the application object itself if the first call throws; a second
            // failure is not caught.
            SDKInitializer.initialize(this);
        }
        SDKInitializer.setCoordType(CoordType.GCJ02);

        File file = new File(getExternalFilesDir(""), "Theme");
        if (!file.exists()) {
            file.mkdir();
        }
        File styleFile = new File(file, "night_baidu.data");
        // The asset is copied only on the first run; later starts reuse the existing file.
        if (!styleFile.exists()) {
            FileUtils.writeFileToSDCard(styleFile, FileUtils.readFileFromAsset(this, "night_baidu.data"));
        }
        // Checked again because the copy may not have produced the file; the custom style is
        // enabled only when the file exists.
        if (styleFile.exists()) {
            MapView.setCustomMapStylePath(styleFile.getPath());
            MapView.setMapCustomEnable(true);
        }
    }

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public static List<Activity> getActivityList() {
        return activityList;
    }

    public static void exitApp() {
        // Walks from the newest entry down, finishing activities in reverse order of registration;
        // entries stay in the list until removeActivity is called.
        for (int i = activityList.size() - 1; i >= 0; i--) {
            activityList.get(i).finish();
        }
    }
}
