package cn.cd100.bighome.fun.view.base;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.cd100.bighome.R;

/**
 * An EditText that shows the drawable_clear icon on its right while it has text and can be
 * edited (enabled and focusable). A tap on the icon empties the field.
 */
public class ClearEditText extends EditText {

    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mClearDrawable = getResources().getDrawable(R.drawable.drawable_clear);
        // setCompoundDrawables uses the drawable's own bounds, so they are set once here.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        updateClearIcon();
    }

    /**
     * Shows or hides the icon, keeping the other compound drawables. Called before init() by the
     * super constructors, when there is no icon yet.
     */
    private void updateClearIcon() {
        if (mClearDrawable == null) {
            return;
        }
        boolean show = !TextUtils.isEmpty(getText()) && isEnabled() && isFocusable();
        Drawable[] drawables = getCompoundDrawables();
        Drawable right = show ? mClearDrawable : null;
        if (drawables[2] != right) {
            setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateClearIcon();
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        updateClearIcon();
    }

    @Override
    public void setFocusableInTouchMode(boolean focusableInTouchMode) {
        super.setFocusableInTouchMode(focusableInTouchMode);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable drawable = getCompoundDrawables()[2];
        // The icon is only there while the field is editable, so a read-only field is never
        // emptied. A tap on it is consumed, so it does not move the cursor.
        if (drawable == mClearDrawable && drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            if (event.getX() > getWidth() - getPaddingRight() - drawable.getIntrinsicWidth()) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
