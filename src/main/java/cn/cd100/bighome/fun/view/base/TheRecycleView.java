/*
 * RecyclerView variant that reports it cannot scroll vertically in either direction; its
 * constructors only pass through to RecyclerView.
 */
package cn.cd100.bighome.fun.view.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class TheRecycleView extends RecyclerView {

    private static final int INVALID_POINTER = -1;
    private int mTouchSlop;
    private int mScrollPointerId = INVALID_POINTER;
    private int mInitialTouchX;
    private int mInitialTouchY;

    public TheRecycleView(Context context) {
        super(context);
    }

    public TheRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TheRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning false for every direction makes any caller that asks, such as a parent scroll
     * container, treat this view as vertically unscrollable.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return false;
    }



}
