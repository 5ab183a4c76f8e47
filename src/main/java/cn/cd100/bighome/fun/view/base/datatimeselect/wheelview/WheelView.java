package cn.cd100.bighome.fun.view.base.datatimeselect.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import cn.cd100.bighome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items from a WheelAdapter. The middle row is the current item. Drag
 * or fling to turn it; when it stops it settles on the nearest item. OnWheelChangedListener hears
 * every change of the current item, OnWheelScrollListener the start and end of each turn.
 */
public class WheelView extends View {
    /**
     * Rows shown at once, the current one in the middle.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int SETTLE_DURATION = 300;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private boolean isCyclic = false;

    /**
     * How far the rows are drawn from their resting place, in pixels; positive moves them down.
     * It stays within one row height: a larger move changes the current item instead.
     */
    private int scrollingOffset = 0;
    private int itemHeight;
    private boolean isScrollingPerformed = false;
    private boolean isSettling = false;
    private int lastScrollY;

    private Paint itemPaint;
    private Paint currentPaint;
    private Paint linePaint;

    private GestureDetector gestureDetector;
    private Scroller scroller;

    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        itemHeight = (int) (textSize * 2.2f);

        itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        itemPaint.setTextSize(textSize);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        itemPaint.setColor(getResources().getColor(R.color.grayDark));

        currentPaint = new Paint(itemPaint);
        currentPaint.setColor(getResources().getColor(R.color.TextColor_primary));

        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.orange));
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));

        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scrollingOffset = 0;
        // A shorter list (fewer days in the month) may no longer hold the current item.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            setCurrentItem(adapter.getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item without animation. Out-of-range indexes wrap round on a cyclic
     * wheel and are clamped otherwise.
     */
    public void setCurrentItem(int index) {
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    private void changeCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (isCyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = adapter == null ? 4 : Math.max(adapter.getMaximumLength(), 1);
        int desiredWidth = (int) (itemPaint.measureText("0") * (maxLength + 2));
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getHeight() / 2;
        float x = getWidth() / 2f;

        // Lines above and below the current row.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);

        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            Paint paint = i == 0 ? currentPaint : itemPaint;
            float rowCenter = centerY + i * itemHeight + scrollingOffset;
            float baseline = rowCenter - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(text, x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return true;
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // A fling keeps the scroller running; a plain drag settles as soon as the finger lifts.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        return true;
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            scroller.forceFinished(true);
            removeCallbacks(scrollRunnable);
            isSettling = false;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            startScrolling();
            lastScrollY = 0;
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
            postOnAnimation(scrollRunnable);
            return true;
        }
    };

    /**
     * Steps the scroller: moves the rows by its progress, and settles when it is done.
     */
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            boolean atEnd = delta != 0 && doScroll(delta);
            if (atEnd && !isSettling) {
                // A fling past the first or last item stops there.
                scroller.forceFinished(true);
                more = false;
            }
            if (more) {
                postOnAnimation(this);
            } else if (isSettling) {
                isSettling = false;
                scrollingOffset = 0;
                invalidate();
                finishScrolling();
            } else {
                settle();
            }
        }
    };

    /**
     * Moves the rows by delta pixels, changing the current item for each whole row passed.
     *
     * @return true if a non-cyclic wheel hit its first or last item
     */
    private boolean doScroll(int delta) {
        scrollingOffset += delta;
        int rows = scrollingOffset / itemHeight;
        int count = adapter.getItemsCount();
        boolean atEnd = false;
        int target = currentItem - rows;
        if (!isCyclic) {
            if (target < 0) {
                rows = currentItem;
                target = 0;
            } else if (target >= count) {
                rows = currentItem - count + 1;
                target = count - 1;
            }
        }
        if (rows != 0) {
            changeCurrentItem(target);
        }
        scrollingOffset -= rows * itemHeight;
        if (!isCyclic) {
            // No drawing past the ends.
            if (currentItem == 0 && scrollingOffset > 0) {
                scrollingOffset = 0;
                atEnd = true;
            } else if (currentItem == count - 1 && scrollingOffset < 0) {
                scrollingOffset = 0;
                atEnd = true;
            }
        }
        invalidate();
        return atEnd;
    }

    /**
     * Animates the rows to the nearest resting place.
     */
    private void settle() {
        if (scrollingOffset == 0) {
            finishScrolling();
            return;
        }
        int target = 0;
        if (scrollingOffset > itemHeight / 2) {
            target = itemHeight;
        } else if (scrollingOffset < -itemHeight / 2) {
            target = -itemHeight;
        }
        isSettling = true;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, target - scrollingOffset, SETTLE_DURATION);
        postOnAnimation(scrollRunnable);
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }
}
