/*
 * Wraps one shared SharedPreferences file, named from the package name plus a fixed suffix and
 * opened in multi-process mode. init sets it from a given context; if init was never called, the
 * getters open the same file through LibApplication's context on first use. Strings are written
 * synchronously with commit and read back with an empty-string default.
 */
package com.android.comlib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.comlib.manager.LibApplication;

public class PrefsUtils {

    private static volatile PrefsUtils instance;
    /**
     * Static, so every caller shares the same handle no matter which path opened it.
     */
    private static SharedPreferences preferences;

    public static synchronized PrefsUtils getInstance() {
        synchronized (PrefsUtils.class) {
            if (instance == null) {
                instance = new PrefsUtils();
            }
        }
        return instance;
    }

    @SuppressLint("CommitPrefEdits")
    public synchronized void init(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "huayan", Context.MODE_MULTI_PROCESS);
    }

    public SharedPreferences.Editor getEditor() {
        // Lazily opens the file when init has not run; LibApplication must already hold a context
        // at this point.
        if (preferences == null) {
            preferences = LibApplication.getInstance().getContext().getSharedPreferences(LibApplication.getInstance().getContext().getPackageName() + "huayan", Context.MODE_MULTI_PROCESS);
        }
        return preferences.edit();
    }

    public SharedPreferences getSharedPreferences() {
        if (preferences == null) {
            preferences = LibApplication.getInstance().getContext().getSharedPreferences(LibApplication.getInstance().getContext().getPackageName() + "huayan", Context.MODE_MULTI_PROCESS);
        }
        return preferences;
    }

    public boolean putString(String key, String text) {
        // Null or empty text is stored as an empty string, and commit writes to disk before
        // returning; the method returns true regardless of what commit reports.
        getEditor().putString(key, TextUtils.isEmpty(text) ? "" : text).commit();
        return true;
    }

    /**
     * @param key 键
     * @return 默认值：""
     */
    public String getString(String key) {
        return getString(key, "");
    }

    /**
     * @param key     键
     * @param pDefVal 缺省值
     */
    public String getString(String key, String pDefVal) {
        // If the key holds a non-string value, SharedPreferences throws ClassCastException instead
        // of returning the default.
        return getSharedPreferences().getString(key, pDefVal);
    }
}
