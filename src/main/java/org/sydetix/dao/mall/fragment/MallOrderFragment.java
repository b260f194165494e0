/*
 * Shows the order screen as a three-page ViewPager with a PagerSlidingTabStrip above it. initData
 * sets the header and then builds the pager. The adapter hands out fragments from the fragments
 * list and titles from tabTitles at the same position. A page-change listener recolours the tab
 * labels so the selected one stands out.
 */
package org.sydetix.dao.mall.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;

import org.sydetix.base.core.BaseFragment;
import org.sydetix.lite.R;

public class MallOrderFragment extends BaseFragment {
    @BindView(R.id.ps_tab)
    PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.vp_order)
    ViewPager mViewPager;
    
    /**
     * Created in setupViewPager; its order sets the page order and must match tabTitles.
     */
    ArrayList<BaseFragment> fragments;
    
    /**
     * Indexed by page position in getPageTitle, so it needs at least as many entries as fragments.
     */
    String[] tabTitles = {"全部", "待支付", "已取消"};

    private void setupViewPager() {
        fragments = new ArrayList<>();
        fragments.add(new OrderAllFragment());
        fragments.add(new OrderPayFragment());
        fragments.add(new OrderRefundFragment());
        // Uses this fragment's child manager, not the activity's fragment manager.
        mViewPager.setAdapter(new OrderPagerAdapter(getChildFragmentManager()));
        // With three pages, a limit of 2 keeps every page alive whichever tab is shown.
        mViewPager.setOffscreenPageLimit(2);
        // Must follow setAdapter, because the strip builds its tabs from the pager's adapter and
        // page titles.
        mTabStrip.setViewPager(mViewPager);

        mTabStrip.setTextSize(30);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabColor(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Colours the first tab up front, since the listener fires only on later selections.
        updateTabColor(0);
    }

    private void setupHeader() {
        mHeaderView.setBackgroundColor(getResources().getColor(R.color.sydetix_mall));
        TextView title = mHeaderView.findViewById(R.id.tv_header_title);
        title.setTextColor(Color.parseColor("#333333"));
        title.setText("订单");
    }

    /**
     * Relies on the strip's first child being a LinearLayout whose children are all TextViews, one
     * per tab. For example, index 1 colours the second tab #FF6600 and the others #333333.
     */
    private void updateTabColor(int index) {
        LinearLayout tabsContainer = (LinearLayout) mTabStrip.getChildAt(0);
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tv = (TextView) tabsContainer.getChildAt(i);
            if (index == i) {
                tv.setTextColor(Color.parseColor("#FF6600"));
            } else {
                tv.setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mall_order, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void initData() {
        setupHeader();
        setupViewPager();
    }

    /**
     * getItem returns the instances already built in fragments rather than creating a new one on
     * each call.
     */
    private class OrderPagerAdapter extends FragmentStatePagerAdapter {
        private OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
