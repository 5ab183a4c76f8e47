/*
 * Provides two inner helpers for failed requests. putError logs the failure and, if asked, shows a
 * connection-timeout toast on the UI thread. ReStart does the same and then calls the subclass's
 * reStart, up to a retry limit. Both are non-static inner classes, so creating one needs an
 * ErrorClient instance.
 */
package cn.cd100.bighome.api;

import android.app.Activity;

import cn.cd100.bighome.utils.LogUtils;
import cn.cd100.bighome.utils.ToastUtil;

public class ErrorClient {

    public class putError {
        public void start(Activity mActivity, String log, final boolean toast) {
            LogUtils.e("请求失败:" + log);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (toast) ToastUtil.showToast("连接超时，请检查网络连接");
                }
            });
        }
    }

    public abstract class ReStart {
        private Activity mActivity;
        private String log;
        private boolean toast;
        /**
         * The default of 3 is always overwritten by the constructor that receives reNumMax.
         */
        private int reNumMax = 3;
        private int currReNum = 0;

        public ReStart(Activity mActivity, String log, boolean toast) {
            this(mActivity, log, 3, toast);
        }

        public ReStart(Activity mActivity, String log, int reNumMax, boolean toast) {
            this.mActivity = mActivity;
            this.log = log;
            this.toast = toast;
            this.reNumMax = reNumMax;
        }

        public void start() {
            LogUtils.e("请求失败:" + log);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (toast) ToastUtil.showToast("连接超时，请检查网络连接");
                    // The counter changes only on the UI thread and is never reset, so the limit
                    // applies over the object's whole lifetime.
                    currReNum++;
                    // The increment comes before the check, so with reNumMax 3 the first three
                    // start calls retry and the fourth does not; with reNumMax 0, no retry ever
                    // happens.
                    if (currReNum <= reNumMax)reStart();
                }
            });
        }
        public abstract void reStart();
    }
}
