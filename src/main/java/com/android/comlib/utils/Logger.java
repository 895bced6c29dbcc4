/*
 * Forwards debug messages to the Android log only while the public debugEnabled switch is true.
 */
package com.android.comlib.utils;

import android.util.Log;

public class Logger {

    public static boolean debugEnabled = true;


    public static void logDebug(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, message);
        }
    }

}
