/*
 * Lets an activity own a SwipeBackLayout. onActivityCreate builds it and onPostCreate moves the
 * window content into it, so the two calls must come in that order, and getSwipeBackLayout returns
 * null before the first one.
 */
package com.android.comlib.back;

import android.app.Activity;
import android.view.View;

/**
 * Gives an activity a SwipeBackLayout: onActivityCreate makes it, onPostCreate puts the window
 * content inside it.
 */
public class SwipeBackHelper {

    private final Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    public void onActivityCreate() {
        swipeBackLayout = new SwipeBackLayout(activity);
    }

    public void onPostCreate() {
        swipeBackLayout.attachToActivity(activity);
    }

    public View findViewById(int id) {
        // Returns null before onActivityCreate. Before onPostCreate the layout has no children
        // yet, so ids inside the content are not found.
        return swipeBackLayout != null ? swipeBackLayout.findViewById(id) : null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
