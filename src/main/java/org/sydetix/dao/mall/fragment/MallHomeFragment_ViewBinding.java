/*
 * ButterKnife binding for MallHomeFragment. The constructor looks up each view by id in the
 * inflated layout, writes it into the fragment's fields, and wires the img_mall_main_back view to
 * clickBack. unbind reverses this, and the target field doubles as the flag that shows the
 * bindings are still live.
 */
package org.sydetix.dao.mall.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.youth.banner.Banner;

import org.sydetix.lite.R;

public class MallHomeFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null first, so a second unbind is rejected.
     */
    private MallHomeFragment target;

    /**
     * Kept only so that unbind can remove the listener set on it; the fragment has no field for
     * this view.
     */
    private View viewBack;

    @UiThread
    public MallHomeFragment_ViewBinding(MallHomeFragment target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException, with the quoted field name in the message, if
        // the id is missing from the layout or the view has another type.
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
        target.mImgEat = Utils.findRequiredViewAsType(source, R.id.img_mall_main_eat, "field 'mImgEat'", ImageView.class);
        target.mTvEat = Utils.findRequiredViewAsType(source, R.id.tv_mall_main_eat, "field 'mTvEat'", TextView.class);
        target.mImgDrink = Utils.findRequiredViewAsType(source, R.id.img_mall_main_drink, "field 'mImgDrink'", ImageView.class);
        target.mTvDrink = Utils.findRequiredViewAsType(source, R.id.tv_mall_main_drink, "field 'mTvDrink'", TextView.class);
        target.mImgPlay = Utils.findRequiredViewAsType(source, R.id.img_mall_main_play, "field 'mImgPlay'", ImageView.class);
        target.mTvPlay = Utils.findRequiredViewAsType(source, R.id.tv_mall_main_play, "field 'mTvPlay'", TextView.class);
        target.mImgHappy = Utils.findRequiredViewAsType(source, R.id.img_mall_main_happy, "field 'mImgHappy'", ImageView.class);
        target.mTvHappy = Utils.findRequiredViewAsType(source, R.id.tv_mall_main_happy, "field 'mTvHappy'", TextView.class);
        target.mGoodsList = Utils.findRequiredViewAsType(source, R.id.rv_mall_main, "field 'mGoodsList'", RecyclerView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_mall_main_empty, "field 'mEmptyView'", TextView.class);
        target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'mHeaderView'", AppBarLayout.class);
        target.mBack = Utils.findRequiredViewAsType(source, R.id.img_mall_main_back_bak, "field 'mBack'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.img_mall_main_back, "method 'clickBack'");
        viewBack = view;
        // The debouncing listener collapses rapid repeat clicks, so a double tap calls clickBack
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickBack();
            }
        });
    }

    /**
     * Clears the fields and click listeners set above.
     */
    @Override
    public void unbind() {
        MallHomeFragment target = this.target;
        // Reads and clears target before touching any fields, so a second call to unbind fails at
        // once instead of clearing the fragment twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBanner = null;
        target.mImgEat = null;
        target.mTvEat = null;
        target.mImgDrink = null;
        target.mTvDrink = null;
        target.mImgPlay = null;
        target.mTvPlay = null;
        target.mImgHappy = null;
        target.mTvHappy = null;
        target.mGoodsList = null;
        target.mEmptyView = null;
        target.mHeaderView = null;
        target.mBack = null;

        // Removing the listener drops its reference to the fragment.
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
