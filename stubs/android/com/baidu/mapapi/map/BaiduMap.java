/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMap (not served by a registry). No
 * tiles are drawn: the map keeps its state (type, centre, zoom, markers, device position) for its
 * MapView, pans when dragged and reports touches and the load to the listeners set on it.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final View view;
    private int mapType = MAP_TYPE_NORMAL;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 12;
    private final List<MarkerOptions> markers = new ArrayList<>();
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private MyLocationConfiguration locationConfiguration;
    private OnMapTouchListener touchListener;
    private OnMapLoadedCallback loadedCallback;
    private float lastX;
    private float lastY;

    BaiduMap(View view) {
        this.view = view;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        view.invalidate();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return new MapStatus(target, zoom, new Point(view.getWidth() / 2, view.getHeight() / 2));
    }

    public Projection getProjection() {
        return new Projection(target, zoom, view.getWidth(), view.getHeight());
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public void addOverlay(MarkerOptions options) {
        markers.add(options);
        view.invalidate();
    }

    /**
     * The markers added since the last clear.
     */
    public List<MarkerOptions> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        view.invalidate();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    void loaded() {
        if (loadedCallback != null) {
            loadedCallback.onMapLoaded();
        }
    }

    void touch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Point centre = new Point(Math.round(view.getWidth() / 2f - (event.getX() - lastX)), Math.round(view.getHeight() / 2f - (event.getY() - lastY)));
            target = getProjection().fromScreenLocation(centre);
            view.invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }
}
