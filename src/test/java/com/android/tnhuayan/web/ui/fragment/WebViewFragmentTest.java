/*
 * Exercises the web page screen of WebViewActivity through Robolectric's WebView shadow. open
 * builds the activity for a page on the server's secure address and captures the WebViewClient the
 * fragment installed. Tests then call that client, the JS bridge or the download listener directly
 * instead of loading real pages. The main looper is advanced by hand with idle, so the progress
 * animation, the refresh spinner and messages posted from other threads happen only when a test
 * asks. The checks cover progress and session cookies, unregistering from StorageManager on
 * destroy, pull-to-refresh switched by page script, and where links and downloads are sent.
 */
package com.android.tnhuayan.web.ui.fragment;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.comlib.manager.StorageManager;
import com.android.tnhuayan.AppTestCase;
import com.android.tnhuayan.user.manager.UserManager;
import com.android.tnhuayan.web.client.JsBridge;
import com.android.tnhuayan.web.ui.activity.WebViewActivity;
import com.android.zsport.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowView;

import java.net.URLEncoder;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewFragmentTest extends AppTestCase {
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;
    private WebView web;
    private WebViewClient client;
    private String url;

    private void open() {
        url = server.secureBaseUrl() + "/upload/huayan.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", url).putExtra("title", "用户协议");
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        activity = controller.get();
        web = (WebView) activity.findViewById(R.id.web_view);
        // The client is read back from the shadow because it is the one the fragment set; calling
        // it by hand replaces real page events.
        client = shadowOf(web).getWebViewClient();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void loadsTheUrlWithProgressAndCookiesThatCarryTheUser() {
        // Logs in first, so the cookies set for the page carry a real user id and token.
        UserManager.getInstance().login(null);
        waitFor("login", () -> UserManager.getInstance().isLoggedIn());
        open();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        ProgressBar bar = (ProgressBar) activity.findViewById(R.id.pb_progress);
        // One second after the page starts, the bar must have moved but stay below 900 of 1000, so
        // it advances over time instead of jumping to the end.
        client.onPageStarted(web, url, null);
        idle(1000);
        assertTrue("progress " + bar.getProgress(), bar.getProgress() > 0 && bar.getProgress() < 900);
        String cookies = CookieManager.getInstance().getCookie(url);
        assertTrue(cookies, cookies.contains("userid=" + UserManager.getInstance().getUserId()));
        assertTrue(cookies, cookies.contains("user_token=" + UserManager.getInstance().getToken()));
        assertTrue(cookies, cookies.contains("app_version=10002"));
        // another site's page gets none of them
        client.onPageStarted(web, "http://www.other.example/page.html", null);
        String foreign = CookieManager.getInstance().getCookie("http://www.other.example/page.html");
        // The other site may have no cookies at all, hence the null check before looking for the
        // token.
        assertTrue(foreign, foreign == null || !foreign.contains("user_token"));

        // Finishing takes the bar to 1000 and fades it out within a second, leaving alpha near 0.
        client.onPageFinished(web, url);
        idle(1000);
        assertEquals(1000, bar.getProgress());
        assertEquals(0f, bar.getAlpha(), 0.01f);

        // the next page shows the bar again
        client.onPageStarted(web, url, null);
        idle(100);
        // A new page resets alpha to 1 within 100 ms.
        assertEquals(1f, bar.getAlpha(), 0.01f);
    }

    @Test
    public void aClosedPageStopsListeningToStorage() {
        // The observable may not exist until a first screen registers, so null counts as zero
        // observers.
        int before = StorageManager.observable == null ? 0 : StorageManager.observable.countObservers();
        open();
        assertEquals(before + 1, StorageManager.observable.countObservers());
        // Running the lifecycle to destroy must remove exactly the one observer open added.
        controller.pause().stop().destroy();
        assertEquals(before, StorageManager.observable.countObservers());
    }

    /** The spinner's animation ends the pull; it runs only with real drawing. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pullReloadsUnlessThePageScriptTurnedItOff() throws Exception {
        // The real-draw switch is static in ShadowView, so the finally block turns it off again
        // for later tests.
        ShadowView.setUseRealDrawTraversals(true);
        try {
            open();
            SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.refresh_layout);
            // The bridge the fragment registered as "injectedObject"; setJsContent("refresh", "0"
            // or "1") turns pull-to-refresh off or on.
            JsBridge page = (JsBridge) shadowOf(web).getJavascriptInterface("injectedObject");

            fromPageScript(page, "0");
            assertFalse(refresh.isEnabled());
            pull(refresh);
            // With refresh off, the pull gesture must not reload the page.
            assertEquals(0, shadowOf(web).getReloadInvocations());

            fromPageScript(page, "1");
            assertTrue(refresh.isEnabled());
            pull(refresh);
            assertEquals(1, shadowOf(web).getReloadInvocations());
            // The spinner stays until the page finishes, then stops within 100 ms.
            assertTrue(refresh.isRefreshing());
            client.onPageFinished(web, url);
            idle(100);
            assertFalse(refresh.isRefreshing());
        } finally {
            ShadowView.setUseRealDrawTraversals(false);
        }
    }

    /** A page's JS calls the bridge on the WebView's own thread, not the main one. */
    private static void fromPageScript(JsBridge page, String event) throws InterruptedException {
        // Calls from another thread and joins it; idle(0) then runs whatever that call posted to
        // the main thread, before the test checks it.
        Thread js = new Thread(() -> page.setJsContent("refresh", event));
        js.start();
        js.join();
        idle(0);
    }

    /**
     * A drag from y 10 down to 450 in 50 px steps, 50 ms apart, then up at 500 ms. It is long
     * enough to reload when refresh is on, and the final second of idling lets the spinner's
     * animation run.
     */
    private static void pull(SwipeRefreshLayout refresh) {
        long down = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 50; y <= 450; y += 50) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, x, 450, 0));
        idle(1000);
    }

    @Test
    public void linksLeaveThePageByTheirSchemeAndDownloadsOpenAView() throws Exception {
        open();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // An http link on the server stays in the WebView: false is returned and no activity
        // starts.
        assertFalse(client.shouldOverrideUrlLoading(web, server.baseUrl() + "other.html"));
        assertNull(app.getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web, "file:///android_asset/page.html"));
        assertEquals("file:///android_asset/page.html", shadowOf(web).getLastLoadedUrl());

        String content = URLEncoder.encode("{\"title\":\"活动\"}", "UTF-8");
        assertTrue(client.shouldOverrideUrlLoading(web, "huayan://jump?type=2&content=" + content));
        Intent routed = app.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals("活动", routed.getStringExtra("title"));

        // tel, sms, mailto and weixin links all go to the system as ACTION_VIEW of the link
        // itself.
        for (String link : new String[]{"tel:10086", "sms:10086", "mailto:help@example.com", "weixin://dl/chat"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, link));
            Intent view = app.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link, view.getDataString());
        }

        String file = server.baseUrl() + "download/huayan_10003.apk";
        // The download listener does not fetch the file; it hands the URL to a browser as a
        // browsable ACTION_VIEW.
        shadowOf(web).getDownloadListener().onDownloadStart(file, "", "", "application/vnd.android.package-archive", 553);
        Intent download = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(file, download.getDataString());
        assertTrue(download.hasCategory(Intent.CATEGORY_BROWSABLE));
    }
}
