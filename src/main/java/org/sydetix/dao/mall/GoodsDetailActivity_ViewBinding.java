/*
 * Wires GoodsDetailActivity to its layout. Six view fields are looked up by id and cast, and the
 * buy and service views get click listeners that call clickBuy and clickServer. A lookup fails
 * with the quoted field or method name when its id is absent or the view has the wrong type.
 * unbind does nothing, so the fields and listeners stay in place.
 */
package org.sydetix.dao.mall;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class GoodsDetailActivity_ViewBinding implements Unbinder {
	/**
	 * target is final so that the anonymous click listeners below can call it.
	 */
	@UiThread
	public GoodsDetailActivity_ViewBinding(final GoodsDetailActivity target, View source) {
		target.mIcon = Utils.findRequiredViewAsType(source, R.id.img_goods_detail_icon, "field 'mIcon'", ImageView.class);
		target.mPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_detail_price, "field 'mPrice'", TextView.class);
		target.mNum = Utils.findRequiredViewAsType(source, R.id.tv_goods_detail_num, "field 'mNum'", TextView.class);
		target.mName = Utils.findRequiredViewAsType(source, R.id.tv_goods_detail_title, "field 'mName'", TextView.class);
		target.mRemark = Utils.findRequiredViewAsType(source, R.id.tv_goods_detail_remark, "field 'mRemark'", TextView.class);
		target.mLayoutList = Utils.findRequiredViewAsType(source, R.id.layout_goods_detail_list, "field 'mLayoutList'", LinearLayout.class);
		View view = Utils.findRequiredView(source, R.id.tv_goods_detail_buy, "method 'clickBuy'");
		// DebouncingOnClickListener ignores further clicks until a reset posted to the main thread
		// has run. This keeps a quick double tap from starting the order screen twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.clickBuy();
			}
		});
		// The same local is reused for the second view; only the listener it receives matters
		// after this point.
		view = Utils.findRequiredView(source, R.id.btn_server, "method 'clickServer'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.clickServer();
			}
		});
	}

    @Override
    public void unbind() {
    }
}
