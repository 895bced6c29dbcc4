/*
 * Binds wallpaper image items into a grid of two item types: type 0 is an empty placeholder and
 * type 1 is an image cell. When the grid uses `IndexGridLayoutManager`, image cells take one span
 * and every other type takes two. Each image cell is forced to a fixed height, computed once from
 * the screen width, before `ImageLoader` fills its picture.
 */
package com.android.tnhuayan.index.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.IndexGridLayoutManager;
import com.android.tnhuayan.index.bean.ImageItem;
import com.android.tnhuayan.molde.ImageLoader;
import com.android.zsport.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MediaImageAdapter extends BaseMultiItemQuickAdapter<ImageItem, BaseViewHolder> {

    /**
     * Height in pixels shared by all image cells, so every cell has the same 9:16 shape.
     */
    private final int itemImageHeight;

    public MediaImageAdapter(@Nullable List data) {
        super(data);
        // item type 0: empty placeholder, 1: image
        addItemType(0, R.layout.recyler_item_empty);
        addItemType(1, R.layout.recyler_item_wall_media_image);

        // Two columns split the screen width minus a 3dp gap, and the result is scaled by 16/9 in
        // integer steps; for example, at 1080 px width with 3dp = 9 px: (1080 − 9) / 2 = 535, × 16
        // = 8560, / 9 = 951.
        itemImageHeight = (ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dpToPxRounded(3.0F)) / 2 * 16 / 9;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ImageItem item) {
        convertItem(baseViewHolder, item);
    }

    protected void convertItem(BaseViewHolder baseViewHolder, ImageItem item) {

        // Only type 1 is bound; the placeholder layout is shown as inflated.
        switch (item.getItemType()) {

            case 1:
                bindImage(baseViewHolder, item);
                break;
            default:
                break;
        }
    }

    private void bindImage(BaseViewHolder baseViewHolder, final ImageItem item) {

        if (item != null) {

            // The height is set before loading, so the cell keeps its size while the placeholder
            // drawable is visible.
            baseViewHolder.getView(R.id.item_index_item).getLayoutParams().height = itemImageHeight;

            ImageView ivIcon = baseViewHolder.getView(R.id.item_iv_icon);

            ImageLoader.getInstance().displayWithPlaceholder(ivIcon, item.getPic_url(), R.drawable.ic_default_item_cover);
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup is installed only for `IndexGridLayoutManager`; with any other layout
        // manager, spans keep that manager's defaults.
        if (manager != null && manager instanceof IndexGridLayoutManager) {
            final IndexGridLayoutManager layoutManager = (IndexGridLayoutManager) manager;
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    int type = getItemViewType(position);

                    switch (type) {
                        case 1:
                            return 1;
                        default:
                            return 2;
                    }
                }
            });
        }
    }
}
