/*
 * Resolves and creates the app's working folders: video cache, image cache, download and record.
 * Each getter prefers a fixed app folder on shared external storage. When external storage is not
 * mounted, it falls back to the files path from StorageUtils. createDirectories calls every
 * getter, after creating the PathConstants root, so all folders exist before use. The class also
 * holds a static AppObservable that observers can be added to, removed from or cleared from.
 * Building an instance on Android N and later replaces the process StrictMode VM policy.
 */
package com.android.comlib.manager;

import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;

import com.android.comlib.constants.PathConstants;
import com.android.comlib.observable.AppObservable;
import com.android.comlib.utils.StorageUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Observer;

public class StorageManager {

    /**
     * The instance is held weakly, so it can be collected when no caller keeps it. getInstance
     * then builds a fresh one, which runs the constructor's StrictMode reset again.
     */
    private static WeakReference<StorageManager> instanceRef = null;

    public static synchronized StorageManager getInstance() {
        synchronized (StorageManager.class) {
            // Both checks are needed: the reference is null before the first call, and its
            // referent can be cleared by garbage collection later.
            if (instanceRef == null || instanceRef.get() == null) {
                instanceRef = new WeakReference<StorageManager>(new StorageManager());
            }
            return instanceRef.get();
        }
    }

    /**
     * Android 7.0及以上重置StrictMode的VmPolicy
     */
    public StorageManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    public String getVideoCacheDir() {
        String videoCacheDir = null;

        // Only the exact MEDIA_MOUNTED state uses external storage; a read-only mount takes the
        // internal fallback. The result of mkdirs is ignored, so the path is returned even if
        // creation failed.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "HuaYan" + File.separator + "Cache" + File.separator + "Video" + File.separator);
            if (!file.exists()) {
                file.mkdirs();
            }
            // getAbsolutePath drops the trailing separator, so this branch returns "<external
            // root>/<app folder>/Cache/Video" while the fallback returns "<files
            // dir>/Cache/Video/" with a trailing slash; callers that append names must accept both
            // forms.
            videoCacheDir = file.getAbsolutePath();
        }

        if (videoCacheDir == null) {
            videoCacheDir = StorageUtils.getInstance().getFilesPath(LibApplication.getInstance().getContext()) + File.separator + "Cache" + File.separator + "Video" + File.separator;
            File file = new File(videoCacheDir);
            if (!file.exists()) {
                file.mkdirs();
            }

        }

        return videoCacheDir;

    }

    public String getImageCacheDir() {
        String imageCacheDir = null;

        // Same two-branch pattern as the video folder, with "Image" as the last segment.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "HuaYan" + File.separator + "Cache" + File.separator + "Image" + File.separator);
            if (!file.exists()) {
                file.mkdirs();
            }
            imageCacheDir = file.getAbsolutePath();
        }

        if (imageCacheDir == null) {
            imageCacheDir = StorageUtils.getInstance().getFilesPath(LibApplication.getInstance().getContext()) + File.separator + "Cache" + File.separator + "Image" + File.separator;
            File file = new File(imageCacheDir);
            if (!file.exists()) {
                file.mkdirs();
            }

        }

        return imageCacheDir;

    }

    /**
     * 获取下载文件夹
     *
     * @return
     */
    public String getDownloadDir() {
        String downloadDir = null;

        // Unlike the cache folders, Download sits directly under the app folder, with no Cache
        // level.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "HuaYan" + File.separator + "Download" + File.separator);
            if (!file.exists()) {
                file.mkdirs();
            }
            downloadDir = file.getAbsolutePath();
        }

        if (downloadDir == null) {
            downloadDir = StorageUtils.getInstance().getFilesPath(LibApplication.getInstance().getContext()) + File.separator + "Download" + File.separator;
            File file = new File(downloadDir);
            if (!file.exists()) {
                file.mkdirs();
            }

        }

        return downloadDir;

    }

    public String getRecordDir() {
        String recordDir = null;

        // Record folder, built with the same external-then-internal choice as the download folder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "HuaYan" + File.separator + "Record" + File.separator);
            if (!file.exists()) {
                file.mkdirs();
            }
            recordDir = file.getAbsolutePath();
        }

        if (recordDir == null) {
            recordDir = StorageUtils.getInstance().getFilesPath(LibApplication.getInstance().getContext()) + File.separator + "Record" + File.separator;
            File file = new File(recordDir);
            if (!file.exists()) {
                file.mkdirs();
            }

        }

        return recordDir;

    }

    public String getDcimDir() {
        // Unlike the other getters, this neither checks the mount state nor creates the folder,
        // and its result always ends with a separator.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "HuaYan" + File.separator;
    }

    public void createDirectories() {
        // Everything runs only when storage is mounted, so each getter here takes its external
        // branch; the getters already create their folders, and the exists checks repeat that
        // step.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = new File(PathConstants.ROOT_DIR);
            if (!file.exists()) {
                file.mkdirs();
            }
            File fileVideo = new File(getVideoCacheDir());
            if (!fileVideo.exists()) {
                fileVideo.mkdirs();
            }
            File fileImage = new File(getImageCacheDir());
            if (!fileImage.exists()) {
                fileImage.mkdirs();
            }
            File fileDownload = new File(getDownloadDir());
            if (!fileDownload.exists()) {
                fileDownload.mkdirs();
            }

            File fileRecord = new File(getRecordDir());
            if (!fileRecord.exists()) {
                fileRecord.mkdirs();
            }
        }
    }

    /**
     * Static and shared by every instance, including one rebuilt after the weak reference is
     * cleared. It is created lazily by addObserver, so deleteObserver and clearObservers do
     * nothing before the first add.
     */
    public static AppObservable observable;

    public void addObserver(Observer observer) {
        if (observable == null) {
            observable = new AppObservable();
        }
        observable.addObserver(observer);
    }

    public void deleteObserver(Observer observer) {
        if (observable != null) {
            observable.deleteObserver(observer);
        }
    }

    public void clearObservers() {
        if (observable != null) {
            observable.deleteObservers();
        }
    }
}
