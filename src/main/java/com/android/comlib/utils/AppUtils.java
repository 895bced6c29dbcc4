/*
 * A singleton collection of helpers that mostly read the global LibApplication context. They cover
 * dialog sizing, app version lookup, a device identifier, network checks, reflective translucency
 * for activities, URL decoding, a repeated-click guard and tolerant integer parsing. Most methods
 * catch failures and return a fallback ("0", 0, -1, "" or the input unchanged) instead of
 * throwing. The only mutable state is lastClickTime, which checkRepeatClick reads and writes
 * without locking, so that guard assumes calls from a single thread.
 */
package com.android.comlib.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.android.comlib.manager.LibApplication;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.UUID;
import java.util.regex.Pattern;

public class AppUtils {

    private static volatile AppUtils instance;

    // 取得单例模式对象。
    public static synchronized AppUtils getInstance() {
        synchronized (AppUtils.class) {
            if (instance == null) {
                instance = new AppUtils();
            }
            return instance;
        }
    }

    /**
     * Zero means no click has been recorded yet; checkRepeatClick treats that as a first click.
     */
    private long lastClickTime = 0;

    /**
     * Edits the LayoutParams object returned by getAttributes and returns the chosen width. The
     * width is the display's pixel width minus a margin chosen by size band: 720 gives 640, 1080
     * gives 900, 1440 gives 1220 and 1600 gives 1360.
     */
    public int setDialogWidth(Dialog dialog) {
        Window window = dialog.getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();

        WindowManager wm = (WindowManager) dialog.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //透明背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int width = wm.getDefaultDisplay().getWidth();
        if (width <= 720) {
            lp.width = width - 80;
        } else if (width > 720 && width < 1100) {
            lp.width = width - 180;
        } else if (width >= 1100 && width < 1500) {
            lp.width = width - 220;
        } else {
            lp.width = width - 240;
        }
        lp.gravity = Gravity.CENTER;
        return lp.width;
    }

    public int getVersionCode() {
        PackageInfo packageInfo = null;
        // Stays 0 when the package lookup fails.
        int version = 0;
        try {
            packageInfo = LibApplication.getInstance().getContext().getPackageManager().getPackageInfo(LibApplication.getInstance().getContext().getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * On Android P and later this always uses getUniqueId. Below P it returns the telephony device
     * id only when READ_PHONE_STATE is granted; with no permission, an empty value or a runtime
     * error, the result is "0".
     */
    public String getDeviceId(Context context) {
        String deviceId = "0";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            deviceId = getUniqueId(context);
        } else {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    deviceId = tm.getDeviceId();
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = "0";
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                deviceId = "0";
            }
        }
        return deviceId;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getUniqueId(Context context) {
        String BOARD = Build.BOARD;
        String BRAND = Build.BRAND;
        String CPU_ABI = Build.CPU_ABI;
        String DEVICE = Build.DEVICE;
        String DISPLAY = Build.DISPLAY;
        String HOST = Build.HOST;
        String ID = Build.ID;
        String MANUFACTURER = Build.MANUFACTURER;
        String MODEL = Build.MODEL;
        String PRODUCT = Build.PRODUCT;
        String TAGS = Build.TAGS;
        String TYPE = Build.TYPE;
        String USER = Build.USER;

        // "35" followed by one digit per build field
        String m1 = "35" + BOARD.length() % 10 + BRAND.length() % 10 + CPU_ABI.length() % 10 + DEVICE.length() % 10 + DISPLAY.length() % 10 + HOST.length() % 10 + ID.length() % 10 + MANUFACTURER.length() % 10 + MODEL.length() % 10 + PRODUCT.length() % 10 + TAGS.length() % 10 + TYPE.length() % 10 + USER.length() % 10;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            try {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    Logger.logDebug("AppUtils", "getDeviceID-->\u672a\u83b7\u5f97\u6743\u9650");
                    // Without the permission, the constant string "serial" is hashed instead of
                    // the device serial, so the result depends only on build fields and matches on
                    // devices whose build strings have the same lengths.
                    return new UUID(m1.hashCode(), "serial".hashCode()).toString();
                } else {
                    String serial = android.os.Build.getSerial();
                    return new UUID(m1.hashCode(), serial.hashCode()).toString();
                }
            } catch (Exception e) {
                // The same fallback is used when reading the serial throws.
                return new UUID(m1.hashCode(), "serial".hashCode()).toString();
            }
        } else {
            try {
                String SERIAL = Build.SERIAL;
                return new UUID(m1.hashCode(), SERIAL.hashCode()).toString();
            } catch (Exception e) {
                return new UUID(m1.hashCode(), "serial".hashCode()).toString();
            }

        }
    }

    /**
     * 获取当前网络类型
     *
     * @return 网络类型
     * 0:未知网络；1：Wifi网络；2：移动网络
     */
    public int getNetworkType() {
        // The result is -1 when the service is missing or an exception is caught. It is 0 when no
        // network is connected, 1 for Wi-Fi and 2 for any other connected type, not only mobile.
        int netType = -1;
        try {
            ConnectivityManager cm = (ConnectivityManager) LibApplication.getInstance().getContext().
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                netType = -1;
            } else {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo == null || networkInfo.isConnected() == false) {
                    netType = 0;
                } else {
                    NetworkInfo.State status = networkInfo.getState();
                    if (status == NetworkInfo.State.CONNECTED) {
                        int nType = networkInfo.getType();
                        if (nType == ConnectivityManager.TYPE_WIFI) {
                            netType = 1;
                        } else {
                            netType = 2;
                        }
                    } else {
                        netType = 0;
                    }
                }
            }
        } catch (Exception e) {
        }

        return netType;
    }

    /**
     * 网络是否可用
     *
     * @return true:可用；false：不可用
     */
    public boolean isNetworkAvailable() {
        // This checks isAvailable rather than isConnected, so it can return true when
        // getNetworkType returns 0. A null manager throws inside the try and yields false.
        ConnectivityManager manager = (ConnectivityManager)
                LibApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean result = false;
        try {
            NetworkInfo nwInf = manager.getActiveNetworkInfo();
            if (nwInf != null && nwInf.isAvailable()) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }


    /**
     * 获取文件名
     */
    public String getFileName(String pathandname) {
        if (TextUtils.isEmpty(pathandname)) {
            return "";
        }
        // lastIndexOf returns -1 when there is no slash, so substring(0) returns the whole string.
        // "a/b/c.apk" gives "c.apk", and a path ending in "/" gives "".
        int start = pathandname.lastIndexOf("/");
        return pathandname.substring(start + 1);
    }

    public String getVersion() {
        String version = "";
        try {
            PackageInfo packageInfo = LibApplication.getInstance().getContext().getPackageManager().getPackageInfo(LibApplication.
                    getInstance().getContext().getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Chooses the reflective variant by SDK level, because the hidden method's signature gained an
     * ActivityOptions parameter from Lollipop.
     */
    public void makeTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            convertToTranslucentLollipop(activity);
        } else {
            convertToTranslucentLegacy(activity);
        }
    }

    public void convertToTranslucentLegacy(Activity activity) {
        try {
            // Looks up Activity's hidden nested listener type by a partial simple-name match,
            // keeping the last match. The listener is passed as null. Every Throwable is
            // swallowed, so where these hidden members are absent the call has no effect.
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
            method.setAccessible(true);
            method.invoke(activity, new Object[]{
                    null
            });
        } catch (Throwable t) {
        }
    }

    private void convertToTranslucentLollipop(Activity activity) {
        try {
            // The Lollipop signature also needs the ActivityOptions from the hidden
            // getActivityOptions, so that is read first and passed through unchanged.
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);

            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            convertToTranslucent.invoke(activity, null, options);
        } catch (Throwable t) {
        }
    }

    public String urlDecode(String text) {
        // Null or empty text is returned as is. A malformed escape such as "%zz" throws
        // IllegalArgumentException, a RuntimeException, and the original text is returned
        // undecoded.
        if (!TextUtils.isEmpty(text)) {
            try {
                text = URLDecoder.decode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return text;
    }

    /**
     * Returns true when the previous call was within 2000 ms. On a first call or after a longer
     * gap, it records the time, shows the message as a toast and returns false. Every call updates
     * lastClickTime, so calls at 0, 1500, 3000 and 6000 ms return false, true, true and false.
     */
    public boolean checkRepeatClick(String message) {
        boolean fastClick = false;
        long currentTimeMills = System.currentTimeMillis();
        if ((lastClickTime == 0) | ((currentTimeMills - lastClickTime) > 2000)) {
            lastClickTime = currentTimeMills;
            ToastUtils.showToast(message);
        } else {
            lastClickTime = currentTimeMills;
            fastClick = true;
        }
        return fastClick;
    }

    public int parseInt(String text) {
        return parseInt(text, 0);
    }

    /**
     * Integer.valueOf throws NumberFormatException, a RuntimeException, for null, "12a" or " 5"
     * because it does not trim, so each of these yields defValue.
     */
    public int parseInt(String text, int defValue) {
        int value = defValue;
        try {
            value = Integer.valueOf(text);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return value;
    }

    private final DecimalFormat decimalFormat = new DecimalFormat();

    public String intToString(int value) {
        String text = "";
        try {
            text = String.valueOf(value);
        } catch (RuntimeException e) {
            e.printStackTrace();
            text = "" + value;
        }
        return text;
    }

    /**
     * Matches a run of one or more non-# characters between two # signs, for example "#topic#";
     * "##" does not match.
     */
    private final Pattern tagPattern = Pattern.compile("#[^#]+#");

    public float[] floatArray = null;
}
