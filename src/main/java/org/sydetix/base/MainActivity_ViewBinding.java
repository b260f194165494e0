/*
 * Binds MainActivity's four view fields by looking up their ids inside the given source view. Each
 * field gets the view of the declared type.
 */
package org.sydetix.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import org.sydetix.foundation.ui.widget.NoScrollViewPager;
import org.sydetix.lite.R;

public class MainActivity_ViewBinding implements Unbinder {

    /**
     * Each lookup throws, naming the quoted field, if its id is missing from source or has another
     * type.
     */
    @UiThread
    public MainActivity_ViewBinding(MainActivity activity, View source) {
        activity.mTabLayout = Utils.findRequiredViewAsType(source, R.id.layout_tab, "field 'mTabLayout'", TabLayout.class);
        activity.mVpLayout = Utils.findRequiredViewAsType(source, R.id.vp_main_view, "field 'mVpLayout'", NoScrollViewPager.class);
        activity.reactRootviewContainer = Utils.findRequiredViewAsType(source, R.id.react_rootview_container, "field 'reactRootviewContainer'",
                FrameLayout.class);
        activity.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", LinearLayout.class);
    }

    /**
     * Does nothing, so the activity's bound view references stay set.
     */
    @Override
    public void unbind() {
    }
}
