package org.sydetix.store;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.telegram.sgnet.SGCmd;
import org.telegram.sgnet.SGPrivateChatRpc;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParserStoreTest {

    @Test
    public void requestRoundTripsThroughCmdIdAndParser() {
        SGPrivateChatRpc.SendPrivateChatMessageReq req = SGPrivateChatRpc.SendPrivateChatMessageReq.newBuilder()
                .setDestId(42L).setLocalId(7L).setMsgPreContent("hi").setMediaConstructor(0x30001000).build();
        ParserStore store = ParserStore.getInstance();

        int cmdId = store.findCmdId(req.getParserForType());

        assertEquals(SGCmd.CmdId.SendPrivateChatMessageReqCmdId.getNumber(), cmdId);
        assertEquals(req, store.parseResponse(req.toByteArray(), cmdId, SGPrivateChatRpc.SendPrivateChatMessageReq.class));
        assertEquals(-1, store.findCmdId(SGPrivateChatRpc.ChatMessage.parser()));
    }
}
