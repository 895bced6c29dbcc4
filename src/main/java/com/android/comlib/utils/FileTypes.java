/*
 * Holds shared string, date-pattern and byte-size constants on one lazily created instance, plus
 * two string checks: one that treats null, empty and the literal text null alike, and one that
 * tells bare file names from paths.
 */
package com.android.comlib.utils;

import java.io.File;
import java.text.SimpleDateFormat;

public class FileTypes {

    private static volatile FileTypes instance;

    /**
     * Creates the single instance on the first call, with both the method lock and the class lock
     * guarding the null check.
     */
    public static synchronized FileTypes getInstance() {
        synchronized (FileTypes.class) {
            if (instance == null) {
                instance = new FileTypes();
            }
        }
        return instance;
    }
    public final String emptyString = "";
    private final String datePattern = "yyyy-MM-dd";
    private final String dateTimePattern = "yyyy-MM-dd hh:mm:ss";
    private final String fileTimePattern = "yyyy-MM-dd-HH-mm-ss";

    private final double kilobyte = 1024;
    private final double megabyte = kilobyte * kilobyte;
    private final double gigabyte = megabyte * kilobyte;

    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Returns true for null, for a zero-length string, and for the word null in any letter case,
     * so "NULL" also counts as empty.
     */
    public boolean isEmptyOrNull(String what) {
        return what == null || what.length() == 0 || what.equalsIgnoreCase("null");
    }

    /**
     * True when the path is a bare file name, with no folder part.
     */
    public boolean isFileName(String path) {
        // Looks only for the platform separator, so on Android "a.txt" gives true and "dir/a.txt"
        // gives false; a null path throws NullPointerException.
        return path.indexOf(File.separatorChar) == -1;
    }

}
