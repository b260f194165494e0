package org.sydetix.dao.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.mall.list.GoodsListAdapter;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.lite.R;

/** The mall home lists the gateway's products and categories (at the URL the server's config gives), and a category opens its product list; a next page adds no product again. */
public class MallHomeTest extends MallTestBase {

    @Test
    public void mallHomeListsProductsAndACategoryOpensItsList() throws Exception {
        await(() -> !SharedPrefs.getString(SGApplication.appContext, "plaza.url", "").isEmpty());
        MallMainActivity mall = Robolectric.buildActivity(MallMainActivity.class).setup().get();
        RecyclerView list = mall.findViewById(R.id.rv_mall_main);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        loadMore(list, ((GoodsListAdapter) list.getAdapter())::getFooterState);

        assertEquals("drink", ((TextView) mall.findViewById(R.id.tv_mall_main_drink)).getText().toString());
        mall.findViewById(R.id.img_mall_main_drink).performClick();
        Intent category = shadowOf(mall).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), category.getComponent().getClassName());
        GoodsListActivity goods = Robolectric.buildActivity(GoodsListActivity.class, category).setup().get();
        assertEquals("drink", ((TextView) goods.findViewById(R.id.tv_header_title)).getText().toString());
        RecyclerView products = goods.findViewById(R.id.rv_goods_list);
        await(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 3);
        loadMore(products, ((GoodsListAdapter) products.getAdapter())::getFooterState);
    }
}
