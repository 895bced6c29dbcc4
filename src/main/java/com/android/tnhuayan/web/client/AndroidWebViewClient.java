/*
 * Drives a WebView's navigation and cookie setup. On each page start it notifies the optional
 * WebPageListener. If the URL's host matches the secure base or test API server, it writes user
 * id, token, agent id, device id, platform and version cookies for that host and then syncs them.
 * shouldOverrideUrlLoading sends tel, sms and mailto links to the system and loads file URLs in
 * the WebView. URLs with the deep-link prefix go to DeepLinkRouter, other non-http schemes go to
 * external apps, and http(s) URLs get the default handling.
 */
package com.android.tnhuayan.web.client;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.comlib.manager.LibApplication;
import com.android.comlib.utils.AppUtils;
import com.android.comlib.utils.Logger;
import com.android.comlib.utils.ToastUtils;
import com.android.tnhuayan.helper.AppEnvironment;
import com.android.tnhuayan.helper.DeepLinkRouter;
import com.android.tnhuayan.helper.ServerConfig;
import com.android.tnhuayan.user.manager.UserManager;
import com.android.tnhuayan.web.callback.WebPageListener;

import java.net.MalformedURLException;
import java.net.URL;

public class AndroidWebViewClient extends WebViewClient {
    private final CookieManager cookieManager;
    private WebPageListener pageStateListener;

    /**
     * The cookie manager is the process-wide instance, and cookie acceptance is switched on once,
     * at construction.
     */
    public AndroidWebViewClient() {
        this.cookieManager = CookieManager.getInstance();
        this.cookieManager.setAcceptCookie(true);
    }

    public void setPageStateListener(WebPageListener listener) {
        this.pageStateListener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger.logDebug("AndroidWebClient", "onPageStarted-->url:" + url);
        // The listener is optional, and every callback checks it for null before use.
        if(pageStateListener != null) {
            pageStateListener.onPageStart(view, url, null);
        }

        // only the app's own server gets the user's cookies
        if(this.cookieManager != null && this.isAppHost(url)) {
            // falls back to an empty domain when the host cannot be read
            String host = "";
            try {
                host = this.parseHost(url);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.cookieManager.setCookie(host, "userid=" + UserManager.getInstance().getUserId() + ";");
                this.cookieManager.setCookie(host, "user_token=" + UserManager.getInstance().getToken() + ";");
                this.cookieManager.setCookie(host, "agent_id=" + AppEnvironment.getInstance().getAgentId() + ";");
                this.cookieManager.setCookie(host, "platform=Android;");
                this.cookieManager.setCookie(host, "imeil=" + UserManager.getInstance().getDeviceId() + ";");
                // Builds model plus release, with the brand prepended only when the model lacks
                // it: brand "Acme", model "Z1", release "10" gives "Acme Z1 10", while model "Acme
                // Z1" already contains it.
                String sysVersion = Build.MODEL + " " + Build.VERSION.RELEASE;
                if(!Build.MODEL.contains(Build.BRAND)) {
                    sysVersion = Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
                }

                this.cookieManager.setCookie(host, "sys_version=" + sysVersion + ";");
                this.cookieManager.setCookie(host, "app_version=" + AppUtils.getInstance().intToString(AppUtils.getInstance().getVersionCode()) + ";");
                CookieSyncManager.getInstance().sync();
            }

        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.logDebug("AndroidWebClient", "onPageFinished-->url:" + url);
        super.onPageFinished(view, url);
        if(this.pageStateListener != null) {
            // The title is read from the WebView once the page has finished loading.
            this.pageStateListener.onPageFinish(view, url, view.getTitle());
        }

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if(this.pageStateListener != null) {
            this.pageStateListener.onPageError(view, description);
        }

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.logDebug("AndroidWebClient", "shouldOverrideUrlLoading-->url:" + url);
        // Defaults to true, so every branch except the http fallback claims the URL and stops the
        // WebView from loading it itself.
        boolean handled = true;
        if(!url.startsWith("tel:") && !url.startsWith("sms:") && !url.startsWith("mailto:")) {
            if(this.isCustomScheme(url)) {
                if(url.startsWith("file://")) {
                    view.loadUrl(url);
                } else if(url.startsWith(DeepLinkRouter.schemePrefix)) {
                    this.handleScheme(url);
                } else {
                    this.openWithIntent(url);
                }
            } else {
                handled = super.shouldOverrideUrlLoading(view, url);
            }
        } else {
            // NEW_TASK is needed because the intent is started from the application context, not
            // an Activity. If no app can handle the link, the exception is swallowed and nothing
            // is shown.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                LibApplication.getInstance().getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.fillInStackTrace();
            }
        }

        return handled;
    }

    /**
     * Returns the URL's host, or the input string unchanged when it is not a valid URL, for
     * example "abc" returns "abc".
     */
    public String parseHost(String url) {
        String host = url;

        try {
            host = new URL(url).getHost();
        } catch (MalformedURLException e) {
            // not a valid URL: keep the original string
        }

        return host;
    }

    /**
     * Compares hosts only, so any path, port or scheme on a matching server counts as the app's
     * own host.
     */
    private boolean isAppHost(String url) {
        String host = this.parseHost(url);
        return host.equals(this.parseHost(ServerConfig.getInstance().getSecureBaseUrl()))
                || host.equals(this.parseHost(ServerConfig.getInstance().getTestApiUrl()));
    }

    private void handleScheme(String url) {
        DeepLinkRouter.open(url);
    }

    /**
     * Any scheme containing "http" counts as web, so both http and https fall through to default
     * loading. A URL with no scheme is never treated as custom.
     */
    private boolean isCustomScheme(String url) {
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && !scheme.contains("http");
    }

    private void openWithIntent(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LibApplication.getInstance().getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Shown when no installed app can open the URL.
            ToastUtils.showToast("找不到目标应用");
        }

    }
}
