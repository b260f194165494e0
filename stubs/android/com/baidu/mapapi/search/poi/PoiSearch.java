/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.PoiSearch (not served by a
 * registry): searches a city by name through Android's Geocoder, ten places a page. No place
 * found gives RESULT_NOT_FOUND with no list.
 */
package com.baidu.mapapi.search.poi;

import android.location.Address;
import android.location.Geocoder;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(final PoiCitySearchOption option) {
        final int from = option.pageNum * 10;
        Places.find(new Places.Lookup() {
            @Override
            public List<Address> find(Geocoder geocoder) throws Exception {
                return geocoder.getFromLocationName(option.keyword + ", " + option.city, from + 10);
            }
        }, new Places.Callback() {
            @Override
            public void onPlaces(List<PoiInfo> places) {
                PoiResult result = new PoiResult(places.size() > from ? places.subList(from, places.size()) : null);
                if (result.getAllPoi() == null) {
                    result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                }
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
