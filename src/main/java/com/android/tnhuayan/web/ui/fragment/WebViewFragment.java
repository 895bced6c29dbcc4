/*
 * Hosts a web view inside a pull-to-refresh layout and drives a simulated loading bar from page
 * events. The URL comes from the fragment arguments. It is loaded each time the fragment becomes
 * visible, until one load has finished. The web view client reports page start, finish and error
 * back here. Those move the bar toward 900 of 1000, then complete it and fade it out. A JavaScript
 * bridge lets the page switch pull-to-refresh on or off, and downloads go to an external app.
 */
package com.android.tnhuayan.web.ui.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.android.comlib.utils.Logger;
import com.android.tnhuayan.base.BaseFragment;
import com.android.tnhuayan.web.client.AndroidWebViewClient;
import com.android.tnhuayan.web.client.FileChooserChromeClient;
import com.android.tnhuayan.web.client.JsBridge;
import com.android.tnhuayan.web.callback.JsContentListener;
import com.android.tnhuayan.web.callback.WebPageListener;
import com.android.tnhuayan.web.view.X5WebView;
import com.android.zsport.R;

public class WebViewFragment extends BaseFragment implements JsContentListener, WebPageListener {

    private X5WebView webView;
    private FileChooserChromeClient chromeClient;
    private SwipeRefreshLayout refreshLayout;
    private String url;
    /**
     * Set only by onPageFinish; while it is false, each time the fragment becomes visible the URL
     * loads again.
     */
    private boolean pageFinished;
    private ProgressBar progressBar;
    private int currentProgress = 0;
    private int targetProgress = 0;
    /**
     * Scale of the bar: 900 on page start is 90 percent, and 1000 means done.
     */
    private int fullProgress = 1000;
    /**
     * Adds 5 to the bar every 50 ms while it is below targetProgress. With a target of 900 that is
     * 180 ticks, about 9 seconds. It then stops reposting, and the bar holds until a finish or
     * error completes it.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressBar != null) {
                currentProgress += 5;
                progressBar.setProgress(currentProgress);
                if (currentProgress >= fullProgress) {
                    progressBar.setProgress(fullProgress);
                    progressBar.removeCallbacks(progressRunnable);
                    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(progressBar, "alpha", 1.0f, 0.0f);
                    alphaAnim.setDuration(260);
                    alphaAnim.start();
                    alphaAnim.setInterpolator(new LinearInterpolator());
                } else if (currentProgress < targetProgress) {
                    progressBar.postDelayed(progressRunnable, 50);
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays null when no arguments were given.
            url = getArguments().getString("url");
        }
    }

    @Override
    protected void initViews() {
        webView = (X5WebView) findViewById(R.id.web_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner started by the pull is cleared again by onPageFinish or onPageError.
                webView.reload();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses webView and progressBar, so initViews must already have assigned them.
        setupWebView();
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // After an error pageFinished stays false, so becoming visible again retries the load.
        if (!pageFinished) {
            if (webView != null) {
                webView.loadUrl(url);
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        progressBar.setVisibility(View.VISIBLE);
        chromeClient = new FileChooserChromeClient(getActivity());
        AndroidWebViewClient androidWebViewClient = new AndroidWebViewClient();
        androidWebViewClient.setPageStateListener(this);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(androidWebViewClient);
        JsBridge jsBridge = new JsBridge();
        jsBridge.setJsContentListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The page reaches the bridge as window.injectedObject; below API 17 no bridge is
            // added, so the page cannot toggle refresh.
            webView.addJavascriptInterface(jsBridge, "injectedObject");
        }
        webView.setDownloadListener(
                new DownloadListener() {
                    @Override
                    public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse(downloadUrl));
                        startActivity(intent);
                    }
                });

        // getInstance throws IllegalStateException unless createInstance has run first.
        CookieSyncManager.createInstance(getContext());
        CookieSyncManager.getInstance().sync();
    }

    public void startProgressToMax(int targetProgress) {
        if (progressBar != null) {
            // A target at or above full skips the ticking: pending ticks are cancelled, the bar
            // jumps to 1000, and it fades over 260 ms.
            if (targetProgress >= fullProgress) {
                progressBar.removeCallbacks(progressRunnable);
                progressBar.setProgress(fullProgress);
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(progressBar, "alpha", 1.0f, 0.0f);
                alphaAnim.setDuration(260);
                alphaAnim.setInterpolator(new LinearInterpolator());
                alphaAnim.start();
                this.targetProgress = targetProgress;
            } else {
                progressBar.setVisibility(View.VISIBLE);
                // Restarting from 0, and opaque again after the last fade, replays the bar on
                // every page start.
                progressBar.setAlpha(1.0f);
                this.currentProgress = 0;
                this.targetProgress = targetProgress;
                progressBar.postDelayed(progressRunnable, 50);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPageStart(WebView view, String url, String title) {
        // Stopping at 900 of 1000 leaves the last 10 percent for onPageFinish or onPageError.
        int targetProgress = 900;
        startProgressToMax(targetProgress);
    }

    @Override
    public void onPageFinish(WebView view, String url, String title) {
        pageFinished = true;
        startProgressToMax(fullProgress);
        if (refreshLayout != null && refreshLayout.isShown()) {
            // Hiding the spinner is deferred to the layout's message queue, and it is skipped when
            // the layout is not on screen.
            refreshLayout.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    });
        }
    }

    @Override
    public void onPageError(WebView view, String description) {
        if (refreshLayout != null && refreshLayout.isShown()) {
            refreshLayout.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    });
        }
        // Completing the bar on error fades it out rather than leaving it stalled at 900.
        startProgressToMax(fullProgress);
    }

    @Override
    public void setJsContent(final String action, final String event) {
        Logger.logDebug("BaseFragment", "setJsContent-->action:" + action + ",event:" + event);
        // Bridge calls can arrive off the main thread, so the view change is moved onto it.
        getActivity()
                .runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Only the "refresh" action is handled: event "1" enables
                                // pull-to-refresh, "0" disables it, and any other value leaves it
                                // unchanged.
                                if ("refresh".equals(action)
                                        && refreshLayout != null) {
                                    if ("1".equals(event)) {
                                        refreshLayout.setEnabled(true);
                                    } else if ("0".equals(event)) {
                                        refreshLayout.setEnabled(false);
                                    }
                                }
                            }
                        });
    }
}
