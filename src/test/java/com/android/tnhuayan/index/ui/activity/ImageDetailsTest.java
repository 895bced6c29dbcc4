/*
 * Tests ImageDetailsActivity, which gets its images as JSON text and its position as text in the
 * starting intent, shows them in a ViewPager, and offers saving to the DCIM folder or setting the
 * wallpaper through a floating menu. The images come from ApiStubServer, and saving runs in the
 * background, so tests wait for the result toast before they check files, dialogs and media-scan
 * broadcasts. The helpers build the intent, advance the main looper's clock to finish menu
 * animations and tap a menu button.
 */
package com.android.tnhuayan.index.ui.activity;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.comlib.manager.StorageManager;
import com.android.comlib.view.TranscodingDialog;
import com.android.tnhuayan.AppTestCase;
import com.android.zsport.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImageDetailsTest extends AppTestCase {

    /**
     * Robolectric 4.18.1's own ShadowWallpaperManager names android.app.wallpaper.WallpaperDescription
     * (SDK 36), which SDK 35 lacks, so WallpaperManager cannot load with it. This one keeps the bitmap.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperKeeper {
        /**
         * The bitmap last given to `setBitmap`, or null if it was never called.
         */
        Bitmap bitmap;

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    private static Bitmap wallpaper() {
        // Callers must run with WallpaperKeeper configured, or the extracted shadow is not this
        // class.
        WallpaperKeeper keeper = Shadow.extract(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()));
        return keeper.bitmap;
    }

    private static ImageDetailsActivity open(int position, String... names) {
        return Robolectric.buildActivity(ImageDetailsActivity.class, intent(position, names)).setup().get();
    }

    /** As the list starts it: the images as JSON and the position as text. */
    private static Intent intent(int position, String... names) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailsActivity.class);
        // With no names the intent has no extras at all, which is the case
        // `noImagesToastsAndCloses` opens.
        if (names.length > 0) {
            StringBuilder json = new StringBuilder("[");
            for (String name : names) {
                // A comma goes before every entry but the first, since a length above 1 means an
                // entry already follows the opening bracket; two names give
                // [{"pic_url":...},{"pic_url":...}].
                json.append(json.length() > 1 ? "," : "").append("{\"pic_url\":\"")
                        .append(server.baseUrl()).append("images/").append(name).append("\"}");
            }
            intent.putExtra("images", json.append("]").toString());
            // The position is passed as text, not as an int extra.
            intent.putExtra("position", String.valueOf(position));
        }
        return intent;
    }

    private static void animate() {
        // Moving the looper's clock on by a second lets the menu's animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens the floating menu and taps one of its buttons. */
    private static void menu(ImageDetailsActivity activity, int button) {
        activity.findViewById(R.id.btn_spread).performClick();
        // The buttons are tapped only after the opening animation has run.
        animate();
        activity.findViewById(button).performClick();
    }

    private static List<Intent> mediaScans() {
        // Every broadcast the app has sent with the media-scanner action, counted from the start
        // of the test.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "android.intent.action.MEDIA_SCANNER_SCAN_FILE".equals(i.getAction())).toList();
    }

    private static int visibility(ImageDetailsActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void pagerShowsTheTappedImageAndTheMenuOpensAndCloses() {
        ImageDetailsActivity activity = open(2, "wallpaper_1_1.png", "wallpaper_1_2.png", "wallpaper_1_3.png");
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());

        // The function button appears at once; the save and wallpaper buttons only after the
        // animation.
        activity.findViewById(R.id.btn_spread).performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.btn_function));
        animate();
        assertEquals(View.VISIBLE, visibility(activity, R.id.btn_setting_download));
        assertEquals(View.VISIBLE, visibility(activity, R.id.btn_setting_wallpaper));
        activity.findViewById(R.id.btn_function).performClick();
        animate();
        assertEquals(View.GONE, visibility(activity, R.id.btn_function));
        assertEquals(View.GONE, visibility(activity, R.id.btn_setting_download));
        assertEquals(View.GONE, visibility(activity, R.id.btn_setting_wallpaper));

        activity.findViewById(R.id.btn_spread).performClick();
        animate();
        // With the menu open, the first back closes the menu and keeps the activity.
        activity.onBackPressed();
        animate();
        assertEquals(View.GONE, visibility(activity, R.id.btn_setting_wallpaper));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewListReplacesThePagesAndAnEmptyEntrySavesNothing() {
        // A controller keeps hold of the activity so a new intent can be delivered to the same
        // instance.
        ActivityController<ImageDetailsActivity> controller = Robolectric.buildActivity(ImageDetailsActivity.class,
                intent(0, "wallpaper_1_1.png", "wallpaper_1_2.png")).setup();
        // The new list replaces the two pages, so the save below takes its only image rather than
        // the old first page.
        controller.newIntent(intent(0, "wallpaper_2_3.png"));
        shadowOf(Looper.getMainLooper()).idle();
        menu(controller.get(), R.id.btn_setting_download);
        waitFor("saved", () -> "已下载保存到相册".equals(toast()));
        assertTrue(new File(StorageManager.getInstance().getDcimDir(), "wallpaper_2_3.png").isFile());
        assertFalse(new File(StorageManager.getInstance().getDcimDir(), "wallpaper_1_1.png").exists());

        // a null in the list: its page is empty, and the menu has nothing to save there
        ShadowToast.reset();
        // The second entry is JSON null; the intent needs no component, because `newIntent`
        // delivers it straight to the running activity.
        controller.newIntent(new Intent().putExtra("images", "[{\"pic_url\":\"" + server.baseUrl()
                + "images/wallpaper_1_1.png\"},null]").putExtra("position", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        menu(controller.get(), R.id.btn_setting_download);
        // The clock is advanced without waiting for a toast, because nothing should start.
        animate();
        assertNull(toast());
        assertFalse(new File(StorageManager.getInstance().getDcimDir(), "wallpaper_1_1.png").exists());
    }

    @Test
    public void noImagesToastsAndCloses() {
        ImageDetailsActivity activity = open(0);
        assertEquals("图片地址为空", toast());
        // An intent without images gives a toast and finishes the activity in `onCreate`.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savesTheImageToTheAlbumOnceAndThenAtOnce() {
        ImageDetailsActivity activity = open(1, "wallpaper_2_1.png", "wallpaper_2_2.png");
        menu(activity, R.id.btn_setting_download);
        // The transcoding dialog stays open while the download runs and closes when it ends.
        TranscodingDialog dialog = (TranscodingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitFor("saved", () -> "已下载保存到相册".equals(toast()));
        assertFalse(dialog.isShowing());
        File file = new File(StorageManager.getInstance().getDcimDir(), "wallpaper_2_2.png");
        assertTrue(file.getPath().contains("DCIM/HuaYan/"));
        // The file is written to disk and decodes again as a real image.
        assertEquals(90, BitmapFactory.decodeFile(file.getPath()).getWidth());
        assertEquals(1, mediaScans().size());
        assertEquals("file://" + file.getAbsolutePath(), mediaScans().get(0).getDataString());

        // The file is there now: no download, no dialog, no scan.
        ShadowToast.reset();
        ShadowDialog.reset();
        // The second save finds the file already there: the toast comes at once, with no waiting,
        // no dialog and no new broadcast.
        menu(activity, R.id.btn_setting_download);
        assertEquals("已下载保存到相册", toast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, mediaScans().size());
    }

    @Test
    @Config(shadows = WallpaperKeeper.class)
    public void setsTheImageAsWallpaper() {
        ImageDetailsActivity activity = open(0, "wallpaper_3_1.png");
        menu(activity, R.id.btn_setting_wallpaper);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Setting the wallpaper downloads first, with the same dialog and the same file in DCIM.
        waitFor("wallpaper", () -> "壁纸设置成功".equals(toast()));
        assertEquals(90, wallpaper().getWidth());
        assertEquals(160, wallpaper().getHeight());
        assertTrue(new File(StorageManager.getInstance().getDcimDir(), "wallpaper_3_1.png").isFile());
    }

    @Test
    @Config(shadows = WallpaperKeeper.class)
    public void failedDownloadAndUndecodableFileToastTheirMessages() throws Exception {
        // For this name the download fails: the dialog closes, a failure toast shows and no file
        // is left behind.
        ImageDetailsActivity activity = open(0, "missing.png");
        menu(activity, R.id.btn_setting_download);
        waitFor("failure", () -> "下载失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(new File(StorageManager.getInstance().getDcimDir(), "missing.png").exists());

        File saved = new File(StorageManager.getInstance().getDcimDir(), "wallpaper_3_2.png");
        saved.getParentFile().mkdirs();
        // A text file already saved under the expected name makes the activity skip the download
        // and try to decode that file directly.
        Files.write(saved.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device: no bitmap from text
        activity = open(0, "wallpaper_3_2.png");
        menu(activity, R.id.btn_setting_wallpaper);
        // The failed decode gives the failure toast at once, and `setBitmap` is never called, so
        // the wallpaper stays null.
        assertEquals("壁纸设置失败", toast());
        assertNull(wallpaper());
    }
}
