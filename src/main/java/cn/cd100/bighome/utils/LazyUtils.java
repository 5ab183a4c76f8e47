/*
 * Unrelated small helpers for the app version, random strings, phone number checks and the dialer;
 * none keep state.
 */
package cn.cd100.bighome.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Random;

// 常用小工具
public class LazyUtils {

    //获取版本名，取不到时为空字符串（用作请求头，不能为null）
    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e.toString());
        }
        // A missing package and a null versionName both end as an empty string rather than null.
        return versionName == null ? "" : versionName;
    }

    //生成指定长度的字母数字随机串
    public static String getStringRandom(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each character is picked from 62 letters and digits; a length of 0 or less gives an
            // empty string.
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    //大陆手机号
    public static boolean isPhoneNumberValid(String phone) {
        // matches needs the whole text to fit: 11 digits, a leading 1 and a second digit 3 to 9,
        // so a number beginning 12 or one with spaces or a +86 prefix fails.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    //打开拨号界面
    public static void openPhoneDial(Activity activity, String phone) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed and the user still
        // places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }
}
