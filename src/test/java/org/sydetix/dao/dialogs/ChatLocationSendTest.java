package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.sydetix.dao.dialogs.location.BaiduMapActivity;
import org.sydetix.dao.dialogs.location.GoogleMarkerActivity;
import org.sydetix.dao.dialogs.location.MapPickerActivity;
import org.sydetix.dao.dialogs.view.ChatRecordDetailActivity;
import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGPrivateChatRpc;
import org.telegram.sgnet.SGRpcStructure;
import org.telegram.ui.Cells.chat.ChatRecordCell;
import org.telegram.ui.Cells.chat.LocationCell;

/**
 * The position picked in the map picker arrives at the other user as a location
 * message, and the sent message opens on the map screen; a received location of type 0 opens the
 * marker screen at its point.
 */
public class ChatLocationSendTest extends ChatTestBase {

    @Test
    public void pickedLocationArrivesAndOpensOnTheMap() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.405);
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        SGChatActivity chat = openChat();

        Intent pick = new Intent(chat, MapPickerActivity.class).putExtra("dialogId", bob.uid);
        MapPickerActivity picker = Robolectric.buildActivity(MapPickerActivity.class, pick).setup().get();
        ListView places = picker.findViewById(R.id.list);
        await(() -> places.getAdapter().getCount() > 0);
        shadowOf(picker).clickMenuItem(R.id.menu_send);

        SGRpcStructure.DialogMessage got = bobReceives();
        assertEquals(SGMediaObject.Location.constructor, got.getMediaConstructor());
        SGMediaObject.Location sent = JSON.parseObject(decrypt(got.getMediaAttribute()), SGMediaObject.Location.class);
        assertEquals(52.52, sent.lat, 0.01);
        assertEquals(13.405, sent.lon, 0.01);

        View list = chat.findViewById(R.id.chat_list);
        await(() -> locationCell(list) != null);
        LMessage mine = messages(chat).stream().filter(m -> m.mediaConstructor == SGMediaObject.Location.constructor).findFirst().get();
        locationCell(list).onContentClick(chat, 0, mine);
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(BaiduMapActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(sent.title, open.getStringExtra("title"));

        // a location of type 0 from Bob opens the marker screen at its point
        SGMediaObject.Location tower = new SGMediaObject.Location();
        tower.title = "Tower";
        tower.lat = 48.8584;
        tower.lon = 2.2945;
        tower.thumbnailObjectKey = "ai_location_" + System.nanoTime();
        tower.encryptKey = IsaacCipher.Companion.generateKey();
        String[] key = bobKey();
        bob.send(CmdId.SendPrivateChatMessageReqCmdId, SGPrivateChatRpc.SendPrivateChatMessageReq.newBuilder().setDestId(me)
                .setLocalId(System.nanoTime()).setMediaFlag(true).setMediaConstructor(SGMediaObject.Location.constructor)
                .setMediaAttribute(AesUtil.encrypt(tower.toJSONString(), key[0], key[1])).build());
        RecyclerView rows = chat.findViewById(R.id.chat_list);
        await(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return find(rows, "Tower") != null;
        });
        View title = find(rows, "Tower");
        while (!(title instanceof LocationCell)) {
            title = (View) title.getParent();
        }
        LMessage bobs = messages(chat).stream().filter(m -> !m.isOut && m.mediaConstructor == SGMediaObject.Location.constructor).findFirst().get();
        ((LocationCell) title).onContentClick(chat, 0, bobs);
        Intent marker = shadowOf(chat).getNextStartedActivity();
        assertEquals(GoogleMarkerActivity.class.getName(), marker.getComponent().getClassName());
        assertEquals(48.8584, marker.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(2.2945, marker.getDoubleExtra("lon", 0), 1e-9);

        // a row picked before the map is dragged: the place under the pin, first in the rebuilt list, is sent
        MapPickerActivity again = Robolectric.buildActivity(MapPickerActivity.class, pick).setup().get();
        ListView rows2 = again.findViewById(R.id.list);
        View loading = again.findViewById(R.id.loading);
        await(() -> rows2.getAdapter().getCount() > 1 && loading.getVisibility() == View.GONE);
        rows2.performItemClick(null, 1, 1);
        View map = again.findViewById(R.id.bmapView);
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        await(() -> loading.getVisibility() == View.GONE);
        shadowOf(again).clickMenuItem(R.id.menu_send);
        SGMediaObject.Location dragged = JSON.parseObject(decrypt(bobReceives().getMediaAttribute()), SGMediaObject.Location.class);
        assertEquals(((PoiInfo) rows2.getAdapter().getItem(0)).name, dragged.title);

        // the same location inside a merged record opens the marker screen at its point too
        SGMediaObject.ChatMsgItem item = new SGMediaObject.ChatMsgItem();
        item.srcId = bob.uid;
        item.senderNickname = "Bob";
        item.mediaConstructor = SGMediaObject.Location.constructor;
        item.mediaAttribute = tower.toJSONString();
        SGMediaObject.ChatRecord record = new SGMediaObject.ChatRecord();
        record.chatTitle = "Bob's chat";
        record.msgList = new ArrayList<>();
        record.msgDataFileKey = "ai_location_rec_" + System.nanoTime();
        record.encryptKey = IsaacCipher.Companion.generateKey();
        ChatMediaTest.store(record.msgDataFileKey, JSON.toJSONString(List.of(item)).getBytes(), record.encryptKey);
        bob.send(CmdId.SendPrivateChatMessageReqCmdId, SGPrivateChatRpc.SendPrivateChatMessageReq.newBuilder().setDestId(me)
                .setLocalId(System.nanoTime()).setMediaFlag(true).setMediaConstructor(SGMediaObject.ChatRecord.constructor)
                .setMediaAttribute(AesUtil.encrypt(record.toJSONString(), key[0], key[1])).build());
        await(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return ChatMediaTest.find(rows, v -> v instanceof ChatRecordCell) != null;
        });
        while (shadowOf(chat).getNextStartedActivity() != null) {
            // earlier screens
        }
        ChatMediaTest.container(ChatMediaTest.find(rows, v -> v instanceof ChatRecordCell).findViewById(R.id.tv_chatrecord_title)).performClick();
        ChatRecordDetailActivity detail = Robolectric.buildActivity(ChatRecordDetailActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        await(() -> shows(detail.findViewById(R.id.rv_chatrecord_detail_list), "Tower"));
        View row = find(detail.findViewById(R.id.rv_chatrecord_detail_list), "Tower");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent recorded = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoogleMarkerActivity.class.getName(), recorded.getComponent().getClassName());
        assertEquals(48.8584, recorded.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(2.2945, recorded.getDoubleExtra("lon", 0), 1e-9);
    }

    private static LocationCell locationCell(View view) {
        if (view instanceof LocationCell) {
            return (LocationCell) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            LocationCell found = locationCell(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
