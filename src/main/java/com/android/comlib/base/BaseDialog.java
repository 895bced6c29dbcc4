/*
 * Dialog base whose layout-id setContentView calls initViews right after inflating, so initViews
 * can look up views. The setContentView(View) overloads are not overridden and do not call it.
 */
package com.android.comlib.base;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;

/**
 * Dialog whose setContentView runs initViews, so subclasses' setters find their views right after
 * the constructor.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
    }

    /**
     * 初始化Views
     */
    public abstract void initViews();
}
