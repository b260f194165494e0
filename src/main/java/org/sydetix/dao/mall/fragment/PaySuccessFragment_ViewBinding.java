/*
 * Connects the order detail button in PaySuccessFragment's layout to clickBtn; no fields are
 * assigned, only the click listener.
 */
package org.sydetix.dao.mall.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class PaySuccessFragment_ViewBinding implements Unbinder {

	@UiThread
	public PaySuccessFragment_ViewBinding(final PaySuccessFragment fragment, View source) {
		// The required lookup throws at bind time if the layout lacks this id, and the debouncing
		// listener turns rapid double taps into one call.
		View view = Utils.findRequiredView(source, R.id.tv_order_detail_btn, "method 'clickBtn'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View paramAnonymousView) {
				fragment.clickBtn();
			}
		});
	}

    @Override
    public void unbind() {
    }
}
