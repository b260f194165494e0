/*
 * Connects MarketFragment's annotated fields to views in the inflated layout and forwards edit
 * icon clicks to MarketFragment.onClick; ButterKnife.bind in initView constructs it, and unbind
 * reverses the work. Each lookup throws an exception naming the field when the id is missing or
 * the view has another type, so the layout must contain every id used here.
 */
package org.sydetix.base.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cy.tablayoutniubility.TabLayoutScroll;

import org.sydetix.lite.R;

public class MarketFragment_ViewBinding implements Unbinder {
    private MarketFragment target;

    /**
     * Kept apart from the fragment's field so unbind can still reach the edit icon after clearing
     * target.editIv.
     */
    private View editIvView;

    @UiThread
    public MarketFragment_ViewBinding(MarketFragment target, View view) {
        this.target = target;
        // All of the fragment's view fields are set here, before initView goes on to setupTabs and
        // setupSwipeRefresh.
        target.firstLl = Utils.findRequiredViewAsType(view, R.id.firstLl, "field 'firstLl'", LinearLayout.class);
        target.secondLl = Utils.findRequiredViewAsType(view, R.id.secondLl, "field 'secondLl'", LinearLayout.class);
        target.threeLl = Utils.findRequiredViewAsType(view, R.id.threeLl, "field 'threeLl'", LinearLayout.class);
        target.firstNameTv = Utils.findRequiredViewAsType(view, R.id.firstNameTv, "field 'firstNameTv'", TextView.class);
        target.firstPriceTv = Utils.findRequiredViewAsType(view, R.id.firstPriceTv, "field 'firstPriceTv'", TextView.class);
        target.firstUpDownTv = Utils.findRequiredViewAsType(view, R.id.firstUpDownTv, "field 'firstUpDownTv'", TextView.class);
        target.secondNameTv = Utils.findRequiredViewAsType(view, R.id.secondNameTv, "field 'secondNameTv'", TextView.class);
        target.secondPriceTv = Utils.findRequiredViewAsType(view, R.id.secondPriceTv, "field 'secondPriceTv'", TextView.class);
        target.secondUpDownTv = Utils.findRequiredViewAsType(view, R.id.secondUpDownTv, "field 'secondUpDownTv'", TextView.class);
        target.threeNameTv = Utils.findRequiredViewAsType(view, R.id.threeNameTv, "field 'threeNameTv'", TextView.class);
        target.threePriceTv = Utils.findRequiredViewAsType(view, R.id.threePriceTv, "field 'threePriceTv'", TextView.class);
        target.threeUpDownTv = Utils.findRequiredViewAsType(view, R.id.threeUpDownTv, "field 'threeUpDownTv'", TextView.class);

        // findRequiredView followed by castView keeps one View for both the field and the click
        // target; the description names both so a failure message mentions each.
        View view2 = Utils.findRequiredView(view, R.id.editIv,"field 'editIv' and method 'onClick'");
        target.editIv = Utils.castView(view2, R.id.editIv, "field 'editIv'", ImageView.class);
        editIvView = view2;
        // The debouncing listener drops extra clicks until the main thread re-enables it.
        // initTabData later sets the fragment itself as this view's listener, which replaces this
        // one.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        target.viewPager2 = Utils.findRequiredViewAsType(view, R.id.view_pager, "field 'viewPager2'", ViewPager2.class);
        target.tabLayoutLine = Utils.findRequiredViewAsType(view, R.id.tabLayout, "field 'tabLayoutLine'", TabLayoutScroll.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);

    }

    /**
     * Drops the target reference, clears the fragment's bound fields and removes the click
     * listener. A second call throws IllegalStateException.
     */
    @Override
    public void unbind() {
        MarketFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before resetting the fields makes any later call hit the exception
        // above.
        this.target = null;

        target.firstLl = null;
        target.secondLl = null;
        target.threeLl = null;
        target.firstNameTv = null;
        target.firstPriceTv = null;
        target.firstUpDownTv = null;
        target.secondNameTv = null;
        target.secondPriceTv = null;
        target.secondUpDownTv = null;
        target.threeNameTv = null;
        target.threePriceTv = null;
        target.threeUpDownTv = null;
        target.editIv = null;
        target.viewPager2 = null;
        target.tabLayoutLine = null;
        target.swipeRefreshLayout = null;

        // Removes whatever listener the view holds at this point, whether this one or the one
        // initTabData set.
        editIvView.setOnClickListener(null);
        editIvView = null;
    }
}
