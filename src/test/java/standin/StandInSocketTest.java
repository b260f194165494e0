package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.protobuf.Message;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.net.endpoint.Base64Encoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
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
import org.telegram.sgnet.SGUserRpc;

/**
 * The app's framing (FrameEncoder/FrameDecoder) and handshake crypto (RSA, ECDH P-256, ECDSA,
 * AES) against the stand-in server, then the SMS login of a new number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StandInSocketTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final StandInServer server = new StandInServer();
    private final EventLoopGroup group = new NioEventLoopGroup(1);
    private final BlockingQueue<XLSecureMessage> received = new LinkedBlockingQueue<>();
    private JsonObject settings;
    private Channel channel;
    private String authKey, authKeyIv;
    private long uid, deviceId, sessionId, seq = 1000;

    @Before
    public void connect() throws Exception {
        Path dir = folder.getRoot().toPath();
        server.start(0, dir);
        settings = new Gson().fromJson(Files.readString(dir.resolve("standin.json")), JsonObject.class);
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
    }

    @After
    public void close() {
        channel.close();
        group.shutdownGracefully();
        server.stop();
    }

    @Test
    public void handshakeAgreesOnTheAesKey() throws Exception {
        int index = 2;
        String nonce = RandomStrings.randomString(10);
        SGBaseRpc.HandshakeResp resp = handshake(index, settings.getAsJsonArray("rsa").get(index).getAsString(), nonce);
        assertEquals(0, resp.getErrorCode());
        byte[] signed = (resp.getPubKey() + resp.getNonce() + nonce).getBytes();
        assertTrue(EcdhUtils.verifySignature(Base64Util.decode(settings.getAsJsonArray("ec").get(index).getAsString()), signed, Base64Util.decode(resp.getSign())));
        assertFalse(EcdhUtils.verifySignature(Base64Util.decode(settings.getAsJsonArray("ec").get(index + 1).getAsString()), signed, Base64Util.decode(resp.getSign())));

        SGBaseRpc.ConfirmHandshakeReq confirm = SGBaseRpc.ConfirmHandshakeReq.newBuilder().setTimestamp(System.currentTimeMillis())
                .setSign(Base64Encoder.encodeBytes(AesUtil.encrypt(CryptUtils.sha256(resp.getPubKey() + resp.getNonce()).getBytes(), authKey, authKeyIv))).build();
        assertEquals(0, SGBaseRpc.ConfirmHandshakeResp.parseFrom(exchange(CmdId.ConfirmHandshakeReqCmdId, 0, confirm, false).getBody()).getErrorCode());

        SGNetworkMessage.SGNetworkResponse pong = exchange(CmdId.HeartbeatReqCmdId, 0, SGBaseRpc.HeartbeatReq.newBuilder().setPingId(101).build(), true);
        assertEquals(0, SGBaseRpc.HeartbeatResp.parseFrom(pong.getBody()).getErrorCode());
    }

    @Test
    public void smsCodeLogsInAndRegistersANewNumber() throws Exception {
        handshakeAgreesOnTheAesKey();
        SGLoginRpc.SendCodeWithSignOutStatusReq send = SGLoginRpc.SendCodeWithSignOutStatusReq.newBuilder().setPhoneNum("5550123").setLangCode("1").build();
        assertEquals(0, SGLoginRpc.SendCodeWithSignOutStatusResp.parseFrom(exchange(CmdId.SendCodeWithSignOutStatusReqCmdId, ++seq, send, true).getBody()).getErrorCode());
        String code = Files.readString(folder.getRoot().toPath().resolve("sms/1-5550123.txt"));
        SGLoginRpc.LoginBySmsCode2Req login = SGLoginRpc.LoginBySmsCode2Req.newBuilder().setPhoneNum("5550123").setLangCode("1")
                .setPasscode(code).setDeviceType(1).setImei("imei-1").build();
        SGNetworkMessage.SGNetworkResponse reply = exchange(CmdId.LoginBySmsCode2ReqCmdId, ++seq, login, true);
        SGLoginRpc.LoginBySmsCode2Resp ok = SGLoginRpc.LoginBySmsCode2Resp.parseFrom(reply.getBody());
        assertEquals(0, ok.getErrorCode());
        assertEquals("", ok.getUser().getNickName());
        assertEquals(ok.getUser().getUid(), reply.getUid());

        SGUserRpc.GetUserConfigReq config = SGUserRpc.GetUserConfigReq.newBuilder().addKeys("opay.url").build();
        uid = ok.getUser().getUid();
        deviceId = ok.getDeviceId();
        sessionId = ok.getSessionId();
        SGUserRpc.GetUserConfigResp items = SGUserRpc.GetUserConfigResp.parseFrom(exchange(CmdId.GetUserConfigReqCmdId, ++seq, config, true).getBody());
        assertEquals(settings.get("http").getAsString() + "/", items.getConfigItemList(0).getValue());
    }

    private SGBaseRpc.HandshakeResp handshake(int index, String rsaKey, String nonce) throws Exception {
        KeyPair keyPair = EcdhUtils.generateKeyPair();
        String publicKey = Base64Util.encode(EcdhUtils.encodePublicKey(keyPair.getPublic()));
        long timestamp = System.currentTimeMillis();
        String msg = nonce + "|" + CryptUtils.sha256(publicKey + timestamp + index + nonce);
        SGBaseRpc.HandshakeReq req = SGBaseRpc.HandshakeReq.newBuilder().setPubKey(publicKey).setTimestamp(timestamp).setPubkeyIndex(index)
                .setSign(Base64Encoder.encodeBytes(RsaUtils.encrypt(msg.getBytes(), RsaUtils.parsePublicKey(rsaKey)))).build();
        SGBaseRpc.HandshakeResp resp = SGBaseRpc.HandshakeResp.parseFrom(exchange(CmdId.HandshakeReqCmdId, 0, req, false).getBody());
        if (resp.getErrorCode() == 0) {
            String hex = EcdhUtils.toHex(EcdhUtils.deriveSharedSecret(EcdhUtils.encodePrivateKey(keyPair.getPrivate()), Base64Util.decode(resp.getPubKey())));
            authKey = hex.substring(0, 16);
            authKeyIv = hex.substring(hex.length() - 16);
        }
        return resp;
    }

    private SGNetworkMessage.SGNetworkResponse exchange(CmdId cmd, long messageSeq, Message body, boolean encrypted) throws Exception {
        byte[] bytes = SGNetworkMessage.SGNetworkRequest.newBuilder().setMessageSeq(messageSeq).setUid(uid).setDeviceId(deviceId)
                .setSessionId(sessionId).setProtocolVersion(2).setDeviceCode("test-device").setBody(body.toByteString()).build().toByteArray();
        channel.writeAndFlush(new XLSecureMessage(cmd.getNumber(), encrypted ? AesUtil.encrypt(bytes, authKey, authKeyIv) : bytes)).sync();
        XLSecureMessage reply = received.poll(10, TimeUnit.SECONDS);
        assertEquals(cmd.getNumber() + 0x7000, reply.getCmdId());
        byte[] plain = encrypted ? AesUtil.decrypt(reply.getByteArray(), authKey, authKeyIv) : reply.getByteArray();
        SGNetworkMessage.SGNetworkResponse resp = SGNetworkMessage.SGNetworkResponse.parseFrom(plain);
        assertEquals(messageSeq, resp.getMessageSeq());
        return resp;
    }
}
