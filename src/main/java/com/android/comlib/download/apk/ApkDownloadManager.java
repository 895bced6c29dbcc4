/*
 * Process-wide singleton that downloads files by URL into one storage directory and keeps running
 * MultiDownloadTask objects in taskMap, keyed by URL. download rejects empty or already running
 * URLs and reconciles any stored record with the partial file, using a one-hour expiry. It then
 * asks FileInfoLoader for the file length, and startTask registers and executes a task. Tasks
 * leave the map through onTaskRemoved, or all at once through stop. Helper methods judge a
 * downloaded APK by the version code that PackageManager reads from the archive.
 */
package com.android.comlib.download.apk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.comlib.download.FileInfoLoader;
import com.android.comlib.download.MultiDownloadTask;
import com.android.comlib.download.info.ConnectInfo;
import com.android.comlib.download.info.DownloadInfo;
import com.android.comlib.download.listener.DownloadListener2;
import com.android.comlib.download.listener.TaskRemovedListener;
import com.android.comlib.manager.LibApplication;
import com.android.comlib.manager.StorageManager;
import com.android.comlib.utils.FileUtils;
import com.android.comlib.utils.Logger;
import com.android.comlib.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

/**
 * =================================================================
 *
 * 功能模块: 下载管理者
 *
 * =================================================================
 */
public class ApkDownloadManager implements TaskRemovedListener {

	private static final String TAG = "ApkDownloadManager";
	private static volatile ApkDownloadManager instance;
	/** 任务列表 */
	private HashMap<String, MultiDownloadTask> taskMap;
	/** 下载目录 */
	private String downloadDir;
	/**
	 * Records older than this are discarded together with their partial file: 60 gives 60 * 60 *
	 * 1000 = 3,600,000 ms.
	 */
	private int timeoutMinutes = 60;// 超时时间，单位：分钟
	/**
	 * Holds only the latest file-info lookup, so a second download call overwrites it and stop
	 * cancels just that one.
	 */
	private Subscription subscription;

	public synchronized static ApkDownloadManager getInstance() {
		if (instance == null) {
			instance = new ApkDownloadManager();
		}
		return instance;
	}

	private ApkDownloadManager() {
		downloadDir = StorageManager.getInstance().getDownloadDir();
		taskMap = new HashMap<>();
	}

	public boolean isDownloading(String url) {
		// A URL counts as downloading from the moment startTask stores its task until
		// onTaskRemoved or stop removes it.
		return taskMap != null && taskMap.get(url) != null;
	}

	/**
	 * apk 是否已经下载完成
	 */
	public boolean isApkDownloaded(String url) {
		File file = getApkFile(url);
		// 如果文件已经存在，并且apk是完整的
		return file.isFile() && file.exists() && getApkVersionCode(LibApplication.getInstance().getContext(), file.getAbsoluteFile()) > 0;
	}

	/**
	 * 获取url对应的文件
	 */
	private File getApkFile(String url) {
		return new File(downloadDir, getFileName(url));
	}

	/**
	 * 获取url中的文件名
	 */
	public String getFileName(String url) {
		// Everything after the last slash: "a/b/app.apk" gives "app.apk". A string without a slash
		// is returned whole, since lastIndexOf gives -1 and the substring starts at 0.
		return TextUtils.isEmpty(url) ? "" : url.substring(url.lastIndexOf("/") + 1);
	}

	/**
	 * 获取完整路径
	 */
	public String getFilePath(String url) {
		return getApkFile(url).getAbsolutePath();
	}

	/**
	 * 删除记录
	 */
	public void removeRecord(String url) {
		DownloadRecordManager.getInstance().deleteRecord(url);
	}

	/**
	 * 根据apk路径获取versionCode
	 */
	public int getApkVersionCode(Context context, File apkFile) {
		// Stays 0 when the file is missing, fails the FileUtils check or cannot be parsed, and
		// callers read 0 as not downloaded.
		int apkVersionCode = 0;
		if (apkFile.exists() && FileUtils.getInstance().isValidFile(apkFile)) {
			PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				apkVersionCode = packageInfo.versionCode;
			}
		}
		return apkVersionCode;
	}

	/**
	 * 已下载的apk是否是指定版本
	 */
	public boolean isSameVersion(int newVersionCode, String apkDownloadUrl) {
		File file = new File(downloadDir, getFileName(apkDownloadUrl));
		if (file.exists() && file.isFile()) {
			PackageManager pm = LibApplication.getInstance().getContext().getPackageManager();
			try {
				PackageInfo pInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
				// If the archive cannot be parsed, pInfo is null and the dereference throws; the
				// catch below then makes the method return false.
				int versionCode = pInfo.versionCode;
				Logger.logDebug(TAG, "isEqualNewVersion-->versionCode:" + versionCode);
				if (versionCode > 0 && versionCode == newVersionCode) {
					return true;
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public void clearAll() {
		try {
			// stop runs first, so the pending lookup is cancelled and the task map emptied before
			// the files and database records are removed.
			getInstance().stop();
			getInstance().clearDownloadDir();
			DownloadRecordManager.getInstance().deleteAll();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除downloadFile目录内的所有子文件
	 */
	public void clearDownloadDir() {
		File downloadDirFile = new File(downloadDir);
		if (downloadDirFile.exists() && downloadDirFile.isDirectory()) {
			File[] childFiles = downloadDirFile.listFiles();
			if (childFiles != null) {
				for (File childFile : childFiles) {
					// Only direct children are deleted; File.delete returns false without throwing
					// for a non-empty subdirectory.
					childFile.delete();
				}
			}
		}
	}

	/**
	 * 删除文件
	 */
	private void deleteFile(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	/**
	 * 停止当前任务
	 */
	public void stop() {
		Logger.logDebug(TAG, "stop");
		if (subscription != null) {
			subscription.unsubscribe();
			subscription = null;
		}
		if (taskMap != null) {
			for (Map.Entry<String, MultiDownloadTask> entry : taskMap.entrySet()) {
				MultiDownloadTask task = entry.getValue();
				if (task != null) {
					// Tasks are only flagged here, and the map is cleared right after, so a later
					// onTaskRemoved for them finds nothing to remove.
					task.setRunning(false);
				}
			}
			taskMap.clear();
		}
	}

	public void download(String url, final DownloadListener2 listener) {
		if (TextUtils.isEmpty(url)) {
			ToastUtils.showToast("请检查下载地址");
			if (listener != null) {
				// An empty URL gets code 10000, while a duplicate URL below returns after a toast
				// and no listener callback.
				listener.onError(10000, "请检查下载地址");
			}
			return;
		}
		// 判断是否已经在下载
		if (isDownloading(url)) {
			ToastUtils.showToast("文件正在下载中");
			return;
		}
		if (listener != null) {
			listener.onConnection(url);
		}
		// 查询是否存在记录
		DownloadInfo record = DownloadRecordManager.getInstance().queryRecord(url);
		// With a record 70 minutes old, 4,200,000 ≥ 3,600,000 ms, so the record and file are
		// deleted. With a fresh record but no file, only the record goes. With no record at all,
		// any leftover file is deleted so the download starts clean.
		if (record != null) {
			// 判断是否过期
			long startTime = record.getTimestamp();
			long expiredTimeMillis = 60 * timeoutMinutes * 1000;
			boolean isTimeout = System.currentTimeMillis() - startTime >= expiredTimeMillis;
			if (isTimeout) {// 过期，删除记录和文件
				DownloadRecordManager.getInstance().deleteRecord(url);
				deleteFile(new File(downloadDir, getFileName(url)));
			} else {// 未过期，查询文件是否存在
				File downloadFile = new File(downloadDir, getFileName(url));
				if (!downloadFile.exists()) {
					DownloadRecordManager.getInstance().deleteRecord(url);
				}
			}
		} else {
			deleteFile(new File(downloadDir, getFileName(url)));
		}
		subscription = FileInfoLoader.getInstance().fetchFileInfo(url).subscribe(new Action1<ConnectInfo>() {
			@Override
			public void call(ConnectInfo connectInfo) {
				Logger.logDebug(TAG, "call：" + connectInfo);
				// 开始启动任务进行下载
				if (connectInfo == null || connectInfo.getFileLength() <= 0) {
					ToastUtils.showToast("下载失败，无法连接到文件服务器");
					if (listener != null) {
						listener.onError(10002, "下载失败，无法连接到文件服务器");
					}
					return;
				}
				startTask(connectInfo, listener);
			}
		});
	}

	/**
	 * 开启任务
	 */
	private void startTask(ConnectInfo connectInfo, final DownloadListener2 listener) {
		final MultiDownloadTask task = new MultiDownloadTask().setUrl(downloadDir).setCallback(listener).setUrl(connectInfo.getUrl()).setTotalLength(connectInfo.getFileLength()).setListener(this);
		// The key is the URL that the lookup returned, so isDownloading matches it only when that
		// equals the URL given to download.
		taskMap.put(connectInfo.getUrl(), task);
		// The task receives its URL and total length as string parameters.
		task.execute(connectInfo.getUrl(), String.valueOf(connectInfo.getFileLength()));
	}

	/**
	 * 下载任务移除
	 */
	@Override
	public void onTaskRemoved(String tag) {
		if (taskMap != null) {
			// The tag is expected to be the URL key that startTask used.
			taskMap.remove(tag);
		}
	}

}
