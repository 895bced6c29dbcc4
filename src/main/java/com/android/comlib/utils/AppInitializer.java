/*
 * Lazily created singleton. init is the only place here that passes a context to PrefsUtils.init,
 * and it does nothing else.
 */
package com.android.comlib.utils;

import android.content.Context;

/**
 * Sets up the library's utilities with the application context.
 */
public class AppInitializer {

    private static volatile AppInitializer instance;

    public static synchronized AppInitializer getInstance() {
        synchronized (AppInitializer.class) {
            if (instance == null) {
                instance = new AppInitializer();
            }
        }
        return instance;
    }

    public void init(Context context) {
        PrefsUtils.getInstance().init(context);
    }
}
