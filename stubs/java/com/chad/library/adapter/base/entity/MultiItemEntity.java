// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity, written from its callers
// (MediaImageAdapter, ImageItem): an item that names its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
