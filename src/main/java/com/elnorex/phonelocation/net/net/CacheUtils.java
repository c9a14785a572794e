/*
 * Keeps the saved user name and password and the last login reply in static fields that the whole
 * app reads, mirrored as JSON under two preference keys. init loads both once SharePreferenceUtils
 * is ready. Each setter replaces the memory copy first and then writes the JSON, so a read right
 * after a set already sees the new value. HttpUtils reads the token from getLoginData on every
 * post, so the last setLoginData decides which user later calls act as.
 */
package com.elnorex.phonelocation.net.net;

import android.content.Context;

import com.elnorex.phonelocation.net.net.common.dto.LoginDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.google.gson.Gson;

/**
 * The saved user name and password and the login data, kept in memory and in the preferences.
 */
public class CacheUtils {

    private static final String USER_PASSWORD = "userPassword";
    private static final String LOGIN_DATA = "loginData";
    private static final Gson GSON = new Gson();

    /**
     * Volatile because HttpUtils reads these on background threads while the setters may run on
     * another thread.
     */
    private static volatile LoginDto userPassword;
    private static volatile LoginVO loginData;

    /**
     * Reads what the last run saved; SharePreferenceUtils must be set up first.
     */
    public static void init(Context context) {
        userPassword = read(USER_PASSWORD, LoginDto.class);
        loginData = read(LOGIN_DATA, LoginVO.class);
        // When read finds nothing it can parse it gives null, and these empty defaults mean the
        // getters and canUse never see null after init; an empty LoginVO has no features, so
        // canUse is false.
        if (userPassword == null) {
            userPassword = new LoginDto("", "");
        }
        if (loginData == null) {
            loginData = new LoginVO();
        }
    }

    private static <T> T read(String key, Class<T> type) {
        return GSON.fromJson(SharePreferenceUtils.getString(key), type);
    }

    public static LoginDto getUserPassword() {
        return userPassword;
    }

    public static void setUserPassword(LoginDto userPassword) {
        CacheUtils.userPassword = userPassword;
        SharePreferenceUtils.putString(USER_PASSWORD, GSON.toJson(userPassword));
    }

    public static LoginVO getLoginData() {
        return loginData;
    }

    public static void setLoginData(LoginVO loginData) {
        CacheUtils.loginData = loginData;
        SharePreferenceUtils.putString(LOGIN_DATA, GSON.toJson(loginData));
    }

    /**
     * True only while the login data holds the feature paid until a time still to come.
     */
    public static boolean canUse(FeatureEnum feature) {
        return loginData.getFeatureEndTime(feature) > System.currentTimeMillis();
    }
}
