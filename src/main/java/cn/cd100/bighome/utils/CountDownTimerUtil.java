package cn.cd100.bighome.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown for a TextView. onTick and onFinish write to mTextView, which only the first
 * constructor sets; without it they write nothing.
 */
public class CountDownTimerUtil extends CountDownTimer {
    private TextView mTextView;

    public CountDownTimerUtil(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    public CountDownTimerUtil(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mTextView == null) {
            return;
        }
        mTextView.setEnabled(false);
        // Whole seconds, truncated: 1500 ms shows "1".
        mTextView.setText("" + millisUntilFinished / 1000 );
    }

    @Override
    public void onFinish() {
        if (mTextView == null) {
            return;
        }
        mTextView.setText("获取验证码");
        mTextView.setEnabled(true);
    }
}
