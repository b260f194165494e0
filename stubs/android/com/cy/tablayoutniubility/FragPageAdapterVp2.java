/*
 * Stand-in for TabLayoutNiubility's FragPageAdapterVp2 (the library is not served): the ViewPager2
 * page adapter over a list of beans that also lays out and binds each bean's tab.
 */
package com.cy.tablayoutniubility;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class FragPageAdapterVp2<T> extends FragmentStateAdapter {
    final List<T> beans = new ArrayList<>();

    public FragPageAdapterVp2(Fragment fragment) {
        super(fragment);
    }

    public abstract Fragment createFragment(T bean, int position);

    public abstract int getTabLayoutID(int position, T bean);

    public abstract void bindDataToTab(TabViewHolder holder, int position, T bean, boolean isSelected);

    /**
     * Called while the pager moves from tab position1 to position2; the percents say how far each
     * tab is selected.
     */
    public void onTabScrolled(TabViewHolder holder1, int position1, boolean isSelect1, float selectPercent1,
                              TabViewHolder holder2, int position2, boolean isSelect2, float selectPercent2) {
    }

    public void add(List<T> list) {
        beans.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Fragment createFragment(int position) {
        return createFragment(beans.get(position), position);
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }
}
