/*
 * Sets RecyclerView item margins from the layout position. Positions 0 and 1 get no top margin,
 * even positions get a right margin and odd positions a left margin, and every item gets a bottom
 * margin.
 */
package com.android.tnhuayan.molde;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Description:网格图片 item间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With space = 10, position 4 gets left 0, top 10, right 10, bottom 10, and position 5
        // gets left 10, right 0. If they sit side by side they are 20 apart, and a row after the
        // first is 20 below the one above (bottom 10 + top 10).
        if (parent.getChildLayoutPosition(view) == 0) {//第一个
            outRect.left = 0;
            outRect.bottom = space;
            outRect.right = space;
            outRect.top = 0;
        } else if (1 == parent.getChildLayoutPosition(view)) {//第2个
            outRect.left = space;
            outRect.bottom = space;
            outRect.right = 0;
            outRect.top = 0;
        } else if (parent.getChildLayoutPosition(view) % 2 == 0) {//顶部item
            outRect.left = 0;
            outRect.bottom = space;
            outRect.right = space;
            outRect.top = space;
        } else {//底部item
            outRect.left = space;
            outRect.bottom = space;
            outRect.right = 0;
            outRect.top = space;
        }
    }


}
