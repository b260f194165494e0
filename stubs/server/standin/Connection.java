// Stand-in server for tests and local runs, in place of the app's server, which can't be had.
package standin;

import com.google.protobuf.ByteString;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleStateEvent;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;

import javax.crypto.Cipher;

import org.telegram.sgnet.SGBaseRpc;
import org.telegram.sgnet.SGCmd;
import org.telegram.sgnet.SGNetworkMessage;

/**
 * Stand-in server for tests and local runs: one client socket. It runs the handshake (RSA-signed
 * client nonce, ECDH P-256, SHA1withECDSA-signed reply, AES confirmation), then decrypts each
 * frame and hands it to the server, and encrypts what goes back.
 */
final class Connection extends SimpleChannelInboundHandler<FrameCodec.Frame> {
    private final StandInServer server;
    private Channel channel;
    private String aesKey, aesIv, serverPubKey, serverNonce;
    private boolean confirmed;
    /** The user and session this socket last authenticated as; 0 when none. */
    volatile long uid, sessionId;

    Connection(StandInServer server) {
        this.server = server;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        channel = ctx.channel();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        server.unbind(this);
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object event) {
        if (event instanceof IdleStateEvent) {
            ctx.close();
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        StandInServer.log("connection closed: " + cause);
        ctx.close();
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, FrameCodec.Frame frame) throws Exception {
        if (frame.cmdId == SGCmd.CmdId.HandshakeReqCmdId_VALUE) {
            handshake(SGNetworkMessage.SGNetworkRequest.parseFrom(frame.body));
        } else if (frame.cmdId == SGCmd.CmdId.ConfirmHandshakeReqCmdId_VALUE) {
            confirm(SGNetworkMessage.SGNetworkRequest.parseFrom(frame.body));
        } else if (!confirmed) {
            StandInServer.log("frame " + Integer.toHexString(frame.cmdId) + " before the handshake; closing");
            ctx.close();
        } else {
            byte[] plain = Keys.aes(Cipher.DECRYPT_MODE, frame.body, aesKey, aesIv);
            server.dispatch(this, frame.cmdId, SGNetworkMessage.SGNetworkRequest.parseFrom(plain));
        }
    }

    private void handshake(SGNetworkMessage.SGNetworkRequest envelope) throws Exception {
        confirmed = false;
        aesKey = null;
        SGBaseRpc.HandshakeReq req = SGBaseRpc.HandshakeReq.parseFrom(envelope.getBody());
        SGBaseRpc.HandshakeResp.Builder resp = SGBaseRpc.HandshakeResp.newBuilder();
        int index = req.getPubkeyIndex();
        String clientNonce = null;
        try {
            String[] signed = new String(server.keys.rsaDecrypt(index, Keys.unb64(req.getSign())), StandardCharsets.UTF_8).split("\\|", 2);
            if (signed.length == 2 && signed[1].equals(Keys.sha256(req.getPubKey() + req.getTimestamp() + index + signed[0]))) {
                clientNonce = signed[0];
            }
        } catch (GeneralSecurityException | RuntimeException e) {
            clientNonce = null;
        }
        if (clientNonce == null) {
            StandInServer.log("handshake refused: bad sign or key index " + index);
            reply(envelope, SGCmd.CmdId.HandshakeRespCmdId_VALUE, resp.setErrorCode(3).build().toByteArray());
            return;
        }
        KeyPair own = Keys.generate("EC", new ECGenParameterSpec("secp256r1"));
        String hex = Keys.hex(Keys.ecdh(own.getPrivate(), Keys.unb64(req.getPubKey())));
        serverPubKey = Keys.b64(Keys.point((ECPublicKey) own.getPublic()));
        serverNonce = Keys.randomText(16);
        resp.setPubKey(serverPubKey).setNonce(serverNonce)
                .setSign(Keys.b64(server.keys.ecSign(index, (serverPubKey + serverNonce + clientNonce).getBytes(StandardCharsets.UTF_8))));
        reply(envelope, SGCmd.CmdId.HandshakeRespCmdId_VALUE, resp.build().toByteArray());
        aesKey = hex.substring(0, 16);
        aesIv = hex.substring(hex.length() - 16);
    }

    private void confirm(SGNetworkMessage.SGNetworkRequest envelope) throws Exception {
        SGBaseRpc.ConfirmHandshakeReq req = SGBaseRpc.ConfirmHandshakeReq.parseFrom(envelope.getBody());
        boolean ok = false;
        if (aesKey != null) {
            try {
                byte[] plain = Keys.aes(Cipher.DECRYPT_MODE, Keys.unb64(req.getSign()), aesKey, aesIv);
                ok = new String(plain, StandardCharsets.UTF_8).equals(Keys.sha256(serverPubKey + serverNonce));
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                ok = false;
            }
        }
        StandInServer.log("handshake " + (ok ? "confirmed" : "refused") + " for " + channel.remoteAddress());
        reply(envelope, SGCmd.CmdId.ConfirmHandshakeRespCmdId_VALUE,
                SGBaseRpc.ConfirmHandshakeResp.newBuilder().setErrorCode(ok ? 0 : 3).build().toByteArray());
        confirmed = ok;
    }

    private void reply(SGNetworkMessage.SGNetworkRequest envelope, int cmdId, byte[] body) {
        SGNetworkMessage.SGNetworkResponse resp = SGNetworkMessage.SGNetworkResponse.newBuilder()
                .setMessageSeq(envelope.getMessageSeq()).setProtocolVersion(envelope.getProtocolVersion())
                .setBody(ByteString.copyFrom(body)).build();
        channel.writeAndFlush(new FrameCodec.Frame(cmdId, resp.toByteArray()));
    }

    /** Sends an envelope, AES-encrypted as every frame after the handshake. */
    void send(int cmdId, SGNetworkMessage.SGNetworkResponse resp) {
        try {
            channel.writeAndFlush(new FrameCodec.Frame(cmdId, Keys.aes(Cipher.ENCRYPT_MODE, resp.toByteArray(), aesKey, aesIv)));
        } catch (Exception e) {
            StandInServer.log("send failed: " + e);
        }
    }

    void close() {
        channel.close();
    }
}
