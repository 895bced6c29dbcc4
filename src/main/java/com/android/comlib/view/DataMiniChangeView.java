/*
 * Compact status panel that inflates lib_view_mini_list_empty and does the same child lookup and
 * loading-animation setup as the full panel, but has no state-switching methods. The loading image
 * therefore stays invisible and the animation unstarted unless outside code changes them. onClick
 * forwards to the OnRefreshListener, but nothing in this class registers the view as a click
 * listener, so a caller must do that.
 */
package com.android.comlib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.comlib.R;

public class DataMiniChangeView extends RelativeLayout implements View.OnClickListener {
    private TextView mTextView;
    private ImageView loadingImage;
    private ImageView emptyImage;
    private AnimationDrawable loadingAnimation;
    private OnRefreshListener refreshListener;

    public DataMiniChangeView(Context context) {
        super(context);
        init(context);
    }

    public DataMiniChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("WrongViewCast")
    private void init(Context context) {
        View.inflate(context, R.layout.lib_view_mini_list_empty, this);
        mTextView = findViewById(R.id.view_loading_tv);
        loadingImage = findViewById(R.id.view_loading_iv);
        emptyImage = findViewById(R.id.view_empty);
        loadingImage.setImageResource(R.drawable.lib_loading_anim);
        loadingImage.setVisibility(INVISIBLE);
        // The cast requires the drawable set two lines up to be an AnimationDrawable, or it throws
        // ClassCastException.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
    }

    @Override
    public void onClick(View v) {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
