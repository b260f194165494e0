/*
 * Shows one point on a Google map. When the map is ready, it reads the "lat" and "lon" intent
 * extras, which default to 0. It then places a draggable, slightly translucent marker there and
 * animates the camera to face east.
 */
package org.sydetix.dao.dialogs.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.sydetix.lite.R;

public class GoogleMarkerActivity extends Activity implements OnMapReadyCallback {

	private double latitude;
	private double longitude;

	@Override
	public void onMapReady(final GoogleMap map) {
		final Intent intent = getIntent();
		latitude = intent.getDoubleExtra("lat", 0);
		longitude = intent.getDoubleExtra("lon", 0);
		LatLng latlng = new LatLng(latitude, longitude);
		// Jumps straight to zoom 13, so the later animation keeps the target and zoom and only
		// turns the bearing.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 13));

		// 245/255 is about 0.96, so the marker is slightly see-through.
		float alpha = 245f / 255f;
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_yourself_lication));
		markerOptions.position(latlng);
		markerOptions.draggable(true);
		markerOptions.alpha(alpha);
		map.addMarker(markerOptions);

		CameraPosition.Builder builder = CameraPosition.builder();
		builder.target(latlng);
		builder.zoom(13.0f);
		builder.bearing(90f);

		// Turns to bearing 90 over 2000 ms, with no completion callback.
		map.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()), 2000, null);

	}

	ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_google_marker);

		// The map fragment calls onMapReady on this activity once the map is ready, and the marker
		// and camera work happen there.
		MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.fragment_map);
		mapFragment.getMapAsync(this);

		backButton = findViewById(R.id.left_title_image);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoogleMarkerActivity.this.finish();
			}
		});
	}

}
