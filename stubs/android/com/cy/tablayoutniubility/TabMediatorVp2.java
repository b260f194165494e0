/*
 * Stand-in for TabLayoutNiubility's TabMediatorVp2 (the library is not served): joins a
 * TabLayoutScroll to a ViewPager2 so that the selected page and the selected tab follow each other.
 */
package com.cy.tablayoutniubility;

import androidx.viewpager2.widget.ViewPager2;

public class TabMediatorVp2<T> {
    private final TabLayoutScroll tabLayout;
    private final ViewPager2 viewPager;

    public TabMediatorVp2(TabLayoutScroll tabLayout, ViewPager2 viewPager) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    public TabAdapter<T> setAdapter(FragPageAdapterVp2<T> pageAdapter) {
        viewPager.setAdapter(pageAdapter);
        final TabAdapter<T> tabAdapter = new TabAdapter<>(tabLayout, viewPager, pageAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                tabAdapter.setPositionSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabAdapter.onPageScrolled(position, positionOffset);
            }
        });
        return tabAdapter;
    }
}
