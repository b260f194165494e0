// Stand-in server for tests and local runs, in place of the app's server, which can't be had.
package standin;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGLoginRpc;

/**
 * Stand-in server for tests and local runs: the media object store, path style /BUCKET/KEY over
 * HTTP, with the calls of the OSS SDK (put, copy, head, get, delete, multipart upload). Objects are
 * files under oss/ in the data folder; signatures are not checked. OssParam points the app at it.
 */
final class OssArea extends SimpleChannelInboundHandler<FullHttpRequest> {
    static final String BASE_BUCKET = "base", CHAT_BUCKET = "chat";
    private final Path root;

    private OssArea(Path root) {
        this.root = root;
    }

    static void register(StandInServer server) {
        server.on(CmdId.OssParamReqCmdId, true, call -> SGLoginRpc.OssParamResp.newBuilder().addOssObjects(SGLoginRpc.OssConfigObject.newBuilder()
                .setOssSource("ai").setMain(true).setEndPoint(call.server.ossBase).setBaseFile(BASE_BUCKET).setChatFile(CHAT_BUCKET)
                .setAccessKey("standin").setSecretKey("standin")).build());
    }

    /** Starts the HTTP listener (port 0 picks a free one) and returns its base URL. */
    static Channel start(EventLoopGroup group, int port, Path root) throws Exception {
        return new ServerBootstrap().group(group).channel(NioServerSocketChannel.class).childHandler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) {
                ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(256 << 20), new OssArea(root));
            }
        }).bind("127.0.0.1", port).sync().channel();
    }

    static int port(Channel channel) {
        return ((InetSocketAddress) channel.localAddress()).getPort();
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest req) throws Exception {
        QueryStringDecoder uri = new QueryStringDecoder(req.uri());
        Path file = root.resolve(URLDecoder.decode(uri.rawPath().substring(1), StandardCharsets.UTF_8)).normalize();
        String uploadId = uri.parameters().containsKey("uploadId") ? uri.parameters().get("uploadId").get(0).replaceAll("[^A-Za-z0-9]", "") : null;
        Path parts = root.resolve(".uploads").resolve(uploadId == null ? "none" : uploadId);
        byte[] body = ByteBufUtil.getBytes(req.content());
        FullHttpResponse resp;
        if (!file.startsWith(root) || root.relativize(file).getNameCount() < 2) {
            resp = reply(HttpResponseStatus.BAD_REQUEST, null);
        } else if (req.method().equals(HttpMethod.PUT) && uploadId != null) {
            Files.createDirectories(parts);
            Files.write(parts.resolve(String.format("%06d", Integer.parseInt(uri.parameters().get("partNumber").get(0)))), body);
            resp = reply(HttpResponseStatus.OK, null);
            resp.headers().set("ETag", etag(body));
        } else if (req.method().equals(HttpMethod.PUT)) {
            String source = req.headers().get("x-oss-copy-source");
            if (source != null) {
                body = Files.readAllBytes(root.resolve(URLDecoder.decode(source.substring(1), StandardCharsets.UTF_8)).normalize());
            }
            Files.createDirectories(file.getParent());
            Files.write(file, body);
            resp = reply(HttpResponseStatus.OK, source == null ? null : "<CopyObjectResult><ETag>" + etag(body) + "</ETag></CopyObjectResult>");
            resp.headers().set("ETag", etag(body));
        } else if (req.method().equals(HttpMethod.POST) && uri.parameters().containsKey("uploads")) {
            String id = Keys.randomText(24);
            Files.createDirectories(root.resolve(".uploads").resolve(id));
            resp = reply(HttpResponseStatus.OK, "<InitiateMultipartUploadResult><Bucket>" + file.getName(0) + "</Bucket><Key>"
                    + file.subpath(1, file.getNameCount()) + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
        } else if (req.method().equals(HttpMethod.POST) && uploadId != null && Files.isDirectory(parts)) {
            ByteArrayOutputStream joined = new ByteArrayOutputStream();
            try (Stream<Path> list = Files.list(parts)) {
                for (Path part : list.sorted(Comparator.naturalOrder()).toList()) {
                    joined.write(Files.readAllBytes(part));
                    Files.delete(part);
                }
            }
            Files.delete(parts);
            Files.createDirectories(file.getParent());
            Files.write(file, joined.toByteArray());
            resp = reply(HttpResponseStatus.OK, "<CompleteMultipartUploadResult><Location>/" + root.relativize(file) + "</Location><Bucket>" + file.getName(0)
                    + "</Bucket><Key>" + file.subpath(1, file.getNameCount()) + "</Key><ETag>" + etag(joined.toByteArray()) + "</ETag></CompleteMultipartUploadResult>");
        } else if (!Files.isRegularFile(file)) {
            resp = reply(HttpResponseStatus.NOT_FOUND, req.method().equals(HttpMethod.HEAD) ? null : "<Error><Code>NoSuchKey</Code></Error>");
        } else if (req.method().equals(HttpMethod.DELETE)) {
            Files.delete(file);
            resp = reply(HttpResponseStatus.NO_CONTENT, null);
        } else {
            byte[] data = Files.readAllBytes(file);
            resp = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK,
                    req.method().equals(HttpMethod.HEAD) ? Unpooled.EMPTY_BUFFER : Unpooled.wrappedBuffer(data));
            resp.headers().set("Content-Type", "application/octet-stream").set("Content-Length", data.length).set("ETag", etag(data));
        }
        resp.headers().set("x-oss-request-id", Keys.randomText(24));
        ctx.writeAndFlush(resp).addListener(ChannelFutureListener.CLOSE_ON_FAILURE);
    }

    /** A reply with an XML body (exactly "Content-Type: application/xml", which the SDK matches by case) or none. */
    private static FullHttpResponse reply(HttpResponseStatus status, String xml) {
        byte[] bytes = xml == null ? new byte[0] : ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8);
        FullHttpResponse resp = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, Unpooled.wrappedBuffer(bytes));
        if (xml != null) {
            resp.headers().set("Content-Type", "application/xml");
        }
        resp.headers().set("Content-Length", bytes.length);
        return resp;
    }

    private static String etag(byte[] data) throws Exception {
        return "\"" + Keys.hex(MessageDigest.getInstance("MD5").digest(data)).toUpperCase() + "\"";
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        StandInServer.log("oss: " + cause);
        ctx.writeAndFlush(reply(HttpResponseStatus.INTERNAL_SERVER_ERROR, "<Error><Code>InternalError</Code></Error>"))
                .addListener(ChannelFutureListener.CLOSE);
    }
}
