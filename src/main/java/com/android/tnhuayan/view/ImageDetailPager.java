package com.android.tnhuayan.view;

import android.app.Activity;

import com.android.comlib.view.PinchImageView;
import com.android.tnhuayan.base.BasePager;
import com.android.tnhuayan.index.bean.ImageItem;
import com.android.tnhuayan.molde.ImageLoader;
import com.android.zsport.R;

public class ImageDetailPager extends BasePager {
    private final ImageItem imageItem2;

    public ImageDetailPager(Activity activity, ImageItem imageItem2) {
        super(activity);

        this.imageItem2=imageItem2;
        setContentView(R.layout.pager_image_details);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        if (imageItem2!=null){
            PinchImageView imageView= (PinchImageView) findViewById(R.id.pager_image);

            //加载图片
            ImageLoader.getInstance().display(imageView,imageItem2.getPic_url());

        }
    }
}
