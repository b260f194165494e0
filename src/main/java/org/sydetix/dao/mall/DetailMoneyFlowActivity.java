/*
 * Shows the detail of one money-flow entry. onCreate reads the "flowId" extra, and loadDetail
 * requests that entry asynchronously through PayNetworkClient. A successful response carries two
 * JSON strings. The title object fills the two summary views at the top, and each key/value pair
 * of the content array becomes one inflated row appended to lvContent. A null response leaves the
 * screen open with a busy toast, while any non-success code closes the screen and shows the
 * server's message.
 */
package org.sydetix.dao.mall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.pay.PayCallback;
import org.sydetix.dao.pay.PayNetworkClient;
import org.sydetix.dao.pay.SGOpayNetworkRequest;
import org.sydetix.dao.pay.SGOpayNetworkResponse;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;

public class DetailMoneyFlowActivity extends BaseActivity {

	@BindView(R.id.tv_money_detail_category) TextView topDes;
	@BindView(R.id.tv_money_detail_price) TextView tvTopPrice;
	@BindView(R.id.lv_content) LinearLayout lvContent;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_detail);
		ButterKnife.bind(this);
		setupHeader(getString(R.string.Detail), true);

		// A missing extra yields 0, and that value is still sent as the detail id.
		loadDetail(getIntent().getLongExtra("flowId", 0L));
	}

	private void loadDetail(long detailId) {
		showLoadingProgressDefault();
		SGOpayNetworkRequest.GetAccountDetailReq req = new SGOpayNetworkRequest.GetAccountDetailReq();
		req.detailId = detailId;
		PayNetworkClient.sendAsync(req, new PayCallback() {
			@Override
			public void onResponse(SGOpayNetworkResponse resp) {
				// The progress shown at the start of loadDetail is dismissed first in every
				// branch, including the null-response one.
				dismissProgressOnMainThread();
				if (resp == null) {
					Toast.makeText(SGApplication.getInstance(), getString(R.string.NetworkBusy),
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (resp.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
					// The cast assumes that a successful reply to GetAccountDetailReq is a
					// GetAccountDetailResp.
					SGOpayNetworkResponse.GetAccountDetailResp detailResp = (SGOpayNetworkResponse.GetAccountDetailResp) resp;
					showTopSummary(detailResp.title);
					showDetailItems(detailResp.content);
				} else {
					finish();
					Toast.makeText(SGApplication.getInstance(), resp.errorMessage,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Each object in the array may hold several keys, and each key gets its own row. For example,
	 * [{"a":"1","b":"2"},{"c":"3"}] adds three rows, for a, b and c. A parse error stops the loop
	 * where it occurs, keeps the rows already added and is only printed.
	 */
	private void showDetailItems(String data) {
		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				Iterator<String> itr = json.keys();

				while (itr.hasNext()) {
					String key = itr.next();
					String value = json.getString(key);

					// The row is inflated against lvContent with attachToRoot false, so it takes
					// the parent's layout params. addView below is what attaches it.
					View contentView = LayoutInflater.from(DetailMoneyFlowActivity.this)
							.inflate(R.layout.item_money_detail, lvContent, false);
					TextView tvKey = (TextView) contentView.findViewById(R.id.tv_key);
					TextView tvValue = (TextView) contentView.findViewById(R.id.tv_value);
					tvKey.setText(key);
					tvValue.setText(value);
					lvContent.addView(contentView);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both views are overwritten for every key, so with several keys only the last one iterated
	 * stays visible. An empty object leaves both views unchanged.
	 */
	private void showTopSummary(String headString) {
		try {
			JSONObject jsonObject = new JSONObject(headString);
			Iterator<String> itr = jsonObject.keys();
			while (itr.hasNext()) {
				String key = itr.next();
				topDes.setText(key);
				tvTopPrice.setText(jsonObject.getString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar home button closes the screen. Every other item goes to the base class.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
