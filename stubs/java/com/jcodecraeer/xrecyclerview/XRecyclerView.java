// Stand-in for XRecyclerView's XRecyclerView (com.jcodecraeer:xrecyclerview): a support RecyclerView that calls
// LoadingListener.onRefresh on a pull down at the top and onLoadMore when scrolled to the last row, each once until
// refreshComplete / loadMoreComplete. No header or footer rows are added, so adapter positions are the app's own.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class XRecyclerView extends RecyclerView {

    /** Finger travel (dp) downwards, with the list at its top, that counts as a pull to refresh. */
    private static final float PULL_DISTANCE_DP = 40f;

    private LoadingListener mLoadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isRefreshing;
    private boolean isLoadingMore;
    private int refreshProgressStyle;
    private int loadingMoreProgressStyle;

    /** y where the current gesture found the list at its top, or NaN while it is not there. */
    private float pullStartY = Float.NaN;
    private boolean pulling;
    /** Where the current gesture began, and whether the last gesture ended further down (finger dragged down). */
    private float downY;
    private boolean draggedDown;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void refreshComplete() {
        isRefreshing = false;
    }

    public void loadMoreComplete() {
        isLoadingMore = false;
    }

    /** Kept only: the stand-in draws no progress indicator. */
    public void setRefreshProgressStyle(int style) {
        refreshProgressStyle = style;
    }

    /** Kept only: the stand-in draws no progress indicator. */
    public void setLoadingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                draggedDown = false;
                pulling = false;
                pullStartY = canScrollVertically(-1) ? Float.NaN : y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (canScrollVertically(-1)) {
                    pullStartY = Float.NaN;
                    pulling = false;
                } else if (Float.isNaN(pullStartY)) {
                    pullStartY = y;
                } else {
                    pulling = y - pullStartY > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Decided before RecyclerView sees the release, so the idle check below knows a refresh began
                // and that a downward drag is no request for more rows.
                draggedDown = y > downY;
                if (pulling && pullRefreshEnabled && !isRefreshing && mLoadingListener != null) {
                    isRefreshing = true;
                    mLoadingListener.onRefresh();
                }
                pulling = false;
                pullStartY = Float.NaN;
                break;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                pullStartY = Float.NaN;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            if (!draggedDown && lastRowVisible()) {
                loadMore();
            }
            draggedDown = false;
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0 && lastRowVisible()) {
            loadMore();
        }
    }

    private void loadMore() {
        if (loadingMoreEnabled && !isLoadingMore && !isRefreshing && mLoadingListener != null) {
            isLoadingMore = true;
            mLoadingListener.onLoadMore();
        }
    }

    private boolean lastRowVisible() {
        LayoutManager manager = getLayoutManager();
        Adapter adapter = getAdapter();
        if (manager == null || adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        int last;
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else {
            View child = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
            last = child == null ? NO_POSITION : getChildAdapterPosition(child);
        }
        return last != NO_POSITION && last == adapter.getItemCount() - 1;
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }
}
