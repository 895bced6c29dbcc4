/*
 * Base class for app-level tests: before each test it makes sure the shared ApiStubServer is
 * running and applied to the app, then clears the app's singletons through reflection so each test
 * builds them again. Subclasses then drive the app and use `waitFor` to wait for background work,
 * `startNext` to launch the activity the app requested, and `toast` to read what it showed.
 */
package com.android.tnhuayan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.comlib.download.FileInfoLoader;
import com.android.comlib.download.apk.ApkDownloadManager;
import com.android.comlib.download.apk.DownloadRecordManager;
import com.android.comlib.utils.AppUtils;
import com.android.tnhuayan.helper.FileDownloader;
import com.android.tnhuayan.helper.VersionManager;
import com.android.tnhuayan.user.manager.UserManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubs.server.ApiStubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as Robolectric hosts it (manifest, LiveApplication), pointed at the API stand-in on
 * 127.0.0.1. Robolectric keeps static state between tests, so the app's singletons start anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Static, so it is started by the first test to run and then reused by every later test in the
     * JVM; nothing here stops it.
     */
    protected static ApiStubServer server;

    @Before
    public void startServerAndResetSingletons() throws Exception {
        if (server == null) {
            server = ApiStubServer.start();
        }
        // Called before every test, including when the server already existed.
        server.useForApp();
        for (Class<?> type : new Class<?>[]{AppUtils.class, UserManager.class, ApkDownloadManager.class, DownloadRecordManager.class,
                FileDownloader.class, VersionManager.class, FileInfoLoader.class}) {
            // Every listed class must declare a field named `instance`; if one lacks it,
            // `getDeclaredField` throws and the setup fails.
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            // `set(null, null)` works only on a static field, and the class's next `getInstance`
            // call builds a fresh object.
            field.set(null, null);
        }
    }

    /** Runs the main looper, with the app's background threads going on, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Gives up after 15 seconds. The condition is checked before each round, so one that
        // already holds returns at once without running the looper.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives the app's background threads time to finish before the
                // next check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the app asked for last, as Android would. */
    protected static Activity startNext() throws ClassNotFoundException {
        // Takes the last intent the app started and removes it from the record; with none, `next`
        // is null and the next line throws.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    protected static String toast() {
        // Null when nothing has been shown since the last reset.
        return ShadowToast.getTextOfLatestToast();
    }
}
