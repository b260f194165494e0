package org.sydetix.base.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c_2;

import com.cy.tablayoutniubility.TabLayoutScroll;

import org.sydetix.lite.R;

/**
 * View binding for MarketFragment. It looks up each annotated view in the inflated layout, assigns
 * it to its field, and forwards editIv clicks to onClick.
 */
public class MarketFragment_ViewBinding implements Unbinder {
    private MarketFragment target;

    @UiThread
    public MarketFragment_ViewBinding(MarketFragment target, View view) {
        this.target = target;
        target.firstLl = c_2.d(view, R.id.firstLl, "field 'firstLl'", LinearLayout.class);
        target.secondLl = c_2.d(view, R.id.secondLl, "field 'secondLl'", LinearLayout.class);
        target.threeLl = c_2.d(view, R.id.threeLl, "field 'threeLl'", LinearLayout.class);
        target.firstNameTv = c_2.d(view, R.id.firstNameTv, "field 'firstNameTv'", TextView.class);
        target.firstPriceTv = c_2.d(view, R.id.firstPriceTv, "field 'firstPriceTv'", TextView.class);
        target.firstUpDownTv = c_2.d(view, R.id.firstUpDownTv, "field 'firstUpDownTv'", TextView.class);
        target.secondNameTv = c_2.d(view, R.id.secondNameTv, "field 'secondNameTv'", TextView.class);
        target.secondPriceTv = c_2.d(view, R.id.secondPriceTv, "field 'secondPriceTv'", TextView.class);
        target.secondUpDownTv = c_2.d(view, R.id.secondUpDownTv, "field 'secondUpDownTv'", TextView.class);
        target.threeNameTv = c_2.d(view, R.id.threeNameTv, "field 'threeNameTv'", TextView.class);
        target.threePriceTv = c_2.d(view, R.id.threePriceTv, "field 'threePriceTv'", TextView.class);
        target.threeUpDownTv = c_2.d(view, R.id.threeUpDownTv, "field 'threeUpDownTv'", TextView.class);

        // editIv is both a field and a click target, so it is looked up once and that view serves
        // both.
        View view2 = c_2.c(view, R.id.editIv,"field 'editIv' and method 'onClick'");
        target.editIv = c_2.b(view2, R.id.editIv, "field 'editIv'", ImageView.class);
        view2.setOnClickListener(new b() {
            @Override
            public void a(View clickedView) {
                target.onClick(clickedView);
            }
        });

        target.viewPager2 = c_2.d(view, R.id.view_pager, "field 'viewPager2'", ViewPager2.class);
        target.tabLayoutLine = c_2.d(view, R.id.tabLayout, "field 'tabLayoutLine'", TabLayoutScroll.class);
        target.swipeRefreshLayout = c_2.d(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);

    }

    /**
     * Drops only the target reference; the fragment's fields and the click listener stay set. A
     * second call throws IllegalStateException.
     */
    @Override
    public void unbind() {
        MarketFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

    }
}
