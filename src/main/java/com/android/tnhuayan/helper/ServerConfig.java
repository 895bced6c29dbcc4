/*
 * Hands out server base URLs from one lazily created instance, and lets JVM system properties
 * override the built-in defaults.
 */
package com.android.tnhuayan.helper;

public class ServerConfig {
    private static volatile ServerConfig instance;

    private String apiBaseUrl = "http://www.server.example/api/";
    private String secureBaseUrl = "https://secure.server.example";
    private String webBaseUrl = "http://www.server.example/";

    public synchronized static ServerConfig getInstance() {
        synchronized (ServerConfig.class) {
            if (instance == null) {
                instance = new ServerConfig();
            }
        }
        return instance;
    }

    /**
     * Returns the huayan.api.base system property when it is set, otherwise the fixed test API
     * address.
     */
    public String getTestApiUrl() {
        // -Dhuayan.api.base / -Dhuayan.secure.base point the app at another server
        return System.getProperty("huayan.api.base", "http://test.server.example/api/");
    }

    public String getSecureBaseUrl() {
        return System.getProperty("huayan.secure.base", secureBaseUrl);
    }
}
