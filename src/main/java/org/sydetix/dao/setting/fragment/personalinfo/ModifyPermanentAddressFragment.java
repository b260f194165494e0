/*
 * Shows a single-choice list of the Region values and lets the user pick one as the permanent
 * address. initData builds one ZoneItem per region, marks the entry at the index passed in the
 * "selectedZoneId" argument, and hands the list to ZoneAdapter. A tap on another row moves the
 * selected flag, stores the region id under "selectedZoneId" in SharedPrefs, passes the region
 * name to NetworkUtil.setPermanentPos, redraws the list and posts the chosen ZoneItem on the
 * default EventBus. initData uses recyclerView, so it relies on ButterKnife.bind in initView
 * having run first.
 */
package org.sydetix.dao.setting.fragment.personalinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.display.LocaleManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.foundation.network.NetworkUtil;
import org.sydetix.lite.R;

public class ModifyPermanentAddressFragment extends BaseFragment {
    /**
     * One entry per Region in declaration order; filled by initData and read by position in the
     * adapter.
     */
    private List<ZoneItem> zoneItems;
    private ZoneAdapter zoneAdapter;
    /**
     * The entry whose selected flag is true; the click handler uses it to clear the old mark and
     * to ignore taps on the current choice.
     */
    private ZoneItem selectedZone;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Each id equals the constant's position in values() (0 to 10), so a Region id also works as
     * an index into values() and into zoneItems.
     */
    public enum Region {
        AutomaticMatch(0, R.string.AutomaticMatch), Australia(1, R.string.Australia), NorthernAsia(2, R.string.NorthernAsia), SoutheastAsia(3, R.string.SoutheastAsia), EastAsia(4, R.string.EastAsia), Africa(5, R.string.Africa),
        America(6, R.string.America), SouthAsia(7, R.string.SouthAsia), Europe(8, R.string.Europe), WestAsia(9, R.string.WestAsia), China(10, R.string.China);

        /**
         * Stored in SharedPrefs and carried as ZoneItem.id when a row is picked.
         */
        int id;
        /**
         * String resource used for the row label here and for the address text in
         * PersonalInfoFragment.
         */
        int stringId;

        Region(int id, int stringId) {
            this.id = id;
            this.stringId = stringId;
        }
    }


    @Override
    public void initData() {
        updateTitle(LocaleManager.getLocalizedString("PermanentAddress", R.string.PermanentAddress));
        initMenu();

        // newInstance sets this argument; without the key the default 0 selects AutomaticMatch.
        Bundle arguments = getArguments();
        int selectedZoneId = arguments.getInt("selectedZoneId", 0);

        zoneItems = new ArrayList<>();
        for (Region region : Region.values()) {
            zoneItems.add(new ZoneItem(region.id, getString(region.stringId)));
        }
        // Out-of-range indices fall back to 0, e.g. -1 or 11 with eleven items both select
        // AutomaticMatch, so the get calls below cannot throw.
        selectedZoneId = selectedZoneId < 0 || selectedZoneId >= zoneItems.size() ? 0 : selectedZoneId;
        zoneItems.get(selectedZoneId).selected = true;
        selectedZone = zoneItems.get(selectedZoneId);

        zoneAdapter = new ZoneAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(zoneAdapter);
        zoneAdapter.notifyDataSetChanged();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_perment_address, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    private void initMenu() {
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        mHeaderView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
    }

    /**
     * Packs the current region index into the arguments read by initData; PersonalInfoFragment
     * passes its zoneIndex here.
     */
    public static ModifyPermanentAddressFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("selectedZoneId", index);
        ModifyPermanentAddressFragment fragment = new ModifyPermanentAddressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Draws each zoneItems entry with its label, a check image shown only for the selected entry,
     * and a click handler that changes the selection.
     */
    class ZoneAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getActivity().getLayoutInflater().inflate(R.layout.cell_perment_address, parent, false);
            return new ZoneViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ZoneViewHolder zoneViewHolder = (ZoneViewHolder) holder;
            ZoneItem zoneItem = zoneItems.get(position);
            zoneViewHolder.addressText.setText(zoneItem.name);
            if (zoneItem.selected) {
                zoneViewHolder.selectImage.setVisibility(View.VISIBLE);
            } else {
                zoneViewHolder.selectImage.setVisibility(View.GONE);
            }

            // A new listener is attached on every bind and captures this row's zoneItem, so a
            // recycled row always acts on the item it currently shows.
            zoneViewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the current choice returns early, so no save, setPermanentPos call
                    // or event is repeated.
                    if (selectedZone != null && selectedZone.id == zoneItem.id) {
                        return;
                    }
                    if (selectedZone != null) {
                        selectedZone.selected = false;
                    }

                    zoneItem.selected = true;
                    selectedZone = zoneItem;

                    // PersonalInfoFragment.onResume reads this same key back to show the region.
                    SharedPrefs.putInt(ModifyPermanentAddressFragment.this.getContext(), "selectedZoneId", zoneItem.id);
                    NetworkUtil.setPermanentPos(getContext(), zoneItem.name);
                    // Redraws every row so the check image moves from the old item to the new one.
                    notifyDataSetChanged();
                    // PersonalInfoFragment.updatePermanentZone subscribes to ZoneItem events and
                    // updates its address text from zoneItem.id.
                    EventBus.getDefault().post(selectedZone);
                }
            });

            // Only the last row gets a 30dp bottom margin; other rows are set back to 0 because a
            // recycled view keeps the margin from an earlier bind. The cast requires root's layout
            // params to be FrameLayout.LayoutParams.
            if (position == zoneItems.size() - 1) {
                ((FrameLayout.LayoutParams) zoneViewHolder.root.getLayoutParams()).bottomMargin = DensityUtil.dp2px(ModifyPermanentAddressFragment.this.getContext(), 30.0F);
            } else {
                ((FrameLayout.LayoutParams) zoneViewHolder.root.getLayoutParams()).bottomMargin = DensityUtil.dp2px(ModifyPermanentAddressFragment.this.getContext(), 0.0F);
            }
        }

        @Override
        public int getItemCount() {
            return zoneItems.size();
        }

        /**
         * Returns the region id, which equals the position.
         */
        @Override
        public long getItemId(int position) {
            return zoneItems.get(position).id;
        }


        /**
         * Looks the three views up once per inflated cell so binds don't repeat findViewById.
         */
        class ZoneViewHolder extends RecyclerView.ViewHolder {
            View root;
            TextView addressText;
            ImageView selectImage;

            public ZoneViewHolder(View view) {
                super(view);
                root = view.findViewById(R.id.root);
                addressText = (TextView) view.findViewById(R.id.address);
                selectImage = (ImageView) view.findViewById(R.id.select_image);
            }
        }
    }

    /**
     * Row model and EventBus event; selected is changed in place by the click handler and read in
     * onBindViewHolder.
     */
    public static class ZoneItem {
        String name;
        int id;
        boolean selected;

        ZoneItem(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
