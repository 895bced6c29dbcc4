/*
 * WebView that turns on JavaScript in its settings when it is constructed, so every page it loads
 * can run scripts. It is built from XML attributes.
 */
package com.android.tnhuayan.web.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's WebView, with JavaScript on for the pages and the injected bridge.
 */
public class X5WebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
