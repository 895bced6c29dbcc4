/*
 * Tests the settings page of MainActivity. It checks the version label, the two agreement buttons
 * that open WebViewActivity on pages under the secure base URL, and the version check. That check
 * starts VersionUpdateActivity, toasts that the app is current, or toasts the HTTP failure. Each
 * test reaches the page through settingsPage. One test changes server.newestVersionCode, so
 * restoreServer sets it back to 10003 after every test for the ones that follow.
 */
package com.android.tnhuayan.index.ui.fragment;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.tnhuayan.AppTestCase;
import com.android.tnhuayan.index.ui.activity.MainActivity;
import com.android.tnhuayan.start.ui.activity.VersionUpdateActivity;
import com.android.tnhuayan.web.ui.activity.WebViewActivity;
import com.android.zsport.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImageSettingFragmentTest extends AppTestCase {

    @After
    public void restoreServer() {
        server.newestVersionCode = 10003;
    }

    /** MainActivity showing page 1 ("更多功能"), as the drawer's btn_setting leaves it. */
    private static MainActivity settingsPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_setting).performClick();
        // 300 ms of idle time lets the pager's move to page 1 run before the current item is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheVersionAndOpensTheAgreements() throws Exception {
        MainActivity main = settingsPage();
        assertEquals("1.0.02", text(main, R.id.tv_version));
        assertOpens(main, R.id.btn_server, "用户协议", "/upload/huayan.html");
        assertOpens(main, R.id.btn_private, "隐私声明", "/upload/hyysxy.html");
    }

    private static void assertOpens(Activity main, int button, String title, String path) throws Exception {
        main.findViewById(button).performClick();
        Activity web = startNext();
        assertTrue(web instanceof WebViewActivity);
        assertEquals(title, text(web, R.id.tv_title));
        // The WebView shadow records the last URL loaded, which must be the secure base URL
        // followed by the page's path.
        assertEquals(server.secureBaseUrl() + path, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void versionCheckOffersTheNewVersionOrSaysUpToDateOrToastsTheFailure() throws Exception {
        MainActivity main = settingsPage();
        View check = main.findViewById(R.id.btn_version);
        check.performClick();
        // The checking dialog shows as soon as the button is tapped. It must be gone once the
        // update screen has been requested.
        assertTrue("checking dialog", ShadowDialog.getLatestDialog().isShowing());
        waitFor("update screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Activity update = startNext();
        assertTrue(update instanceof VersionUpdateActivity);
        assertEquals("发现新版本 1.0.03", text(update, R.id.tv_update_title));
        assertEquals("1.新增壁纸分类\n2.修复已知问题", text(update, R.id.tv_update_content));
        assertEquals("0M/1.43M", text(update, R.id.tv_download_progress));

        // At 10003 the check offered 1.0.03. At 10002 the same check reports the app up to date
        // and starts nothing.
        server.newestVersionCode = 10002;
        check.performClick();
        waitFor("up to date", () -> "已是最新版本".equals(toast()));

        // Pointing the API base at a path that does not exist makes the test server answer 404,
        // and the app shows that failure as a toast.
        System.setProperty("huayan.api.base", server.baseUrl() + "missing/");
        check.performClick();
        // Waiting for the toast to differ from the previous one keeps the stale up-to-date message
        // from being read as the result.
        waitFor("failure toast", () -> !"已是最新版本".equals(toast()));
        assertEquals("网络请求失败，请稍后重试,错误码：404,描述信息：Not Found", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
