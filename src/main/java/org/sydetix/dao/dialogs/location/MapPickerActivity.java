/*
 * Lets the user pick a place on a map and send it to a chat as a location message. Location fixes
 * reach locationListener, which centers the map on the first fix and asks geoCoder for a reverse
 * geocode. geoCoderListener then rebuilds poiList with a built entry for the exact spot at index
 * 0, followed by nearby places. Map drags, search result taps and the my-location button also
 * trigger reverse geocodes, while taps in the nearby list only record a choice. The search view
 * toggles searchMode, which swaps the send item for a result panel. Send builds a static map image
 * URL and a location payload, hands one message to MessageSender, then finishes.
 */
package org.sydetix.dao.dialogs.location;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.joker.api.apply.PermissionsChecker;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.mediacache.MessageFactory;
import org.sydetix.mediacache.MessageSender;
import org.sydetix.helper.StartupConfig;
import org.sydetix.dao.dialogs.location.adapter.LocationAdapter;
import org.sydetix.dao.dialogs.location.adapter.PoiAdapter;
import org.sydetix.dao.dialogs.location.bean.LocationBean;
import org.sydetix.dao.dialogs.location.search.PoiSearchHelper;
import org.sydetix.dao.dialogs.location.helper.LocationHelper;
import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.oss.AliyunManager;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;

public class MapPickerActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private MapView mapView;

    private BaiduMap baiduMap;

    private ListView listView;

    PoiAdapter poiAdapter;

    /**
     * Set only by onItemClick; send reads this and selectedLng only when selectedIndex is above 0.
     */
    private double selectedLat;

    private double selectedLng;

    /**
     * Stays true until the first fix that has an address; only that fix recenters the map and
     * starts a reverse geocode, and later fixes just move the location dot.
     */
    private boolean firstLocate = true;

    /**
     * Screen point of the map's center, captured on the first fix; while it is null, map touches
     * start no reverse geocode.
     */
    private Point targetScreenPoint = null;

    private GeoCoder geoCoder = null; // 反地理编码

    /**
     * Entry built from each successful reverse geocode and always placed at index 0 of poiList.
     */
    PoiInfo selectedPoi; //记录选中的地理位置

    MyLocationData myLocationData;

    /**
     * Send does nothing while this is null; it is updated by fixes, reverse geocode results, list
     * taps and search result taps.
     */
    private LatLng selectedLatLng;

    /**
     * Holds the spot, title and address of the latest successful reverse geocode; it is what send
     * uses when selectedIndex is 0.
     */
    private LocationBean currentLocation;

    /**
     * Backing list shared with poiAdapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    ArrayList<PoiInfo> poiList;

    /**
     * 0 means send currentLocation; any other value means send the fields a list tap stored. Each
     * successful reverse geocode resets it to 0.
     */
    private int selectedIndex = 0;

    private boolean searchMode;

    /**
     * Backing list of searchAdapter; both are first created together in enterSearchMode.
     */
    private List<LocationBean> searchResults;

    private LocationAdapter searchAdapter;

    private FrameLayout searchContainer;

    private ListView searchList;

    private TextView emptyView;

    private View myLocationButton;

    private MenuItem searchMenuItem;

    private SearchView searchView;

    private ProgressBar progressBar;

    private TextView statusText;

    private MenuItem sendMenuItem;

    /**
     * Passed as the heading into each MyLocationData built from a fix.
     */
    private float direction;  //当前手机朝向

    /**
     * Helper shared by the whole application, fetched again in each onStart; the listener is added
     * there and removed in onStop.
     */
    private LocationHelper locationManager;

    private OrientationSensor orientationSensor;
    private String selectedName;
    private String selectedAddress;

    /**
     * Set when the user cancels either location prompt, so later fixes without an address stop
     * showing prompts for the life of this screen.
     */
    private boolean gpsDenied;

    /**
     * City that searchPlaces uses to limit searches; updated from fixes, list taps and search
     * result taps.
     */
    private String city;

    public MapPickerActivity() {
        // Created here so reverse geocode results always have an object to write into.
        currentLocation = new LocationBean();
    }

    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation loc) {
            // A fix with no address string counts as location unavailable. If GPS is off, the user
            // is asked to turn it on; otherwise the user is asked to grant permission in app
            // settings. Either way, the fix is dropped by the return below.
            if (TextUtils.isEmpty(loc.getAddrStr())) {
                if (!gpsDenied && !shouldSkipLocation()) {
                    if (!PermissionsChecker.checkGps(MapPickerActivity.this)){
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
                                PermissionsChecker.openGPS(MapPickerActivity.this);
                            }
                        });
                    }else{
                        showConfirmDialog(getString(R.string.request_per), getString(R.string.request_per_msg), getString(R.string.to_set), getString(R.string.Cancel), new ConfirmDialog.CancelListener() {
                            @Override
                            public void onCancel() {
                                dismissLocationDialog();
                                gpsDenied = true;
                            }
                        }, new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                dismissLocationDialog();
                                //跳转到设置界面
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Points the details screen at this app by its own package name.
                                Uri uri = Uri.parse("package:" + getPackageName());
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
                    }
                }
                return;
            }
            // Fixes that report a server error are ignored and leave the location dot where it
            // was.
            if (loc == null || loc.getLocType() == BDLocation.TypeServerError) {
                return;
            }
            // Fix accuracy becomes the radius of the location circle.
            myLocationData = new MyLocationData.Builder()
                    .direction(direction)
                    .accuracy(loc.getRadius())
                    .latitude(loc.getLatitude())
                    .longitude(loc.getLongitude())
                    .build();

            baiduMap.setMyLocationData(myLocationData);
            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
            baiduMap.setMyLocationConfigeration(config);
            city = loc.getCity();
            LatLng ll = new LatLng(loc.getLatitude(), loc.getLongitude());
            selectedLatLng = ll;
            // On the first fix, the center screen point is captured for later map touches, and the
            // map animates to the fix. The reverse geocode then fills the list and replaces
            // selectedLatLng with the geocoded spot.
            if (firstLocate) {
                firstLocate = false;
                targetScreenPoint = baiduMap.getMapStatus().targetScreen;
                selectedLatLng = baiduMap.getMapStatus().target;
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLng(ll);
                baiduMap.animateMapStatus(u);

                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    };

    /**
     * Reverses enterSearchMode. The guard makes repeated calls from back press, item collapse and
     * search taps harmless.
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void exitSearchMode() {
        if (!searchMode) {
            return;
        }
        sendMenuItem.setVisible(true);
        searchMode = false;
        if (searchResults != null) {
            searchResults.clear();
        }
        searchContainer.setVisibility(View.GONE);

        // searchMode is already false here, so the collapse listener's own call to this method
        // returns at the guard instead of repeating the work.
        if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
            searchMenuItem.collapseActionView();
        }
    }

    private void setupActionBar() {
        getSupportActionBar().setTitle(R.string.map_send_text);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
    }

    private void initMap() {
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mapView.showZoomControls(false);

        // Starts at zoom level 17 before any fix arrives.
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(17);
        baiduMap.setMapStatus(u);
        baiduMap.setOnMapTouchListener(mapTouchListener);

        poiList = new ArrayList<>();


        baiduMap.setMyLocationEnabled(true);

        // 隐藏百度logo
        int childCount = mapView.getChildCount();
        // Hides every ImageView and ZoomControls that is a direct child of the map view, not only
        // the first one found.
        for (int index = 0; index < childCount; index++) {
            View child = mapView.getChildAt(index);
            if (child instanceof ImageView || child instanceof ZoomControls) {
                child.setVisibility(View.INVISIBLE);
            }
        }

        // Must exist before location updates begin in onResume, because the first fix and every
        // map touch call reverseGeoCode on it.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);

        listView = (ListView) findViewById(R.id.list);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        // Single choice lets the list show one highlighted row, matching the index given to
        // poiAdapter.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE); // 支持单选
        poiAdapter = new PoiAdapter(MapPickerActivity.this, poiList);
        listView.setAdapter(poiAdapter);

        // Started in onStart and stopped in onStop.
        orientationSensor = new OrientationSensor(this);
        orientationSensor.setListener(new OrientationSensor.OnOrientationChangedListener() {
            @Override
            public void onOrientationChanged(float x) {
            }
        });
    }

    private void initViews() {
        findViewById(R.id.root).setBackgroundColor(Color.parseColor("#ffffff"));
        // Assigned here, so onCreate may only attach its click listener after this method has run.
        myLocationButton = findViewById(R.id.define_my_location);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        statusText = (TextView) findViewById(R.id.status);
        RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
        searchContainer = (FrameLayout) findViewById(R.id.searchCont);
        searchList = (ListView) findViewById(R.id.searchList);
        emptyView = (TextView) findViewById(R.id.empty);
        TextView searchHinet = (TextView) findViewById(R.id.searchHint);

        searchContainer.setBackgroundColor(Color.parseColor("#ffffff"));
        // Looks up the same view a second time; the result is the same field.
        emptyView = (TextView) findViewById(R.id.empty);
        emptyView.setTextColor(Color.parseColor("#7A000000"));
        emptyView.setVisibility(View.GONE);

        // Tapping a search result moves the map there and marks it. It also starts a reverse
        // geocode, so the nearby list and currentLocation refresh around that spot, then leaves
        // search mode.
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.picker_map_geo_icon);
                // Clears the previous marker and every other overlay before the new marker is
                // added.
                baiduMap.clear();
                LocationBean poiInfo = (LocationBean) searchAdapter.getItem(i);
                final LatLng point = new LatLng(poiInfo.getLatitude(), poiInfo.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLng(point);
                baiduMap.animateMapStatus(u);

                MarkerOptions option = new MarkerOptions()
                        .position(point)
                        .icon(bdA).anchor(0.5f, 0.5f);
                //在地图上添加Marker，并显示
                baiduMap.addOverlay(option);
                selectedLatLng = point;
                city = poiInfo.getCity();
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
                // The spinner stays until a successful reverse geocode result hides it.
                progressBar.setVisibility(View.VISIBLE);

                if (searchMode) {
                    hideKeyboard();
                    exitSearchMode();
                }

            }
        });
    }

    /**
     * Forward geocode results are not used; only reverse geocode results change state.
     */
    OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            } else {
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            try {
                // On success, poiList is rebuilt with the built entry first. For example, a result
                // with three nearby places gives four rows, and row 0 carries the exact spot and
                // address.
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    statusText.setVisibility(View.GONE);
                    selectedLatLng = result.getLocation();
                    selectedPoi = new PoiInfo();
                    selectedPoi.address = result.getAddress();
                    selectedPoi.location = result.getLocation();
                    // The title uses the first nearby place's name, or the address when the result
                    // carries no place.
                    String nearName = result.getPoiList() != null && !result.getPoiList().isEmpty() ? result.getPoiList().get(0).name : result.getAddress();
                    // The name is formatted into the current location title string.
                    selectedPoi.name = getString(R.string.current_location_title, nearName);
                    poiList.clear();
                    currentLocation.setLatitude(selectedLatLng.latitude);
                    currentLocation.setLongitude(selectedLatLng.longitude);
                    currentLocation.setTitle(selectedPoi.name);
                    currentLocation.setDesc(result.getAddress());
                    poiList.add(selectedPoi);
                    if (result.getPoiList() != null) {
                        poiList.addAll(result.getPoiList());
                    }
                    // Selection returns to row 0, so a send right after a new geocode uses
                    // currentLocation.
                    selectedIndex = 0;
                    poiAdapter.setSelectedIndex(0);
                    poiAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                } else {
                    // On failure, the status text is shown and poiList keeps its previous rows.
                    statusText.setText(R.string.picker_internalerror);
                    statusText.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    BaiduMap.OnMapTouchListener mapTouchListener = new BaiduMap.OnMapTouchListener() {
        @Override
        public void onTouch(MotionEvent motionEvent) {
            // When the finger lifts, the coordinate now under the captured center point is reverse
            // geocoded, so dragging the map picks a new spot. This only works after the first fix
            // has set targetScreenPoint.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && targetScreenPoint != null) {
                LatLng selectedPoiLatlng = baiduMap.getProjection().fromScreenLocation(targetScreenPoint);
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(selectedPoiLatlng));
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Searches the place named by query within city s, starting at the given page, and fills the
     * search panel with the results.
     */
    private void searchPlaces(String s, String query, int page) {

        PoiSearchHelper.searchPois(s, query, page, new PoiSearchHelper.SearchCallback() {
            @Override
            public void onSearchFailed() {
                // searchResults is null only if search mode was never entered; in that case only
                // the empty view is shown.
                if (searchResults != null) {
                    searchResults.clear();
                    searchAdapter.notifyDataSetChanged();
                }
                emptyView.setVisibility(View.VISIBLE);
                searchList.setVisibility(View.GONE);
            }

            @Override
            public void onSearchSucceeded(List<LocationBean> poins, PoiResult poiResult) {
                // Results are shown only for a non-empty query. If no places match, the empty view
                // replaces the list.
                if (query.length() > 0) {
                if (poins.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    searchList.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    searchList.setVisibility(View.GONE);
                }
                    if (searchResults == null) {
                        searchResults = new ArrayList<>();
                    }
                    searchResults.clear();
                    searchResults.addAll(poins);
                    searchAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Hides send while searching. The adapter and its list are built once and then reused, because
     * exitSearchMode only clears the list.
     */
    private void enterSearchMode() {
        if (searchMode) {
            return;
        }
        sendMenuItem.setVisible(false);
        searchMode = true;
        if (searchAdapter == null) {
            searchResults = new ArrayList<>();
            searchAdapter = new LocationAdapter(this, searchResults);
            searchList.setAdapter(searchAdapter);
        }
        searchContainer.setVisibility(View.VISIBLE);
        searchList.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves search mode if it is active, then always runs the default back handling too.
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBackPressed() {
        if (searchMode) {
            exitSearchMode();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initMap runs before initViews so baiduMap and geoCoder exist before any view listener
        // can use them.
        setContentView(R.layout.picker_activity_map_picker);
        setupHeader("", false);
        initMap();
        setupActionBar();
        initViews();
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locateToMyLocation();
            }
        });
    }

    /**
     * Depends on the item order in the picker menu: index 0 is the search item with a SearchView
     * action view, and index 1 is send.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.picker_map, menu);
        sendMenuItem = menu.getItem(1);
        searchMenuItem = menu.getItem(0);
        searchView = (SearchView) menu.getItem(0).getActionView();
        searchView.setIconifiedByDefault(true);

        // Expanding the search item enters search mode and collapsing it exits; returning true
        // lets the expand or collapse go ahead.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem,new MenuItemCompat.OnActionExpandListener() {
            @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                exitSearchMode();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                enterSearchMode();
                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                if (!searchMode) {
                    return false;
                }
                // Clearing the text empties the results and shows the empty view. Any other text
                // starts a new search of page 0 on each change.
                if (TextUtils.isEmpty(s)) {
                    if (searchResults != null) {
                        searchResults.clear();
                        searchAdapter.notifyDataSetChanged();
                    }
                    emptyView.setVisibility(View.VISIBLE);
                    searchList.setVisibility(View.GONE);
                } else {
                    searchPlaces(city, s, 0);
                }

                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting searches again and closes the keyboard; returning false keeps the
                // SearchView's default submit handling.
                if (!searchMode) {
                    return false;
                }
                searchPlaces(city, s, 0);
                hideKeyboard();
                return false;
            }
        });

        // Returning false lets the SearchView close as usual after the keyboard is hidden.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                hideKeyboard();
                return false;
            }
        });
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the helper fetched in onStart.
        locationManager.removeLocationListener(locationListener);
        locationManager.stop();
        mapView.onDestroy();
        geoCoder.destroy();
    }

    /**
     * Records a choice from the nearby list: the row is highlighted and its coordinates, name,
     * address and city are stored for send. No reverse geocode runs, so the list keeps its rows.
     * For example, tapping row 2 sets selectedIndex to 2, and send then uses selectedLat and
     * selectedLng.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        selectedIndex = i;
        poiAdapter.setSelectedIndex(i);
        poiAdapter.notifyDataSetChanged();

        final BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.picker_map_geo_icon);
        baiduMap.clear();
        PoiInfo poiInfo = (PoiInfo) poiAdapter.getItem(i);
        final LatLng point = poiInfo.location;
        selectedLat = point.latitude;
        selectedLng = point.longitude;
        selectedName = poiInfo.name;
        selectedAddress = poiInfo.address;
        city = poiInfo.city;
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLng(point);
        baiduMap.animateMapStatus(u);

        MarkerOptions option = new MarkerOptions()
                .position(point)
                .icon(bdA).anchor(0.5f, 0.5f);
        //在地图上添加Marker，并显示
        baiduMap.addOverlay(option);

        selectedLatLng = poiInfo.location;
    }

    /**
     * The home button routes through onBackPressed. Send needs selectedLatLng to be set, reads the
     * target chat id from the "dialogId" extra, and sends only when that id is non-zero. Once
     * selectedLatLng is set, the screen finishes even when nothing is sent.
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        final int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        if (id == R.id.menu_send) {
            if (selectedLatLng != null) {
                long dialogId;
                Intent i = getIntent();
                if (i != null) {
                    dialogId = i.getLongExtra("dialogId", 0);
                } else {
                    dialogId = 0;
                }
                if (dialogId != 0) {
                    LocationBean loc = null;
                    final String mapUrl;
                    // Rows above 0 use the fields stored by onItemClick; row 0 uses
                    // currentLocation. Both URLs put longitude before latitude for the center and
                    // the marker, and request a 600 by 300 image at zoom 19.
                    if (selectedIndex > 0) {
                        mapUrl = StartupConfig.getMapUrl() + "staticimage?center=" + selectedLng + "," + selectedLat + "&width=600&height=300&zoom=19&markers=" + selectedLng + "," + selectedLat + "&markerStyles=-1,http://static.example/location.png,-1";
                    } else {
                        loc = currentLocation;
                        mapUrl = StartupConfig.getMapUrl() + "staticimage?center=" + currentLocation.getLongitude() + "," + currentLocation.getLatitude() +
                                "&width=600&height=300&zoom=19&markers=" + currentLocation.getLongitude() + "," + currentLocation.getLatitude() +
                                "&markerStyles=-1,http://static.example/location.png,-1";
                    }

                    // Key of the object that will hold the thumbnail image, stored in the payload.
                    String thumbnailObjectKey = AliyunManager.getInstance().generateObjectKey();
                    SGMediaObject.Location locData = new SGMediaObject.Location();
                    locData.thumbnailObjectKey = thumbnailObjectKey;
                    if (loc == null) {
                        locData.title = selectedName;
                        locData.desc = selectedAddress;
                        // The converter returns a pair that is read as latitude at index 0 and
                        // longitude at index 1.
                        final double[] gcl = CoordinateConverter.bd09ToGcj02(selectedLat, selectedLng);
                        locData.lat = gcl[0];
                        locData.lon = gcl[1];
                    } else {
                        locData.title = loc.title;
                        locData.desc = loc.desc;
                        final double[] gcl = CoordinateConverter.bd09ToGcj02(loc.latitude, loc.longitude);
                        locData.lat = gcl[0];
                        locData.lon = gcl[1];
                    }
                    locData.locationType = 1;
                    // A new key is generated for each send.
                    locData.encryptKey = IsaacCipher.Companion.generateKey();
                    ArrayList<LMessage> msgList = new ArrayList<>();
                    // Wraps the payload and map URL into a single message for the chat and queues
                    // it through the shared sender.
                    msgList.add(MessageFactory.createLocationMessage(dialogId, mapUrl, locData));
                    MessageSender.getInstance().sendMessages(msgList);
                }
                finish();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location updates stop while the screen is hidden and start again in onResume; the map
        // view follows the activity's pause and resume.
        locationManager.stop();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        locationManager.start();
        mapView.onResume();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Only a drag started by the user's finger hides the keyboard; flings and idle states do
        // nothing.
        switch (scrollState) {
            case SCROLL_STATE_TOUCH_SCROLL:
                hideKeyboard();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener and option are set here, but updates only start in onResume, which runs
        // after onStart.
        locationManager = SGApplication.getInstance().locationHelper;
        locationManager.addLocationListener(locationListener);

        locationManager.setLocationOption(locationManager.createDefaultOption());
        orientationSensor.start();
    }

    @Override
    protected void onStop() {
        // The listener is removed before super.onStop, so fixes delivered after this point no
        // longer reach the screen.
        locationManager.removeLocationListener(locationListener);
        locationManager.stop();
        orientationSensor.stop();
        super.onStop();
    }

    void hideKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // With no focused view, only the window's soft input mode is changed.
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // With HIDE_IMPLICIT_ONLY, a keyboard the user opened explicitly may stay up;
            // setting SOFT_INPUT_STATE_HIDDEN above also covers the next time focus returns.
            manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Recenters on the location data last given to the map, clears the marker, and reverse
     * geocodes that spot so the list and currentLocation refresh. Any exception here is printed,
     * and the tap has no further effect.
     */
    public void locateToMyLocation() {
        try {
            MyLocationData d = baiduMap.getLocationData();
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLng(new LatLng(d.latitude, d.longitude));
            baiduMap.animateMapStatus(u);
            baiduMap.clear();
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(d.latitude, d.longitude)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
