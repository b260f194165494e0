// Stand-in server for tests and local runs, in place of the app's server, which can't be had.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in server for tests and local runs: the game and OAuth HTTP endpoints (GET, replies
 * {"errorCode", "data"}) over the store's app registry, where each request names its user (uin or
 * userId) and that user's open session (sessionId); the GIF search host over the images in the
 * gifs folder; and the map service's static image (one plain colour, no map drawn).
 */
final class AppGateway {
    private AppGateway() {
    }

    static void mount(StandInServer server, HttpServer http) {
        http.createContext("/ggw/", exchange -> answer(server, exchange));
        http.createContext("/oauth2/", exchange -> answer(server, exchange));
        http.createContext("/oapi/backend/image/search", exchange -> searchGifs(server, exchange));
        http.createContext("/staticimage", exchange -> {
            Map<String, String> query = query(exchange);
            BufferedImage map = new BufferedImage(Integer.parseInt(query.getOrDefault("width", "600")),
                    Integer.parseInt(query.getOrDefault("height", "300")), BufferedImage.TYPE_INT_RGB);
            Graphics graphics = map.getGraphics();
            graphics.setColor(new Color(0xCFE3C8));
            graphics.fillRect(0, 0, map.getWidth(), map.getHeight());
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(map, "png", png);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        http.createContext("/gifs/", exchange -> {
            Path file = server.dir.resolve("gifs").resolve(Path.of(exchange.getRequestURI().getPath()).getFileName().toString());
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /**
     * The GIF search host: the images held in the gifs folder whose file name holds the text, one
     * page of them (pageNumber from 0).
     */
    private static void searchGifs(StandInServer server, HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String text = query.getOrDefault("text", "").toLowerCase();
        List<Path> found = new ArrayList<>();
        Path folder = server.dir.resolve("gifs");
        if (Files.isDirectory(folder)) {
            try (var files = Files.list(folder)) {
                files.filter(f -> !text.isEmpty() && f.getFileName().toString().toLowerCase().contains(text)).sorted().forEach(found::add);
            }
        }
        int size = Math.max(1, Integer.parseInt(query.getOrDefault("pageSize", "30")));
        int page = Integer.parseInt(query.getOrDefault("pageNumber", "0"));
        JsonArray images = new JsonArray();
        for (Path file : found.subList(Math.min(found.size(), page * size), Math.min(found.size(), (page + 1) * size))) {
            String name = file.getFileName().toString();
            JsonObject image = new JsonObject();
            image.addProperty("serialCode", name);
            image.addProperty("title", name.replaceFirst("\\.[^.]*$", ""));
            image.addProperty("url", server.httpBase + "/gifs/" + name);
            image.addProperty("fixedUrl", server.httpBase + "/gifs/" + name);
            image.addProperty("size", Files.size(file));
            image.addProperty("label", text);
            images.add(image);
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("allCount", found.size());
        pagination.addProperty("pageCount", (found.size() + size - 1) / size);
        pagination.addProperty("pageNumber", page);
        pagination.addProperty("pageSize", size);
        JsonObject data = new JsonObject();
        data.add("images", images);
        data.add("pagination", pagination);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        byte[] body = reply.toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return query;
    }

    private static void answer(StandInServer server, HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        JsonObject reply = new JsonObject();
        try {
            reply.add("data", data(server, exchange.getRequestURI().getPath(), query));
            reply.addProperty("errorCode", 0);
        } catch (IllegalArgumentException e) {
            reply.addProperty("errorCode", StandInServer.ERR_BAD_ARGS);
            reply.addProperty("errorMessage", e.getMessage());
        } catch (SecurityException e) {
            reply.addProperty("errorCode", StandInServer.ERR_BAD_SESSION);
            reply.addProperty("errorMessage", e.getMessage());
        }
        byte[] body = reply.toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static JsonElement data(StandInServer server, String path, Map<String, String> query) {
        long uid = Long.parseLong(query.getOrDefault("uin", query.getOrDefault("userId", "0")));
        Store.Session session = server.store.session(Long.parseLong(query.getOrDefault("sessionId", "0")));
        Store.Account account = server.store.account(uid);
        if (session == null || session.uid != uid || account == null) {
            throw new SecurityException("no session");
        }
        Store.App app = server.store.apps().stream().filter(a -> path.endsWith("/openId")
                ? String.valueOf(a.gameId).equals(query.get("gameId")) : a.appId.equals(query.get("appId"))).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("unknown app"));
        switch (path) {
            case "/ggw/openId" -> {
                synchronized (server.store) {
                    String openId = account.openIds.computeIfAbsent(String.valueOf(app.gameId), k -> Keys.randomText(28));
                    server.store.save();
                    return new JsonPrimitive(openId);
                }
            }
            case "/ggw/gameDetailByAppId" -> {
                JsonObject game = new JsonObject();
                game.addProperty("gameId", app.gameId);
                game.addProperty("gameName", app.name);
                game.addProperty("iconUrl", app.iconUrl);
                game.addProperty("appId", app.appId);
                game.addProperty("androidSchemaUrl", app.schemaUrl);
                game.addProperty("androidWebDownloadUrl", app.downloadUrl);
                game.addProperty("androidApkDownloadMode", 0);
                game.addProperty("androidApkDownloadUrl", app.downloadUrl);
                game.addProperty("androidGamePackageName", app.packageName);
                return game;
            }
            case "/oauth2/checkAppInfo" -> {
                boolean authorized = account.authorizedApps.contains(app.appId);
                JsonObject info = new JsonObject();
                info.addProperty("appId", app.appId);
                info.addProperty("appName", app.name);
                info.addProperty("appIconUrl", app.iconUrl);
                info.addProperty("isAuthorized", authorized);
                info.addProperty("authCode", authorized ? server.store.newAuthCode(uid, app.appId) : "");
                return info;
            }
            case "/oauth2/getAuthCode" -> {
                synchronized (server.store) {
                    if (!account.authorizedApps.contains(app.appId)) {
                        account.authorizedApps.add(app.appId);
                    }
                    return new JsonPrimitive(server.store.newAuthCode(uid, app.appId));
                }
            }
            default -> throw new IllegalArgumentException("unknown request " + path);
        }
    }
}
