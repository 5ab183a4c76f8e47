/*
 * Thin wrappers over android.util.Log that use the tag "bighome" when no tag is passed.
 */
package cn.cd100.bighome.utils;

import android.util.Log;

// 日志输出
public class LogUtils {
    private static final String TAG = "bighome";

    public static void w(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so a null message still logs.
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
