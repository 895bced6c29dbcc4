/*
 * Full-screen pager of wallpaper images, filled from a JSON list and a start position passed in
 * the intent. Each page is an `ImageDetailPager`, kept in `pages` by adapter position while it is
 * instantiated. `getCurrentItem` reads that map to find the image for the download and
 * set-wallpaper actions. A floating button expands a two-button menu with staggered scale and fade
 * animations. The `btn_function` view is visible while the menu is open, and it serves as the
 * open/closed signal for both the back key and its own tap-to-close.
 */
package com.android.tnhuayan.index.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import com.android.comlib.download.listener.DownloadListener2;
import com.android.comlib.manager.StorageManager;
import com.android.comlib.utils.AppUtils;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.tnhuayan.base.BaseActivity;
import com.android.tnhuayan.base.BasePager;
import com.android.tnhuayan.helper.FileDownloader;
import com.android.tnhuayan.index.bean.ImageItem;
import com.android.tnhuayan.view.ImageDetailPager;
import com.android.tnhuayan.view.ResourceFunctionImageView;
import com.android.zsport.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageDetailsActivity extends BaseActivity {

    /**
     * Null until `initViews` runs; both menu animations check it before starting.
     */
    private ResourceFunctionImageView functionButton;
    /**
     * Set while the open animation runs, so repeated taps don't start a second one.
     */
    private boolean menuShowing;
    /**
     * Set while the close animation runs, so repeated closes are ignored until it ends.
     */
    private boolean menuHiding;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_details);

        // Data is applied only if `pagerAdapter` already exists, so the pager must be built before
        // this call for the images to appear.
        handleIntent(getIntent());
    }

    @Override
    public void initViews() {

        View statusBarView = findViewById(R.id.view_status_bar);
        // Sizes the spacer to the status bar height, so the controls sit below it.
        statusBarView.getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(getContext());

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.btn_back:
                        finish();
                        break;
                    case R.id.btn_function:
                        // `btn_function` is shown only while the menu is open, so tapping it
                        // closes the menu.
                        hideFunctionMenu();
                        break;
                    case R.id.btn_setting_download:
                        //下载保存
                        hideFunctionMenu();

                        // The item is read from the page on screen at click time, not from the
                        // intent list.
                        final ImageItem item = getCurrentItem();

                        if (item != null) {

                            // Saves the current image into the DCIM directory; success only shows
                            // a toast, and the other callbacks are left empty.
                            FileDownloader.getInstance()
                                    .setActivity(ImageDetailsActivity.this)
                                    .setSavePath(StorageManager.getInstance().getDcimDir())
                                    .setDialogMessage("下载中，请稍等")
                                    .setListener(new DownloadListener2() {
                                        @Override
                                        public void onConnection(String url) {

                                        }

                                        @Override
                                        public void onStart(int progress, long loadedLength, long totalLength) {

                                        }

                                        @Override
                                        public void onProgress(int progress, long loadedLength, long totalLength) {

                                        }

                                        @Override
                                        public void onPause() {

                                        }

                                        @Override
                                        public void onSuccess(File file) {

                                            ToastUtils.showToast("已下载保存到相册");
                                        }

                                        @Override
                                        public void onError(int what, String msg) {
                                            ToastUtils.showToast(msg);
                                        }
                                    }).download(item.getPic_url());


                        }


                        break;
                    case R.id.btn_setting_wallpaper:
                        //壁纸设置
                        hideFunctionMenu();

                        // The menu close runs alongside the download that `setAsWallpaper` starts.
                        setAsWallpaper();

                        break;
                    case R.id.btn_spread:
                        showFunctionMenu();
                        break;
                    default:
                        break;
                }

            }
        };
        findViewById(R.id.btn_back).setOnClickListener(onClickListener);
        functionButton = (ResourceFunctionImageView) findViewById(R.id.btn_spread);
        functionButton.setOnClickListener(onClickListener);
        findViewById(R.id.btn_setting_wallpaper).setOnClickListener(onClickListener);
        findViewById(R.id.btn_setting_download).setOnClickListener(onClickListener);
        findViewById(R.id.btn_function).setOnClickListener(onClickListener);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps one page on each side of the current one, so `pages` normally holds up to three
        // entries.
        viewPager.setOffscreenPageLimit(1);
        // Starts with no items; `handleIntent` supplies the list and triggers a rebuild.
        pagerAdapter = new ImagePagerAdapter(null);
        viewPager.setAdapter(pagerAdapter);
    }

    private ImageItem getCurrentItem() {
        // pages is keyed by adapter position and holds only pages that are currently instantiated;
        // a null entry in the list has no page.
        if (viewPager != null && pages != null && pages.size() > 0) {
            // A `HashMap` lookup for a position that isn't instantiated returns null, which this
            // method passes through as null.
            BasePager basePager = pages.get(viewPager.getCurrentItem());
            return basePager == null ? null : basePager.getImageItem();
        }

        return null;
    }

    /**
     * 显示功能菜单
     */
    private void showFunctionMenu() {

        if (!menuShowing && functionButton != null) {

            menuShowing = true;

            // The spread button's own rotation starts at once; the menu buttons follow.
            functionButton.rotateOpen();

            final View downloadButton = findViewById(R.id.btn_setting_download);
            final View wallpaperButton = findViewById(R.id.btn_setting_wallpaper);

            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(downloadButton, "scaleX", 0f, 1f).setDuration(380);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(downloadButton, "scaleY", 0f, 1f).setDuration(380);
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(downloadButton, "alpha", 0.5f, 1f).setDuration(380);
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new OvershootInterpolator());
            animatorSet.playTogether(scaleXAnim, scaleYAnim, alphaAnim);

            ObjectAnimator scaleXAnim2 = ObjectAnimator.ofFloat(wallpaperButton, "scaleX", 0f, 1f).setDuration(380);
            ObjectAnimator scaleYAnim2 = ObjectAnimator.ofFloat(wallpaperButton, "scaleY", 0f, 1f).setDuration(380);
            ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(wallpaperButton, "alpha", 0.5f, 1f).setDuration(380);
            final AnimatorSet animatorSet2 = new AnimatorSet();
            animatorSet2.setInterpolator(new OvershootInterpolator());
            animatorSet2.playTogether(scaleXAnim2, scaleYAnim2, alphaAnim2);
            // The wallpaper button starts 190 ms after the download button (380 / 2), giving a
            // staggered pop-out; the whole open takes about 570 ms.
            animatorSet2.setStartDelay(380 / 2);

            // Shown before the animations so the menu can be dismissed mid-animation and
            // `onBackPressed` sees it as open.
            findViewById(R.id.btn_function).setVisibility(View.VISIBLE);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Visibility is set at animation start, when the scale is 0, so the button
                    // grows from nothing rather than flashing at full size.
                    downloadButton.setVisibility(View.VISIBLE);
                }
            });
            animatorSet.start();


            animatorSet2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // The open flag clears only when the later, delayed set ends, which covers the
                    // full animation.
                    menuShowing = false;

                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    wallpaperButton.setVisibility(View.VISIBLE);
                }
            });
            animatorSet2.start();
        }
    }

    /**
     * 隐藏功能菜单
     */
    private void hideFunctionMenu() {

        if (!menuHiding && functionButton != null) {
            menuHiding = true;

            final View wallpaperButton = findViewById(R.id.btn_setting_wallpaper);
            final View downloadButton = findViewById(R.id.btn_setting_download);

            // The close runs in reverse order: wallpaper shrinks first and download follows 190 ms
            // later.
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(wallpaperButton, "scaleX", 1f, 0f).setDuration(380);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(wallpaperButton, "scaleY", 1f, 0f).setDuration(380);
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(wallpaperButton, "alpha", 1f, 0.5f).setDuration(380);
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new OvershootInterpolator());
            animatorSet.playTogether(scaleXAnim, scaleYAnim, alphaAnim);

            ObjectAnimator scaleXAnim2 = ObjectAnimator.ofFloat(downloadButton, "scaleX", 1f, 0f).setDuration(380);
            ObjectAnimator scaleYAnim2 = ObjectAnimator.ofFloat(downloadButton, "scaleY", 1f, 0f).setDuration(380);
            ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(downloadButton, "alpha", 1f, 0.5f).setDuration(380);
            final AnimatorSet animatorSet2 = new AnimatorSet();
            animatorSet2.setInterpolator(new OvershootInterpolator());
            animatorSet2.playTogether(scaleXAnim2, scaleYAnim2, alphaAnim2);
            animatorSet2.setStartDelay(380 / 2);


            animatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // Set to `GONE` after shrinking, so hidden buttons take no touches.
                    wallpaperButton.setVisibility(View.GONE);
                }
            });
            animatorSet.start();


            animatorSet2.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // When the later set ends, the close is complete: the flag clears, the spread
                    // button rotates back and `btn_function` hides, marking the menu closed.
                    menuHiding = false;

                    downloadButton.setVisibility(View.GONE);
                    if (functionButton != null) {
                        functionButton.rotateClose();
                        findViewById(R.id.btn_function).setVisibility(View.GONE);
                    }
                }
            });
            animatorSet2.start();
        }
    }

    private void setAsWallpaper() {

        final ImageItem item = getCurrentItem();

        if (item != null) {

            // Downloads through the same shared downloader as the save action, then uses the saved
            // file as the wallpaper.
            FileDownloader.getInstance()
                    .setActivity(ImageDetailsActivity.this)
                    .setSavePath(StorageManager.getInstance().getDcimDir())
                    .setDialogMessage("处理中，请稍等")
                    .setListener(new DownloadListener2() {

                        // Fetched lazily on first success, using the application context rather
                        // than the activity.
                        private WallpaperManager wallpaperManager;

                        @Override
                        public void onConnection(String url) {

                        }

                        @Override
                        public void onStart(int progress, long loadedLength, long totalLength) {

                        }

                        @Override
                        public void onProgress(int progress, long loadedLength, long totalLength) {

                        }

                        @Override
                        public void onPause() {

                        }

                        @Override
                        public void onSuccess(File file) {

                            // `decodeFile` returns null for a file it cannot decode, which leads
                            // to the failure toast below.
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                            if (bitmap != null) {
                                try {

                                    if (wallpaperManager == null)
                                        wallpaperManager = WallpaperManager.getInstance(getApplicationContext());

                                    // `setBitmap` can throw `IOException`; its message is shown to
                                    // the user.
                                    wallpaperManager.setBitmap(bitmap);

                                    ToastUtils.showToast("壁纸设置成功");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    ToastUtils.showToast("壁纸设置失败,信息：" + e.getMessage());
                                }

                            } else {
                                ToastUtils.showToast("壁纸设置失败");
                            }
                        }

                        @Override
                        public void onError(int what, String msg) {
                            ToastUtils.showToast(msg);
                        }
                    }).download(item.getPic_url());
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent replaces the current image list and position in this same activity.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {

        // "images" holds a JSON array of `ImageItem`; "position" holds the start index as a
        // string.
        String jsonData = intent.getStringExtra("images");

        String position = intent.getStringExtra("position");

        // Missing or empty JSON closes the screen after a toast.
        if (TextUtils.isEmpty(jsonData)) {
            ToastUtils.showToast("图片地址为空");
            finish();
        } else {

            List<ImageItem> images = new Gson().fromJson(jsonData,
                    new TypeToken<List<ImageItem>>() {
                    }.getType());


            if (pagerAdapter != null) {
                pagerAdapter.setItems(images);
                // Together with `getItemPosition` returning `POSITION_NONE`, this rebuilds every
                // page for the new list.
                pagerAdapter.notifyDataSetChanged();

                if (viewPager != null)
                    viewPager.setCurrentItem(AppUtils.getInstance().parseInt(position));
            }
        }
    }

    private ImagePagerAdapter pagerAdapter;

    private ViewPager viewPager;                                      //滑动控件
    /**
     * Filled in `instantiateItem` and cleared in `destroyItem`, so it tracks only live pages.
     */
    protected Map<Integer, BasePager> pages = new HashMap<>();       //保存位置对应的页面

    /**
     * 调配页面的生命周期
     *
     * @param position  页面对应的位置
     * @param eventType 生命周期事件：1 创建，2 开始，3 恢复，4 暂停，5 停止，6 重播，7 销毁
     */
    protected void dispatchLifecycle(int position, int eventType) {
        // An empty map, a missing position or an unknown event code does nothing.
        if (pages != null && pages.size() > 0) {
            BasePager basePager = pages.get(position);
            if (basePager != null)
                switch (eventType) {
                    case 1:
                        basePager.onCreate();
                        break;
                    case 2:
                        basePager.onStart();
                        break;
                    case 3:
                        basePager.onResume();
                        break;
                    case 4:
                        basePager.onPause();
                        break;
                    case 5:
                        basePager.onStop();
                        break;
                    case 6:
                        basePager.onRePlay();
                        break;
                    case 7:
                        basePager.onDestroy();
                        break;
                    default:
                        break;
                }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //防止返回的时候关闭整个页面
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // Only the first back event of a press is routed to `onBackPressed`; held-key repeats
            // fall through to the default handling.
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        //弹出框显示
        if (findViewById(R.id.btn_function).getVisibility() != View.GONE) {
            hideFunctionMenu();
        } else
            finish();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        private List<ImageItem> items;

        public ImagePagerAdapter(List<ImageItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list, including one set by `setItems(null)`, shows no pages.
            return items == null ? 0 : items.size();
        }

        /**
         * Every page is rebuilt when the items change, so a new list never keeps the old pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // `instantiateItem` returns the page view itself as the key, so identity comparison
            // matches it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // A null element yields no view: nothing is added to the container or to `pages`.
            final ImageItem item = items.get(position);

            View adapterContentView = null;

            if (item != null) {
                ImageDetailPager contentPager = new ImageDetailPager((Activity) getContext(), item);
                contentPager.setPosition(position);
                contentPager.setImageItem(item);

                adapterContentView = contentPager.getView();
                // The position becomes the view id so `destroyItem` can find this view in the
                // container again.
                adapterContentView.setId(position);
                if (pages != null) {
                    //缓存到pages集合当中
                    pages.put(position, contentPager);
                }
                // Cached before being added, so `getCurrentItem` can reach the page as soon as the
                // pager shows it.
                container.addView(adapterContentView);
            }
            return adapterContentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page gets its destroy event while still in `pages`, because `dispatchLifecycle`
            // looks it up there.
            dispatchLifecycle(position, 7);
            if (pages != null) {
                pages.remove(position);
            }
            if (container != null) {
                // Finds the view by the id set in `instantiateItem`, for example position 2 has
                // view id 2.
                container.removeView(container.findViewById(position));
            }
        }

        /**
         * Only swaps the list; the caller must call `notifyDataSetChanged`, as `handleIntent`
         * does.
         */
        public void setItems(List<ImageItem> items) {
            this.items = items;
        }
    }

}
