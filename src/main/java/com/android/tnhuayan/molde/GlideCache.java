/*
 * Glide module that replaces Glide's default disk cache with a size-limited one. It registers no
 * extra components.
 */
package com.android.tnhuayan.molde;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

public class GlideCache implements GlideModule {
    private final static String TAG = GlideCache.class.getSimpleName();

    /**
     * 100 * 1000 * 1000 is 100,000,000 bytes, roughly 95 MiB. InternalCacheDiskCacheFactory keeps
     * that cache under the app's internal cache directory.
     */
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // 自定义缓存大小
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 100 * 1000 * 1000));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {

    }
}
