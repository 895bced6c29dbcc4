/*
 * Shows one ImageItem's picture on a pager page. The constructor stores the item and inflates the
 * layout, and initData later loads the item's pic URL into the PinchImageView through the shared
 * ImageLoader.
 */
package com.android.tnhuayan.view;

import android.app.Activity;

import com.android.comlib.view.PinchImageView;
import com.android.tnhuayan.base.BasePager;
import com.android.tnhuayan.index.bean.ImageItem;
import com.android.tnhuayan.molde.ImageLoader;
import com.android.zsport.R;

public class ImageDetailPager extends BasePager {
    private final ImageItem imageItem;

    public ImageDetailPager(Activity activity, ImageItem imageItem) {
        super(activity);

        this.imageItem=imageItem;
        setContentView(R.layout.pager_image_details);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        // With a null item the page keeps only its empty layout and loads nothing.
        if (imageItem!=null){
            PinchImageView imageView= (PinchImageView) findViewById(R.id.pager_image);

            //加载图片
            ImageLoader.getInstance().display(imageView,imageItem.getPic_url());

        }
    }
}
