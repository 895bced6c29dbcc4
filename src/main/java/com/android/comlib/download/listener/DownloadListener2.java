package com.android.comlib.download.listener;

import java.io.File;

/**
 * =================================================================
 * 功能模块: 下载监听
 * =================================================================
 */
public interface DownloadListener2 {

	// 连接服务器中
	void onConnection(String url);

	// 开始下载
	void onStart(int progress, long loadedLength, long totalLength);

	// 下载中第几个任务，请求范围
	void onProgress(int progress, long loadedLength, long totalLength);

	// 下载成功
	void onSuccess(File downloadFile);

	// 下载错误
	void onError(int errorCode, String errorMsg);

	// 停止
	void onPause();

}
