/*
 * Shows a screen whose layout is inflated and bound with ButterKnife, with the shared header
 * hidden. A vertical RecyclerView is filled with the numbers 0 to 99 as strings through
 * TribeLeftAdapter. A tap on the text view opens CreateTribeActivity, and a tap on the banner
 * toggles the sliding menu. initData sets the header title to the localized "market" string.
 */
package org.sydetix.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import app.chat.display.LocaleManager;

import org.sydetix.base.core.BaseFragment;
import org.sydetix.tribe.ui.TribeLeftAdapter;
import org.sydetix.lite.R;
import org.sydetix.tribe.activity.CreateTribeActivity;
import org.telegram.ui.Components.KGSlidingMenu;

public class TribeFragment extends BaseFragment {
    @BindView(R.id.ksSlidingMenu)
    KGSlidingMenu ksSlidingMenu;
    @BindView(R.id.shouyeTv)
    TextView shouyeTv;
    @BindView(R.id.tribeBanner)
    ImageView tribeBanner;
    @BindView(R.id.tribeRecyclerView)
    RecyclerView tribeRecyclerView;
    @BindView(R.id.tribeHotRecyclerView)
    RecyclerView tribeHotRecyclerView;

    /**
     * Kept in a field and never cleared, so each call to setupRecyclerView appends another 100
     * entries.
     */
    private List<String> items = new ArrayList<>();

    /**
     * Must run after the views are bound, because tribeRecyclerView is null until then.
     */
    private void setupRecyclerView() {
        for (int i = 0; i < 100; i++) {
            items.add("" + i);
        }
        // Stores the adapter in the field and uses it locally in one step; the fragment itself is
        // passed to the adapter along with the list.
        TribeLeftAdapter tribeLeftAdapter = adapter = new TribeLeftAdapter(getActivity(), this, items);
        tribeRecyclerView.setAdapter(tribeLeftAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        tribeRecyclerView.setLayoutManager(layoutManager);
    }

    private TribeLeftAdapter adapter;

    @Override
    public void initData() {
        // Reads the title view from mHeaderView, so that view must exist when initData runs even
        // though initView asks for the header to be hidden.
        TextView titleTextView = mHeaderView.findViewById(R.id.tv_header_title);
        titleTextView.setText(LocaleManager.getLocalizedString("market", R.string.market));
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //屏蔽统一的HeadView
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_tribe, container, false);
        // Binding has to come before setupRecyclerView, which uses the injected tribeRecyclerView.
        ButterKnife.bind(this, view);
        //初始化RecyclerView
        setupRecyclerView();
        return view;
    }

    /**
     * Both bound views share this handler and are told apart by id; any other id falls through and
     * does nothing.
     */
    @OnClick({R.id.shouyeTv, R.id.tribeBanner})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shouyeTv:
                startActivity(new Intent(getActivity(), CreateTribeActivity.class));
                break;
            case R.id.tribeBanner:
                ksSlidingMenu.toggle();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
