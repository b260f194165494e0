/*
 * Connects PayResultFragment's annotated fields to the views of its inflated layout and forwards
 * presses on the back button to goBack. ButterKnife.bind in initView finds this class by the
 * fragment's name and runs its constructor.
 */
package org.sydetix.dao.pay.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class PayResultFragment_ViewBinding implements Unbinder {
  @UiThread
  public PayResultFragment_ViewBinding(final PayResultFragment target, View source) {
    // Each lookup throws if its id is absent from the layout, and the quoted description names the
    // field in the message.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.resultTxt = Utils.findRequiredViewAsType(source, org.sydetix.lite.R.id.pay_txt, "field 'resultTxt'", TextView.class);
    target.shopText = Utils.findRequiredViewAsType(source, org.sydetix.lite.R.id.shop_txt, "field 'shopText'", TextView.class);
    target.couponText = Utils.findRequiredViewAsType(source, org.sydetix.lite.R.id.coupon_num, "field 'couponText'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, org.sydetix.lite.R.id.back, "field 'payBtn' and method 'goBack'");
    target.payBtn = Utils.castView(view, org.sydetix.lite.R.id.back, "field 'payBtn'", Button.class);
    // One view serves both as the payBtn field and as the click source; the debouncing listener
    // drops clicks that arrive before it re-enables, so rapid taps do not call goBack repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
      View p0) {
        target.goBack();
      }
    });
  }

    @UiThread
    @Override
    public void unbind() {
          }
}
