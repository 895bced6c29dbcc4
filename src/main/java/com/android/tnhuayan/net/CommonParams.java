/*
 * Builds the map of common fields sent with requests: device and system identity, package,
 * channel, app version and per-install config. The device id falls back to the IMEI when the id is
 * empty or "0". Values from AppConfigHelper are used when a saved config loads; otherwise site_id
 * comes from AppEnvironment and the node fields are empty. A new map is built on every call, and
 * BaseRequest calls this again after a forced logout.
 */
package com.android.tnhuayan.net;

import android.os.Build;
import android.text.TextUtils;

import com.android.comlib.bean.AppConfigInfo;
import com.android.comlib.manager.LibApplication;
import com.android.comlib.manager.MimeUtils;
import com.android.comlib.utils.AppConfigHelper;
import com.android.comlib.utils.AppUtils;
import com.android.comlib.utils.Logger;
import com.android.tnhuayan.helper.AppEnvironment;
import com.kk.securityhttp.domain.SecurityInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求通用参数CommonParams
 */
public class CommonParams {


    /**
     * 生成请求基本参数
     */
    public static Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<>();

        String deviceId = AppUtils.getInstance().getDeviceId(LibApplication.getInstance().getContext());
        // Avoids repeating the brand when the model already contains it (case-sensitive). Brand
        // "abc", model "abc 5" and release "9" give "abc 5 9"; model "5" also gives "abc 5 9".
        String sysVersion = Build.MODEL.contains(Build.BRAND) ? Build.MODEL + " " + Build.VERSION.RELEASE
                : Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE;

        if (TextUtils.isEmpty(deviceId)) {
            params.put("device_id", SecurityInfo.getInstance().getImei(LibApplication.getInstance().getContext()));
        } else {
            params.put("device_id", "0".equals(deviceId) ? SecurityInfo.getInstance().getImei(LibApplication.getInstance().getContext()) : deviceId);
        }
        params.put("package_name", MimeUtils.getApplicationContext().getPackageName());
        params.put("channel", "app_anzhi");
        params.put("imeil", SecurityInfo.getInstance().getImei(LibApplication.getInstance().getContext()));
        params.put("sys_version", sysVersion);
        params.put("source", "Android");
        params.put("app_version", AppUtils.getInstance().intToString(AppUtils.getInstance().getVersionCode()));
        AppConfigInfo appConfig = AppConfigHelper.getInstance().loadAppConfig(LibApplication.getInstance().getContext());
        if (appConfig != null) {
            params.put("site_id", appConfig.getSiteId());
            params.put("soft_id", appConfig.getSoftId());
            params.put("node_id", appConfig.getNodeId());
            params.put("node_url", appConfig.getNodeUrl());
            params.put("share_userid", appConfig.getUserId());
        } else {
            // share_userid is set only when a config exists; without one the key is absent rather
            // than empty.
            params.put("site_id", AppEnvironment.getInstance().getAgentId());
            params.put("soft_id", "0");
            params.put("node_id", "");
            params.put("node_url", "");
        }
        params.put("app_name", MimeUtils.getApplicationContext().getAppName());
        Logger.logDebug("AppNetEngine", "getCommonParams->params:" + params.toString());
        return params;
    }
}
