/*
 * Container that inflates lib_like_controller_layout and keeps a reference to its like_view child;
 * setIsPrice stores a flag on it.
 */
package com.android.comlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.comlib.R;

public class LikeControllerView extends RelativeLayout {
    private static final String TAG = LikeControllerView.class.getSimpleName();
    private final Context context;
    private LikeView likeView;
    private boolean isPrice = false;

    public LikeControllerView(Context context) {
        this(context, null);
    }

    public LikeControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so inflation and the likeView lookup happen once on
     * every construction path.
     */
    public LikeControllerView( Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View.inflate(context, R.layout.lib_like_controller_layout, this);
        likeView = findViewById(R.id.like_view);
    }

    public void setIsPrice(boolean isPrice) {
        this.isPrice = isPrice;
    }

}
