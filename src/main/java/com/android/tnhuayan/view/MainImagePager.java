/*
 * Renders one tab entry as a tappable image. The constructor keeps the ImageTabs and inflates the
 * page layout. initData then loads the tab's path into the icon and wires a tap that opens
 * ImageListActivity, passing the tab's type and title as extras.
 */
package com.android.tnhuayan.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.comlib.utils.Logger;
import com.android.tnhuayan.base.BasePager;
import com.android.tnhuayan.index.bean.ImageTabs;
import com.android.tnhuayan.index.ui.activity.ImageListActivity;
import com.android.tnhuayan.molde.ImageLoader;
import com.android.zsport.R;

public class MainImagePager extends BasePager {
    private final ImageTabs imageTabs;

    public MainImagePager(Activity activity, ImageTabs imageTabs) {
        super(activity);
        this.imageTabs=imageTabs;
        //孩子的布局
        setContentView(R.layout.pager_main_image);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        // Without a tab nothing is bound, so the icon shows no image and ignores taps.
        if (imageTabs!=null){
            //1.显示数据
            //图片
            ImageView icon = (ImageView) findViewById(R.id.view_icon);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tab with a null or empty type is not navigable, so tapping it does nothing
                    // rather than starting the list screen with no type.
                    if (!TextUtils.isEmpty(imageTabs.getType())) {
                        Intent intent = new Intent(getActivity(), ImageListActivity.class);
                        intent.putExtra("type", imageTabs.getType());
                        intent.putExtra("title", imageTabs.getTitle());
                        getActivity().startActivity(intent);
                    }
                }
            });

            // Logs the raw path before loading, so a broken image can be traced to its source
            // value.
            Logger.logDebug("BasePager", "PATH:" + imageTabs.getPath());
            ImageLoader.getInstance().display(icon, imageTabs.getPath());
        }
    }
}
