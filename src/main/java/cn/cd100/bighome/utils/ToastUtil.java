/*
 * Shows a short toast through the application context, so it needs no activity.
 */
package cn.cd100.bighome.utils;

import android.widget.Toast;

// 提示信息，使用应用的Context，须在主线程调用
public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(App.getApp(), msg, Toast.LENGTH_SHORT).show();
    }
}
