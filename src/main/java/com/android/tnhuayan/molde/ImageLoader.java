/*
 * Wraps Glide behind one lazily created shared instance to load images into an ImageView. display
 * and displayWithPlaceholder forward to displayImage with no context and useSdCard false, so the
 * view's own context is used. String models ending in ".gif" get a GIF request. Other models get a
 * plain request with a thumbnail, no animation and full disk caching.
 */
package com.android.tnhuayan.molde;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageLoader {
    private volatile static ImageLoader instance;

    /**
     * Creates the instance lazily under the class lock. volatile lets other threads see the
     * written reference.
     */
    public static synchronized ImageLoader getInstance() {
        synchronized (ImageLoader.class) {
            if (instance == null) {
                instance = new ImageLoader();
            }
        }
        return instance;
    }


    public void display(ImageView imageView, Object url) {
        displayImage(null, imageView, url, 0, false);
    }

    public void displayWithPlaceholder(ImageView imageView, Object url, int placeholder) {
        displayImage(null, imageView, url, placeholder, false);
    }


    /**
     * A null view or model returns without loading. Any exception raised while building the
     * request is printed and swallowed, so callers never see it.
     */
    public void displayImage(Context context, ImageView imageView, Object model,
                             int placeholderId, boolean useSdCard) {
        try {
            if (imageView == null || model == null) {
                return;
            }
            // Only String models are tested for the GIF suffix, and only ".gif" and ".GIF" match,
            // so "a.Gif" falls through to the plain request.
            if (model instanceof String) {
                String url = (String) model;
                //gif资源加载
                if (url.endsWith(".gif") || url.endsWith(".GIF")) {
                    Glide.with(context == null ? imageView.getContext() : context)
                            .asGif()
                            .load(url)
                            .placeholder(placeholderId)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView);
                    // Returning here keeps the plain request below from replacing the GIF request
                    // on the same view.
                    return;
                }
            }
            if (!useSdCard) {
                // thumbnail(0.1f) first shows a copy loaded at a tenth of the target size while
                // the full image loads. dontAnimate drops Glide's fade-in.
                Glide.with(context == null ? imageView.getContext() : context)
                        .load(model)
                        .placeholder(placeholderId)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .thumbnail(0.1f)
                        .into(imageView);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
