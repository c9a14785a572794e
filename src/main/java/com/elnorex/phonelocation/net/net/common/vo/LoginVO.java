/*
 * Gson fills it from the login reply's data; CacheUtils keeps it and reads the token and the
 * feature end times from it.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import com.elnorex.phonelocation.net.net.constants.FeatureEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * What the server gives at log-in: the user, the token that later calls carry, the end of the free
 * period, the app's config, and the end time of each paid feature.
 */
public class LoginVO {

    private String userName;
    private String token;
    private long freeEndTime;
    private Map<String, String> config = new HashMap<>();
    private Map<String, Long> features = new HashMap<>();

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public long getFreeEndTime() {
        return freeEndTime;
    }

    public String getConfig(String key, String defaultValue) {
        // The null check covers a reply that sets config to null, which would replace the empty
        // map.
        String value = config == null ? null : config.get(key);
        return value == null ? defaultValue : value;
    }

    public boolean getConfigBoolean(String key, boolean defaultValue) {
        // Only the text true, in any letter case, gives true. A missing key parses the default
        // back; for example, no disableAlipay with default false gives false.
        return Boolean.parseBoolean(getConfig(key, String.valueOf(defaultValue)));
    }

    public long getFeatureEndTime(FeatureEnum feature) {
        // Keyed by the enum's name, for example LOCATION. A missing feature gives 0, which
        // CacheUtils.canUse treats as expired.
        Long end = features == null ? null : features.get(feature.name());
        return end == null ? 0 : end;
    }
}
