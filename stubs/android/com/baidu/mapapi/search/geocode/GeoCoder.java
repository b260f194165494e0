/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.geocode.GeoCoder (not served by a
 * registry): reverse geocoding through Android's Geocoder. The address is the first place's, and
 * the places are those the Geocoder knows at that point; when it knows none, the one place is the
 * point itself, named by its coordinates.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.List;
import java.util.Locale;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng point = option.location;
        final LatLng gcj = Places.fromBd09(point);
        Places.find(new Places.Lookup() {
            @Override
            public List<Address> find(Geocoder geocoder) throws Exception {
                return geocoder.getFromLocation(gcj.latitude, gcj.longitude, 10);
            }
        }, new Places.Callback() {
            @Override
            public void onPlaces(List<PoiInfo> places) {
                if (places.isEmpty()) {
                    PoiInfo here = new PoiInfo();
                    here.name = String.format(Locale.US, "%.6f, %.6f", gcj.latitude, gcj.longitude);
                    here.address = here.name;
                    places.add(here);
                }
                for (PoiInfo place : places) {
                    if (place.location == null) {
                        place.location = point;
                    }
                }
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(point, places.get(0).address, places));
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
