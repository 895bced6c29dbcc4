/*
 * Holds one string setting, show_main_position, which is "0" until it is set, and includes it in
 * toString.
 */
package com.android.tnhuayan.user.bean;

public class ConfigBean {

    private String show_main_position = "0";

    public String getShow_main_position() {
        return show_main_position;
    }

    public void setShow_main_position(String show_main_position) {
        this.show_main_position = show_main_position;
    }

    @Override
    public String toString() {
        return "ConfigBean{" +
                "show_main_position='" + show_main_position + '\'' +
                '}';
    }
}
