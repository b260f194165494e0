/*
 * Splits a little-endian byte stream into XLSecureMessage frames. It skips bytes until it finds a
 * two-byte frame head, then reads a length that counts the whole frame, followed by the command
 * id, the body and one tail byte. Whenever a frame is incomplete it rewinds to the mark and
 * returns, so those bytes are examined again once more data arrives.
 */
package org.sydetix.foundation.net.socket.handler;

import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import java.nio.ByteOrder;
import java.util.List;

import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.net.socket.XLSecureMessage;
import org.sydetix.foundation.net.socket.XLUtil;

public class FrameDecoder extends io.netty.handler.codec.ByteToMessageDecoder {
    private static final String TAG = "FrameDecoder";

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        try {
            ByteBuf buf = in.order(ByteOrder.LITTLE_ENDIAN);
            if (buf.readableBytes() < 6)
                return;

            buf.markReaderIndex();

            byte preByte = buf.readByte();
            byte curByte = buf.readByte();

            while (!(preByte == (byte) 0X53 && curByte == (byte) 0xFF)) {
                if (!buf.isReadable()) {
                    buf.resetReaderIndex();
                    return;
                }
                Log.w(TAG, "ignore unknown byte:" + XLUtil.byteToHexStringWith0xPrefix(preByte));
                preByte = curByte;
                curByte = buf.readByte();
            }

            if (buf.readableBytes() < 4) {
                buf.resetReaderIndex();
                return;
            }

            // The length counts head, length field, cmdId, body and tail, so subtracting 6 leaves
            // cmdId plus body plus tail. For example, a field of 21 gives len 15 and a 10-byte
            // body.
            int len = buf.readInt() - 6;
            if (buf.readableBytes() < len) {
                buf.resetReaderIndex();
                return;
            }

            int cmdId = buf.readInt();

            byte[] body = new byte[len - 4 - 1];
            buf.readBytes(body);

            // frame tail
            buf.readByte();

            out.add(new XLSecureMessage(cmdId, body));

        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.error(TAG, e.getMessage(), e);
        }
    }
}
