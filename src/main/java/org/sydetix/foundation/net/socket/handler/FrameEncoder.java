package org.sydetix.foundation.net.socket.handler;

import f.b.b.i_2;
import f.b.c.m_2;
import f.b.d.a.f_2;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.net.socket.XLSecureMessage;

public class FrameEncoder extends f_2<XLSecureMessage> {

    private static final String TAG = "FrameEncoder";

    @Override
    protected void encode(m_2 ctx, XLSecureMessage msg, i_2 out) throws UnsupportedEncodingException {
        try {
            // Length and cmdId are written little-endian, the same order the decoder reads.
            i_2 buf = out.p0(ByteOrder.LITTLE_ENDIAN);

            // A 20-byte body gives a length of 31, the full frame including head and tail.
            int len = msg.byteArray.length + 11; // frame head[2], len[4], cmdId[4], frame tail[1]
            buf.N0(0x43);
            buf.N0(-1);
            buf.S0(len);
            buf.S0(msg.cmdId);
            buf.R0(msg.byteArray);
            buf.N0(0);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.error(TAG, e.getMessage(), e);
        }
    }
}
