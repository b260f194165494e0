/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMapOptions (not served by a registry): the starting status of a MapView made in code.
 */
package com.baidu.mapapi.map;

public class BaiduMapOptions {

    MapStatus mapStatus;

    public BaiduMapOptions mapStatus(MapStatus mapStatus) {
        this.mapStatus = mapStatus;
        return this;
    }
}
