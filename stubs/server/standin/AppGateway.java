// Stand-in server for tests and local runs, in place of the app's server, which can't be had.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in server for tests and local runs: the game and OAuth HTTP endpoints (GET, replies
 * {"errorCode", "data"}) over the store's app registry. Each request names its user (uin or
 * userId) and that user's open session (sessionId).
 */
final class AppGateway {
    private AppGateway() {
    }

    static void mount(StandInServer server, HttpServer http) {
        http.createContext("/ggw/", exchange -> answer(server, exchange));
        http.createContext("/oauth2/", exchange -> answer(server, exchange));
    }

    private static void answer(StandInServer server, HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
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
