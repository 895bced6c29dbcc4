// Stand-in for com.kk.securityhttp's PathUtil, written from its callers (BaseRequest, SecurityInfo).
package com.kk.securityhttp.utils;

import android.content.Context;

public class PathUtil {

    /**
     * The app's own files folder, where the library keeps what it stores.
     */
    public static String getStorageDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
