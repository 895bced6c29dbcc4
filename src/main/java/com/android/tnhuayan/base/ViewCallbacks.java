/*
 * Declares the callbacks through which presenters report a request error, with its code and
 * message, or the end of loading.
 */
package com.android.tnhuayan.base;

public interface ViewCallbacks {
    /**
     * @description 共用基本View回调
     */
    interface ViewCallback {

        /**
         * 请求错误
         */
        void showErrorView(int errorCode,String msg);

        /**
         * 完成加载动画
         */
        void complete();

    }

}
