/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.BDLocationListener (not served by a
 * registry).
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String s, int i);
}
