// Stand-in for Baidu Location SDK's BDLocationListener (7.x shape): receives each location result.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String s, int i);
}
