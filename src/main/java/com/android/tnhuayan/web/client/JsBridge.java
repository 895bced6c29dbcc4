/*
 * Exposes one setJsContent method to page JavaScript, which forwards the method name and params
 * strings unchanged to the registered JsContentListener. Calls made before a listener is set are
 * dropped.
 */
package com.android.tnhuayan.web.client;

import android.webkit.JavascriptInterface;

import com.android.tnhuayan.web.callback.JsContentListener;

/**
 * js端调用Java方法
 */

public class JsBridge {
    private JsContentListener jsContentListener;

    public void setJsContentListener(JsContentListener jsContentListener) {
        this.jsContentListener = jsContentListener;
    }

    @JavascriptInterface
    public void setJsContent(String method, String params){
        if(jsContentListener != null){
            jsContentListener.setJsContent(method,params);
        }
    }

}
