/*
 * XRecyclerView variant that reports it cannot scroll horizontally in either direction; its
 * constructors only pass through to XRecyclerView.
 */
package cn.cd100.bighome.fun.view.base;

import android.content.Context;
import android.util.AttributeSet;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class TheXRecycleView extends XRecyclerView {

    private static final int INVALID_POINTER = -1;
    private int mTouchSlop;
    private int mScrollPointerId = INVALID_POINTER;
    private int mInitialTouchX;
    private int mInitialTouchY;

    public TheXRecycleView(Context context) {
        super(context);
    }

    public TheXRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TheXRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning false for every direction makes any caller that asks, such as a parent container,
     * treat this view as horizontally unscrollable.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }



}
