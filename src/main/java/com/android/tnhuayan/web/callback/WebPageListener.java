/*
 * Callbacks through which a web view client reports a page's start, finish and load failure.
 */
package com.android.tnhuayan.web.callback;

import android.webkit.WebView;

public interface WebPageListener {
  /** 加载页面开始 */
  void onPageStart(WebView view, String url, String title);

  /** 加载页面完毕 */
  void onPageFinish(WebView view, String url, String title);

  /** 加载页面失败 */
  void onPageError(WebView view, String description);
}
