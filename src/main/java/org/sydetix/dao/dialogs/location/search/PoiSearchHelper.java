/*
 * Runs keyword searches for points of interest within a city using the Baidu map SDK, converts the
 * hits into LocationBean objects and hands them to a caller's SearchCallback. All state is static:
 * one shared PoiSearch instance, the most recent callback, and a count of searches that were
 * started but have had no answer yet. searchPois stores the listener, creates the PoiSearch if
 * needed, attaches a PoiResultListener and starts the search. Each result lowers the count, is
 * reported as success or failure, and then releaseIfIdle destroys the PoiSearch and clears the
 * callback once nothing is pending. Because each call overwrites callback, a result from an
 * earlier pending search goes to the latest listener.
 */
package org.sydetix.dao.dialogs.location.search;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.dao.dialogs.location.bean.LocationBean;

public class PoiSearchHelper {

    public static PoiSearch poiSearch;
    public static SearchCallback callback;
    /**
     * Counts only searches the SDK accepted and has not answered yet; releaseIfIdle keeps the
     * shared instance alive while this is above zero.
     */
    private static int pendingSearches;

    public interface SearchCallback {
        void onSearchSucceeded(List<LocationBean> mMapData, PoiResult result);

        void onSearchFailed();
    }

    public static void searchPois(String city, String locationKeyword, int pageNum, SearchCallback listener) {
        callback = listener;
        // Either argument null means no search is started, so the failure is reported at once.
        if (city == null || locationKeyword == null) {
            if (callback != null) {
                callback.onSearchFailed();
            }
            // This destroys the shared instance only if no earlier search is still waiting, so a
            // bad call cannot cut off a pending one.
            releaseIfIdle();
            return;
        }
        // Created lazily and reused while searches are pending; released once none remain.
        if (poiSearch == null) {
            poiSearch = PoiSearch.newInstance();
        }

        // A fresh listener replaces the previous one on every call; every listener reads the same
        // static callback and counter, so the swap does not change who gets results.
        poiSearch.setOnGetPoiSearchResultListener(new PoiResultListener());

        boolean started = poiSearch.searchInCity(
                (new PoiCitySearchOption())
                        .city(city)
                        .keyword(locationKeyword)//关键字
                        .pageNum(pageNum));
        // Example: two accepted searches raise the count to 2, the first result drops it to 1 and
        // keeps the instance, the second drops it to 0 and destroys it. A refused start adds
        // nothing to wait for.
        if (started) {
            pendingSearches++;
        } else {
            releaseIfIdle();
        }
    }

    /**
     * After this runs with nothing pending, the next searchPois builds a new PoiSearch, and a
     * result arriving with no callback set is dropped silently.
     */
    private static void releaseIfIdle() {
        if (pendingSearches > 0) {
            return;
        }
        callback = null;
        if (poiSearch != null) {
            poiSearch.destroy();
            poiSearch = null;
        }
    }

    public static class PoiResultListener implements OnGetPoiSearchResultListener {

        @Override
        public void onGetPoiResult(PoiResult result) {
            // The guard keeps the count from going negative when a result arrives that was never
            // counted.
            if (pendingSearches > 0) {
                pendingSearches--;
            }
            // Success needs a non-null result with a POI list and any error other than
            // RESULT_NOT_FOUND, so other error codes still count as success when a list is
            // present.
            if (result != null && result.error != SearchResult.ERRORNO.RESULT_NOT_FOUND && result.getAllPoi() != null) {
                List<LocationBean> poiData = new ArrayList<>();
                if (result.getAllPoi() != null) {
                    for (PoiInfo itemInfo : result.getAllPoi()) {
                        LocationBean item = new LocationBean();
                        item.setDesc(itemInfo.address);
                        item.setCity(itemInfo.city);
                        LatLng location = itemInfo.location;
                        // A POI without a location keeps the bean's default latitude and
                        // longitude.
                        if (location != null) {
                            item.setLatitude(location.latitude);
                            item.setLongitude(itemInfo.location.longitude);
                        }
                        item.setUid(itemInfo.uid);
                        item.setTitle(itemInfo.name);
                        poiData.add(item);
                    }
                }
                if (callback != null) {
                    callback.onSearchSucceeded(poiData, result);
                }
            } else {
                if (callback != null) {
                    callback.onSearchFailed();
                }
            }
            // Called after delivery, so the callback is cleared only once it has seen this result.
            releaseIfIdle();
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            if (poiDetailResult != null) {
                if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {

                }
            }
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    }
}
