/*
 * Opens the SQLite database that keeps one row per download URL, holding the bytes written, the
 * total length, the file name, the update time and the progress percent. The table is created on
 * first open. onUpgrade only logs, so raising the version keeps the existing table unchanged.
 */
package com.android.comlib.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.comlib.utils.Logger;

public class DownloadDbHelper extends SQLiteOpenHelper {

    public static final int VERSION_1 = 1;

    public DownloadDbHelper(Context context) {
        super(context, "lezhuan_download.db", null, VERSION_1);
    }

    /**
     * create table lezhuan_download (
     * id integer primary key autoincrement,
     * url varchar(255) unique,
     * current_length integer,
     * total_length integer,
     * file_name varchar(255),
     * update_time integer,
     * progress integer )
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The unique constraint on url allows at most one record per address, so each download
        // keeps a single resume row.
        db.execSQL("create table lezhuan_download (id integer primary key autoincrement,"
                + "url varchar(255) unique,"
                + "current_length integer," + "total_length integer,"
                + "file_name varchar(255)," + "update_time integer," + "progress integer );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.logDebug("SQLDownloadHelper", "onUpgrade-->,oldVersion:" + oldVersion + ",newVersion:" + newVersion);
    }
}
