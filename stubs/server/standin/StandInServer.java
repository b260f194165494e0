// Stand-in server for tests and local runs, in place of the app's server, which can't be had.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.UnknownFieldSet;
import com.sun.net.httpserver.HttpServer;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.telegram.sgnet.SGBaseRpc;
import org.telegram.sgnet.SGCmd;
import org.telegram.sgnet.SGNetworkMessage;

/**
 * Stand-in server for tests and local runs, in place of the app's server, which can't be had. It
 * listens on loopback for the app's socket protocol and on the next port for its HTTP calls
 * (gateway list, mall and pay gateways, game and OAuth endpoints), keeps its data in a folder (keys.json, store.json,
 * mallpay.json, sms/, feedback/, applog/, oss/: the media object store of OssArea on the port after those), and
 * writes standin.json there: the address, HTTP base and handshake public keys that the client reads through the system
 * property sydetix.standin. Request handlers are registered per command by one class per area.
 * Start: java -cp <test class path> standin.StandInServer PORT DATA_DIR
 */
public final class StandInServer {
    static final int RESP_OFFSET = 0x7000;
    /** Gateway error codes of the protocol. */
    static final int ERR_UNKNOWN = 1, ERR_BAD_CMD = 2, ERR_BAD_ARGS = 3, ERR_BAD_UID = 7, ERR_BAD_SESSION = 8, ERR_BAD_DEVICE = 9;

    private record Route(boolean open, Handler handler) {
    }

    private record Reply(int cmdId, SGNetworkMessage.SGNetworkResponse response) {
    }

    private final Map<Integer, Route> routes = new HashMap<>();
    private final Map<Long, Set<Connection>> online = new ConcurrentHashMap<>();
    private final Map<String, Reply> replies = new LinkedHashMap<>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Reply> eldest) {
            return size() > 4096;
        }
    };
    Store store;
    Keys keys;
    Path dir;
    String httpBase, ossBase;
    private EventLoopGroup group;
    private Channel listener, oss;
    private HttpServer http;

    public StandInServer() {
        BaseArea.register(this);
        LoginArea.register(this);
        UserArea.register(this);
        ContactArea.register(this);
        ChatArea.register(this);
        GroupArea.register(this);
        OssArea.register(this);
        CallArea.register(this);
        ShareArea.register(this);
        MarketArea.register(this);
        ReportArea.register(this);
    }

    public static void main(String[] args) throws Exception {
        int port = new StandInServer().start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "standin-data"));
        log("listening on 127.0.0.1:" + port);
    }

    /** Starts both listeners (port 0 picks free ones) and returns the socket port. */
    public int start(int port, Path dir) throws Exception {
        this.dir = Files.createDirectories(dir);
        keys = new Keys(dir.resolve("keys.json"));
        store = new Store(dir.resolve("store.json"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port == 0 ? 0 : port + 1), 0);
        http.createContext("/api/gateway/list", exchange -> {
            byte[] body = "{\"code\":0,\"msg\":\"no gateway change\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        HttpGateway.mount(this, http);
        AppGateway.mount(this, http);
        http.start();
        httpBase = "http://127.0.0.1:" + http.getAddress().getPort();
        group = new NioEventLoopGroup(1);
        listener = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new IdleStateHandler(180, 0, 0), new FrameCodec(), new Connection(StandInServer.this));
                    }
                }).bind("127.0.0.1", port).sync().channel();
        int bound = ((InetSocketAddress) listener.localAddress()).getPort();
        oss = OssArea.start(group, port == 0 ? 0 : port + 2, Files.createDirectories(dir.resolve("oss")).toRealPath());
        ossBase = "http://127.0.0.1:" + OssArea.port(oss);
        JsonObject settings = new JsonObject();
        settings.addProperty("ip", "127.0.0.1");
        settings.addProperty("port", bound);
        settings.addProperty("http", httpBase);
        JsonArray rsa = new JsonArray(), ec = new JsonArray();
        for (int i = 0; i < Keys.COUNT; i++) {
            rsa.add(keys.rsaPublic[i]);
            ec.add(keys.ecPublic[i]);
        }
        settings.add("rsa", rsa);
        settings.add("ec", ec);
        Files.writeString(dir.resolve("standin.json"), settings.toString());
        log("data in " + dir.toAbsolutePath() + "; client setting: -Dsydetix.standin=" + dir.resolve("standin.json").toAbsolutePath());
        return bound;
    }

    public void stop() {
        if (listener != null) {
            listener.close().syncUninterruptibly();
            oss.close().syncUninterruptibly();
            group.shutdownGracefully().syncUninterruptibly();
            http.stop(0);
        }
    }

    /** Registers a request command; open ones are served without a session (before login). */
    void on(SGCmd.CmdId reqCmd, boolean open, Handler handler) {
        routes.put(reqCmd.getNumber(), new Route(open, handler));
    }

    /** Serves a request with the handler of another whose fields have the same numbers. */
    void same(SGCmd.CmdId reqCmd, SGCmd.CmdId asCmd) {
        routes.put(reqCmd.getNumber(), routes.get(asCmd.getNumber()));
    }

    void dispatch(Connection connection, int cmdId, SGNetworkMessage.SGNetworkRequest envelope) {
        String resent = envelope.getMessageSeq() > 0
                ? envelope.getDeviceCode() + "/" + envelope.getUid() + "/" + envelope.getMessageSeq() + "/" + cmdId : null;
        Reply reply;
        synchronized (replies) {
            reply = resent == null ? null : replies.get(resent);
        }
        if (reply == null) {
            reply = answer(connection, cmdId, envelope);
            if (reply == null) {
                return;
            }
            if (resent != null) {
                synchronized (replies) {
                    replies.put(resent, reply);
                }
            }
        }
        connection.send(reply.cmdId, reply.response);
    }

    private Reply answer(Connection connection, int cmdId, SGNetworkMessage.SGNetworkRequest envelope) {
        Route route = routes.get(cmdId);
        int refused = 0;
        Store.Session session = null;
        if (envelope.getUid() != 0) {
            session = store.session(envelope.getSessionId());
            refused = session == null ? ERR_BAD_SESSION : session.uid != envelope.getUid() ? ERR_BAD_UID
                    : session.deviceId != envelope.getDeviceId() ? ERR_BAD_DEVICE : 0;
            if (refused != 0) {
                session = null;
            } else {
                bind(connection, session);
            }
        } else if (route != null && !route.open) {
            refused = ERR_BAD_UID;
        }
        Call call = new Call(this, connection, envelope, session);
        MessageLite body;
        if (route == null) {
            body = error(ERR_BAD_CMD);
        } else if (session == null && !route.open) {
            body = error(refused);
        } else {
            try {
                body = route.handler.handle(call);
            } catch (InvalidProtocolBufferException e) {
                body = error(ERR_BAD_ARGS);
            } catch (Exception e) {
                log("request " + Integer.toHexString(cmdId) + " failed: " + e);
                body = error(ERR_UNKNOWN);
            }
        }
        if (body == null) {
            return null;
        }
        return new Reply(cmdId + RESP_OFFSET, SGNetworkMessage.SGNetworkResponse.newBuilder()
                .setMessageSeq(envelope.getMessageSeq()).setDeviceId(envelope.getDeviceId()).setUid(call.uid)
                .setProtocolVersion(envelope.getProtocolVersion()).setBody(body.toByteString()).build());
    }

    /** A Resp body holding only errorCode (field 1), for any command. */
    static MessageLite error(int code) {
        return UnknownFieldSet.newBuilder().addField(1, UnknownFieldSet.Field.newBuilder().addVarint(code).build()).build();
    }

    void bind(Connection connection, Store.Session session) {
        if (connection.uid != session.uid) {
            unbind(connection);
            online.computeIfAbsent(session.uid, k -> ConcurrentHashMap.newKeySet()).add(connection);
        }
        connection.uid = session.uid;
        connection.sessionId = session.sessionId;
    }

    void unbind(Connection connection) {
        Set<Connection> set = online.get(connection.uid);
        if (set != null) {
            set.remove(connection);
        }
        connection.uid = 0;
        connection.sessionId = 0;
    }

    /** Sends a push (messageSeq 0) to every socket of the user. */
    void push(long uid, SGCmd.CmdId cmd, MessageLite body) {
        Set<Connection> set = online.get(uid);
        if (set == null) {
            return;
        }
        SGNetworkMessage.SGNetworkResponse resp = SGNetworkMessage.SGNetworkResponse.newBuilder()
                .setUid(uid).setProtocolVersion(2).setBody(body.toByteString()).build();
        for (Connection connection : set) {
            connection.send(cmd.getNumber(), resp);
        }
    }

    /** Tells the sockets of an ended session that another login took over, and unbinds them. */
    void kick(Store.Session old, Store.Session now) {
        Set<Connection> set = online.get(old.uid);
        if (set == null) {
            return;
        }
        SGBaseRpc.SessionKilledNotificationResp body = SGBaseRpc.SessionKilledNotificationResp.newBuilder()
                .setNewLoginImei(now.imei).setNewLoginPhoneBrand(now.brand).setNewLoginPhoneModel(now.model).build();
        for (Connection connection : set) {
            if (connection.sessionId == old.sessionId) {
                connection.send(SGCmd.CmdId.SessionKilledNotificationRespCmdId_VALUE, SGNetworkMessage.SGNetworkResponse.newBuilder()
                        .setUid(old.uid).setProtocolVersion(2).setBody(body.toByteString()).build());
                unbind(connection);
            }
        }
    }

    static void log(String text) {
        System.out.println("[standin] " + text);
    }
}
