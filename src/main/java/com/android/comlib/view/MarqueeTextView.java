/*
 * A TextView that always reports itself as focused, so a marquee set on it can keep running while
 * another view holds the real focus; its constructors only pass through to the parent.
 */
package com.android.comlib.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MarqueeTextView extends AppCompatTextView {
	public MarqueeTextView(Context context) {
		super(context);
	}

	public MarqueeTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 强制返回true, 显示滚动效果
	 */
	@Override
	public boolean isFocused() {
		return true;
	}

}
