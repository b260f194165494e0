/*
 * Writes each XLSecureMessage as one little-endian frame: two head bytes, a length covering the
 * whole frame, the command id, the body and a zero tail byte. For example, a 10-byte body gives a
 * length of 21.
 */
package org.sydetix.foundation.net.socket.handler;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.net.socket.XLSecureMessage;

public class FrameEncoder extends MessageToByteEncoder<XLSecureMessage> {

    private static final String TAG = "FrameEncoder";

    @Override
    protected void encode(ChannelHandlerContext ctx, XLSecureMessage msg, ByteBuf out) throws UnsupportedEncodingException {
        try {
            ByteBuf buf = out.order(ByteOrder.LITTLE_ENDIAN);

            int len = msg.byteArray.length + 11; // frame head[2], len[4], cmdId[4], frame tail[1]
            buf.writeByte(0x43);
            // -1 is written as the byte 0xFF.
            buf.writeByte(-1);
            buf.writeInt(len);
            buf.writeInt(msg.cmdId);
            buf.writeBytes(msg.byteArray);
            buf.writeByte(0);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.error(TAG, e.getMessage(), e);
        }
    }
}
