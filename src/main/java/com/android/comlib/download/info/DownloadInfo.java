package com.android.comlib.download.info;

/**
 * =================================================================
 * <p/>
 * 功能模块: 下载信息
 * <p/>
 * <p/>
 * =================================================================
 */
public class DownloadInfo {

	/**
	 * Mirrors one row of the download table; only loadedLength, totalLength, timestamp and
	 * progress can be read back.
	 */
	private String url;
	private long loadedLength;
	private long totalLength;
	private String fileName;
	private long timestamp;
	private int progress;

	public void setUrl(String url) {
		this.url = url;
	}

	public long getLoadedLength() {
		return loadedLength;
	}

	public void setLoadedLength(long loadedLength) {
		this.loadedLength = loadedLength;
	}

	public long getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Milliseconds since the epoch; it is compared with System.currentTimeMillis() to decide
	 * whether a record has expired.
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
