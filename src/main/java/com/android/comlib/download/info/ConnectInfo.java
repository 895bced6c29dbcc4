/*
 * Result of probing a download URL: the resolved URL and file length, plus an error code and
 * message that are write-only here apart from toString. FileInfoLoader emits it and
 * ApkDownloadManager starts a task from it.
 */
package com.android.comlib.download.info;

/**
 * =================================================================
 * <p/>
 * 功能模块: 连接信息
 * <p/>
 * <p/>
 * =================================================================
 */
public class ConnectInfo {

	private String url;
	private long fileLength;

	private int errorCode;
	private String errorMsg;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * A value of zero or less makes ApkDownloadManager report a connection failure instead of
	 * starting a task.
	 */
	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	@Override
	public String toString() {
		return "ConnectInfo{" +
				"url='" + url + '\'' +
				", fileLength=" + fileLength +
				", errorCode=" + errorCode +
				", errorMsg='" + errorMsg + '\'' +
				'}';
	}
}
