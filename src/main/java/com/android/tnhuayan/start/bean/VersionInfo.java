/*
 * Holds one app-update record as strings and lets it pass between Android components as a
 * Parcelable. The Parcel constructor reads the eleven fields in exactly the order writeToParcel
 * writes them, so adding, removing or reordering a field needs the same change in both places.
 * compel_update, wifi_auto_down and up hold "0" or "1" and start at "0". The boolean constructor
 * fills in sample values.
 */
package com.android.tnhuayan.start.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionInfo implements Parcelable {
    private String id;
    private String version;
    private String down_url;
    private String desp;
    private String addtime;
    private String version_code;
    private String size;
    private String uptimec;
    private String compel_update = "0";//0不需要强制更新，1：需要
    private String wifi_auto_down = "0";//0不需要静默下载，1：需要
    private String up = "0";//0不需要有新版本，1：需要

    public VersionInfo() {
    }

    /**
     * Reads back what writeToParcel wrote. A field written as null comes back as null, including
     * the three flags that otherwise default to "0".
     */
    protected VersionInfo(Parcel in) {
        id = in.readString();
        version = in.readString();
        down_url = in.readString();
        desp = in.readString();
        addtime = in.readString();
        version_code = in.readString();
        size = in.readString();
        uptimec = in.readString();
        compel_update = in.readString();
        wifi_auto_down = in.readString();
        up = in.readString();
    }

    /**
     * With flag true it sets sample update data: compel_update "0", size "11.0", version "1.0.01",
     * version_code "100000", a description and a download URL. id, addtime and uptimec stay null,
     * and wifi_auto_down and up keep "0". With false the result equals the no-argument
     * constructor.
     */
    public VersionInfo(boolean flag) {
        if (flag) {
            setCompel_update("0");
            setDesp("有新版本更新\n1.修复BUG\n2.修复BUG");
            setSize("11.0");
            setVersion("1.0.01");
            setVersion_code("100000");
            setDown_url("http://app.inke.cn/spread/inkeguanwang.apk");
        }
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate arrays of them.
     */
    public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel in) {
            return new VersionInfo(in);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };

    /**
     * Returns 0 because the object carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the same order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(version);
        dest.writeString(down_url);
        dest.writeString(desp);
        dest.writeString(addtime);
        dest.writeString(version_code);
        dest.writeString(size);
        dest.writeString(uptimec);
        dest.writeString(compel_update);
        dest.writeString(wifi_auto_down);
        dest.writeString(up);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public String getDesp() {
        return desp;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUptimec() {
        return uptimec;
    }

    public void setUptimec(String uptimec) {
        this.uptimec = uptimec;
    }

    public String getCompel_update() {
        return compel_update;
    }

    public void setCompel_update(String compel_update) {
        this.compel_update = compel_update;
    }

    public String getWifi_auto_down() {
        return wifi_auto_down;
    }

    public void setWifi_auto_down(String wifi_auto_down) {
        this.wifi_auto_down = wifi_auto_down;
    }

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }

    /**
     * Lists every field, useful for logging.
     */
    @Override
    public String toString() {
        return "VersionInfo{" +
               "id='" + id + '\'' +
               ", version='" + version + '\'' +
               ", down_url='" + down_url + '\'' +
               ", desp='" + desp + '\'' +
               ", addtime='" + addtime + '\'' +
               ", version_code='" + version_code + '\'' +
               ", size='" + size + '\'' +
               ", uptimec='" + uptimec + '\'' +
               ", compel_update='" + compel_update + '\'' +
               ", wifi_auto_down='" + wifi_auto_down + '\'' +
               ", up='" + up + '\'' +
               '}';
    }
}
