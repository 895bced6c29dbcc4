/*
 * A singleton set of helpers that locates app storage folders, reads the APK file's zip comment,
 * extracts file names, reads streams into text and formats byte sizes. getCachePath and
 * getFilesPath choose between platform folders by mount state. Their last fallback is
 * getCacheDirectory, which tries getExternalDirectory, then getInternalDirectory, and creates the
 * chosen folder. Failures are logged and reported through empty or null results rather than
 * exceptions.
 */
package com.android.comlib.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.zip.ZipFile;

public class StorageUtils {

    private static final String TAG = StorageUtils.class.getSimpleName();
    private static final String separator = File.separator;

    private static volatile StorageUtils instance;

    // 取得单例模式对象。
    public static synchronized StorageUtils getInstance() {
        synchronized (StorageUtils.class) {
            if (instance == null) {
                instance = new StorageUtils();
            }
            return instance;
        }
    }


    /**
     * 获取手机内置SD卡的cache路径
     *
     * @param context
     * @return
     */
    public String getCachePath(Context context) {
        // When mounted, the result is the external cache path, or "" if the platform returns none,
        // with no further fallback. When unmounted, it is the internal cache path, then whatever
        // getCacheDirectory yields.
        String filePath = "";
        if (isSdCardMounted()) {
            if (context.getExternalCacheDir() != null) {
                filePath = context.getExternalCacheDir().getPath();
            }
        } else {
            if (context.getCacheDir() != null) {
                filePath = context.getCacheDir().getPath();
            } else {
                File file = getCacheDirectory(context, null);
                if (file != null) {
                    filePath = file.getAbsolutePath();
                }

            }

        }

        return filePath;
    }

    /**
     * 获取手机内置SD卡的files路径
     *
     * @param context
     * @return
     */
    public String getFilesPath(Context context) {
        // The internal files folder is used whenever it exists, whatever the mount state. The
        // other branches run only if getFilesDir returns null, and the result can then be null.
        // StorageManager builds its fallback folders on this value.
        String filePath = null;
        if (context.getFilesDir() != null) {
            filePath = context.getFilesDir().getPath();
        } else {
            if (isSdCardMounted()) {
                if (context.getExternalCacheDir() != null) {
                    filePath = context.getExternalCacheDir().getPath();
                }
            } else {
                if (context.getCacheDir() != null) {
                    filePath = context.getCacheDir().getPath();
                } else {
                    File file = getCacheDirectory(context, null);
                    if (file != null) {
                        filePath = file.getAbsolutePath();
                    }

                }

            }

        }

        return filePath;
    }


    /**
     * The agent (site) id written as the comment of the installed APK file, or "0" when the APK
     * carries none.
     */
    public String getAgentId(Context context) {
        try {
            // The installed APK at getPackageCodePath is opened as a zip archive, and its archive
            // comment, trimmed, is the result. An empty comment or any failure to open or read
            // gives "0". The finally block closes the archive even when reading the comment
            // throws.
            ZipFile apk = new ZipFile(context.getPackageCodePath());
            try {
                String comment = apk.getComment();
                return TextUtils.isEmpty(comment) ? "0" : comment.trim();
            } finally {
                apk.close();
            }
        } catch (Exception e) {
            return "0";
        }
    }

    public boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public File getCacheDirectory(Context context, String cacheDir) {
        // External storage is tried first; the internal folder is used only when the external
        // lookup returns null, which happens when storage is not mounted.
        File appCacheDir = getExternalDirectory(context, cacheDir);
        if (appCacheDir == null) {
            appCacheDir = getInternalDirectory(context, cacheDir);
        }
        if (appCacheDir == null)
            Log.e("getCacheDirectory", "getCacheDirectory fail ,the reason is mobile phone unknown exception !");
        else {
            if (!appCacheDir.exists() && !appCacheDir.mkdirs())
                Log.e("getCacheDirectory", "getCacheDirectory fail ,the reason is make directory fail !");
        }
        return appCacheDir;
    }

    public File getExternalDirectory(Context context, String cacheDir) {
        File appCacheDir = null;
        if (isSdCardMounted()) {
            // An empty name selects the app's external cache folder; otherwise the name is a
            // subfolder of the app's external files folder. If the platform returns null, a path
            // under the external root in Android/data/<package>/cache is built by hand.
            if (TextUtils.isEmpty(cacheDir)) {
                appCacheDir = context.getExternalCacheDir();
            } else {
                appCacheDir = context.getExternalFilesDir(cacheDir);
            }
            if (appCacheDir == null) {
                appCacheDir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/cache/" + cacheDir);
            }
            if (appCacheDir == null)
                Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is sdCard unknown exception !");
            else {
                if (!appCacheDir.exists() && !appCacheDir.mkdirs())
                    Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is make directory fail !");
            }
        } else
            Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
        return appCacheDir;
    }


    public File getInternalDirectory(Context context, String cacheDir) {
        File appCacheDir;
        // An empty name selects the internal cache folder; otherwise the name is a subfolder of
        // the internal files folder. A failed mkdirs is logged, and the path is still returned.
        if (TextUtils.isEmpty(cacheDir))
            appCacheDir = context.getCacheDir();
        else
            appCacheDir = new File(context.getFilesDir(), cacheDir);
        if (!appCacheDir.exists() && !appCacheDir.mkdirs())
            Log.e("getInternalDirectory", "getInternalDirectory fail ,the reason is make directory fail !");
        return appCacheDir;
    }


    /**
     * 读取文件名，并含扩展名
     * 格式:							aa.html
     *
     * @param path
     *            路径
     * @return fileName 文件名，并含扩展名
     */
    public String getFileName(String path) {

        String fileName = "";
        // A path that FileTypes already accepts as a bare file name is returned unchanged.
        // Otherwise the text after the last separator is returned, so "/sdcard/a/aa.html" gives
        // "aa.html", and a path with no separator is returned whole.
        if (!FileTypes.getInstance().isFileName(path)) {
            int index = path.lastIndexOf(separator);
            if (index != -1) {
                fileName = path.substring(index+1);

            } else {
                fileName = path;
            }
        } else {
            fileName = path;
        }
        return fileName;
    }

    /**
     * 从输入流中读取文本内容
     * @param inStream
     * @return
     */
    public String readStream(InputStream inStream) throws Exception
    {
        // Uses the platform default charset and appends "\n" after every line, so "\r\n" endings
        // become "\n" and any non-empty result ends with a newline. The stream is not closed here;
        // the caller keeps ownership.
        BufferedReader in = new BufferedReader(new InputStreamReader(inStream));
        StringBuffer content = new StringBuffer();
        String line ;
        while ((line = in.readLine()) != null) {
            content.append(line+"\n");

        }
        return content.toString();
    }


    /**格式化文件大小，单位使用GB或MB或KB*/
    public String formatSize(long fileSizeInBytes) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Integer division picks the largest unit that reaches 1, and float division formats it
        // with two decimals. 1536 gives "1.50KB", 1048576 gives "1.00MB" and 500 gives "500B".
        // Zero and negative sizes fall through to plain bytes.
        if( fileSizeInBytes / (1024 * 1024 * 1024) >= 1){
            return df.format((float)fileSizeInBytes/(1024 * 1024 * 1024))+"GB";
        }
        else if(fileSizeInBytes/(1024 * 1024) >= 1){
            return df.format((float)fileSizeInBytes/(1024 * 1024))+"MB";
        }
        else if( fileSizeInBytes / (1024) >= 1){
            return df.format((float)fileSizeInBytes/1024)+"KB";
        }
        else {
            return fileSizeInBytes+"B";
        }
    }

    public final int typeOne = 1 ;
    public final int typeTwo = 2 ;
    public final int typeThree = 3 ;
    public final int typeFour = 4 ;
    /**"."*/
    public final String dot = "." ;

}
