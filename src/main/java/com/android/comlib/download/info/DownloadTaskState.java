/*
 * Outcome of one download task: the downloaded file, or an error code and message on failure. The
 * fields stay null or zero until they are set, and toString prints all three for logging.
 */
package com.android.comlib.download.info;

import java.io.File;

/**
 * =================================================================
 * <p/>
 * 功能模块: 下载任务状态
 * <p/>
 * <p/>
 * =================================================================
 */
public class DownloadTaskState {

	private File file;

	private int errorCode;
	private String errorMsg;

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	@Override
	public String toString() {
		return "DownloadTaskState{" +
				"file=" + file +
				", errorCode=" + errorCode +
				", errorMsg='" + errorMsg + '\'' +
				'}';
	}
}
