package cn.cd100.bighome.utils;

import android.app.Activity;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 百度定位客户端
 */
public class LocationClientUtil {

    /**
     * Creates the client and registers the listener. The client is not started here: the caller
     * decides when to call start() and stop().
     */
    public static LocationClient initBDLocationClient(Activity mActivity, BDLocationListener listener) {
        LocationClient locationClient = new LocationClient(mActivity.getApplicationContext());
        locationClient.registerLocationListener(listener);
        return locationClient;
    }
}
