/*
 * Holds a screen's view callback, its RxJava subscriptions and an optional handler, and builds
 * request parameters from the current user and device. Screens attach a view with setView and call
 * detachView when they are destroyed. detachView drops the view and the connectivity manager,
 * unsubscribes everything added through addSubscription and empties the handler's queue.
 */
package com.android.tnhuayan.base;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;

import com.android.tnhuayan.user.manager.UserManager;
import com.kk.securityhttp.info.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BasePresenter<V extends ViewCallbacks.ViewCallback> {
    /**
     * These three flags are static, so every presenter in the process shares them.
     */
    public static boolean autoRetry = false;
    public static boolean encrypted = false;
    public static boolean zipped = false;

    public static Map<String, String> getHeaders() {
        return UserManager.getInstance().getHeaders();
    }

    /**
     * Falls back for both null and empty input; for example, valueOrDefault("", "0") returns "0".
     */
    protected String valueOrDefault(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * userid and token are added only when non-empty, while imeil is always put with whatever
     * value DeviceInfo holds.
     */
    public Map<String, String> buildCommonParams(String url) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(UserManager.getInstance().getUserId())) {
            map.put("userid", UserManager.getInstance().getUserId());
        }
        map.put("imeil", DeviceInfo.getInstance().imei);

        if (!TextUtils.isEmpty(UserManager.getInstance().getToken())) {
            map.put("token", UserManager.getInstance().getToken());
        }
        return map;
    }

    protected V view;
    protected CompositeSubscription subscriptions;
    protected ConnectivityManager connectivityManager;
    protected Handler mHandler;
    protected boolean loading = false;

    public boolean isLoading() {
        return loading;
    }

    /**
     * The composite is created on first use.
     */
    protected void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    public void setView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
        connectivityManager = null;
        clearSubscriptions();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    protected void clearSubscriptions() {
        if (subscriptions != null) {
            // The composite object is kept after this, and RxJava 1 immediately unsubscribes
            // anything added to a CompositeSubscription that is already unsubscribed.
            subscriptions.unsubscribe();
        }
    }

}
