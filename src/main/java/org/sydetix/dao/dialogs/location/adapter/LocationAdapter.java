package org.sydetix.dao.dialogs.location.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.sydetix.dao.dialogs.location.bean.LocationBean;

import java.util.List;

/**
 * The map picker's search results: title and address of each place.
 */
public class LocationAdapter extends BaseAdapter {

    private final Context context;
    private final List<LocationBean> locations;

    public LocationAdapter(Context context, List<LocationBean> locations) {
        this.context = context;
        this.locations = locations;
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public Object getItem(int position) {
        return locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        LocationBean location = locations.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(location.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(location.getDesc());
        return convertView;
    }
}
