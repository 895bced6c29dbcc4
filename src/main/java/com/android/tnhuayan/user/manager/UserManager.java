/*
 * Keeps the current user's login state in a process-wide singleton, with userid, nickname, avatar
 * and token stored through PrefsUtils. A login runs from login to requestLogin to UserPresenter,
 * which calls back here. A UserInfo result is copied in by updateLoginInfo before the caller's
 * callback runs. getUserId and getToken reload from preferences when their field is empty, while
 * isLoggedIn reads only the fields. getHeaders supplies the token header, and getDeviceId supplies
 * a cached device id that the login sends as its equipment parameter.
 */
package com.android.tnhuayan.user.manager;

import android.text.TextUtils;

import com.android.comlib.manager.LibApplication;
import com.android.comlib.utils.AppUtils;
import com.android.comlib.utils.Logger;
import com.android.comlib.utils.PrefsUtils;
import com.android.tnhuayan.user.bean.UserInfo;
import com.android.tnhuayan.user.callback.ResultCallback;
import com.android.tnhuayan.user.contract.UserContract;
import com.android.tnhuayan.user.presenter.UserPresenter;
import com.kk.securityhttp.a.b;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息管理类
 */


public class UserManager implements UserContract.View {

    public static final String TAG = UserManager.class.getSimpleName();

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built manager to
     * other threads.
     */
    private volatile static UserManager instance;

    private UserPresenter presenter;

    private String userId = "";
    private String nickname = "";
    private String avatar = "";
    private String token = "";
    private String deviceId = "";//设备号标示
    private String vip = "0";
    private String look_num = "0";
    private String config_num = "0";

    /**
     * A RuntimeException while building the presenter is only printed, which leaves presenter
     * null; getPresenter then creates one on first use.
     */
    private UserManager() {
        try {
            presenter = new UserPresenter();
            presenter.setView(this);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    private UserPresenter getPresenter() {
        if (presenter == null) {
            presenter = new UserPresenter();
        }
        return presenter;
    }

    /**
     * 获取Token信息
     */
    public Map<String, String> getHeaders() {
        Map<String, String> map = new HashMap<>();
        // Falls back to the stored token when the in-memory one is empty, for example after a
        // restart before getToken has run.
        map.put("token", TextUtils.isEmpty(token) ? PrefsUtils.getInstance().getString("token") : token);
        return map;
    }

    public void updateLoginInfo(final UserInfo loginInfo) {
        if (loginInfo != null) {
            Logger.logDebug(TAG, "updateLoginInfo-->loginInfo:" + loginInfo.toString());
            setUserId(loginInfo.getUserid());
            setNickname(loginInfo.getNickname());
            setAvatar(loginInfo.getAvatar());
            setLook_num(loginInfo.getLook_num());
            setConfig_num(loginInfo.getConfig_num());
            // An empty token in the reply keeps the previous token, both in memory and in
            // preferences, instead of blanking it.
            if (!TextUtils.isEmpty(loginInfo.getToken())) {
                setToken(loginInfo.getToken());
                PrefsUtils.getInstance().putString("token", loginInfo.getToken());
            }
            setVip(loginInfo.getVip());
            // Only these three and the token are persisted. vip, look_num and config_num live only
            // in memory and return to their defaults in a new process.
            PrefsUtils.getInstance().putString("userid", loginInfo.getUserid());
            PrefsUtils.getInstance().putString("nickname", loginInfo.getNickname());
            PrefsUtils.getInstance().putString("avatar", loginInfo.getAvatar());
        }

    }

    private void loadLoginInfo() {
        // Overwrites all four fields at once, so a lazy getUserId or getToken call also replaces
        // nickname and avatar with the stored values.
        userId = PrefsUtils.getInstance().getString("userid");
        token = PrefsUtils.getInstance().getString("token");
        nickname = PrefsUtils.getInstance().getString("nickname");
        avatar = PrefsUtils.getInstance().getString("avatar");
    }

    public void clearLoginInfo() {
        userId = "";
        nickname = "";
        avatar = "";
        token = "";
        // look_num, config_num and deviceId keep their current values.
        vip = "0";

        PrefsUtils.getInstance().putString("userid", "");
        PrefsUtils.getInstance().putString("nickname", "");
        PrefsUtils.getInstance().putString("avatar", "");
        PrefsUtils.getInstance().putString("token", "");
    }

    public String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            loadLoginInfo();
        }
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            loadLoginInfo();
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = AppUtils.getInstance().getDeviceId(LibApplication.getInstance().getContext());
            // A "0" from AppUtils counts as no id. The result is kept only once it is non-empty,
            // so an empty id is looked up again on the next call.
            if (TextUtils.isEmpty(deviceId) || "0".equals(deviceId)) {
                deviceId = b.kj().p(LibApplication.getInstance().getContext());
            }
        }

        return deviceId;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setLook_num(String look_num) {
        this.look_num = look_num;
    }

    public void setConfig_num(String config_num) {
        this.config_num = config_num;
    }

    /**
     * 判断是否登录
     */
    public boolean isLoggedIn() {
        // Reads the fields without calling loadLoginInfo, so after a restart this is false until
        // updateLoginInfo, getUserId or getToken has filled them.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing; login errors reach callers through their ResultCallback.
     */
    @Override
    public void showErrorView(int code, String msg) {

    }

    @Override
    public void complete() {

    }

    public void login(final ResultCallback callback) {
        requestLogin(callback);
    }

    public void requestLogin(final ResultCallback callback) {
        getPresenter().login(new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                // A success whose object is not a UserInfo updates nothing and calls neither
                // callback method.
                if (object != null && object instanceof UserInfo) {
                    UserInfo loginInfo = (UserInfo) object;
                    updateLoginInfo(loginInfo);
                    if (callback != null) {
                        callback.onSuccess(loginInfo);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * 获取服务器最新的APP版本信息
     *
     * @param localVersionCode 本地的版本号
     * @param callback         请求回调
     */
    public void checkVersion(int localVersionCode, final ResultCallback callback) {
        // Passes the callback straight through, so version results are not stored here.
        getPresenter().checkVersion(localVersionCode, callback);
    }
}
