package org.sydetix.dao.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.mall.model.OrderInfo;
import org.sydetix.dao.mall.net.request.MallRequest;
import org.sydetix.dao.mall.net.request.MallRequestSender;
import org.sydetix.dao.mall.net.request.MallResponse;
import org.sydetix.dao.mall.net.request.ResponseCallback;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.helper.TimeUtils;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;

/**
 * Orders the product passed as the serializable "data" extra to the shipping address kept under
 * the "mallAddress" pref, picked in OrderAddressActivity, and then shows the new order.
 */
public class OrderConfirmActivity extends BaseActivity {

	private MallResponse.ProductBean goods;
	private OrderInfo address;
	private TextView mAddress;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		goods = (MallResponse.ProductBean) getIntent().getSerializableExtra("data");
		if (goods == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_order_confirm);
		setupHeader(getString(R.string.order_confirm_title), true);
		ImageLoader2.getInstance().loadUrlPlain(this, goods.coverUrl, (ImageView) findViewById(R.id.img_order_confirm_icon), 0);
		((TextView) findViewById(R.id.tv_order_confirm_name)).setText(goods.name);
		((TextView) findViewById(R.id.tv_order_confirm_price)).setText("\uffe5 " + TimeUtils.formatMillisToSeconds(goods.createTime));

		mAddress = findViewById(R.id.tv_order_confirm_address);
		String json = SharedPrefs.getString(this, "mallAddress", "");
		if (!TextUtils.isEmpty(json)) {
			address = JSON.parseObject(json, OrderInfo.class);
			showAddress();
		}
		mAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(OrderConfirmActivity.this, OrderAddressActivity.class), 1);
			}
		});
		findViewById(R.id.btn_order_confirm_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitOrder();
			}
		});
	}

	private void showAddress() {
		mAddress.setText(address.name + " " + address.phone + "\n" + address.province + " " + address.city + " " + address.area + " " + address.address);
	}

	private void submitOrder() {
		if (address == null) {
			Toast.makeText(this, R.string.order_confirm_choose_address, Toast.LENGTH_SHORT).show();
			return;
		}
		showLoadingProgressDefault("提交中...");
		MallRequest.OrderRequest request = new MallRequest.OrderRequest();
		request.productId = goods.id;
		request.addressId = address.addressId;
		MallRequestSender.send(request, new ResponseCallback() {
			@Override
			public void onResponse(MallResponse response) {
				dismissProgressOnMainThread();
				if (response != null && response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
					Intent intent = new Intent(OrderConfirmActivity.this, OrderDetailActivity.class);
					intent.putExtra("paySuccess", false);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(OrderConfirmActivity.this, response == null ? "Network error, try again please!" : response.errorMessage, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 1 || resultCode != 10092 || data == null) {
			return;
		}
		MallResponse.AddressBean bean = (MallResponse.AddressBean) data.getSerializableExtra("address");
		address = new OrderInfo();
		address.setAddressId(bean.id);
		address.setName(bean.name);
		address.setPhone(bean.phone);
		address.setProvince(bean.province);
		address.setCity(bean.city);
		address.setArea(bean.district);
		address.setAddress(bean.detail);
		SharedPrefs.putString(this, "mallAddress", JSON.toJSONString(address));
		showAddress();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
