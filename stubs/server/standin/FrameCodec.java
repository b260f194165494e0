// Stand-in server for tests and local runs, in place of the app's server, which can't be had.
package standin;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageCodec;
import io.netty.handler.codec.CorruptedFrameException;

import java.util.List;

/**
 * Stand-in server for tests and local runs: the socket framing. Client frames are
 * 0x43 0xFF | u32 total length | i32 cmdId | body | 0x00, server frames start with 0x53 0xFF;
 * integers are little-endian and the length counts the whole frame.
 */
public final class FrameCodec extends ByteToMessageCodec<FrameCodec.Frame> {
    static final int HEAD = 11;

    public static final class Frame {
        final int cmdId;
        final byte[] body;

        Frame(int cmdId, byte[] body) {
            this.cmdId = cmdId;
            this.body = body;
        }
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, Frame frame, ByteBuf out) {
        out.writeByte(0x53).writeByte(0xFF).writeIntLE(frame.body.length + HEAD).writeIntLE(frame.cmdId)
                .writeBytes(frame.body).writeByte(0);
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        if (in.readableBytes() < 6) {
            return;
        }
        int start = in.readerIndex();
        if (in.getByte(start) != 0x43 || in.getByte(start + 1) != (byte) 0xFF) {
            throw new CorruptedFrameException("no frame start at " + start);
        }
        long length = in.getUnsignedIntLE(start + 2);
        if (length < HEAD || length > (1 << 24)) {
            throw new CorruptedFrameException("bad frame length " + length);
        }
        if (in.readableBytes() < length) {
            return;
        }
        int cmdId = in.getIntLE(start + 6);
        byte[] body = new byte[(int) length - HEAD];
        in.getBytes(start + 10, body);
        in.skipBytes((int) length);
        out.add(new Frame(cmdId, body));
    }
}
