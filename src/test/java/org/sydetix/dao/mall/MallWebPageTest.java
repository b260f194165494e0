package org.sydetix.dao.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.sydetix.dao.common.browsepic.game.GameImageActivity;
import org.sydetix.dao.mall.list.GoodsListAdapter;
import org.sydetix.dao.mall.net.request.MallResponse;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject.SGStoreGoods;

/** A product whose status is not 0 opens its web page, which gets the product's token, shows its pictures from the first and orders it; goods shared in a chat show and order the goods of their number. */
public class MallWebPageTest extends MallTestBase {

    @Test
    public void productWithAStatusOrdersFromItsWebPage() throws Exception {
        MallResponse.ProductBean item = new MallResponse.ProductBean();
        item.name = "Green tea";
        item.status = 1;
        item.brand = "http://127.0.0.1/mall/tea.html";
        item.shopName = "tea-token";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new GoodsListAdapter(new ArrayList<>(List.of(item)), host));
        host.setContentView(list);
        laidOut(list).getChildAt(0).findViewById(R.id.item_mall_goods_layout).performClick();

        MallWebViewActivity page = next(host, MallWebViewActivity.class);
        WebView web = page.findViewById(R.id.wv_webview);
        assertEquals(item.brand, shadowOf(web).getLastLoadedUrl());
        MallWebViewActivity.MallJsInterface js = (MallWebViewActivity.MallJsInterface) shadowOf(web).getJavascriptInterface("MallJs");
        js.readyToGetGoodsDetailToken("onToken");
        await(() -> "javascript:onToken('tea-token')".equals(shadowOf(web).getLastEvaluatedJavascript()));
        js.showPic("{\"total\":2,\"items\":[\"http://127.0.0.1/mall/tea.png\",\"http://127.0.0.1/mall/cup.png\"]}");
        GameImageActivity pictures = next(page, GameImageActivity.class);
        assertEquals(0, ((ViewPager) pictures.findViewById(R.id.vp_browse)).getCurrentItem());
        js.prepareToBuyGoods();
        OrderConfirmActivity confirm = next(page, OrderConfirmActivity.class);
        assertEquals("Green tea", ((TextView) confirm.findViewById(R.id.tv_order_confirm_name)).getText().toString());

        awaitGateways();
        addAddress();
        SharedPrefs.putString(host, "mallAddress", "{\"addressId\":1}"); // the new store's first id
        SGStoreGoods shared = new SGStoreGoods();
        shared.goodsNo = "p2";
        MallWebViewActivity sharedPage = Robolectric.buildActivity(MallWebViewActivity.class, new Intent().putExtra("key.page", (byte) 5).putExtra("key.url", item.brand).putExtra("groupGoods", shared)).setup().get();
        ((MallWebViewActivity.MallJsInterface) shadowOf((WebView) sharedPage.findViewById(R.id.wv_webview)).getJavascriptInterface("MallJs")).prepareToBuyGoods();
        OrderConfirmActivity sharedConfirm = next(sharedPage, OrderConfirmActivity.class);
        assertEquals("\uffe5 38.00", ((TextView) sharedConfirm.findViewById(R.id.tv_order_confirm_price)).getText().toString());
        assertEquals("Coffee beans 500g", ((TextView) sharedConfirm.findViewById(R.id.tv_order_confirm_name)).getText().toString());
        sharedConfirm.findViewById(R.id.btn_order_confirm_submit).performClick();
        next(sharedConfirm, OrderDetailActivity.class);
    }
}
