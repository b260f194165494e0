/*
 * Runs the main mall screen, where a bottom navigation bar switches a pager among three fragments:
 * home, orders and me, in that order. onCreate sets up the bar's listener and the pager, and then
 * initFragments builds the fragment list and attaches MallPagerAdapter. MallPagerAdapter serves
 * pages straight from that list. The listener maps each of the three menu ids to pager index 0, 1
 * or 2, so the list order and the listener must agree.
 */
package org.sydetix.dao.mall;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.mall.fragment.MallHomeFragment;
import org.sydetix.dao.mall.fragment.MallMeFragment;
import org.sydetix.dao.mall.fragment.MallOrderFragment;
import org.sydetix.foundation.ui.widget.NoScrollViewPager;
import org.sydetix.lite.R;

public class MallMainActivity extends BaseActivity {

    /**
     * The position of each fragment in this list is the page index that navListener selects.
     */
    private List<Fragment> fragments;
    private NoScrollViewPager viewPager;

    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {

                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.navigation_home:
                            viewPager.setCurrentItem(0);
                            return true;
                        case R.id.navigation_dashboard:
                            viewPager.setCurrentItem(1);
                            return true;
                        case R.id.navigation_notifications:
                            viewPager.setCurrentItem(2);
                            return true;
                    }
                    // An unknown id returns false, so the bar does not mark that item as selected.
                    return false;
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_main);

        BottomNavigationView navView = findViewById(R.id.navigation);
        navView.setOnNavigationItemSelectedListener(navListener);
        // A null tint list keeps the menu icons in their own colors instead of applying the bar's
        // tint.
        navView.setItemIconTintList(null);

        viewPager = findViewById(R.id.vp_mall_main);
        // Page changes come only from setCurrentItem calls in navListener.
        viewPager.setNoScroll(true);
        // A limit of 2 keeps pages up to two positions away alive. With three pages, all three
        // fragments stay created while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        initFragments();
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(new MallHomeFragment());
        fragments.add(new MallOrderFragment());
        fragments.add(new MallMeFragment());

        MallPagerAdapter adapter = new MallPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * getItem returns the instances held in fragments instead of creating new ones. getCount
     * follows the list size, which is 3 here.
     */
    private class MallPagerAdapter extends FragmentStatePagerAdapter {
        private MallPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }
    }
}
