/*
 * Checks how the app recovers a login. An expired token met while loading a list opens
 * LoginActivity with the server's error code, and its login button signs in again. A login that
 * cannot reach the API shows a ConfirmDialog offering exit or retry, and the retry succeeds once
 * the server is back in use. Both paths end in logsInAgain, which waits for the screen to finish
 * and then checks the success toast and the logged-in state.
 */
package com.android.tnhuayan.user.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.android.comlib.view.ConfirmDialog;
import com.android.tnhuayan.AppTestCase;
import com.android.tnhuayan.index.ui.activity.ImageListActivity;
import com.android.tnhuayan.user.manager.UserManager;
import com.android.zsport.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestCase {

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void logsInAgain(LoginActivity login) {
        waitFor("login", login::isFinishing);
        assertEquals("登录成功", toast());
        assertTrue(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void expiredTokenOpensLoginWhichLogsInAgain() throws Exception {
        // A user id with a token the server turns away; building ImageListActivity with type "1"
        // makes the request that meets it.
        UserManager.getInstance().setUserId("10001");
        UserManager.getInstance().setToken("expired");
        Robolectric.buildActivity(ImageListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ImageListActivity.class).putExtra("type", "1")).setup();
        waitFor("login screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The stale session is already cleared by the time the login screen has been started.
        assertFalse(UserManager.getInstance().isLoggedIn());

        LoginActivity login = (LoginActivity) startNext();
        // The login screen receives the error code as the "code" extra and shows it, with its
        // message, in tv_message.
        assertEquals("3001", login.getIntent().getStringExtra("code"));
        String message = ((TextView) login.findViewById(R.id.tv_message)).getText().toString();
        assertTrue(message, message.contains("错误码：3001，错误信息：登录已失效，请重新登录"));

        login.findViewById(R.id.btn_login).performClick();
        logsInAgain(login);
    }

    @Test
    public void failedLoginOffersRetry() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Set after setup, so only the click's request goes to this loopback address, where the
        // connection is expected to fail with error code 308.
        System.setProperty("huayan.api.base", "http://127.0.0.1:1/api/");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("failure dialog", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertEquals("登录失败", text(failed, R.id.tv_title));
        assertTrue(text(failed, R.id.tv_content).startsWith("登录失败，错误码：308"));
        assertEquals("退出APP", text(failed, R.id.tv_cancel));
        assertEquals("重试登录", text(failed, R.id.tv_submit));

        // After server.useForApp(), the dialog's retry button must close the dialog and complete
        // the login.
        server.useForApp();
        failed.findViewById(R.id.tv_submit).performClick();
        assertFalse(failed.isShowing());
        logsInAgain(login);
    }
}
