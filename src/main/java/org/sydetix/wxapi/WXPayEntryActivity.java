/*
 * Shows the result of a WeChat Pay payment. onCreate inflates the layout, binds the toolbar and
 * the acknowledge button, and hands the launching intent to the WeChat SDK. The SDK calls back
 * onReq or onResp on this activity. Pay responses are posted on the default EventBus for other
 * screens to act on, while the acknowledge button and the home action only close this screen.
 */
package org.sydetix.wxapi;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.lite.R;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @BindView(R.id.header_bar)
    protected Toolbar mToolbar;

    @BindView(R.id.btn_wxpay_entry_known)
    Button mBtnKnown;

    @OnClick(R.id.btn_wxpay_entry_known)
    protected void clickKnownBtn() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);
        ButterKnife.bind(this);
        setupHeader(getString(R.string.RechargeResult), true);

        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Passes this activity as the IWXAPIEventHandler, so the request or response carried by
        // the intent arrives in onReq or onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // Returns true so the home action is consumed and not passed on to the superclass.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are only logged.
        LogUtils.debug("Sydetix-DEBUG", "onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.debug("Sydetix-DEBUG", "WXPay --- baseResp=" + resp);
        // Only pay responses are logged with their error code and text and handed on to the top-up
        // screen; other types are ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LogUtils.debug("Sydetix-DEBUG", "WXPay --- baseResp.errorCode=" + resp.errCode + "   errorStr=" + resp.errStr);
            // The whole response object is posted, so subscribers receive it as a BaseResp with
            // its type, errCode and errStr.
            EventBus.getDefault().post(resp);
            if (resp.errCode == 0) {
            }
        }
    }
}
