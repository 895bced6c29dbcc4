// Stand-in for com.kk.securityhttp's device id helper (a.b), written from its callers
// (UserManager, SecurityInfo): b.kj().p(context) is the device's id.
package com.kk.securityhttp.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class b {
    private static final b instance = new b();

    public static b kj() {
        return instance;
    }

    /**
     * ANDROID_ID, or when the device has none, a UUID made once and kept in the prefs.
     */
    public synchronized String p(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("securityhttp", Context.MODE_PRIVATE);
        id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
