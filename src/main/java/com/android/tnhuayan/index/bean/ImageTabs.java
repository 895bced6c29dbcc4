/*
 * Read-only holder for one category's title, desp, type and path. The fields are private with no
 * setters, so they can only be set by reflection.
 */
package com.android.tnhuayan.index.bean;

/**
 * A wallpaper category from the asset image/index_pager_image.json.
 */
public class ImageTabs {

    private String title;
    private String desp;
    private String type;
    private String path;

    public String getTitle() {
        return title;
    }

    public String getDesp() {
        return desp;
    }

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
