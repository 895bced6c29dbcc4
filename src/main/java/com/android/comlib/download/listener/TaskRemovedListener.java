/*
 * Callback through which a download task names a tag for its owner to drop.
 */
package com.android.comlib.download.listener;

/**
 * 下载任务移除监听
 */
public interface TaskRemovedListener {
  void onTaskRemoved(String taskTag);
}
