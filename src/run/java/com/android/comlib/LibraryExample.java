/*
 * Renders the library's views and dialogs to PNG files under Robolectric with native graphics, so
 * real pixels are drawn. It inflates lib_example into a plain activity, puts one control into its
 * error state, and draws the whole layout. It then shows the three dialogs and composes their
 * windows into one picture.
 */
package com.android.comlib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.comlib.view.ConfirmDialog;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.LoadingDialog;
import com.android.comlib.view.TranscodingDialog;
import com.android.zsport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The common library in use: its 15 controls from the layout lib_example with their custom
 * attributes, and its three dialogs. Saves target/library-example.png and
 * target/library-dialogs.png. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class LibraryExample {

    @Test
    public void run() throws Exception {
        // The qualifiers give a 360 by 640 dp screen at hdpi (1.5 pixels per dp), so the window is
        // 540 by 960 pixels.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.lib_example);
        ((DataChangeView) activity.findViewById(R.id.example_data_change)).showError("网络错误，点击重试");
        // Idling the main looper runs the work the views posted, so layout and the error state are
        // in place before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        // the whole layout, however tall
        View controls = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The width stays the screen's, but an UNSPECIFIED height lets the content take its full
        // height instead of being cut off at the window.
        controls.measure(View.MeasureSpec.makeMeasureSpec(controls.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        controls.layout(0, 0, controls.getMeasuredWidth(), controls.getMeasuredHeight());
        // The bitmap takes the measured size, so a layout taller than the screen is saved whole.
        Bitmap bitmap = Bitmap.createBitmap(controls.getWidth(), controls.getHeight(), Bitmap.Config.ARGB_8888);
        controls.draw(new Canvas(bitmap));
        save(bitmap, "target/library-example.png");

        ConfirmDialog confirm = ConfirmDialog.newInstance(activity).setTitle("删除壁纸")
                .setContent("确定要删除<b>这张壁纸</b>吗？").setSubmitText("删除").setCancelText("再想想");
        confirm.show();
        LoadingDialog loading = new LoadingDialog(activity);
        loading.setMessage("正在保存...");
        loading.show();
        TranscodingDialog transcoding = new TranscodingDialog(activity);
        transcoding.setMessage("正在转码，请稍候");
        transcoding.show();
        shadowOf(Looper.getMainLooper()).idle();
        // the three dialog windows one below the other, on the dim they show over
        View[] windows = {confirm.getWindow().getDecorView(), loading.getWindow().getDecorView(),
                transcoding.getWindow().getDecorView()};
        // Example: windows of 480 by 300, 200 by 150 and 300 by 150 give a width of max(528, 248,
        // 348) = 528 and a height of 24 + 324 + 174 + 174 = 696.
        int gap = 24, width = 0, height = gap;
        for (View window : windows) {
            width = Math.max(width, window.getWidth() + 2 * gap);
            height += window.getHeight() + gap;
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Gray fills the space around the windows in place of the dim that shows behind a dialog.
        canvas.drawColor(Color.GRAY);
        for (View window : windows) {
            canvas.save();
            // Each window is centred horizontally. save and restore undo that shift, while the
            // vertical step after restore builds up from window to window.
            canvas.translate((width - window.getWidth()) / 2f, gap);
            window.draw(canvas);
            canvas.restore();
            canvas.translate(0, window.getHeight() + gap);
        }
        save(bitmap, "target/library-dialogs.png");
    }

    private static void save(Bitmap bitmap, String path) throws Exception {
        File png = new File(path);
        // try-with-resources closes the file even if compress throws. The quality of 100 is
        // ignored for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
