/*
 * FileProvider subclass whose creation defers entirely to the support-library base.
 */
package com.android.tnhuayan.molde;

import android.support.v4.content.FileProvider;

public class ApkFileProvider extends FileProvider {

    @Override
    public boolean onCreate() {
        return super.onCreate();
    }
}
