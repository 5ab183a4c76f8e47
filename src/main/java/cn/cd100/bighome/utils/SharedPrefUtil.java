/*
 * Keeps the login session, push ids, server choice and one-time guide flags in one private
 * preferences file, with a saver and a getter per value. Missing strings read back as an empty
 * string rather than null.
 */
package cn.cd100.bighome.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.cd100.bighome.api.URLs;
import cn.cd100.bighome.fun.mode.LoginResult;

/**
 * Stored user and app state. "loginName" is the account typed at login (the phone after a
 * registration); "userName" is the name the server gives the user. loginOut clears only the
 * session, so the login box, push id, host choice and guide flags survive it.
 */
public class SharedPrefUtil {
    private static final String FILE_NAME = "bighome";

    /**
     * Each call asks the Context for the file by name; the platform hands back the same instance
     * for the same name, so nothing is cached here.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    private static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read straight after already sees the new value.
        getSp(context).edit().putString(key, value).apply();
    }

    //保存登录信息
    public static void saveLoginInfo(Context context, LoginResult.Data data) {
        // Both "userNo" and "loginName" receive data.userNo, so a login overwrites whatever
        // account saveUserName stored earlier.
        getSp(context).edit()
                .putString("actorId", data.actorId)
                .putString("userName", data.userName)
                .putString("userId", data.userId)
                .putString("sysAccount", data.sysAccount)
                .putString("userNo", data.userNo)
                .putString("loginName", data.userNo)
                .apply();
    }

    public static String getUserNo(Context context) {
        return getString(context, "userNo");
    }

    public static String getUserId(Context context) {
        return getString(context, "userId");
    }

    public static String getSysAccount(Context context) {
        return getString(context, "sysAccount");
    }

    //登录返回的角色
    public static String getActorIds(Context context) {
        return getString(context, "actorId");
    }

    //登录账号
    public static void saveUserName(Context context, String userName) {
        putString(context, "loginName", userName);
    }

    public static String getUserName(Context context) {
        // Reads "loginName", not "userName"; no getter here reads the "userName" key written at
        // login.
        return getString(context, "loginName");
    }

    //本机推送ID
    public static void saveDeviceId(Context context, String deviceId) {
        putString(context, "deviceId", deviceId);
    }

    public static String getDeviceId(Context context) {
        return getString(context, "deviceId");
    }

    //服务器保存的推送ID
    public static void saveSevDeviceId(Context context, String deviceId) {
        putString(context, "sevDeviceId", deviceId);
    }

    public static String getSevDeviceId(Context context) {
        return getString(context, "sevDeviceId");
    }

    //服务器地址
    public static void saveLoginUrl(Context context, int loginUrl) {
        getSp(context).edit().putInt("loginUrl", loginUrl).apply();
    }

    public static int getLoginUrl(Context context) {
        // Falls back to URLs.URL_ZS until a server has been saved; loginOut leaves this setting in
        // place.
        return getSp(context).getInt("loginUrl", URLs.URL_ZS);
    }

    //已看过引导页
    public static void saveUse(Context context) {
        getSp(context).edit().putBoolean("use", true).apply();
    }

    public static boolean getUse(Context context) {
        return getSp(context).getBoolean("use", false);
    }

    //已看过分类操作引导
    public static void saveUserTypeTree(Context context, boolean typeTree) {
        getSp(context).edit().putBoolean("userTypeTree", typeTree).apply();
    }

    public static boolean getUserTypeTree(Context context) {
        return getSp(context).getBoolean("userTypeTree", false);
    }

    public static String getChannelId(Context context) {
        // Gives the constant Constants.CHANNEL_ID rather than a stored value.
        return Constants.CHANNEL_ID;
    }

    //退出登录
    public static void loginOut(Context context) {
        // Removes the session keys and the server-side push id; userNo, loginName, deviceId,
        // loginUrl and both guide flags stay.
        getSp(context).edit()
                .remove("actorId")
                .remove("userName")
                .remove("userId")
                .remove("sysAccount")
                .remove("sevDeviceId")
                .apply();
    }
}
