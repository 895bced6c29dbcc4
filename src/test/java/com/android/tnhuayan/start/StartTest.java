/*
 * Follows SplashActivity's storage permission request. Granting leads to a guest login, the token
 * saved in prefs and MainActivity. Denying shows a rationale dialog while the system says to
 * explain. Once it no longer does, denying shows a dialog whose negative button opens the app's
 * details settings. answer stands in for the system: it reads the last request from the activity's
 * shadow, grants the permission on the application when the answer is a grant, and delivers the
 * result to onRequestPermissionsResult.
 */
package com.android.tnhuayan.start;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.android.comlib.utils.PrefsUtils;
import com.android.tnhuayan.AppTestCase;
import com.android.tnhuayan.index.ui.activity.MainActivity;
import com.android.tnhuayan.start.ui.activity.SplashActivity;
import com.android.tnhuayan.user.manager.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    private SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static void answer(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // The grant is also applied to the application shadow, so later permission checks
            // agree with the result delivered.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    @Test
    public void grantedPermissionLogsInAsGuestAndOpensMain() throws Exception {
        SplashActivity splash = splash();
        answer(splash, PackageManager.PERMISSION_GRANTED);
        waitFor("main screen", splash::isFinishing);

        assertTrue(startNext() instanceof MainActivity);
        assertTrue(UserManager.getInstance().isLoggedIn());
        // The token held by UserManager must also be persisted under the prefs key "token".
        assertEquals(UserManager.getInstance().getToken(), PrefsUtils.getInstance().getString("token"));
    }

    @Test
    public void deniedPermissionExplainsThenOffersTheSettingsPage() {
        SplashActivity splash = splash();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // The request made during setup is kept, so the rationale's positive button can be shown
        // to issue a new one.
        ShadowActivity.PermissionsRequest first = shadowOf(splash).getLastRequestedPermission();
        answer(splash, PackageManager.PERMISSION_DENIED);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A different PermissionsRequest object shows the permission was requested again.
        assertNotSame("asked again", first, shadowOf(splash).getLastRequestedPermission());

        // Once no rationale is to be shown, the next denial leads to the settings dialog instead.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        answer(splash, PackageManager.PERMISSION_DENIED);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings;
        // Intents started for a result are drained past any repeated permission requests until a
        // different action is reached, which must be the details settings screen.
        do {
            settings = shadowOf(splash).getNextStartedActivityForResult();
        } while (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(settings.intent.getAction()));
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(123, settings.requestCode);
    }
}
