package org.sydetix.dao.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.sydetix.dao.mall.net.request.MallResponse;
import org.sydetix.dao.mall.net.request.MallResponseFactory;

/**
 * Pay and mall gateway replies reach the classes their callers cast them to, and the lock screen
 * that wrong pay passwords open is reached under the action the callers use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayRoutingTest {

    private final SGOpayResponseRegistry registry = SGOpayResponseRegistry.getInstance();

    @Test
    public void payRepliesParseByTheirCmdId() {
        SGOpayNetworkResponse.GetCashAmountResp cash = (SGOpayNetworkResponse.GetCashAmountResp)
                registry.parseResponse(0x71018003, "{\"errorCode\":0,\"cashAmount\":12500}", false);
        assertEquals(12500, cash.cashAmount);

        SGOpayNetworkResponse.IsPayPasswdSetResp set = (SGOpayNetworkResponse.IsPayPasswdSetResp)
                registry.parseResponse(0x71018004, "{\"errorCode\":0,\"isPayPasswdSet\":true}", false);
        assertTrue(set.isPayPasswdSet);

        SGOpayNetworkResponse.GetAccountDetailListResp list = (SGOpayNetworkResponse.GetAccountDetailListResp)
                registry.parseResponse(0x71018009, "{\"errorCode\":0,\"detailList\":[{\"detailId\":7,\"detailTitle\":\"t\",\"transactionAmount\":-300,\"transactionTime\":1}]}", false);
        assertEquals(7, list.detailList.get(0).detailId);
        assertEquals(-300, list.detailList.get(0).transactionAmount);

        SGOpayNetworkResponse.PayXmallOrderResp wrong = (SGOpayNetworkResponse.PayXmallOrderResp)
                registry.parseResponse(0x71078002, "{\"errorCode\":1895907332,\"leftPasswdTryTimes\":2,\"unlockTime\":99}", false);
        assertEquals(2, wrong.leftPasswdTryTimes);

        SGOpayNetworkResponse.PayMerchantOrderResp merchant = (SGOpayNetworkResponse.PayMerchantOrderResp)
                registry.parseResponse(0x71098001, "{\"errorCode\":0,\"tradeNo\":\"T1\"}", false);
        assertEquals("T1", merchant.tradeNo);
    }

    @Test
    public void shopListCarriesProductsWithPriceInCreateTime() {
        MallResponse.ShopListResponse shop = (MallResponse.ShopListResponse) MallResponseFactory.getInstance()
                .parseResponse(0x50018000, "{\"errorCode\":0,\"products\":[{\"id\":\"p1\",\"price\":\"desc\",\"createTime\":1990}]}", false);
        assertEquals("desc", shop.products.get(0).price);
        assertEquals(1990, shop.products.get(0).createTime);
    }

    @Test
    public void lockScreenActionReachesAccountLockActivity() {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent("org.sydetix.dao.money.account.AccountLockActivity"), 0);
        assertEquals("org.sydetix.dao.mall.AccountLockActivity", info.activityInfo.name);
    }
}
