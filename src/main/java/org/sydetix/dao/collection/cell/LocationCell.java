/*
 * Shows a collected location as title, description and a fixed pin icon, and on tap opens one of
 * two map screens chosen by locationType. The Location deserialized in bindContent is kept for
 * openDetail, which returns without action when it is null.
 */
package org.sydetix.dao.collection.cell;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import org.sydetix.dao.dialogs.location.BaiduMapActivity;
import org.sydetix.dao.dialogs.location.CoordinateConverter;
import org.sydetix.dao.dialogs.location.GoogleMarkerActivity;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class LocationCell extends CollectionBaseCell {
    private TextView titleView;
    private TextView descView;
    private ImageView iconView;
    private SGMediaObject.Location locationMedia;

    public LocationCell(@NonNull Context context) {
        super(context);
    }

    @Override
    public View createContentView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.collection_game_invitation, parent, false);
        iconView = view.findViewById(R.id.img);
        titleView = view.findViewById(R.id.tv_title);
        descView = view.findViewById(R.id.tv_des);
        return view;
    }

    @Override
    public void bindContent(int position, Collection data) {
        // locationMedia is replaced on every bind, so openDetail acts on the row's current item
        // or, after a failed deserialization, on null.
        locationMedia = (SGMediaObject.Location) SGMediaStore.Instance().SGdeserialize(data.mediaConstructor, data.mediaAttribute, false);
        if (locationMedia == null) {
            return;
        }

        titleView.setText(locationMedia.title);
        descView.setText(locationMedia.desc);
        // The icon is the same drawable for every location; only the two text views change per
        // item.
        iconView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.collect_ic_position));
 }

    @Override
    public void openDetail(Context context, int position, Collection data) {
        // A locationType of 1 opens the Baidu map with converted coordinates. Any other value
        // opens the Google marker screen at the stored lat/lon.
        if (locationMedia == null) {
            return;
        }
        if (locationMedia.locationType == 1) {
            Intent intent = new Intent(context, BaiduMapActivity.class);
            // gcj02ToBd09 returns latitude at index 0 and longitude at index 1; the converted pair
            // goes out with the address and title.
            double[] latLon = CoordinateConverter.gcj02ToBd09(locationMedia.lat, locationMedia.lon);
            intent.putExtra("latitude", latLon[0]);
            intent.putExtra("longitude", latLon[1]);
            intent.putExtra("address", locationMedia.desc);
            intent.putExtra("title", locationMedia.title);
            context.startActivity(intent);
        } else {
            // This branch passes the stored lat and lon unconverted under "lat" and "lon", and
            // sends neither title nor description.
            Intent intent = new Intent(context, GoogleMarkerActivity.class);
            intent.putExtra("lat", locationMedia.lat);
            intent.putExtra("lon", locationMedia.lon);
            context.startActivity(intent);
        }
    }
}
