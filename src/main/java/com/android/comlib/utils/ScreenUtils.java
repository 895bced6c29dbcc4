/*
 * A singleton set of screen helpers that reads display metrics through the global LibApplication
 * context. It covers screen width, dp-to-pixel conversion, status bar height and per-window
 * brightness. getStatusBarHeight falls back on dpToPxRounded when its reflective lookup fails.
 */
package com.android.comlib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.android.comlib.manager.LibApplication;

import java.lang.reflect.Field;

public class ScreenUtils {

    private static volatile ScreenUtils instance;

    // 取得单例模式对象。
    public static synchronized ScreenUtils getInstance() {
        synchronized (ScreenUtils.class) {
            if (instance == null) {
                instance = new ScreenUtils();
            }
            return instance;
        }
    }

    public int getScreenWidth() {
        return LibApplication.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public float dpToPx(float dp) {
        return (dp * LibApplication.getInstance().getContext().getResources().getDisplayMetrics().density);
    }

    public int dpToPxRounded(float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 25 dp at
        // density 2.75 is 68.75, which gives 69.
        return (int) (dpToPx(dp) + 0.5f);
    }

    public int getStatusBarHeight(Context context) {
        int size = 0;
        try {
            // Reads the status_bar_height resource id from the platform's internal dimen class by
            // reflection. Any failure falls back to 25 dp, for example 50 px at density 2.0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(obj).toString());
            size = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e1) {
            e1.printStackTrace();
            size = dpToPxRounded(25);
        }
        return size;
    }

    /**
     * 根据指定亮度改变屏幕的亮度
     *
     * @param activity
     * @param brightness
     */
    public void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Maps 0–255 onto the window brightness range 0.0–1.0, so 128 gives about 0.502. Values
        // are not clamped, and the change applies only to this activity's window.
        lp.screenBrightness = brightness * (1f / 255f);
        activity.getWindow().setAttributes(lp);
    }

    public enum EScreenDensity {
        XXHDPI, XHDPI, HDPI, MDPI;
    }


    public int getScreenDensityDpi() {
        return LibApplication.getInstance().getContext().getResources().getDisplayMetrics().densityDpi;
    }
}
