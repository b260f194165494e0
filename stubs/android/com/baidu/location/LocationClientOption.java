/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.LocationClientOption (not served by a
 * registry): the coordinate type and update interval that the LocationClient stand-in uses.
 */
package com.baidu.location;

public class LocationClientOption {

    String coorType = "gcj02";
    int scanSpan = 1000;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
