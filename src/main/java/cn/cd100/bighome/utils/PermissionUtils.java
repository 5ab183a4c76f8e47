/*
 * Checks a runtime permission and, when it is missing, starts the system request in the same call.
 */
package cn.cd100.bighome.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

// 动态权限
public class PermissionUtils {
    public static final int PERMISSION_READ_EXTERNAL_STORAGE = 1;
    public static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 2;
    public static final int PERMISSION_CAMERA = 3;
    /**
     * Request code when several permissions are asked at once; onRequestPermissionsResult gets it
     * back to tell requests apart.
     */
    public static final int DEFAULT_MORE = 100; //多个权限一起申请

    //已授予返回true，否则申请权限并返回false
    public static boolean havePermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous: false means the answer arrives later in the activity's
        // onRequestPermissionsResult with this requestCode, which must resume the held-back
        // action.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
