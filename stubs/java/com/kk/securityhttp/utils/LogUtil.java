// Stand-in for com.kk.securityhttp's LogUtil, written from its callers (LiveApplication, BaseRequest).
package com.kk.securityhttp.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "securityhttp";
    private static boolean debug = true;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /**
     * level: an android.util.Log priority (3 debug, 4 info); logged only in debug.
     */
    public static void log(String msg, int level) {
        if (debug) {
            Log.println(level, TAG, msg);
        }
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
