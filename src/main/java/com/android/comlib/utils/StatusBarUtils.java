/*
 * Switches the status bar between dark and light icons for an activity, picking a route at call
 * time: a reflective window flag when Build exposes hasSmartBar, a MIUI route when build.prop
 * carries one of three keys, a visibility-flag route when the manufacturer string matches, and the
 * platform light-status-bar flag otherwise. The MIUI route on API 23 and above and the default
 * route also set a full-screen layout and pad the content view's bottom by the public
 * bottomPadding field, which callers set beforehand.
 */
package com.android.comlib.utils;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

public class StatusBarUtils {

    private static volatile StatusBarUtils instance;

    public static synchronized StatusBarUtils getInstance() {
        synchronized (StatusBarUtils.class) {
            if (instance == null) {
                instance = new StatusBarUtils();
            }
        }
        return instance;
    }

    /**
     * Loads the system build.prop into Properties on each create call; the stream is closed even
     * when loading fails, and a missing or unreadable file reaches the caller as IOException.
     */
    private static class BuildPropReader {
        private final Properties props;

        private BuildPropReader() throws IOException {
            props = new Properties();
            FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            try {
                props.load(in);
            } finally {
                in.close();
            }
        }

        public String getProperty(String prop, String defValue) {
            return props.getProperty(prop, defValue);
        }

        public static BuildPropReader create() throws IOException {
            return new BuildPropReader();
        }
    }

    /**
     * Reads build.prop afresh on every call and returns true if any of the three keys is present,
     * whatever its value; an IOException yields false.
     */
    public boolean isMiui() {
        try {
            final BuildPropReader prop = BuildPropReader.create();
            return prop.getProperty(miuiVersionCodeProp, null) != null
                    || prop.getProperty(miuiVersionNameProp, null) != null
                    || prop.getProperty(miuiStorageProp, null) != null;
        } catch (IOException e) {
            return false;
        }
    }

    private final String miuiVersionCodeProp = "ro.miui.ui.version.code";
    private final String miuiVersionNameProp = "ro.miui.ui.version.name";
    private final String miuiStorageProp = "ro.miui.internal.storage";
    private final int minApiLevel = 16;
    public final String homeTabPositionKey = "HOME_CURRENT_TAB_POSITION";

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void setStatusBarLightMode(boolean dark, Activity activity) {
        // The checks run in order, so a device matching more than one test takes the first route;
        // the manufacturer comparison ignores case.
        if (hasSmartBar()) {
            setMeizuStatusBar(dark, activity);
        } else if (isMiui()) {
            setMiuiStatusBar(activity, dark);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {
            setOppoStatusBar(dark, activity);
        } else {
            setDefaultStatusBar(activity, dark);
        }
    }

    /**
     * Only the presence of a public hasSmartBar method on Build matters, not what it returns; any
     * reflection failure counts as absent.
     */
    private boolean hasSmartBar() {
        try {
            Method method = Build.class.getMethod("hasSmartBar");
            if (method != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Sets or clears the vendor dark-icon bit in meizuFlags on the window's attributes and hands them
     * back to the window. If either field is absent, the exception is printed and the flags stay as
     * they were.
     */
    private void setMeizuStatusBar(boolean dark, Activity activity) {
        WindowManager.LayoutParams wmlp = activity.getWindow().getAttributes();
        try {
            Class<?> layoutParamsClass = Class.forName("android.view.WindowManager$LayoutParams");
            int value = layoutParamsClass.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON").getInt(wmlp);
            Field field = layoutParamsClass.getDeclaredField("meizuFlags");
            field.setAccessible(true);
            int origin = field.getInt(wmlp);
            if (dark) {
                // OR sets the bit and AND with the complement clears it, leaving other bits alone;
                // for example, origin 0b0101 with value 0b0010 becomes 0b0111, and clearing then
                // restores 0b0101.
                field.set(wmlp, (origin | value));
            } else {
                field.set(wmlp, (origin & (~value)));
            }
            // Edits to the attributes object take effect only once they are handed back through
            // setAttributes.
            activity.getWindow().setAttributes(wmlp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置Miui
     *
     * @param activity
     * @param dark
     */
    private void setMiuiStatusBar(Activity activity, boolean dark) {
        // From API 23 the platform flag is used, as on the default route; older releases fall back
        // to the reflective extra-flag call.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (dark) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            activity.getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, 0, 0, bottomPadding);
        } else {
            setMiuiStatusBarDarkMode(dark, activity);
        }
    }

    /**
     * Looks up the extra flag constant and the window's setExtraFlags(int, int) by reflection,
     * passing the flag as the mask, so a value equal to the flag sets it and 0 clears it. Any
     * missing class, field or method is printed and the window is left unchanged.
     */
    private void setMiuiStatusBarDarkMode(boolean darkmode, Activity activity) {
        Class clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setOppoStatusBar(boolean dark, Activity activity) {
        Window window = activity.getWindow();
        // Lets the window draw the system bar background, which icon-color visibility flags rely
        // on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Starts from the current visibility bits so that other flags already set on the decor
        // view survive.
        int flags = window.getDecorView().getSystemUiVisibility();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (dark) {
                flags |= 0x10;
            } else {
                flags &= ~0x10;
            }
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Bottom padding in pixels applied to the content view by the MIUI (API 23+) and default
     * routes; it is read on each call, so set it before switching.
     */
    public int bottomPadding = 0;

    private void setDefaultStatusBar(Activity activity, boolean dark) {
        // With dark true below API 23 the visibility is left untouched, but the padding below
        // still applies.
        if (dark) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            // Light icons get a stable full-screen layout, so content draws under the status bar.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        activity.getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, 0, 0, bottomPadding);
    }
}
