package org.sydetix.dao.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.sydetix.dao.common.browsepic.game.GameImageActivity;
import org.sydetix.dao.mall.list.OrderListAdapter;
import org.sydetix.dao.mall.net.request.MallResponse;
import org.sydetix.lite.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * A product from the mall home opens its photo and is ordered to a new address,
 * paid with the pay password, and then shows as paid in the orders, in the balance and in the
 * transaction records and their detail; each order tab's next page adds no order again, an
 * order opened from the list shows and cancels that order, and deleting an address row deletes
 * that address, and editing one changes it.
 */
public class MallOrderTest extends MallTestBase {

    @Test
    public void productIsOrderedPaidAndRecorded() throws Exception {
        awaitGateways();
        setPayPassword("123456");
        MallMainActivity mall = Robolectric.buildActivity(MallMainActivity.class).setup().get();
        RecyclerView products = mall.findViewById(R.id.rv_mall_main);
        await(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 4);
        laidOut(products).getChildAt(0).findViewById(R.id.item_mall_goods_layout).performClick();
        GoodsDetailActivity detail = next(mall, GoodsDetailActivity.class);
        detail.findViewById(R.id.img_goods_detail_icon).performClick();
        Intent photo = started(detail, GameImageActivity.class.getName());
        assertEquals(GameImageActivity.class.getName(), detail.getPackageManager().resolveActivity(photo, 0).activityInfo.name);
        detail.findViewById(R.id.tv_goods_detail_buy).performClick();
        OrderConfirmActivity confirm = next(detail, OrderConfirmActivity.class);
        confirm.findViewById(R.id.btn_order_confirm_submit).performClick();
        assertEquals(confirm.getString(R.string.order_confirm_choose_address), ShadowToast.getTextOfLatestToast());

        confirm.findViewById(R.id.tv_order_confirm_address).performClick();
        Intent pick = shadowOf(confirm).getNextStartedActivityForResult().intent;
        OrderAddressActivity addresses = Robolectric.buildActivity(OrderAddressActivity.class, pick).setup().get();
        addresses.findViewById(R.id.tv_address_list_btn).performClick();
        await(() -> addresses.findViewById(R.id.et_address_name) != null);
        String[] typed = {"Ann", "13800000002", "Zhejiang", "Hangzhou", "Xihu", "1 Lake Rd"};
        int[] fields = {R.id.et_address_name, R.id.et_address_phone, R.id.et_address_province, R.id.et_address_city, R.id.et_address_area, R.id.et_address_add};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) addresses.findViewById(fields[i])).setText(typed[i]);
        }
        addresses.findViewById(R.id.tv_address_btn).performClick();
        ListView rows = addresses.findViewById(R.id.address_list);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        assertEquals(10092, shadowOf(addresses).getResultCode());
        shadowOf(confirm).receiveResult(pick, 10092, shadowOf(addresses).getResultIntent());
        assertEquals("Ann 13800000002\nZhejiang Hangzhou Xihu 1 Lake Rd", ((TextView) confirm.findViewById(R.id.tv_order_confirm_address)).getText().toString());
        confirm.findViewById(R.id.btn_order_confirm_submit).performClick();

        OrderDetailActivity order = next(confirm, OrderDetailActivity.class);
        TextView state = order.findViewById(R.id.tv_order_detail_state);
        await(() -> "unpaid".contentEquals(state.getText()));
        order.findViewById(R.id.tv_order_detail_pay).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_input_pay_pwd)).setText("123456");
        await(() -> order.getSupportFragmentManager().findFragmentByTag("PaySuccessFragment") != null);

        MallMainActivity again = Robolectric.buildActivity(MallMainActivity.class).setup().get();
        RecyclerView orders = again.findViewById(R.id.rv_order_list);
        await(() -> orders.getAdapter().getItemCount() == 2 && shows(laidOut(orders), "支付成功"));
        for (int id : new int[] {R.id.rv_order_list, R.id.rv_order_pay, R.id.rv_order_refund}) {
            RecyclerView tab = again.findViewById(id);
            await(() -> tab.getAdapter().getItemCount() == 2);
            loadMore(tab, ((OrderListAdapter) tab.getAdapter())::getFooterState);
        }
        TextView balance = again.findViewById(R.id.tv_mine_balance);
        await(() -> "87.50".contentEquals(balance.getText()));
        again.findViewById(R.id.layout_mine_trade).performClick();
        TransactionRecordListActivity records = next(again, TransactionRecordListActivity.class);
        StickyListHeadersListView list = records.findViewById(R.id.money_detail_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && shows(laidOut(list), "- 12.50"));
        View row = find(list, "- 12.50");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        DetailMoneyFlowActivity flow = next(records, DetailMoneyFlowActivity.class);
        TextView title = flow.findViewById(R.id.tv_money_detail_category);
        await(() -> "Tea gift box".contentEquals(title.getText()));
        assertEquals("-12.50", ((TextView) flow.findViewById(R.id.tv_money_detail_price)).getText().toString());

        for (int i = 0; i < 2; i++) {
            OrderConfirmActivity more = Robolectric.buildActivity(OrderConfirmActivity.class, confirm.getIntent()).setup().get();
            more.findViewById(R.id.btn_order_confirm_submit).performClick();
            started(more, OrderDetailActivity.class.getName());
        }
        MallMainActivity third = Robolectric.buildActivity(MallMainActivity.class).setup().get();
        RecyclerView all = third.findViewById(R.id.rv_order_list);
        await(() -> all.getAdapter().getItemCount() == 4);
        laidOut(all).getChildAt(0).findViewById(R.id.layout_order_list).performClick();
        TextView paid = next(third, OrderDetailActivity.class).findViewById(R.id.tv_order_detail_state);
        await(() -> "paid".contentEquals(paid.getText()));
        laidOut(all).getChildAt(1).findViewById(R.id.layout_order_list).performClick();
        OrderDetailActivity older = next(third, OrderDetailActivity.class);
        await(() -> "unpaid".contentEquals(((TextView) older.findViewById(R.id.tv_order_detail_state)).getText()));
        older.findViewById(R.id.tv_order_detail_cancel).performClick();
        // The orders' states in the order they were placed: paid, cancelled, unpaid.
        await(() -> mallPay().matches("(?s).*\"status\": 20\\s.*\"status\": 40\\s.*\"status\": 10\\s.*"));

        addAddress();
        ListView book = Robolectric.buildActivity(OrderAddressActivity.class).setup().get().findViewById(R.id.address_list);
        await(() -> book.getAdapter() != null && book.getAdapter().getCount() == 2);
        long kept = ((MallResponse.AddressBean) book.getAdapter().getItem(1)).id;
        book.getAdapter().getView(0, null, book).findViewById(R.id.item_address_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        await(() -> book.getAdapter().getCount() == 1);
        OrderAddressActivity edit = Robolectric.buildActivity(OrderAddressActivity.class).setup().get();
        ListView fresh = edit.findViewById(R.id.address_list);
        await(() -> fresh.getAdapter() != null && ((MallResponse.AddressBean) fresh.getAdapter().getItem(0)).id == kept);
        fresh.getAdapter().getView(0, null, fresh).findViewById(R.id.item_address_edit).performClick();
        await(() -> edit.findViewById(R.id.et_address_add) != null);
        ((EditText) edit.findViewById(R.id.et_address_add)).setText("2 Lake Rd");
        edit.findViewById(R.id.tv_address_btn).performClick();
        await(() -> fresh.getAdapter().getCount() == 1 && "2 Lake Rd".equals(((MallResponse.AddressBean) fresh.getAdapter().getItem(0)).detail));
    }
}
