/*
 * Lazily created singleton that maps a file's extension to a MIME type through the platform
 * MimeTypeMap. It also has a static way to get the library application's context, wrapped so it
 * can report the app label.
 */
package com.android.comlib.manager;

import android.content.Context;
import android.content.ContextWrapper;
import android.webkit.MimeTypeMap;

import java.io.File;

public class MimeUtils {

    private static volatile MimeUtils instance;

    public static synchronized MimeUtils getInstance() {
        synchronized (MimeUtils.class) {
            if (instance == null) {
                instance = new MimeUtils();
            }
        }
        return instance;
    }

    /**
     * The application context, with its label as getAppName().
     */
    public static AppContext getApplicationContext() {
        // A new wrapper around LibApplication's context on every call.
        return new AppContext(LibApplication.getInstance().getContext());
    }

    /**
     * MIME type for the file's extension; any type when the extension is unknown.
     */
    public String getMIMEType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type == null ? "*/*" : type;
    }

    public static class AppContext extends ContextWrapper {

        public AppContext(Context base) {
            super(base);
        }

        public String getAppName() {
            return getApplicationInfo().loadLabel(getPackageManager()).toString();
        }
    }
}
