/*
 * List entry that holds one picture address for a multi-type adapter. The fixed type gives every
 * entry the same view type.
 */
package com.android.tnhuayan.index.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One wallpaper of a wall_paper_list page. Every item is an image cell (item type 1).
 */
public class ImageItem implements MultiItemEntity {

    private String pic_url;

    public String getPic_url() {
        return pic_url;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
