package org.sydetix.dao.mall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.lite.R;
import org.sydetix.wxapi.WXPayEntryActivity;

/** A WeChat Pay top-up that WeChat (its stand-in here) answers as unpaid says so and leaves the balance as it was. */
public class RechargeWxPayTest extends MallTestBase {

    @Test
    public void unpaidWeChatTopUpSaysSoAndKeepsTheBalance() throws Exception {
        awaitGateways();
        RechargeMoneyActivity recharge = Robolectric.buildActivity(RechargeMoneyActivity.class).setup().get();
        RecyclerView channels = recharge.findViewById(R.id.list_recharge_item);
        await(() -> channels.getAdapter().getItemCount() == 3);
        ((EditText) recharge.findViewById(R.id.et_input)).setText("10");
        assertTrue(recharge.findViewById(R.id.btn_recharge_money_confirm).isEnabled());
        recharge.findViewById(R.id.btn_recharge_money_confirm).performClick();

        PayResp unpaid = new PayResp();
        unpaid.errCode = BaseResp.ErrCode.ERR_COMM;
        Bundle extras = new Bundle();
        unpaid.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        Intent fromWeChat = new Intent().putExtras(extras).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX);
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup();

        await(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "充值失败"));
        assertFalse(recharge.isFinishing());
        assertTrue(mallPay().contains("\"balance\": 100000"));
    }
}
