/*
 * Stand-in for TabLayoutNiubility's TabAdapter (the library is not served): adds one tab view per
 * bean to the TabLayoutScroll, binds them through the page adapter and selects the page on a tap.
 */
package com.cy.tablayoutniubility;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

public class TabAdapter<T> {
    private final TabLayoutScroll tabLayout;
    private final ViewPager2 viewPager;
    private final FragPageAdapterVp2<T> pageAdapter;
    private final List<T> beans = new ArrayList<>();
    private final List<TabViewHolder> holders = new ArrayList<>();
    private int selected;

    TabAdapter(TabLayoutScroll tabLayout, ViewPager2 viewPager, FragPageAdapterVp2<T> pageAdapter) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.pageAdapter = pageAdapter;
    }

    public void add(List<T> list) {
        for (T bean : list) {
            final int position = beans.size();
            View view = LayoutInflater.from(tabLayout.getContext())
                    .inflate(pageAdapter.getTabLayoutID(position, bean), tabLayout.strip, false);
            view.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabLayout.strip.addView(view);
            beans.add(bean);
            holders.add(new TabViewHolder(view));
        }
        bindAll();
    }

    public void setPositionSelected(int position) {
        selected = position;
        bindAll();
        if (position < holders.size()) {
            View tab = holders.get(position).itemView;
            tabLayout.smoothScrollTo(tab.getLeft() - (tabLayout.getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    void onPageScrolled(int position, float offset) {
        if (offset > 0 && position + 1 < holders.size()) {
            pageAdapter.onTabScrolled(holders.get(position), position, position == selected, 1 - offset,
                    holders.get(position + 1), position + 1, position + 1 == selected, offset);
        }
    }

    private void bindAll() {
        for (int i = 0; i < holders.size(); i++) {
            pageAdapter.bindDataToTab(holders.get(i), i, beans.get(i), i == selected);
        }
    }
}
