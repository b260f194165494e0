/*
 * Shows a store goods card in the chat and opens the goods when its content is tapped. bindData
 * deserializes the message media into goods and keeps it in a field. onContentClick and
 * openMallPage read that field, so they act on the goods from the last bind. Display type 1 opens
 * a mall web page; any other type opens the goods detail screen with a product model built from
 * the goods.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.display.LocaleManager;
import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.dao.mall.GoodsDetailActivity;
import org.sydetix.dao.mall.MallWebViewActivity;
import org.sydetix.dao.mall.net.request.MallResponse;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

/**
 * 商品卡片
 */
public class StoreGoodsCell extends BaseChatCell {

    private TextView titleView;
    private TextView priceView;
    private ImageView iconView;
    /**
     * Goods from the last bindData; null until a bind succeeds, and null when the media does not
     * deserialize.
     */
    private SGMediaObject.SGStoreGoods goods;

    public StoreGoodsCell(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_store_goods, parent, false);
        titleView = view.findViewById(R.id.cell_group_goods_title);
        priceView = view.findViewById(R.id.cell_group_goods_price);
        iconView = view.findViewById(R.id.cell_group_goods_icon);
        return view;
    }

    @Override
    public void onContentClick(Context context, int position, LMessage message) {
        // The base click handling runs first, even when there are no goods to open.
        super.onContentClick(context, position, message);
        if (goods == null) {
            return;
        }

        if (goods.displayType == 1) {
            openMallPage(context, goods.goodsDetailToken);
        } else {
            // Other display types copy the goods field by field into a ProductBean, which travels
            // as the "data" extra.
            Intent intent = new Intent(context, GoodsDetailActivity.class);
            MallResponse.ProductBean model = new MallResponse.ProductBean();
            model.id = goods.goodsNo;
            model.name = goods.goodsName;
            model.freeShipping = goods.virtualFlag;
            model.images = goods.descPhotoUrlList;
            model.createTime = goods.price;
            model.status = goods.displayType;
            model.hot = goods.expressFlag;
            model.category = goods.goodsBigPhotoUrl;
            model.coverUrl = goods.goodsSmallPhotoUrl;
            model.price = goods.goodsDescription;
            model.shopName = goods.goodsDetailToken;
            model.stock = goods.soldNumber;
            model.brand = goods.h5Url;
            model.description = goods.supportH5Url;
            model.onSale = goods.validFlag;

            intent.putExtra("data", model);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the web view with page key 5, the goods' h5Url, the goods object and the detail token;
     * it reads the goods field, so it needs a prior bind.
     */
    private void openMallPage(Context context, String goodsDetailToken) {
        Intent intent = new Intent(context, MallWebViewActivity.class);
        intent.putExtra("key.page", (byte) 5);
        intent.putExtra("key.url", goods.h5Url);
        intent.putExtra("groupGoods", goods);
        intent.putExtra("goodsDetailToken", goodsDetailToken);
        context.startActivity(intent);
    }

    @Override
    public void bindData(int position, LMessage message) {
        SGMediaStore store = SGMediaStore.Instance();
        goods = (SGMediaObject.SGStoreGoods) store.SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
        if (goods != null) {
            titleView.setText(goods.goodsName);
            // The price text is the yuan sign followed by the price as formatted by LocaleManager.
            priceView.setText("￥" + LocaleManager.formatSecondsFromMillis(goods.price));
            ImageLoader2.getInstance().loadUrlPlain(iconView.getContext(), goods.goodsSmallPhotoUrl, iconView, 0);
        }
        // The background follows the message direction even when the goods are null.
        if (message.isOut) {
            setContentBackgroundResource(R.drawable.selector_bg_chat_out_special);
        } else {
            setContentBackgroundResource(R.drawable.selector_bg_chat_in);
        }
    }

    @Override
    public boolean populateMenu(Context context, int position, LMessage message, MessageMenuBuilder messageMenuBuilder) {
        // Recall needs an outgoing message, canDelete() and sendState 1.
        if (message.isOut && canDelete() && message.sendState == 1) {
            messageMenuBuilder.addRecall();
        }

        // Forward is offered only for messages that are not burn-after-reading and have sendState
        // or receiveState equal to 1.
        if ((message.sendState == 1 ||
                message.receiveState == 1) && !message.burnAfterReadingFlag) {
            messageMenuBuilder.addForward();
        }

        // Delete is always added and the menu shows after all items; reply, copy and multi-select
        // are not offered for goods cards.
        messageMenuBuilder.addDelete();
        messageMenuBuilder.show();
        return true;
    }
}
