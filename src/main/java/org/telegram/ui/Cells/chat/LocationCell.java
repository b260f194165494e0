/*
 * Shows a location message as a map thumbnail with a title and an optional description, and sets
 * the bubble background by direction. bindData keeps the deserialized location in a field, and
 * onContentClick reads it to open a map screen chosen by locationType. The thumbnail is loaded
 * through a CryptoImage built from the store path of the thumbnail object key and the location's
 * encryption key. The menu applies the same delivery and burn-after-reading rules as the other
 * chat cells.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.display.MediaFileManager;
import org.sydetix.helper.MessageStatusIcons;
import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.dao.dialogs.location.BaiduMapActivity;
import org.sydetix.dao.dialogs.location.CoordinateConverter;
import org.sydetix.dao.dialogs.location.GoogleMarkerActivity;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.module.CryptoImage;
import org.sydetix.foundation.image.module.CryptoImageFactory;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class LocationCell extends BaseChatCell {
    private ImageView imageView;
    private TextView titleView;
    private TextView descView;
    private ImageView stateView;

    //详情
    private SGMediaObject.Location location;

    public LocationCell(Context context, boolean isChat) {
        super(context, isChat);
    }

    @Override
    public void onContentClick(Context context, int position, LMessage message) {
        // The base click handling runs first, then the map screen is started.
        super.onContentClick(context, position, message);
        Bundle data = new Bundle();
        data.putLong("dialogId", message.dialogId);
        data.putLong("messageId", message.localId);
        //判断跳转地图类型
        if(location.locationType == 1){
            Intent intent = new Intent(context, BaiduMapActivity.class);
            double[] latLng = CoordinateConverter.gcj02ToBd09(location.lat, location.lon);
            intent.putExtra("latitude", latLng[0]);
            intent.putExtra("longitude", latLng[1]);
            intent.putExtra("address", location.desc);
            intent.putExtra("title", location.title);
            context.startActivity(intent);
        }else{
            Intent intent = new Intent(context, GoogleMarkerActivity.class);
            intent.putExtra("lat", location.lat);
            intent.putExtra("lon", location.lon);
            context.startActivity(intent);
        }
    }

    @Override
    public boolean populateMenu(Context context, int position, LMessage message, MessageMenuBuilder menuBuilder) {
        // Reply, forward and collection require a non-burn message with sendState or receiveState
        // 1.
        if(!message.burnAfterReadingFlag) {
            if (message.sendState == 1 ||
                    message.receiveState == 1) {
                menuBuilder.addReply();
                menuBuilder.addForward();
                menuBuilder.addCollection(null);
            }
        }

        // Recall needs an outgoing message with sendState 1; the placeholder additionally needs
        // canForward().
        if (message.isOut && message.sendState == 1) {
            menuBuilder.addRecall();

            if(canForward()) {
                menuBuilder.addPlaceholder();
            }
        }

        // Delete is always present; multi-select then follows the same rule as reply.
        menuBuilder.addDelete();
        if(!message.burnAfterReadingFlag) {
            if (message.sendState == 1 ||
                    message.receiveState == 1) {
                menuBuilder.addMultiple();
            }
        }
        menuBuilder.show();
        return true;
    }

    @Override
    public View createView(Context context, ViewGroup todoCache) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.cell_chat_location, null);
        imageView = (ImageView) contentView.findViewById(R.id.iv_chat_location_image);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        descView = (TextView) contentView.findViewById(R.id.tv_desc);
        stateView = (ImageView) contentView.findViewById(R.id.img_msg_state);
        return contentView;
    }

    @Override
    public void bindData(int position, LMessage message) {
        //反序列媒体数据为位置
        location = (SGMediaObject.Location) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
        titleView.setText(location.title);
        // An empty description hides its view, and a non-empty one re-shows it, so recycled cells
        // stay correct.
        if (TextUtils.isEmpty(location.desc)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setText(location.desc);
            descView.setVisibility(View.VISIBLE);
        }

        // The thumbnail path is looked up as media type 1 for this dialog and thumbnail object
        // key.
        String path = MediaFileManager.getInstance().getMediaPath(message.dialogId, 1, location.thumbnailObjectKey);
        CryptoImage imageRequest = CryptoImageFactory.createFull(path,
                location.encryptKey, location.thumbnailObjectKey, false);
        // Loads rounded into the image view, with the default icon as placeholder.
        ImageLoader2.getInstance().loadModuleRounded(imageView.getContext(), imageRequest, imageView, R.drawable.icon_default, 9);
        MessageStatusIcons.setSendStatusIcon(message, stateView);
        // Outgoing and incoming messages get different bubble backgrounds.
        if (message.isOut) {
            setContentBackgroundResource(R.drawable.bg_chat_out_special);
        } else {
            setContentBackgroundResource(R.drawable.bg_chat_in);
        }
    }
}
