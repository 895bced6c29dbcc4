// Stand-in for com.kk.securityhttp's DeviceInfo, written from its callers (BasePresenter);
// SecurityInfo.init fills imei.
package com.kk.securityhttp.info;

public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();

    public String imei;

    public static DeviceInfo getInstance() {
        return instance;
    }
}
