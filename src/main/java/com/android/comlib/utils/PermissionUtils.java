/*
 * Lazily created singleton that opens the system's app-details settings screen for the calling
 * app, where the user can change its permissions by hand.
 */
package com.android.comlib.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionUtils {

    private static volatile PermissionUtils instance;

    public static synchronized PermissionUtils getInstance() {
        synchronized (PermissionUtils.class) {
            if (instance == null) {
                instance = new PermissionUtils();
            }
        }
        return instance;
    }

    /**
     * Opens this app's page in the system settings; the return arrives in the activity's
     * onActivityResult with requestCode.
     */
    public void openAppSettings(Activity activity, int requestCode) {
        // A "package" URI with the app's own package name selects this app's details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // startActivityForResult makes the activity get a callback with requestCode when the user
        // comes back from settings.
        activity.startActivityForResult(intent, requestCode);
    }
}
