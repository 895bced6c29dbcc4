/*
 * Serializable holder for a single string field, wangzhuan, which stays null until it is set and
 * appears in toString.
 */
package com.android.tnhuayan.user.bean;

import java.io.Serializable;

public class HostInfo implements Serializable {

    private String wangzhuan;

    @Override
    public String toString() {
        return "HostInfo{" +
                "wangzhuan='" + wangzhuan + '\'' +
                '}';
    }

    public String getWangzhuan() {
        return wangzhuan;
    }

    public void setWangzhuan(String wangzhuan) {
        this.wangzhuan = wangzhuan;
    }
}
