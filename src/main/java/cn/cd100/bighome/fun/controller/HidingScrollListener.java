/*
 * Keeps a running total of vertical scroll and calls onHide once when the total rises above a
 * threshold and onShow once when it falls back below it, with controlsVisible preventing repeated
 * calls.
 */
package cn.cd100.bighome.fun.controller;

import android.support.v7.widget.RecyclerView;

import cn.cd100.bighome.utils.LogUtils;

public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    private int HIDE_THRESHOLD = 20;
    public int scrolledDistance = 0;
    public boolean controlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrolledDistance += dy;
        LogUtils.w("hidingScroll", "onScrolled   当前位移 = " + dy + "  总位移 = " + scrolledDistance + "  阀值 = " + HIDE_THRESHOLD);
        if (controlsVisible && scrolledDistance > HIDE_THRESHOLD) {
            controlsVisible = false;
            onHide();
        } else if (!controlsVisible && scrolledDistance < HIDE_THRESHOLD) {
            controlsVisible = true;
            onShow();
        }
    }

    public abstract void onHide();

    public abstract void onShow();

    public void setMoveY(int Y) {
        HIDE_THRESHOLD = Y;
    }
}
