/*
 * Checks the first fragment of MainActivity, a three-page ViewPager of image categories. Its
 * title, subtitle and "n-3" index text follow the current page. Each page's cover starts
 * ImageListActivity with that category's type and title. swipeLeft feeds synthetic touches
 * straight to the pager and idles the looper, so the texts are checked only after the page has
 * changed.
 */
package com.android.tnhuayan.index.ui.fragment;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.tnhuayan.AppTestCase;
import com.android.tnhuayan.index.ui.activity.ImageListActivity;
import com.android.tnhuayan.index.ui.activity.MainActivity;
import com.android.zsport.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ImageTabFragmentTest extends AppTestCase {

    private static String text(View tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    /** A finger drag from right to left across the pager. */
    private static void swipeLeft(ViewPager pager) {
        long start = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // The drag starts at 90% of the width and moves 7% per step for ten steps, then lifts at
        // 20%. That 70% sweep is asserted below to move the pager from item 0 to item 1.
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE,
                    pager.getWidth() * (0.9f - i * 0.07f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, pager.getWidth() * 0.2f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void titlesFollowTheSwipedPageAndTheCoverOpensItsList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = main.getSupportFragmentManager().getFragments().get(0).getView();
        ViewPager pager = tab.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("风景", text(tab, R.id.tv_title));
        assertEquals("山川湖海，四季风光", text(tab, R.id.sub_title));
        assertEquals("1-3", text(tab, R.id.tv_index));

        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("动漫", text(tab, R.id.tv_title));
        assertEquals("二次元的精彩瞬间", text(tab, R.id.sub_title));
        assertEquals("2-3", text(tab, R.id.tv_index));

        // The page view with id 1 is the second category; tapping its cover must send type "2" and
        // that page's title.
        pager.findViewById(1).findViewById(R.id.view_icon).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("2", list.getStringExtra("type"));
        assertEquals("动漫", list.getStringExtra("title"));
    }
}
