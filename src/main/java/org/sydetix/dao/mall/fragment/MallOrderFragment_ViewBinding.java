/*
 * ButterKnife binding that fills MallOrderFragment's tab strip and pager fields from the layout,
 * and throws if either id is missing or of another type. It sets no listeners, and unbind clears
 * nothing.
 */
package org.sydetix.dao.mall.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;

import org.sydetix.lite.R;

public class MallOrderFragment_ViewBinding implements Unbinder {
    @UiThread
    public MallOrderFragment_ViewBinding(MallOrderFragment target, View source) {
        target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.ps_tab, "field 'mTabStrip'", PagerSlidingTabStrip.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_order, "field 'mViewPager'", ViewPager.class);
    }

    public void unbind() {
    }
}
