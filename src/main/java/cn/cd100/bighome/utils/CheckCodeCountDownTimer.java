/*
 * Counts down on a TextView or Button. On each tick it disables the view and shows the whole
 * seconds left. When the countdown finishes, it re-enables the view and restores the "get
 * verification code" label.
 */
package cn.cd100.bighome.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CheckCodeCountDownTimer extends CountDownTimer {

    public static final int TEXT_VIEW = 1;
    public static final int BUTTON = 2;
    /**
     * Selects which cast is used. A value other than TEXT_VIEW or BUTTON still toggles enabled,
     * but the text is never changed.
     */
    private int viewType;

    private View view;

    public CheckCodeCountDownTimer(View view, int viewType, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.view = view;
        this.viewType = viewType;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59999 ms remaining shows as "59".
        view.setEnabled(false);
        if (viewType == TEXT_VIEW) {
            ((TextView) view).setText(String.valueOf(millisUntilFinished / 1000));
        }

        if (viewType == BUTTON) {
            ((Button) view).setText(String.valueOf(millisUntilFinished / 1000));
        }

    }

    @Override
    public void onFinish() {
        view.setEnabled(true);
        if (viewType == TEXT_VIEW) {
            ((TextView) view).setText("获取验证码");
        }
        if (viewType == BUTTON) {
            ((Button) view).setText("获取验证码");
        }
    }
}
