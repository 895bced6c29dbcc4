/*
 * Hosts a side drawer and a two-page pager that cannot be swiped: page 0 is ImageTabFragment and
 * page 1 is ImageSettingFragment. The drawer's buttons close the drawer, set the title text and
 * post the page change 200 ms later through a lazily created Handler. The back key is routed to
 * onBackPressed, which closes the drawer first, then returns to page 0, and only after that exits,
 * behind a repeat-press check. onDestroy clears the StorageManager observers.
 */
package com.android.tnhuayan.index.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.comlib.manager.StorageManager;
import com.android.comlib.utils.AppUtils;
import com.android.comlib.utils.Logger;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.StatusBarUtils;
import com.android.comlib.view.BoldMediumTextView;
import com.android.comlib.view.NoScrollViewPager;
import com.android.tnhuayan.base.TopBaseActivity;
import com.android.tnhuayan.index.adapter.AppFragmentPagerAdapter;
import com.android.tnhuayan.index.ui.fragment.ImageSettingFragment;
import com.android.tnhuayan.index.ui.fragment.ImageTabFragment;
import com.android.zsport.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends TopBaseActivity {
    private BoldMediumTextView titleText;
    private NoScrollViewPager pager;
    private DrawerLayout mDrawerLayout;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        View statusBar = findViewById(R.id.view_status_bar);
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        params.height = ScreenUtils.getInstance().getStatusBarHeight(getContext());
        // Light status bar mode, so the status bar icons are drawn dark.
        StatusBarUtils.getInstance().setStatusBarLightMode(true, this);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_image:
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                        if (null != titleText) {
                            titleText.setText("在线壁纸");
                        }
                        if (null != pager) {
                            // No change is posted when page 0 is already showing. The runnable
                            // re-checks pager because it runs 200 ms after the click.
                            if (pager.getCurrentItem() != 0) {
                                getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != pager) {
                                            pager.setCurrentItem(0, false);
                                        }
                                    }
                                }, 200);
                            }
                        }
                        break;
                    case R.id.btn_menu:
                        if (null != mDrawerLayout) {
                            mDrawerLayout.openDrawer(GravityCompat.START);
                        }
                        break;
                    case R.id.btn_setting:
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                        if (null != titleText) {
                            titleText.setText("更多功能");
                        }
                        if (null != pager) {
                            // Same as the image button, but for page 1 and its title.
                            if (pager.getCurrentItem() != 1) {
                                getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != pager) {
                                            pager.setCurrentItem(1, false);
                                        }
                                    }
                                }, 200);
                            }
                        }
                        break;
                }
            }
        };
        // The listener is attached before titleText and mDrawerLayout are looked up; this works
        // because clicks can only arrive after onCreate has returned.
        findViewById(R.id.btn_menu).setOnClickListener(listener);
        findViewById(R.id.btn_image).setOnClickListener(listener);
        findViewById(R.id.btn_setting).setOnClickListener(listener);
        titleText = findViewById(R.id.main_title);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // This drag listener only logs, and returning false leaves drag events unconsumed.
        mDrawerLayout.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                Logger.logDebug("MainActivity",
                        "onDrag:" + event.getAction() + ",X:" + event.getX() + ",Y:" + event.getY());
                return false;
            }
        });
        setupPager();
    }

    private void setupPager() {
        init();
    }

    private void init() {
        pager = findViewById(R.id.view_pager);
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new ImageTabFragment());
        fragmentList.add(new ImageSettingFragment());
        AppFragmentPagerAdapter pagerAdapter = new AppFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        // An offscreen limit equal to the page count (2) keeps both fragments alive while
        // switching, so neither page rebuilds its views.
        pager.setOffscreenPageLimit(fragmentList.size());
        pager.setAdapter(pagerAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // 返回键交给 onBackPressed 处理
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Checks run in priority order, and each back press performs only one step: close the
        // drawer, else go back to page 0 with its title, else try to exit.
        if (null != mDrawerLayout && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (null != pager && pager.getCurrentItem() != 0) {
            pager.setCurrentItem(0, true);
            if (null != titleText) {
                titleText.setText("在线壁纸");
            }
        } else if (AppUtils.getInstance().checkRepeatClick("再按一次退出")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StorageManager.getInstance().clearObservers();
    }

    /**
     * The Handler is created on the first call; it is first called from click handlers on the UI
     * thread, so it posts to the main looper.
     */
    public Handler getHandler() {
        if (null == mHandler) {
            mHandler = new Handler();
        }
        return mHandler;
    }
}
