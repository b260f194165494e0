package org.sydetix.foundation.net.socket.handler;

import android.util.Log;

import f.b.b.i_2;
import f.b.c.m_2;

import java.nio.ByteOrder;
import java.util.List;

import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.net.socket.XLSecureMessage;
import org.sydetix.foundation.net.socket.XLUtil;

public class FrameDecoder extends f.b.d.a.a {
    private static final String TAG = "FrameDecoder";

    @Override
    protected void decode(m_2 ctx, i_2 in, List<Object> out) throws Exception {
        try {
            i_2 buf = in.p0(ByteOrder.LITTLE_ENDIAN);
            // Fewer than 6 bytes cannot hold the two marker bytes and the four length bytes, so
            // nothing is read yet.
            if (buf.w0() < 6)
                return;

            buf.e0();

            byte preByte = buf.r0();
            byte curByte = buf.r0();

            // Bytes before the 0x53 0xFF pair are logged as unknown and skipped.
            while (!(preByte == (byte) 0X53 && curByte == (byte) 0xFF)) {
                Log.w(TAG, "ignore unknown byte:" + XLUtil.byteToHexStringWith0xPrefix(preByte));
                preByte = curByte;
                curByte = buf.r0();
            }

            // The length field counts the whole frame; minus the 6 bytes already read it is what
            // remains. A 20-byte body gives 31, so 25 remain.
            int len = buf.u0() - 6;
            if (buf.w0() < len) {
                buf.z0();
                return;
            }

            int cmdId = buf.u0();

            // Remaining minus 4 for cmdId and 1 for the tail: 25 - 5 = 20 body bytes.
            byte[] body = buf.t0(len - 4 - 1).o();

            // frame tail
            buf.r0();

            out.add(new XLSecureMessage(cmdId, body));

        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.error(TAG, e.getMessage(), e);
        }
    }
}
