/*
 * Places a subclass layout inside a shared frame with a loading view, and redraws through onDraw
 * when a specific command string is broadcast. onCreateView inflates the frame and the child
 * layout. onViewCreated then registers the fragment as an observer of StorageManager, wires the
 * loading view's refresh action to onRefresh and calls initViews. Visibility hints become
 * onUserVisible or onUserInvisible calls, and onDestroy unregisters the observer and releases the
 * loading view and the presenter.
 */
package com.android.tnhuayan.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.comlib.manager.StorageManager;
import com.android.comlib.observable.AppObservable;
import com.android.comlib.view.DataChangeView;
import com.android.zsport.R;

import java.util.Observable;
import java.util.Observer;

/**
 * @description 基本Fragment,接收observer_cmd_vip_deblocking
 */

public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements Observer {
    private View mChildView;
    private DataChangeView loadingView;
    protected P presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_base, null);
        // getActivity is non-null here because onCreateView runs while the fragment is attached; a
        // null parent means the XML root params are replaced below.
        mChildView = getActivity().getLayoutInflater().inflate(getLayoutId(), null);
        // If the child layout is null, content_view stays empty and the root view is still
        // returned.
        if (mChildView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mChildView.setLayoutParams(params);
            FrameLayout frameLayout = rootView.findViewById(R.id.content_view);
            frameLayout.addView(mChildView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration happens once the view exists and is undone in onDestroy; from then on
        // update may be called from any notifying thread.
        StorageManager.getInstance().addObserver(this);

        // Goes through getView, which is non-null here because onCreateView has returned the root;
        // a base layout without base_loading_view would make the next call fail.
        loadingView = (DataChangeView) this.findViewById(R.id.base_loading_view);

        loadingView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BaseFragment.this.onRefresh();
            }
        });

        initViews();
    }


    /**
     * Returns null whenever the fragment has no view, before onCreateView or after the view is
     * gone.
     */
    protected View findViewById(@IdRes int id) {
        return getView(id);
    }

    /**
     * Must return a layout resource; it is inflated into content_view on every onCreateView.
     */
    protected abstract int getLayoutId();

    /**
     * 初始化Views
     */
    protected abstract void initViews();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back after super stores it, so each call fires exactly one of the two
        // hooks, even when the value has not changed.
        if (getUserVisibleHint()) {
            onUserVisible();
        } else {
            onUserInvisible();
        }
    }

    /**
     * 网络刷重新刷新数据
     */
    protected void onRefresh() {

    }

    /**
     * Subclass hook, run on the UI thread when the deblocking command arrives through update.
     */
    protected void onDraw() {

    }

    protected void onUserInvisible() {
    }

    protected void onUserVisible() {
    }

    /**
     * Unchecked cast: the caller's declared type must match the actual view class, or a
     * ClassCastException surfaces where the result is assigned.
     */
    protected <T extends View> T getView(int id) {
        return (T) (getView() == null ? null : getView().findViewById(id));
    }

    /**
     * getActivity returns null once the fragment is detached, so this may be called only while it
     * is attached.
     */
    protected void runOnUiThread(final Runnable runnable) {
        getActivity().runOnUiThread(runnable);
    }

    /**
     * 接收observer_cmd_vip_deblocking消息，刷新fragment
     *
     * @param o   obserable
     * @param arg 接收传递的消息持有对象
     */
    @Override
    public void update(Observable o, final Object arg) {
        // Only an AppObservable sending exactly this string triggers a redraw. onDraw is posted
        // to the UI thread because update runs on whichever thread notifies.
        if (o instanceof AppObservable) {
            if (arg != null && arg instanceof String) {
                String command = (String) arg;
                if ("observer_cmd_vip_deblocking".equals(command)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onDraw();
                        }
                    });
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        // The loading view is reset after the superclass teardown, and the presenter is detached
        // last. A destroyed fragment no longer listens to StorageManager.
        super.onDestroy();
        StorageManager.getInstance().deleteObserver(this);
        if (loadingView != null) {
            loadingView.reset();
            loadingView = null;
        }
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }

    }
}
