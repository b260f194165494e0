/*
 * Shows a location on a Baidu map and offers driving directions to it in whichever of three
 * external map apps is installed. onCreate binds the views, then init reads the target
 * coordinates, title and address from the intent, sets up the map and registers the SDK error
 * receiver, and initMapApps records the installed map apps and creates the orientation sensor. A
 * target latitude of 0 leaves the map on the device's own location. Any other value centres the
 * map on the target and drops a marker once the map has loaded. The location listener is attached
 * in onStart and started in onResume; it stores each usable fix in myLocationData, which
 * openNavigation uses as the route origin, and it prompts for GPS or the permission when a fix has
 * no address.
 */
package org.sydetix.dao.dialogs.location;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.joker.api.apply.PermissionsChecker;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.dialogs.location.helper.LocationHelper;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.lite.R;

public class BaiduMapActivity extends BaseActivity {

    /**
     * Latest fix from the location listener. It stays null until a fix with a non-empty address
     * arrives, and it is the route origin in openNavigation.
     */
    MyLocationData myLocationData;
    String address = "";
    String title = "";
    private BaiduMap baiduMap;
    /**
     * Static, so onDestroy clears it together with instance, and only when the destroyed activity
     * is still the current instance.
     */
    static MapView mapView;
    private ImageButton locateButton;
    private ImageView myLocationView;
    /**
     * Target coordinates read from the intent extras. Both default to 0, and init treats a
     * latitude of exactly 0 as no target given.
     */
    double latitude;
    double longitude;
    private boolean mapTouched;
    private OrientationSensor orientationSensor;

    ImageView otherMapButton;
    private Dialog chooserDialog;

    private TextView titleView;
    private TextView descView;
    private LocationHelper locationManager;
    /**
     * Sent as the direction of every fix built in the location listener.
     */
    private float bearing;
    /**
     * Set when the user cancels the GPS or permission prompt. After that, fixes without an address
     * raise no more prompts for this activity instance.
     */
    private boolean gpsDenied;

    String baiduPackage = "com.baidu.BaiduMap";
    String gaodePackage = "com.autonavi.minimap";
    String tencentPackage = "com.tencent.map";
    /**
     * String resource ids of the installed map apps, in the fixed order Baidu, Gaode, Tencent.
     * They serve both as dialog labels and as the keys openNavigation switches on.
     */
    List<Integer> installedMaps = new ArrayList<>();
    /**
     * Static reference that ErrorReceiver uses as its Toast context. It is set in onCreate and
     * cleared in onDestroy.
     */
    public static BaiduMapActivity instance = null;
    private ErrorReceiver errorReceiver;

    /**
     * Only the apps found are appended, so the chooser keeps this check order. For example, with
     * only Gaode and Tencent installed the list is [gaode, tencent], and item one opens Gaode.
     */
    private void initMapApps() {
        if (isPackageInstalled(this, baiduPackage)) {
            installedMaps.add(R.string.text_baidu_map);
        }
        if (isPackageInstalled(this, gaodePackage)) {
            installedMaps.add(R.string.text_gaode_map);
        }
        if (isPackageInstalled(this, tencentPackage)) {
            installedMaps.add(R.string.text_tencent_map);
        }

        // onStart starts this sensor and onStop stops it, so it must exist before onStart runs;
        // onCreate calls this method first.
        orientationSensor = new OrientationSensor(this);
        orientationSensor.setListener(new OrientationSensor.OnOrientationChangedListener() {
            @Override
            public void onOrientationChanged(float bearing) {
                // Orientation changes are not applied to the map.
            }
        });
    }

    /**
     * Installed only when no target was given; each touch sets mapTouched.
     */
    private void setupMapTouch() {
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                mapTouched = true;
            }
        });
    }


    /**
     * Must run before init, which writes the intent's title and address into titleView and
     * descView.
     */
    private void bindViews() {
        titleView = findViewById(R.id.tv_location_title);
        descView = findViewById(R.id.tv_location_desc);

        // Centers the map on the current location
        locateButton = findViewById(R.id.define_my_location);
        locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Pans without changing zoom to the position the location listener last set.
                    // Any exception is caught and printed, and the map stays as it was.
                    MyLocationData locationData = baiduMap.getLocationData();
                    LatLng target = new LatLng(locationData.latitude, locationData.longitude);
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(target);
                    baiduMap.animateMapStatus(u);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        otherMapButton = findViewById(R.id.iv_show_other_map);
        otherMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMapChooser();
            }
        });
    }

    /**
     * Fetches every installed package and checks for an exact name match, and a null package list
     * gives false. initMapApps calls it once per map app, so the full list is fetched three times.
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                pName.add(pinfo.get(i).packageName);
            }
        }
        return pName.contains(packageName);
    }

    /**
     * Clears all overlays first so only one marker shows. It then sets the zoom-18 view on the
     * point directly, animates to the same view, and adds a draggable marker at z-index 4.
     */
    private void showLocationMarker(double latitude, double longitude) {
        baiduMap.clear();
        LatLng ll = new LatLng(latitude, longitude);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 18.0f);
        baiduMap.setMapStatus(u);
        baiduMap.animateMapStatus(u);

        MarkerOptions option = new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_end)).zIndex(4)
                .draggable(true);
        baiduMap.addOverlay(option);
    }

    /**
     * Starts driving navigation to the shown location in the chosen map app.
     *
     * @param mapSource string resource id of the chosen map app
     */
    private void openNavigation(Integer mapSource) {
        // Matches the string id chosen in showMapChooser; any other value launches nothing. Every
        // case reads myLocationData as the origin, so before the first usable fix the access
        // throws, the catch prints it, and no app opens.
        switch (mapSource) {
            case R.string.text_baidu_map:
                try {
                    // Passes the Baidu coordinates unchanged and limits the intent to the Baidu
                    // Maps package. If no activity can handle it, the exception is caught and
                    // printed.
                    Uri uri = Uri.parse("http://api.map.baidu.com/direction?origin=" + myLocationData.latitude + "," + myLocationData.longitude + "&destination=" + latitude + "," + longitude + "&mode=driving&" + "output=");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    intent.setPackage("com.baidu.BaiduMap");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.string.text_gaode_map:
                // Gaode expects converted coordinates
                try {
                    // Each converted array is read as latitude at index 0 and longitude at index
                    // 1. The title is URL-encoded, and a null title is sent as an empty
                    // destination name.
                    double[] mine = CoordinateConverter.bd09ToGcj02(myLocationData.latitude, myLocationData.longitude);
                    double[] dest = CoordinateConverter.bd09ToGcj02(latitude, longitude);
                    Intent intent = Intent.getIntent("androidamap://route?sourceApplication=GasStation&slat=" + mine[0] + "&slon=" + mine[1] + "&sname=我的位置&dlat=" + dest[0] + "&dlon=" + dest[1] + "&dname=" + Uri.encode(title == null ? "" : title) + "&dev=" + 0 + "&t=" + 4);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.string.text_tencent_map:
                try {
                    // Both the origin and the destination go through bd09ToGcj02.
                    double[] mine = CoordinateConverter.bd09ToGcj02(myLocationData.latitude, myLocationData.longitude);
                    // Joined as lat,lon pairs for fromcoord and tocoord.
                    double[] coordinate = CoordinateConverter.bd09ToGcj02(latitude, longitude);
                    Intent intent = Intent.getIntent("qqmap://map/routeplan?type=drive" + "&from=我的位置" + "&fromcoord=" + mine[0] + "," + mine[1] + "&to=目的地" + "&tocoord=" + coordinate[0] + "," + coordinate[1]);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Sets zoom 15 before either branch below adjusts the view.
     */
    private void init() {
        setupHeader(getString(R.string.Location), true);
        myLocationView = findViewById(R.id.bmap_local_myself);
        mapView = findViewById(R.id.bmap_View);
        ImageView back = findViewById(R.id.left_title_image);
        ImageView mCenterPosition = findViewById(R.id.bmap_center_icon);
        Intent intent = getIntent();
        // Missing extras become 0, which the check below treats as no target. A real target
        // exactly on the equator would take the same branch.
        latitude = intent.getDoubleExtra("latitude", 0);
        longitude = intent.getDoubleExtra("longitude", 0);
        // May be null; openNavigation guards against that only for Gaode.
        address = intent.getStringExtra("address");
        title = intent.getStringExtra("title");
        titleView.setText(title);
        descView.setText(address);

        //定位图标模式
        MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;

        baiduMap = mapView.getMap();
        float zoomLevel = 15.0f;
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(zoomLevel);
        baiduMap.setMapStatus(msu);
        PoiSearch.newInstance();
        mapView.setLongClickable(true);
        mapView.showZoomControls(false);
        // Hide the logo and zoom controls
        int count = mapView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mapView.getChildAt(i);
            // Hidden with INVISIBLE, so these children keep their layout space.
            if (child instanceof ImageView || child instanceof ZoomControls) {
                child.setVisibility(View.INVISIBLE);
            }
        }
        mapView.showScaleControl(false);

        // With no target, only the location layer is shown and map touches are tracked. With a
        // target, the layer stays on, the map centres on the target, the my-location and centre
        // icons are hidden, and the marker waits until the map has loaded.
        if (latitude == 0) {
            baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, null));
            baiduMap.setMyLocationEnabled(true);
            setupMapTouch();
        } else {
            baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, null));
            baiduMap.setMyLocationEnabled(true);

            LatLng ll2 = new LatLng(latitude, longitude);
            MapStatus.Builder builder = new MapStatus.Builder().target(ll2);

            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            myLocationView.setVisibility(View.GONE);
            mCenterPosition.setVisibility(View.GONE);

            // Deferred to the load callback, so the zoom-18 move and the marker are applied once
            // the map reports it has loaded.
            baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    showLocationMarker(latitude, longitude);
                }
            });
        }

        // Listen for the SDK's key validation and network error broadcasts
        IntentFilter iFilter = new IntentFilter();
        // These action strings must match the ones ErrorReceiver compares against.
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        errorReceiver = new ErrorReceiver();
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(errorReceiver, iFilter);
    }

    /**
     * Shows a short Toast for either registered action and ignores all others. onDestroy
     * unregisters it before clearing instance, its context.
     */
    public class ErrorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String stringExtra = intent.getAction();
            if (stringExtra.equals("permission check error")) {
                Toast.makeText(instance, "key validation error!Please on AndroidManifest.xml file check the key set", Toast.LENGTH_SHORT).show();

            } else if (stringExtra.equals("network error")) {
                Toast.makeText(instance, "Network error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a dialog listing the installed map apps.
     */
    public void showMapChooser() {
        // Returns early with a Toast when no map app was found; otherwise it fills up to three
        // items in list order.
        if (installedMaps.size() == 0) {
            Toast.makeText(this, getString(R.string.no_install_map), Toast.LENGTH_SHORT).show();
            return;
        }
        OptionsDialogBuilder builder = new OptionsDialogBuilder(this);
        if (installedMaps.size() >= 1) {
            builder.setItemOne(installedMaps.get(0), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog saved in chooserDialog before navigation starts.
                    if (chooserDialog != null) {
                        chooserDialog.dismiss();
                    }
                    // The tag is cast to int and passed on, so it must hold one of the map string
                    // ids that openNavigation switches on.
                    int choose = (int) v.getTag();
                    openNavigation(choose);
                }
            });
        }
        if (installedMaps.size() >= 2) {
            builder.setItemTwo(installedMaps.get(1), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chooserDialog != null) {
                        chooserDialog.dismiss();
                    }
                    int choose = (int) v.getTag();
                    openNavigation(choose);
                }
            });
        }
        if (installedMaps.size() >= 3) {
            builder.setItemThree(installedMaps.get(2), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chooserDialog != null) {
                        chooserDialog.dismiss();
                    }
                    int choose = (int) v.getTag();
                    openNavigation(choose);
                }
            });
        }

        // Kept in a field so the item handlers and the location listener can dismiss it.
        chooserDialog = builder.create();
        chooserDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first; ErrorReceiver, registered later in init, uses it as its Toast context.
        instance = this;
        setContentView(R.layout.activity_show_location);
        setSwipeEnabled(false);
        bindViews();
        // Order matters: init needs the views from bindViews, and initMapApps creates the sensor
        // that onStart starts.
        init();
        initMapApps();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes init's registration; locationManager is the helper fetched in onStart.
        unregisterReceiver(errorReceiver);
        locationManager.removeLocationListener(locationListener);
        locationManager.stop();
        if (mapView != null) {
            mapView.onDestroy();
        }
        // Only the current instance clears the statics, so destroying an older activity after a
        // newer one was created leaves the newer one's references in place.
        if (instance == this) {
            instance = null;
            mapView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Forwards the pause to the MapView before the activity itself pauses.
        mapView.onPause();
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Location updates start here, after onStart has attached the listener and set the
        // options.
        locationManager.start();
        mapView.onResume();
    }

    /**
     * Receives fixes from the application-wide LocationHelper for as long as it is attached,
     * between onStart and onStop.
     */
    private BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            String addrStr = location.getAddrStr();
            if (TextUtils.isEmpty(addrStr)) {  // no usable location: ask to enable GPS or grant the permission
                // Once the user has cancelled a prompt, fixes without an address are dropped
                // silently.
                if (!gpsDenied) {
                    // If shouldSkipLocation returns true, the fix is ignored and no prompt is
                    // shown.
                    if (shouldSkipLocation()) {
                        return;
                    }
                    // Any open map chooser is closed before a prompt is shown.
                    if (chooserDialog != null) {
                        chooserDialog.dismiss();
                    }

                    // With GPS off, the prompt opens the GPS settings. With GPS on, it opens this
                    // app's details screen so the permission can be granted.
                    if (!PermissionsChecker.checkGps(BaiduMapActivity.this)) {
                        showConfirmDialog("", getString(R.string.gps_disable), getString(R.string.GoSetting), getString(R.string.Cancel), new ConfirmDialog.CancelListener() {
                            @Override
                            public void onCancel() {
                                dismissLocationDialog();
                                gpsDenied = true;
                            }
                        }, new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                dismissLocationDialog();
                                PermissionsChecker.openGPS(BaiduMapActivity.this);
                            }
                        });
                    } else {
                        showConfirmDialog(getString(R.string.request_per), getString(R.string.request_per_msg), getString(R.string.to_set), getString(R.string.Cancel),
                                new ConfirmDialog.CancelListener() {
                                    @Override
                                    public void onCancel() {
                                        dismissLocationDialog();
                                        gpsDenied = true;
                                    }
                                }, new ConfirmDialog.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        dismissLocationDialog();
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setData(Uri.parse("package:" + getPackageName()));
                                        startActivity(intent);
                                    }
                                });
                    }
                }
                return;
            }
            // A fix of type 167 is dropped and does not update the map.
            if (location == null || location.getLocType() == 167) {
                return;
            }
            // Records the fix's radius as accuracy and bearing as direction. It becomes the origin
            // for openNavigation and the target of the locate button.
            myLocationData = new MyLocationData.Builder().direction(bearing).accuracy(location.getRadius()).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(myLocationData);

            // Re-applies the same NORMAL configuration that init set.
            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
            baiduMap.setMyLocationConfigeration(config);
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    };


    @Override
    protected void onStart() {
        super.onStart();
        // Gets the application-wide LocationHelper, attaches the listener and sets the default
        // option; onResume then starts the updates.
        locationManager = SGApplication.getInstance().locationHelper;
        locationManager.addLocationListener(locationListener);
        locationManager.setLocationOption(locationManager.createDefaultOption());
        orientationSensor.start();
    }

    @Override
    protected void onStop() {
        // Detaches before stopping so this listener gets no further fixes; onDestroy repeats both
        // calls.
        locationManager.removeLocationListener(locationListener);
        locationManager.stop();
        orientationSensor.stop();
        super.onStop();
    }
}
