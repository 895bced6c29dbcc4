/*
 * Drives the app the way a launcher and a user would, under Robolectric. After starting the local
 * API server it sets up SplashActivity and then loops: it grants each new permission request and
 * builds every activity the current one starts, until MainActivity has run for a while. It then
 * draws the screen to a PNG and prints the final activity and the user id.
 */
package com.android.tnhuayan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.android.tnhuayan.start.ui.activity.SplashActivity;
import com.android.tnhuayan.user.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.ApiStubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as a launcher would: the API stand-in on 127.0.0.1, the
 * manifest's LiveApplication, SplashActivity; the storage permission is allowed when asked, and the
 * login runs until MainActivity is up. Saves target/app-screen.png. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        ApiStubServer server = ApiStubServer.start();
        server.useForApp();
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest answered = null;
        // At most 200 rounds of idling plus a 20 ms sleep, about four seconds, give background
        // work time to post its results back.
        for (int i = 0; i < 200; i++) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // The shadow keeps returning the last request, so the identity check answers each
            // request only once.
            if (request != null && request != answered) {
                answered = request;
                // the user taps "allow"
                shadowOf(app).grantPermissions(request.requestedPermissions);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[]{PackageManager.PERMISSION_GRANTED});
            }
            // getNextStartedActivity removes the intent it returns, so each launch is built once,
            // with its own intent, as a real start would pass it.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
            // Stopping only after round 100 gives MainActivity about two seconds to load before
            // the screenshot.
            if (activity.getClass().getSimpleName().equals("MainActivity") && i > 100) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/app-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getName());
        System.out.println("user id: " + UserManager.getInstance().getUserId());
        System.out.println("picture: " + png.getAbsolutePath());
        server.stop();
    }
}
