/*
 * Builds the chat attachment panel: a horizontal strip of local images and a paged menu with dot
 * indicators. newInstance stores the dialog id and group flag as arguments. onCreate reads them
 * and creates the AttachMenu, and initView binds the views and then runs initPanels, which needs
 * all three. The group flag picks which icon set sizes the menu pages.
 */
package org.sydetix.dao.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.dialogs.adapter.AttachMenu;
import org.sydetix.dao.dialogs.adapter.ChatMessageHelper;
import org.sydetix.lite.R;

public class AttachPanelFragment extends BaseFragment {
    private long dialogId;
    private boolean groupFlag;
    @BindView(R.id.local_img_list) RecyclerView mLocalImgList;
    @BindView(R.id.ll_dots) LinearLayout mLayoutDots;
    @BindView(R.id.panel_viewpager) ViewPager mPanelVP;
    private AttachMenu panelAdapter;
    private ArrayList<View> panelViews = null;

    private void initPanels() {
        mLocalImgList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mLocalImgList.setItemAnimator(new DefaultItemAnimator());
        // The image adapter receives the dialog id and group flag, and the loader is given that
        // adapter.
        ChatMessageHelper.LocalImageAdapter localImageAdapter = new ChatMessageHelper.LocalImageAdapter(getActivity(),
                dialogId, groupFlag);
        mLocalImgList.setAdapter(localImageAdapter);
        ChatMessageHelper.LocalImageLoader localImageLoader = new ChatMessageHelper.LocalImageLoader(getActivity(),
                localImageAdapter);

        // Group chats size the pages from groupMenuIconResIds and other chats from menuIconResIds.
        // The same 4 is passed to both countPages and fillMenuPages below.
        int count = groupFlag ? panelAdapter.groupMenuIconResIds.length : panelAdapter.menuIconResIds.length;
        int pageNumber = panelAdapter.countPages(count, 4);
        panelAdapter.addPageDots(pageNumber, mLayoutDots, getActivity());
        // panelViews is reset here and only created inside the loop. With pageNumber 0 the loop
        // never runs, so it stays null when handed to fillMenuPages and the pager adapter.
        panelViews = null;
        //添加页面
        for (int i = 0; i < pageNumber; i++) {
            if (panelViews == null) {
                panelViews = new ArrayList<>();
            }
            LayoutInflater mInflater = LayoutInflater.from(getActivity());
            panelViews.add(mInflater.inflate(R.layout.item_viewpager_panel, null));
        }

        // Receives the freshly inflated page views together with the same page count and item
        // count used to create them.
        panelAdapter.fillMenuPages(pageNumber, count, 4, panelViews, getActivity(), dialogId);

        //设置监听，主要是设置点点的背景
        mPanelVP.addOnPageChangeListener(new AttachMenu.PageIndicatorListener(pageNumber, getActivity()));
        //设置适配器
        mPanelVP.setAdapter(new AttachMenu.MenuPagerAdapter(panelViews));
    }

    public static AttachPanelFragment newInstance(long dialogId, boolean groupFlag) {
        Bundle args = new Bundle();
        args.putLong("dialogId", dialogId);
        args.putBoolean("groupFlag", groupFlag);
        AttachPanelFragment fragment = new AttachPanelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_attach_panel, container, false);
        // Binding must come before initPanels, which reads the bound list, dot layout and pager.
        ButterKnife.bind(this, view);
        initPanels();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is assumed non-null, so the fragment must be built through newInstance.
        dialogId = getArguments().getLong("dialogId");
        groupFlag = getArguments().getBoolean("groupFlag");
        setHideHeaderView(false);
        panelAdapter = new AttachMenu();
    }
}
