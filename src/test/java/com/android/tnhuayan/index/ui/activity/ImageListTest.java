/*
 * Exercises ImageListActivity under Robolectric: paging through one image type, pulling to
 * refresh, opening a tapped image, retrying after a failed load, and closing when no type is
 * given. Each test opens the activity with the extras the category screen sends. The helpers share
 * no state and read the RecyclerView afresh each time. Scrolling and pulling only start requests,
 * so each step is followed by a waitFor on the adapter's data size.
 */
package com.android.tnhuayan.index.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.comlib.view.DataChangeView;
import com.android.tnhuayan.AppTestCase;
import com.android.tnhuayan.index.adapter.MediaImageAdapter;
import com.android.tnhuayan.user.manager.UserManager;
import com.android.zsport.R;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImageListTest extends AppTestCase {

    /**
     * login(null) returns before the guest login completes, so this blocks until UserManager
     * reports a logged-in user; the list tests call it before opening the activity.
     */
    private static void login() {
        UserManager.getInstance().login(null);
        waitFor("guest login", UserManager.getInstance()::isLoggedIn);
    }

    /** As the category screen starts it. */
    private static ImageListActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageListActivity.class);
        // A null type sends no extras at all, not even the title; noTypeToastsAndCloses depends on
        // this.
        if (type != null) {
            intent.putExtra("type", type);
            intent.putExtra("title", "风景");
        }
        return Robolectric.buildActivity(ImageListActivity.class, intent).setup().get();
    }

    private static RecyclerView list(ImageListActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    /**
     * Counts the adapter's data items rather than its rows, so the footer row is never included in
     * the page totals checked below.
     */
    private static int loaded(ImageListActivity activity) {
        return ((MediaImageAdapter) list(activity).getAdapter()).getData().size();
    }

    /** Scrolls to the footer, which asks for the next page when it shows. */
    private static void scrollToEnd(ImageListActivity activity) {
        RecyclerView list = list(activity);
        // The footer sits one past the data, so with 10 images loaded this scrolls to position 10.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Idling the main looper lays out and binds the footer, and binding it is what asks for
        // the next page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A pull far enough to start the spinner. The layout calls its listener when the spinner's
     * animation ends in a drawn frame, and Robolectric draws none, so the listener is called here.
     */
    private static void pullDown(SwipeRefreshLayout layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y=20 and moves to y=420 in 20-pixel steps, with each event time
        // offset by y so the moves stay in order; the 400-pixel drag is checked below to have
        // started refreshing.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 420; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 420, 0));
        assertTrue(layout.isRefreshing());
        // The OnRefreshListener is held in SwipeRefreshLayout's private mListener field, so
        // reflection depends on that field name in the support library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void pagesThroughTheTypeRefreshesAndOpensTheTappedImage() throws Exception {
        login();
        ImageListActivity activity = open("1");
        waitFor("page 1", () -> loaded(activity) == 10);
        assertEquals("风景", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, ((GridLayoutManager) list(activity).getLayoutManager()).getSpanCount());

        scrollToEnd(activity);
        waitFor("page 2", () -> loaded(activity) == 20);
        scrollToEnd(activity);
        // The third page adds only 3 items (20 to 23), so one more scroll should load nothing
        // further.
        waitFor("page 3", () -> loaded(activity) == 23);
        scrollToEnd(activity);
        RecyclerView list = list(activity);
        // With 23 items the footer is at adapter position 23, and the wait ends once its text is
        // the end-of-list message.
        waitFor("the end", () -> list.findViewHolderForAdapterPosition(23) != null
                && "没有更多了".equals(((TextView) list.findViewHolderForAdapterPosition(23).itemView).getText().toString()));

        // SwipeRefreshLayout only starts a pull when the list cannot scroll further up, so the
        // list goes back to the top first.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout);
        pullDown(refresh);
        // The refresh replaces all 23 items with page 1 alone, and the spinner must also have
        // stopped.
        waitFor("page 1 again", () -> loaded(activity) == 10 && !refresh.isRefreshing());

        // Tapping the fourth image must start the details screen with its index as the string "3"
        // and all 10 loaded images as a JSON array.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals("3", next.getStringExtra("position"));
        assertEquals(10, JsonParser.parseString(next.getStringExtra("images")).getAsJsonArray().size());
        ImageDetailsActivity details = (ImageDetailsActivity) startNext();
        assertEquals(3, ((ViewPager) details.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void failureShowsAnErrorViewThatRetriesOnTap() {
        login();
        // Points the API base at loopback port 1, so the first page load fails and the list shows
        // its error view instead of data.
        System.setProperty("huayan.api.base", "http://127.0.0.1:1/api/");
        ImageListActivity activity = open("2");
        // A one-element array lets the lambda pass the found view back out, because a lambda can
        // only capture effectively final locals.
        DataChangeView[] emptyView = new DataChangeView[1];
        waitFor("error view", () -> {
            // Nothing can be inspected until the list has laid out its first row, so the wait
            // keeps polling.
            if (list(activity).getChildCount() == 0) {
                return false;
            }
            emptyView[0] = (DataChangeView) ((ViewGroup) list(activity).getChildAt(0)).getChildAt(0);
            // The wait ends only once the error view's text ends with the retry prompt.
            return ((TextView) emptyView[0].findViewById(R.id.view_loading_tv)).getText().toString().endsWith(",请点击重试");
        });

        server.useForApp();
        // performClick returns true only when a click listener is set, so this also proves the
        // error view reacts to a tap.
        assertTrue(emptyView[0].performClick());
        waitFor("page 1", () -> loaded(activity) == 10);
    }

    @Test
    public void noTypeToastsAndCloses() {
        // No login is needed here, because the activity toasts and finishes without loading
        // anything.
        ImageListActivity activity = open(null);
        assertEquals("未知的图片类型", toast());
        assertTrue(activity.isFinishing());
    }
}
