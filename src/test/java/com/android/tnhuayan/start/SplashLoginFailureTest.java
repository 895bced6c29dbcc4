/*
 * Starts SplashActivity with storage permission already granted and the API base on an unreachable
 * port. The guest login therefore fails with code 308, and a ConfirmDialog appears whose only
 * visible action is retry, with cancel and close hidden. After server.useForApp, tapping retry
 * must log in, finish the splash screen and start MainActivity.
 */
package com.android.tnhuayan.start;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.android.comlib.R;
import com.android.comlib.view.ConfirmDialog;
import com.android.tnhuayan.AppTestCase;
import com.android.tnhuayan.index.ui.activity.MainActivity;
import com.android.tnhuayan.start.ui.activity.SplashActivity;
import com.android.tnhuayan.user.manager.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashLoginFailureTest extends AppTestCase {

    @Test
    public void failedLoginDialogRetriesUntilMainOpens() throws Exception {
        // Granting the permission before the activity starts means no permission answer has to be
        // given before the login.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.setProperty("huayan.api.base", "http://127.0.0.1:1/api/");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("failure dialog", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals("登录失败", ((TextView) failed.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) failed.findViewById(R.id.tv_content)).getText().toString()
                .startsWith("登录失败，错误码：308"));
        assertEquals(View.GONE, failed.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.btn_close).getVisibility());
        TextView retry = failed.findViewById(R.id.tv_submit);
        assertEquals("重新登录", retry.getText().toString());

        server.useForApp();
        retry.performClick();
        waitFor("main screen", splash::isFinishing);
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertTrue(startNext() instanceof MainActivity);
    }
}
