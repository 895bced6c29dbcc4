/*
 * Reports a request's result object, or an error code and message.
 */
package com.android.tnhuayan.user.callback;

/**
 * 请求结果回调接口
 */
public interface ResultCallback {

    void onSuccess(Object object);

    void onFailure(int code, String msg);
}
