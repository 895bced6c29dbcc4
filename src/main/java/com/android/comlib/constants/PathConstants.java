/*
 * Holds the app's root folder on external storage, built once when the class loads and ending in a
 * separator so names can be appended directly.
 */
package com.android.comlib.constants;

import android.os.Environment;

import java.io.File;

public class PathConstants {

    /**
     * The HuaYan folder on external storage that StorageManager's folders sit in.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "HuaYan" + File.separator;
}
