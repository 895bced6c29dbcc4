/*
 * Gives content hosted inside an activity a small activity-like lifecycle, tracked by a numbered
 * position. The owner constructs it with an activity and calls setContentView, which inflates the
 * layout and runs initViews and then initData. The owner then forwards lifecycle calls, each of
 * which logs the position and keeps the visible flag in step. onDestroy releases the presenter,
 * handler and progress dialog and drops the activity, after which isFinishing reports true and
 * setContentView does nothing.
 */
package com.android.tnhuayan.base;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;

import com.android.comlib.utils.Logger;
import com.android.comlib.view.LoadingDialog;
import com.android.tnhuayan.index.bean.ImageItem;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePager<P extends BasePresenter> {
    protected P presenter;

    protected Handler mHandler;
    private View contentView;

    /**
     * Private, so callers outside the class must supply an activity.
     */
    private BasePager() {
    }

    public BasePager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Skipped once onDestroy has cleared the activity, so the init hooks do not run on a destroyed
     * page.
     */
    public void setContentView(@LayoutRes int layoutResID) {
        if (activity != null) {
            contentView = LayoutInflater.from(activity).inflate(layoutResID, null);
            initViews();
            initData();
        }
    }

    public View getView() {
        return contentView;
    }

    /**
     * Searches only this page's inflated layout; returns null before setContentView or when no
     * view has that id.
     */
    protected <T extends View> T findViewById(@IdRes int viewId) {
        return (T) (getView() == null ? null : getView().findViewById(viewId));
    }

    public Activity getActivity() {
        return activity;
    }

    protected Map<Integer, BasePager> childPagers = new HashMap<>();
    protected Activity activity;
    protected int mCurrentPosition;

    public void setPosition(int position) {
        mCurrentPosition = position;
    }

    public abstract void initViews();

    public abstract void initData();

    /**
     * Set true by onStart and onResume, and false by onPause, onStop and onDestroy.
     */
    protected boolean visible;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void onCreate() {
        Logger.logDebug("BasePager", "onCreate->position:" + mCurrentPosition);
    }

    public void onStart() {
        setVisible(true);
        Logger.logDebug("BasePager", "onStart->position:" + mCurrentPosition);
    }


    public void onResume() {
        setVisible(true);
        Logger.logDebug("BasePager", "onResume->position:" + mCurrentPosition);
    }

    public void onPause() {
        setVisible(false);
        Logger.logDebug("BasePager", "onPause->position:" + mCurrentPosition);
    }

    public void onStop() {
        setVisible(false);
        Logger.logDebug("BasePager", "onStop->position:" + mCurrentPosition);
    }

    public void onRePlay() {
        Logger.logDebug("BasePager", "onRePlay->position:" + mCurrentPosition);
    }

    protected LoadingDialog progressDialog;
    private ImageItem imageItem;

    public void onDestroy() {
        setVisible(false);
        Logger.logDebug("BasePager", "onDestroy->position:" + mCurrentPosition);
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        if (mHandler != null) {
            // Passing null removes every pending callback and message for this handler.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.removeMessages(0);
            mHandler = null;
        }
        // Must run before activity is cleared; afterwards this becomes a no-op.
        closeProgressDialog();

        activity = null;
    }


    /**
     * A page whose activity has been cleared counts as finishing.
     */
    protected boolean isFinishing() {
        return activity == null ? true : activity.isFinishing();
    }

    /**
     * Exceptions from dismissing are caught and printed; the field is cleared even when the dialog
     * was not showing.
     */
    public void closeProgressDialog() {
        // Also while the activity finishes, so the dialog's window does not outlive it.
        if (activity != null) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public ImageItem getImageItem() {
        return imageItem;
    }

    public void setImageItem(ImageItem imageItem) {
        this.imageItem = imageItem;
    }
}
