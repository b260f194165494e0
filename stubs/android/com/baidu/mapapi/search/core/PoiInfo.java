/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.core.PoiInfo (not served by a
 * registry): one place.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String name;
    public String uid;
    public String address;
    public String city;
    public LatLng location;
}
