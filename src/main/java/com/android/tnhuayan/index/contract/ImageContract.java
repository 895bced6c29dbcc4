/*
 * Declares the view callbacks for the paged image list: delivering a page of images and showing a
 * loading state for a given page.
 */
package com.android.tnhuayan.index.contract;

import com.android.tnhuayan.base.ViewCallbacks;
import com.android.tnhuayan.index.bean.ImageItem;

import java.util.List;

public interface ImageContract {

    interface ImageListView extends ViewCallbacks.ViewCallback {

        void showImages(List<ImageItem> images);

        void showLoadingView(int page);


    }
}
