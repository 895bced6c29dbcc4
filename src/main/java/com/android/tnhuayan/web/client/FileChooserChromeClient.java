/*
 * Connects a WebView file input to a picker activity. onShowFileChooser keeps the page's callback
 * and starts the picker intent built from the page's parameters. The host must forward its
 * onActivityResult so that the chosen Uris, or null on cancel, go back to the page. Only one
 * request is outstanding at a time.
 */
package com.android.tnhuayan.web.client;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Opens a file picker for a page's file input. The host passes the picker's result to
 * onActivityResult, which hands the chosen files (or none) back to the page.
 */
public class FileChooserChromeClient extends WebChromeClient {

    /**
     * Marks the picker's result, so onActivityResult can ignore results of the activity's other
     * requests.
     */
    private static final int REQUEST_FILE_CHOOSER = 1001;

    private final Activity activity;
    private ValueCallback<Uri[]> filePathCallback;

    public FileChooserChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // A page gets one answer per request, so an unanswered earlier request is cancelled.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;
        activity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER);
        // Returning true tells the WebView that this client will answer the callback.
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                // Multiple selections arrive as ClipData with one Uri per item; a single pick
                // comes through getData.
                result = new Uri[clipData.getItemCount()];
                for (int i = 0; i < result.length; i++) {
                    result[i] = clipData.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                result = new Uri[]{data.getData()};
            }
        }
        filePathCallback.onReceiveValue(result);
        // Cleared so a repeated result cannot answer the page twice.
        filePathCallback = null;
    }
}
