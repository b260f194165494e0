/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.PoiIndoorResult (not served by a registry).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
