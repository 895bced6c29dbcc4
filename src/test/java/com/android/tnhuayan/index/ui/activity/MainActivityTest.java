/*
 * Checks the drawer and back handling in MainActivity. The menu button opens the drawer. The two
 * drawer entries switch the pager between page 0 and page 1 and close the drawer. Back first
 * closes the drawer, then returns from page 1 to page 0, and then needs a second press to finish.
 * The helpers all act on the main field, which must be set before any of them runs, and each ends
 * with frames so the drawer's slide completes.
 */
package com.android.tnhuayan.index.ui.activity;

import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.android.tnhuayan.AppTestCase;
import com.android.zsport.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {
    private MainActivity main;

    private void click(int id) {
        main.findViewById(id).performClick();
        frames();
    }

    private void back() {
        main.onBackPressed();
        frames();
    }

    /** A second of frames: the drawer slides on each frame's computeScroll, which nothing draws here. */
    private void frames() {
        // Sixty 16 ms frames, about one second, each advancing the drawer's scroller by calling
        // computeScroll on the drawer layout. Without them the drawer never settles open or
        // closed.
        for (int i = 0; i < 60; i++) {
            main.findViewById(R.id.drawer_layout).computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private void assertScreen(int page, String title, boolean drawerOpen) {
        assertEquals(page, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(title, ((TextView) main.findViewById(R.id.main_title)).getText().toString());
        assertEquals(drawerOpen, ((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void drawerSwitchesPagesAndBackStepsOutBeforeExiting() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertScreen(0, "在线壁纸", false);

        click(R.id.btn_menu);
        assertScreen(0, "在线壁纸", true);
        click(R.id.btn_setting);
        assertScreen(1, "更多功能", false);
        click(R.id.btn_menu);
        click(R.id.btn_image);
        assertScreen(0, "在线壁纸", false);

        click(R.id.btn_menu);
        click(R.id.btn_setting);
        click(R.id.btn_menu);
        back();
        assertScreen(1, "更多功能", false);
        // With the drawer already closed on page 1, back moves to page 0 instead of leaving.
        back();
        assertScreen(0, "在线壁纸", false);
        // The first back on page 0 only shows a toast and keeps the activity; the next back
        // finishes it.
        back();
        assertEquals("再按一次退出", toast());
        assertFalse(main.isFinishing());
        back();
        assertTrue(main.isFinishing());
    }
}
