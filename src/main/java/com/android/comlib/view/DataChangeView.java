/*
 * Status panel that inflates one layout holding a text line, a loading image and an empty/error
 * image, and switches it between loading, empty, error and blank states. Each state method starts
 * or stops the frame animation, picks which image is visible and sets the text. Only the error
 * state registers the view as its own click listener, so a tap then reaches the OnRefreshListener;
 * loading, empty and reset clear that listener again. All state lives in the child views, so the
 * methods can be called in any order.
 */
package com.android.comlib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.comlib.R;

/**
 * 说明： 数据变化显示View,对应加载，错误，空等等状态提示
 */

public class DataChangeView extends RelativeLayout implements View.OnClickListener {
    private TextView mTextView;
    private ImageView loadingImage;
    private ImageView emptyImage;
    /**
     * Taken from the loading image after lib_loading_anim is set on it; the isRunning checks keep
     * repeated show calls from restarting it and keep stop calls from acting on a stopped
     * animation.
     */
    private AnimationDrawable loadingAnimation;
    /**
     * Read only in onClick, which fires only while showErrorWithIcon has made this view its own
     * click listener.
     */
    private OnRefreshListener refreshListener;

    public DataChangeView(Context context) {
        super(context);
        init(context);
    }

    public DataChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The animation drawable is set before getDrawable is read, so the cast below gets it; the
     * image starts INVISIBLE so nothing shows until a state method runs.
     */
    @SuppressLint("WrongViewCast")
    private void init(Context context) {
        View.inflate(context, R.layout.lib_view_list_empty, this);
        mTextView = findViewById(R.id.view_loading_tv);
        loadingImage = findViewById(R.id.view_loading_iv);
        emptyImage = findViewById(R.id.view_empty);
        loadingImage.setImageResource(R.drawable.lib_loading_anim);
        loadingImage.setVisibility(INVISIBLE);
        // The cast requires lib_loading_anim to inflate to an AnimationDrawable, or it throws
        // ClassCastException.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
    }

    /**
     * 显示 默认 loading 状态
     */
    public void showLoading() {
        // Null text makes showLoadingText fall back to its built-in prompt.
        showLoadingText(null);
    }

    /**
     * 显示loading状态带图标及文字
     *
     * @param text 要显示的提示文字
     */
    public void showLoadingText(String text) {
        this.setOnClickListener(null);//出现loading状态，禁止点击
        if (mTextView != null) {
            // TextUtils.isEmpty treats null and "" alike, so both select the default prompt.
            mTextView.setText(TextUtils.isEmpty(text) ? "加载中,请稍后..." : text);
        }
        //隐藏空提示
        if (emptyImage != null) {
            emptyImage.setVisibility(View.INVISIBLE);
        }
        //显示加载提示
        if (loadingImage != null) {
            loadingImage.setVisibility(View.VISIBLE);
        }
        //开启loading动画
        if (loadingAnimation != null && !loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }

    /**
     * 显示空提示，默认图标
     *
     * @param text 提示文字
     */
    public void showEmpty(String text) {
        showEmptyWithIcon(text, R.drawable.lib_ic_list_empty_icon);
    }

    /**
     * 显示空提示 自定义图标文件
     *
     * @param text      文字提示
     * @param resImgId 图标文件
     */
    public void showEmptyWithIcon(String text, int resImgId) {
        //停止loading动画
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        //设置空提示状态时，禁止点击
        this.setOnClickListener(null);
        //显示提示文字
        if (mTextView != null) {
            // No default prompt is substituted here, unlike the loading state, so the caller's
            // text is shown as given.
            mTextView.setText(text);
        }
        //隐藏loading提示
        if (loadingImage != null) {
            loadingImage.setVisibility(View.INVISIBLE);
        }
        //显示空提示
        if (emptyImage != null) {
            emptyImage.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(resImgId);
        }
    }

    /**
     * 隐藏状态
     */
    public void reset() {
        // Hides both images, stops the animation and clears the text, leaving only the empty
        // container; taps are ignored until showError runs again.
        this.setOnClickListener(null);
        //停止loading动画
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        //隐藏加载提示
        if (loadingImage != null) {
            loadingImage.setVisibility(View.INVISIBLE);
        }
        //隐藏空提示
        if (emptyImage != null) {
            emptyImage.setVisibility(View.INVISIBLE);
        }
        //清空文字提示
        if (mTextView != null) {
            mTextView.setText("");
        }
    }

    /**
     * 显示错误信息，默认为网络错误图标
     *
     * @param errorText 错误提示信息
     */
    public void showError(String errorText) {
        showErrorWithIcon(errorText, R.drawable.lib_ic_net_error);
    }

    /**
     * 显示错误信息，自定义错误图标
     *
     * @param errorText 错误提示信息
     * @param resImgId  错误图标
     */
    public void showErrorWithIcon(String errorText, int resImgId) {
        //停止loading动画
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        //显示提示文字
        if (mTextView != null) {
            mTextView.setText(errorText);
        }
        //隐藏loading提示
        if (loadingImage != null) {
            loadingImage.setVisibility(View.INVISIBLE);
        }
        //显示错误提示
        if (emptyImage != null) {
            emptyImage.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(resImgId);
        }
        //显示错误提示信息，打开点击刷新
        this.setOnClickListener(this);
    }

    /**
     * Runs only after showErrorWithIcon has set this view as its click listener; with no refresh
     * listener registered, the tap does nothing.
     */
    @Override
    public void onClick(View v) {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * The listener is read at tap time, so it can be set before or after showError.
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
