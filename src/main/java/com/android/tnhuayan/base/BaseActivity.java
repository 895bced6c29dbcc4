/*
 * Wraps each screen's layout in a shared base frame that holds a loading view, adds a left-edge
 * swipe-to-finish gesture, and always lets content draw under a transparent status bar on Android
 * 5.0 and later. onCreate must run first, because it creates the swipe helper that findViewById
 * and getSwipeBackLayout depend on. The subclass then calls setContentView, which builds the view
 * tree, routes the loading view's refresh action to onRefresh, and calls initViews and then
 * initData. onDestroy detaches the presenter before the superclass teardown.
 */
package com.android.tnhuayan.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.ViewDragHelper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.comlib.back.SwipeBackHelper;
import com.android.comlib.back.SwipeBackLayout;
import com.android.comlib.utils.AppUtils;
import com.android.comlib.view.DataChangeView;
import com.android.zsport.R;

/**
 * @description 基本类
 */
public abstract class BaseActivity<P extends BasePresenter> extends TopBaseActivity {
    /**
     * Null until onCreate runs; while it is null, findViewById and getSwipeBackLayout both return
     * null.
     */
    private SwipeBackHelper swipeBackHelper;

    private View mChildView;
    /**
     * Taken from the base layout in setContentView, then reset and cleared in onDestroy.
     */
    private DataChangeView loadingView;
    /**
     * Assigned by subclasses; onDestroy detaches it so the presenter no longer holds this activity
     * as its view.
     */
    protected P presenter;

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // right swipe load Views
        swipeBackHelper = new SwipeBackHelper(this);
        // The helper must be told about creation before its layout is fetched and configured
        // below.
        swipeBackHelper.onActivityCreate();
        final SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        // Only drags that start at the left edge begin a swipe, and the scroll threshold is set to
        // 0.8.
        swipeBackLayout.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        swipeBackLayout.setScrollThresHold(0.8f);

        // for 5.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Unlike TopBaseActivity, this happens regardless of fullScreen: clearing the
            // translucent flags, laying out behind the status bar and letting the window draw bar
            // backgrounds is what lets the transparent colour below show content through the
            // status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Both layouts are inflated with a null parent, so the child's XML root layout params are
        // dropped; that is why MATCH_PARENT params are set explicitly before the child is added to
        // the container.
        final View view = getLayoutInflater().inflate(R.layout.activity_base, null);
        mChildView = View.inflate(this, layoutResID, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mChildView.setLayoutParams(params);
        FrameLayout frameLayout = view.findViewById(R.id.container);
        frameLayout.addView(mChildView);
        getWindow().setContentView(view);

        // Resolved through the overridden findViewById, so it is found only after onCreate has
        // created the swipe helper; if it is called earlier the lookup yields null and the
        // listener call below fails.
        loadingView = (DataChangeView) this.findViewById(R.id.base_loading_view);

        loadingView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BaseActivity.this.onRefresh();
            }
        });

        // Subclass hooks run inside setContentView once the view tree and loading view are ready,
        // views first and then data.
        initViews();
        initData();
    }

    /**
     * 网络刷重新刷新数据
     */
    protected void onRefresh() {

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (swipeBackHelper != null) {
            swipeBackHelper.onPostCreate();
        }
    }

    /**
     * Searches the window's hierarchy first and falls back to the swipe helper only when that
     * finds nothing; before onCreate it returns null without searching.
     */
    @Override
    public View findViewById(int id) {
        View v;
        if (swipeBackHelper != null) {
            v = super.findViewById(id);
            if (v == null && swipeBackHelper != null) {
                v = swipeBackHelper.findViewById(id);
            }
        } else {
            v = null;
        }
        return v;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper != null ? swipeBackHelper.getSwipeBackLayout() : null;
    }

    /**
     * Requires onCreate to have run, since getSwipeBackLayout is null before that; the same holds
     * for scrollToFinishActivity.
     */
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    public void scrollToFinishActivity() {
        AppUtils.getInstance().makeTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    /**
     * Sets the opacity of the whole window, from 0 for fully transparent to 1 for opaque; for
     * example, 0.5 shows the activity at half opacity.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * The presenter is detached before TopBaseActivity's teardown dismisses the progress dialog,
     * and the loading view is reset after it.
     */
    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
        if (loadingView != null) {
            loadingView.reset();
            loadingView = null;
        }
    }

    /**
     * 初始化Views
     */
    public abstract void initViews();

    /**
     * 初始化数据
     */
    public abstract void initData();
}
