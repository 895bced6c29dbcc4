/*
 * Read-only holder for the logged-in user's fields, all kept as strings, including vip and the two
 * counters. toString lists every field.
 */
package com.android.tnhuayan.user.bean;

/**
 * The user from the guest_login reply.
 */
public class UserInfo {

    /**
     * Like every field here, this can be set only by reflection, since the class has no setters or
     * constructor.
     */
    private String userid;
    private String nickname;
    private String avatar;
    private String token;
    /**
     * vip, look_num and config_num stay as text, so callers convert them if they need numbers.
     */
    private String vip;
    private String look_num;
    private String config_num;

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getToken() {
        return token;
    }

    public String getVip() {
        return vip;
    }

    public String getLook_num() {
        return look_num;
    }

    public String getConfig_num() {
        return config_num;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "userid='" + userid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", token='" + token + '\'' +
                ", vip='" + vip + '\'' +
                ", look_num='" + look_num + '\'' +
                ", config_num='" + config_num + '\'' +
                '}';
    }
}
