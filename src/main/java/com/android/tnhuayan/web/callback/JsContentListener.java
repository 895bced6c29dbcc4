package com.android.tnhuayan.web.callback;

/**
 * Action selects the behaviour and event carries its value as text.
 */
public interface JsContentListener {
  /** 接收 JS 传来的动作与事件 */
  void setJsContent(String action, String event);
}
