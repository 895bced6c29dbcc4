package com.android.tnhuayan.molde;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.b.c;
import com.bumptech.glide.c_2;
import com.bumptech.glide.load.engine.b.f;

public class GlideCache implements c {
    private final static String TAG = GlideCache.class.getSimpleName();

    @Override
    public void a(@NonNull Context context, @NonNull c_2 builder) {
        // 自定义缓存大小
        builder.a(new f(context, 100 * 1000 * 1000));
    }

    @Override
    public void a(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {

    }
}
