// Stand-in for com.kk.securityhttp's HttpConfig, written from its callers (SplashActivity,
// BaseRequest): the common params that RequestManager sends with every request.
package com.kk.securityhttp.net.config;

import java.util.HashMap;
import java.util.Map;

public class HttpConfig {
    private static final Map<String, String> params = new HashMap<>();

    /**
     * Replaces the common params.
     */
    public static synchronized void setDefaultParams(Map<String, String> defaultParams) {
        params.clear();
        params.putAll(defaultParams);
    }

    /**
     * Adds to the common params; an existing name takes the new value.
     */
    public static synchronized void setParams(Map<String, String> newParams) {
        params.putAll(newParams);
    }

    public static synchronized Map<String, String> getParams() {
        return new HashMap<>(params);
    }
}
