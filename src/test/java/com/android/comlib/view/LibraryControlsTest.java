/*
 * Checks the comlib widgets, dialogs and toast under Robolectric by inflating them into a plain
 * Activity and reading back their text, sizes, visibility, listener calls and drawn pixels. The
 * shared `events` list records listener and dialog callbacks in the order they fire, so one
 * assertion checks a whole sequence. The helpers fix the order of calls: a view must be measured
 * and laid out before `draw`, because `draw` sizes its bitmap from the view's current width and
 * height. Tests that compare pixels opt into native graphics so that drawing really paints.
 */
package com.android.comlib.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.comlib.utils.ToastUtils;
import com.android.zsport.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library's controls from the example layout lib_example (src/run/res, which build-resources.sh
 * puts on the resource path) with their custom attributes, its dialogs and its toast; then the
 * rules the controls keep.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryControlsTest {
    /**
     * Rebuilt by `setUp` before every test, so views and dialogs never share a window across
     * tests.
     */
    private Activity activity;
    /**
     * JUnit makes a new test instance per test, so the list starts empty each time; the first test
     * clears it midway to check the dialog callbacks on their own.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // `setup()` takes the activity through create, start and resume, so it has a window that
        // layouts can be set on and dialogs can attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void controlsFromTheExampleLayoutAndTheDialogsDoTheirJob() {
        // all 15 draw (MutiProgress, CourseRadarView, LikeView and ClipImageView paint themselves)
        draw(exampleLayout());

        // The item's texts, sizes and divider come from the custom attributes in the example
        // layout.
        CommenItemLayout item = activity.findViewById(R.id.example_item);
        assertEquals("当前版本", item.getTitleTextContent());
        assertEquals("1.0.02", item.getMoreTextContent());
        // Heights and text sizes read back in pixels; at Robolectric's default mdpi density one dp
        // or sp is one pixel, so layout values come back unchanged.
        assertEquals(48, item.findViewById(R.id.view_root_item).getHeight());
        assertEquals(15f, ((TextView) item.findViewById(R.id.view_item_title)).getTextSize(), 0f);
        assertEquals(12f, ((TextView) item.findViewById(R.id.view_more_title)).getTextSize(), 0f);
        assertEquals(View.VISIBLE, item.findViewById(R.id.view_line).getVisibility());
        assertEquals("消息通知", ((CommenTextLayout) activity.findViewById(R.id.example_text)).getTitleTextContent());
        MineTabView mineTab = activity.findViewById(R.id.example_mine_tab);
        assertEquals("我的收藏", mineTab.getTitleView().getText().toString());
        // The bold style is read from the title's paint, which is where the view's typeface ends
        // up.
        assertEquals(Typeface.BOLD, mineTab.getTitleView().getPaint().getTypeface().getStyle());
        assertEquals("已保存 12 张壁纸", text(mineTab, R.id.view_btn_sub_text));
        assertEquals("个人资料", text(activity.findViewById(R.id.example_user_data), R.id.view_title));
        // MainTabView marks its text as selected; the check is on the view's selected state, not
        // on a colour.
        assertTrue(((MainTabView) activity.findViewById(R.id.example_main_tab)).getTextView().isSelected());
        ViewGroup stars = activity.findViewById(R.id.example_stars);
        assertEquals(5, stars.getChildCount());
        // cirRadius 12dp, a sixth of it per dot: 12 * 5.2 + 2 * 2
        assertEquals(66, activity.findViewById(R.id.example_like).getWidth());

        // The layout's attributes make this a phone-number field with a hint; the later test shows
        // the defaults without them.
        EditInputView input = activity.findViewById(R.id.example_input);
        EditText edit = input.findViewById(R.id.et_input);
        assertEquals(InputType.TYPE_CLASS_PHONE, edit.getInputType());
        assertEquals("请输入手机号码", edit.getHint().toString());
        // The leading and trailing spaces do not come back: `getEditContent` returns the trimmed
        // text.
        input.setEditContent(" 13800138000 ");
        assertEquals("13800138000", input.getEditContent());
        input.setOnGetCodeListener(() -> events.add("code"));
        // A click on the code area calls the get-code listener, which records "code".
        input.findViewById(R.id.ll_code).performClick();

        DataChangeView dataView = activity.findViewById(R.id.example_data_change);
        dataView.setOnRefreshListener(() -> events.add("refresh"));
        // Only the error state makes a click retry, so the view is put into it before the click
        // that records "refresh".
        dataView.showError("网络错误");
        dataView.performClick();
        assertEquals(Arrays.asList("code", "refresh"), events);

        ToastUtils.showToast("已下载保存到相册");
        assertEquals("已下载保存到相册", ShadowToast.getTextOfLatestToast());
        // A null message still shows a toast, and its text reads back as empty rather than
        // failing.
        ToastUtils.showToast(null);
        assertEquals("", ShadowToast.getTextOfLatestToast());

        // Cleared so that the list below holds only the dialog callbacks.
        events.clear();
        ConfirmDialog confirm = ConfirmDialog.newInstance(activity).setTitle("提示").setContent("确定吗?")
                .setCallback(recorder());
        confirm.show();
        // Each button closes the dialog and calls `onDismiss` before its own callback, hence the
        // order dismiss, submit, dismiss, cancel.
        confirm.findViewById(R.id.tv_submit).performClick();
        assertFalse(confirm.isShowing());
        // The same dialog instance can be shown again after its submit button dismissed it.
        confirm.show();
        confirm.findViewById(R.id.tv_cancel).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(Arrays.asList("dismiss", "submit", "dismiss", "cancel"), events);

        LoadingDialog loading = new LoadingDialog(activity);
        // The message is set before `show`, and the text view still has it once the dialog is
        // showing.
        loading.setMessage("正在保存...");
        loading.show();
        assertEquals("正在保存...", dialogText(loading, R.id.tv_msg_content));
        TranscodingDialog transcoding = new TranscodingDialog(activity);
        transcoding.setMessage("正在下载");
        transcoding.show();
        assertTrue(transcoding.isShowing());
        assertEquals("正在下载", dialogText(transcoding, R.id.tv_loading_message));
    }

    @Test
    public void confirmDialogWithoutCancelTextHasOneButtonAndItsCloseButtonCloses() {
        // Empty content and a null cancel text are set before the dialog is ever shown; its views
        // already exist and are hidden then.
        ConfirmDialog confirm = ConfirmDialog.newInstance(activity).setContent("").setCancelText(null)
                .setCallback(recorder());
        assertEquals(View.GONE, confirm.findViewById(R.id.tv_content).getVisibility());
        assertEquals(View.GONE, confirm.findViewById(R.id.tv_cancel).getVisibility());
        // With no cancel button, the divider between the two buttons goes too, leaving a single
        // button.
        assertEquals(View.GONE, confirm.findViewById(R.id.btn_line).getVisibility());
        confirm.show();
        // The close button dismisses like the other buttons and then reports `onClose`.
        confirm.findViewById(R.id.btn_close).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(Arrays.asList("dismiss", "close"), events);
    }

    @Test
    public void progressDialogsStayOpenOnBackAndTheLoadingAnimationRunsWhileShown() {
        LoadingDialog loading = new LoadingDialog(activity);
        loading.show();
        // The loading icon holds an AnimationDrawable that `show` starts.
        AnimationDrawable animation = (AnimationDrawable) ((ImageView) loading.findViewById(R.id.iv_loading_icon)).getDrawable();
        assertTrue(animation.isRunning());
        // Back reaches the dialog but does not dismiss it.
        pressBack(loading);
        assertTrue(loading.isShowing());
        loading.dismiss();
        // Dismissing stops the animation, so nothing keeps running after the dialog is gone.
        assertFalse(animation.isRunning());

        TranscodingDialog transcoding = new TranscodingDialog(activity);
        // Back leaves the transcoding dialog open too, but calls its cancel listener exactly once.
        transcoding.setCancelListener(() -> events.add("cancel"));
        transcoding.show();
        pressBack(transcoding);
        assertTrue(transcoding.isShowing());
        assertEquals(Arrays.asList("cancel"), events);
    }

    @Test
    public void dataChangeViewRetriesOnTapOnlyInTheErrorState() {
        DataChangeView view = new DataChangeView(activity);
        view.setOnRefreshListener(() -> events.add("refresh"));
        // Loading shows the text and the spinner; the empty area is INVISIBLE, not GONE, so it
        // keeps its space in the layout.
        view.showLoading();
        assertEquals("加载中,请稍后...", text(view, R.id.view_loading_tv));
        assertEquals(View.VISIBLE, view.findViewById(R.id.view_loading_iv).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.view_empty).getVisibility());
        // A click while loading does not refresh: the single "refresh" at the end comes from the
        // error state alone.
        view.performClick();
        view.showError("网络错误");
        assertEquals(View.INVISIBLE, view.findViewById(R.id.view_loading_iv).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.view_empty).getVisibility());
        view.performClick();
        view.showEmpty("没有数据");
        // The empty state ignores clicks as well.
        view.performClick();
        assertEquals(Arrays.asList("refresh"), events);
        // `reset` clears the loading text and hides the empty area again.
        view.reset();
        assertEquals("", text(view, R.id.view_loading_tv));
        assertEquals(View.INVISIBLE, view.findViewById(R.id.view_empty).getVisibility());
    }

    @Test
    public void editInputViewIsNumericByDefaultAndItsCleanButtonClearsTheText() {
        // An attribute set with nothing in it gives the defaults: a number field and no code area.
        EditInputView input = new EditInputView(activity, Robolectric.buildAttributeSet().build());
        EditText edit = input.findViewById(R.id.et_input);
        View clean = input.findViewById(R.id.iv_clean_icon);
        assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType());
        assertEquals(View.GONE, input.findViewById(R.id.ll_code).getVisibility());
        // Non-blank text shows the clean button.
        edit.setText("123");
        assertEquals(View.VISIBLE, clean.getVisibility());
        // The clean button empties the field and then hides itself with INVISIBLE, not GONE.
        clean.performClick();
        assertEquals("", input.getEditContent());
        assertEquals(View.INVISIBLE, clean.getVisibility());
        // on focus, blank text keeps the button hidden
        edit.setText("  ");
        // The focus listener is called directly, as the field would call it on gaining focus.
        edit.getOnFocusChangeListener().onFocusChange(edit, true);
        assertEquals(View.INVISIBLE, clean.getVisibility());
    }

    @Test
    public void starGradeViewShowsAtMostFiveStarsAndNoneForZero() {
        StarGradeView stars = new StarGradeView(activity);
        // Grade 2 still makes five children: the first two have a drawable, the rest have none.
        stars.setStarGrade(2);
        assertEquals(5, stars.getChildCount());
        assertTrue(((ImageView) stars.getChildAt(1)).getDrawable() != null);
        assertNull(((ImageView) stars.getChildAt(2)).getDrawable());
        // A grade above five is capped at five children, with the last one filled.
        stars.setStarGrade(7);
        assertEquals(5, stars.getChildCount());
        assertTrue(((ImageView) stars.getChildAt(4)).getDrawable() != null);
        // Grade 0 removes every child instead of showing five empty stars.
        stars.setStarGrade(0);
        assertEquals(0, stars.getChildCount());
    }

    @Test
    public void mineTabViewHidesAnEmptySubtitleAndShowsItsMoreIconOnlyForOne() {
        // Only the title attribute is given, so the subtitle starts out hidden.
        MineTabView tab = new MineTabView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mineTabText, "设置").build());
        View subTitle = tab.findViewById(R.id.view_btn_sub_text);
        View moreIcon = tab.findViewById(R.id.view_more_icon);
        assertEquals(View.GONE, subTitle.getVisibility());
        tab.setSubTitle("新版本");
        assertEquals(View.VISIBLE, subTitle.getVisibility());
        // Only "1" shows the more icon; "0" hides it again.
        tab.setMoreIcon("1");
        assertEquals(View.VISIBLE, moreIcon.getVisibility());
        tab.setMoreIcon("0");
        assertEquals(View.GONE, moreIcon.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void clipImageViewCoversItsFrameAndCutsItOut() {
        // Frame size: 200 wide minus 20 px of padding on each side gives 160; the square frame is
        // centred in the 300 px height at (300 - 160) / 2 = 70.
        ClipImageView clip = new ClipImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.civClipPadding, "20px").build());
        clip.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        clip.layout(0, 0, 200, 300);
        // a 1:1 frame 160 wide, centred: (20, 70) - (180, 230)
        assertEquals(160, clip.getClipBorder().height());
        assertEquals(70, clip.getClipBorder().top);
        // red | blue, 400 x 200: scaled by 0.8 to cover the frame's height, centred
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(picture).drawRect(200, 0, 400, 200, blue);
        clip.setImageBitmap(picture);
        // The cut is in source pixels: the 160 px frame divided by the 0.8 scale is 200 px of the
        // bitmap, taken from source x 100 to 300.
        Bitmap cut = clip.getClipBitmap();
        assertEquals(200, cut.getWidth());
        assertEquals(200, cut.getHeight());
        // Source x 200 is the red and blue boundary and sits at the cut's centre: cut x 90 is
        // source 190 (red), cut x 110 is source 210 (blue).
        assertEquals(Color.RED, cut.getPixel(90, 100));
        assertEquals(Color.BLUE, cut.getPixel(110, 100));
        // A maximum output width scales the same cut down, 200 to 100 here.
        clip.setMaxOutputWidth(100);
        assertEquals(100, clip.getClipBitmap().getWidth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void likeViewTogglesOnATapAndPlaysItsFramesToTheRedHeart() {
        // Laid out through the example layout, so the view is 66 px square.
        exampleLayout();
        LikeView like = activity.findViewById(R.id.example_like);
        // The listener reads the state after the tap has toggled it: true on the first tap, false
        // on the second.
        like.setOnClickListener(v -> events.add("like " + like.getState()));
        int middle = like.getWidth() / 2;
        tap(like, middle);
        // the first frame: a circle (mode 1) growing from nothing
        assertEquals(Color.TRANSPARENT, draw(like).getPixel(middle, middle));
        // Running the main looper plays the queued frames to the end, and the finished heart fills
        // the centre.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFFFF4E5C, draw(like).getPixel(middle, middle));
        tap(like, middle);
        // Unliking shows the primary colour at once, without running the looper.
        assertEquals(activity.getColor(R.color.colorPrimary), draw(like).getPixel(middle, middle));
        assertEquals(Arrays.asList("like true", "like false"), events);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mutiProgressKeepsItsReachedColourOnRedraw() {
        exampleLayout();
        MutiProgress progress = activity.findViewById(R.id.example_progress);
        // The first draw comes before the progress changes; the second checks that a redraw after
        // `setPointProgress(3)` keeps the reached colour.
        draw(progress);
        progress.setPointProgress(3);
        // One sixth of the width at mid-height lies on the reached part.
        assertEquals(activity.getColor(R.color.colorPrimary), draw(progress).getPixel(progress.getWidth() / 6, progress.getHeight() / 2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mutiProgressDrawsWithoutNodeAttributes() {
        // from code: no nodes, nothing to draw
        draw(laidOut(new MutiProgress(activity), 200, 20));
        // from a layout that gives only its drawables: one node, the current one
        MutiProgress one = new MutiProgress(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mutiProgresSuccDrawable, "@drawable/ic_star_selected").build());
        // Some alpha at (10, 10) shows that the single node was painted.
        assertTrue(Color.alpha(draw(laidOut(one, 200, 20)).getPixel(10, 10)) > 0);
    }

    /** Without a text size the labels are 14dp; the grid's outer ring is at the full radius. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "hdpi")
    public void courseRadarViewDrawsItsOuterRingAndDpSizedLabels() {
        // Distinct colours keep the pieces apart in the bitmap: green for grid lines and blue for
        // labels.
        CourseRadarView radar = new CourseRadarView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.radarIsDrawDefault, "true")
                .addAttribute(R.attr.radarLineColor, "#00FF00")
                .addAttribute(R.attr.radarTextColor, "#0000FF").build());
        // At hdpi one dp is 1.5 px, so 14dp labels are 21 px.
        Bitmap chart = draw(laidOut(radar, 300, 300));
        // radius 105 around (150, 150): the top right edge's middle is at (200, 81)
        boolean ring = false;
        // A 3 x 3 window around the expected point tolerates anti-aliasing and rounding of the
        // edge's position.
        for (int x = 199; x <= 201; x++) {
            for (int y = 80; y <= 82; y++) {
                ring |= Color.green(chart.getPixel(x, y)) > 0;
            }
        }
        assertTrue(ring);
        // the top label stands above the grid (y < 45); its ink is most of 14dp = 21px high
        int top = -1, bottom = -1;
        // Scans the top 40 rows in the middle columns, where the top label stands, for strong blue
        // with little green, so grid lines do not count.
        for (int y = 0; y < 40; y++) {
            for (int x = 100; x < 200; x++) {
                int pixel = chart.getPixel(x, y);
                if (Color.alpha(pixel) > 128 && Color.blue(pixel) > 128 && Color.green(pixel) < 64) {
                    // `top` keeps the first row that has ink; `bottom` ends as the last.
                    top = top < 0 ? y : top;
                    bottom = y;
                }
            }
        }
        // At least 15 rows of ink: a label sized 14 px instead of 14dp could not reach that
        // height.
        assertTrue("label ink " + top + "-" + bottom, bottom - top >= 15);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "hdpi")
    public void clipImageViewCutsInsideTheBitmapRightAfterFitting() {
        exampleLayout();
        // The view comes from the example layout at hdpi and is laid out at 320 px wide.
        ClipImageView clip = activity.findViewById(R.id.example_clip);
        // view 195 px high, frame 58: its top at 68, the picture's offset 68.5
        assertEquals(68, clip.getClipBorder().top);
        // A 300 x 200 picture is fitted to the 58 px frame when it is set.
        clip.setImageBitmap(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        Bitmap cut = clip.getClipBitmap();
        // The cut ends up exactly the bitmap's full 200 rows, even though the frame's top and the
        // picture's offset differ by half a pixel.
        assertEquals(200, cut.getHeight());
    }

    /** The example layout as the activity shows it, 320 px wide. */
    private View exampleLayout() {
        // The content view's single child is the layout's root, which is measured by hand below.
        activity.setContentView(R.layout.lib_example);
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // With no limit on the height, the layout takes its whole height, so every control is laid
        // out with a real size and can be drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        return root;
    }

    private static View laidOut(View view, int width, int height) {
        // Exact specs force the given size whatever the view asks for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    private static Bitmap draw(View view) {
        // `Bitmap.createBitmap` throws on a zero width or height, so the view must be laid out
        // first.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void tap(View view, int at) {
        // `at` serves as both x and y, so the point lies on the diagonal, such as the centre of
        // the square LikeView; DOWN then UP makes a click.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at, at, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at, at, 0));
    }

    private ConfirmDialog.Callback recorder() {
        // Each callback adds its name to `events`, so a test can assert both which callbacks ran
        // and in what order.
        return new ConfirmDialog.Callback() {
            @Override
            public void onSubmit() {
                events.add("submit");
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }

            @Override
            public void onDismiss() {
                events.add("dismiss");
            }

            @Override
            public void onClose() {
                events.add("close");
            }
        };
    }

    /** Back as the window delivers it, once the dialog's window is attached. */
    private static void pressBack(Dialog dialog) {
        // The main looper is run first so the dialog's window is attached before the keys arrive.
        shadowOf(Looper.getMainLooper()).idle();
        // Down and then up: a Dialog acts on back when the key comes up after a tracked down.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static String text(View parent, int id) {
        // Fails with a ClassCastException if the id is not a TextView and a NullPointerException
        // if it is not found.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
