/*
 * Sends the guest-login and version-check requests and turns each ResultInfo reply into a
 * ResultCallback call. Both requests build the common parameters for their URL, add one extra
 * field, fetch with the matching TypeToken and observe on the Android main thread, so callbacks
 * run on the UI thread. A reply code of 1 counts as success. Other codes pass the server's code
 * and message on, while a null reply or a stream error becomes code -1 with a network message.
 */
package com.android.tnhuayan.user.presenter;

import com.android.comlib.utils.AppUtils;
import com.android.tnhuayan.base.BasePresenter;
import com.android.tnhuayan.config.ApiUrls;
import com.android.tnhuayan.net.UrlRequest;
import com.android.tnhuayan.start.bean.VersionInfo;
import com.android.tnhuayan.user.bean.UserInfo;
import com.android.tnhuayan.user.callback.ResultCallback;
import com.android.tnhuayan.user.contract.UserContract;
import com.android.tnhuayan.user.manager.UserManager;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

/**
 * 用户信息交互层
 */

public class UserPresenter extends BasePresenter<UserContract.View> {

    public void login(final ResultCallback callback) {
        Map<String, String> map = buildCommonParams(ApiUrls.getInstance().guestLoginUrl());
        // The id is cached in UserManager, so repeated logins send the same value unless the first
        // lookup came back empty.
        map.put("equipment", UserManager.getInstance().getDeviceId());
        addSubscription(UrlRequest.create().fetch(ApiUrls.getInstance().guestLoginUrl(),
                new TypeToken<ResultInfo<UserInfo>>() {
                }.getType(), map, getHeaders(), false).observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Subscriber<ResultInfo<UserInfo>>() {
                    @Override
                    public void onCompleted() {
                        // When the view is UserManager, as set in its constructor, complete() does
                        // nothing.
                        if (view != null) {
                            view.complete();
                        }
                    }

                    // Not an override; onNext hands each reply here. For example, code 1 with data
                    // gives onSuccess(data), code 1 without data gives onFailure(-1, ...), and
                    // code 0 gives onFailure(0, server message).
                    public void handleResponse(ResultInfo<UserInfo> response) {
                        if (callback != null) {
                            if (response != null) {
                                if (1 == response.getCode()) {
                                    if (response.getData() != null) {
                                        callback.onSuccess(response.getData());
                                    } else {
                                        callback.onFailure(-1, "服务器返回数据格式不正确");
                                    }
                                } else {
                                    callback.onFailure(response.getCode(), response.getMessage());
                                }
                            } else {
                                callback.onFailure(-1, "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            // Every error is reported as -1 with this fixed message, and the
                            // Throwable itself is dropped.
                            callback.onFailure(-1, "登录失败：请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<UserInfo> response) {
                        handleResponse(response);
                    }
                }));
    }

    public void checkVersion(int localVersionCode, final ResultCallback callback) {
        Map<String, String> map = buildCommonParams(ApiUrls.getInstance().versionCompareUrl());
        map.put("app_version", AppUtils.getInstance().intToString(localVersionCode));

        addSubscription(UrlRequest.create().fetch(ApiUrls.getInstance().versionCompareUrl(),
                new TypeToken<ResultInfo<VersionInfo>>() {
                }.getType(), map, getHeaders(), autoRetry, encrypted, zipped).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultInfo<VersionInfo>>() {
            @Override
            public void onCompleted() {

            }

            public void handleResponse(ResultInfo<VersionInfo> response) {
                if (callback != null) {
                    if (response != null) {
                        // Unlike login, a reply with code 1 and null data is reported with the
                        // server's own code and message rather than -1.
                        if (1 == response.getCode() && response.getData() != null) {
                            callback.onSuccess(response.getData());
                        } else {
                            callback.onFailure(response.getCode(), response.getMessage());
                        }
                    } else {
                        callback.onFailure(-1, "请求失败,请检查网络连接状态");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onFailure(-1, "请求失败,请检查网络连接状态");
                }
            }

            @Override
            public void onNext(ResultInfo<VersionInfo> response) {
                handleResponse(response);
            }
        }));
    }
}
