package standin;

import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.google.protobuf.Message;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.net.endpoint.Base64Encoder;

import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.cryptography.Base64Util;
import org.sydetix.foundation.cryptography.CryptUtils;
import org.sydetix.foundation.cryptography.EcdhUtils;
import org.sydetix.foundation.cryptography.RandomStrings;
import org.sydetix.foundation.cryptography.RsaUtils;
import org.sydetix.foundation.net.socket.XLSecureMessage;
import org.sydetix.foundation.net.socket.handler.FrameDecoder;
import org.sydetix.foundation.net.socket.handler.FrameEncoder;
import org.telegram.sgnet.SGBaseRpc;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGLoginRpc;
import org.telegram.sgnet.SGNetworkMessage;

/** A test client of the stand-in server: the app's framing and handshake crypto, then SMS login. */
public final class StandInClient {
    private final BlockingQueue<XLSecureMessage> received = new LinkedBlockingQueue<>();
    private final Channel channel;
    private String authKey, authKeyIv;
    public long uid, deviceId, sessionId, seq = 1000;

    public StandInClient(EventLoopGroup group, JsonObject settings) throws Exception {
        channel = new Bootstrap().group(group).channel(NioSocketChannel.class).handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) {
                ch.pipeline().addLast(new FrameDecoder(), new FrameEncoder(), new SimpleChannelInboundHandler<XLSecureMessage>() {
                    @Override
                    protected void channelRead0(ChannelHandlerContext ctx, XLSecureMessage msg) {
                        received.add(msg);
                    }
                });
            }
        }).connect(settings.get("ip").getAsString(), settings.get("port").getAsInt()).sync().channel();
        KeyPair keyPair = EcdhUtils.generateKeyPair();
        String publicKey = Base64Util.encode(EcdhUtils.encodePublicKey(keyPair.getPublic()));
        long timestamp = System.currentTimeMillis();
        String nonce = RandomStrings.randomString(10);
        String msg = nonce + "|" + CryptUtils.sha256(publicKey + timestamp + 0 + nonce);
        SGBaseRpc.HandshakeReq req = SGBaseRpc.HandshakeReq.newBuilder().setPubKey(publicKey).setTimestamp(timestamp).setPubkeyIndex(0)
                .setSign(Base64Encoder.encodeBytes(RsaUtils.encrypt(msg.getBytes(), RsaUtils.parsePublicKey(settings.getAsJsonArray("rsa").get(0).getAsString())))).build();
        SGBaseRpc.HandshakeResp resp = SGBaseRpc.HandshakeResp.parseFrom(call(CmdId.HandshakeReqCmdId, req, false).getBody());
        String hex = EcdhUtils.toHex(EcdhUtils.deriveSharedSecret(EcdhUtils.encodePrivateKey(keyPair.getPrivate()), Base64Util.decode(resp.getPubKey())));
        authKey = hex.substring(0, 16);
        authKeyIv = hex.substring(hex.length() - 16);
        call(CmdId.ConfirmHandshakeReqCmdId, SGBaseRpc.ConfirmHandshakeReq.newBuilder().setTimestamp(System.currentTimeMillis())
                .setSign(Base64Encoder.encodeBytes(AesUtil.encrypt(CryptUtils.sha256(resp.getPubKey() + resp.getNonce()).getBytes(), authKey, authKeyIv))).build(), false);
    }

    /** Logs in by SMS code (registering a new number), reading the code from the server's sms folder. */
    public SGLoginRpc.LoginBySmsCode2Resp login(Path dir, String phone) throws Exception {
        return login(dir, "1", phone);
    }

    public SGLoginRpc.LoginBySmsCode2Resp login(Path dir, String langCode, String phone) throws Exception {
        call(CmdId.SendCodeWithSignOutStatusReqCmdId, SGLoginRpc.SendCodeWithSignOutStatusReq.newBuilder().setPhoneNum(phone).setLangCode(langCode).build(), true);
        SGLoginRpc.LoginBySmsCode2Resp resp = SGLoginRpc.LoginBySmsCode2Resp.parseFrom(call(CmdId.LoginBySmsCode2ReqCmdId, SGLoginRpc.LoginBySmsCode2Req.newBuilder()
                .setPhoneNum(phone).setLangCode(langCode).setPasscode(Files.readString(dir.resolve("sms/" + langCode + "-" + phone + ".txt"))).setImei("imei-" + phone).build(), true).getBody());
        uid = resp.getUser().getUid();
        deviceId = resp.getDeviceId();
        sessionId = resp.getSessionId();
        send(CmdId.HeartbeatReqCmdId, SGBaseRpc.HeartbeatReq.getDefaultInstance());
        return resp;
    }

    /** Sends the request and returns the reply body; pushes that arrive first are skipped. */
    public com.google.protobuf.ByteString send(CmdId cmd, Message body) throws Exception {
        return call(cmd, body, true).getBody();
    }

    SGNetworkMessage.SGNetworkResponse call(CmdId cmd, Message body, boolean encrypted) throws Exception {
        long messageSeq = encrypted ? ++seq : 0;
        byte[] bytes = SGNetworkMessage.SGNetworkRequest.newBuilder().setMessageSeq(messageSeq).setUid(uid).setDeviceId(deviceId)
                .setSessionId(sessionId).setProtocolVersion(2).setDeviceCode("test-" + hashCode()).setBody(body.toByteString()).build().toByteArray();
        channel.writeAndFlush(new XLSecureMessage(cmd.getNumber(), encrypted ? AesUtil.encrypt(bytes, authKey, authKeyIv) : bytes)).sync();
        return next(cmd.getNumber() + 0x7000, encrypted);
    }

    /** The next push of the command, skipping others. */
    public com.google.protobuf.ByteString push(CmdId cmd) throws Exception {
        return next(cmd.getNumber(), true).getBody();
    }

    private SGNetworkMessage.SGNetworkResponse next(int cmdId, boolean encrypted) throws Exception {
        while (true) {
            XLSecureMessage reply = received.poll(10, TimeUnit.SECONDS);
            assertNotNull("no frame " + Integer.toHexString(cmdId), reply);
            if (reply.getCmdId() == cmdId) {
                byte[] plain = encrypted ? AesUtil.decrypt(reply.getByteArray(), authKey, authKeyIv) : reply.getByteArray();
                return SGNetworkMessage.SGNetworkResponse.parseFrom(plain);
            }
        }
    }

    /** The errorCode (field 1) of any reply body. */
    static int errorCode(com.google.protobuf.ByteString body) throws Exception {
        return SGBaseRpc.HeartbeatResp.parseFrom(body).getErrorCode();
    }

    void close() {
        channel.close();
    }
}
