/*
 * Binds DetailMoneyFlowActivity's three annotated view fields by looking up each id in the given
 * root view and casting it to the field's type. A missing or wrongly typed view fails with the
 * quoted field name. unbind does nothing, so the target keeps its references.
 */
package org.sydetix.dao.mall;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class DetailMoneyFlowActivity_ViewBinding implements Unbinder {
	@UiThread
	public DetailMoneyFlowActivity_ViewBinding(DetailMoneyFlowActivity target, View source) {
		target.topDes = Utils.findRequiredViewAsType(source, R.id.tv_money_detail_category, "field 'topDes'", TextView.class);
		target.tvTopPrice = Utils.findRequiredViewAsType(source, R.id.tv_money_detail_price, "field 'tvTopPrice'", TextView.class);
		target.lvContent = Utils.findRequiredViewAsType(source, R.id.lv_content, "field 'lvContent'", LinearLayout.class);
	}

    @Override
    public void unbind() {
    }
}
