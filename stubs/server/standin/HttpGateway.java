// Stand-in server for tests and local runs, in place of the app's server, which can't be had.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.telegram.sgnet.ErrorCode;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in server for tests and local runs: the encrypted form transport of the mall
 * (xmallgw/dispatcher) and pay (ogw/dispatcher) HTTP gateways. A POST carries kIndex, kInfo (RSA
 * PKCS#1 with the server's key kIndex over "key|iv"), cmdId and request (Base64 of AES over the
 * request JSON); the reply is Base64 of AES with the same key and iv over {"cmdId", "response"}.
 * Each request must name an open session of its user.
 */
final class HttpGateway implements HttpHandler {
    /** Answers one request with the reply JSON; errorCode 0 is added when it has none. */
    interface Action {
        JsonObject handle(Request request) throws Exception;
    }

    record Request(StandInServer server, MallPayStore store, Store.Account account, MallPayStore.Wallet wallet, JsonObject json) {
        String text(String name) {
            return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
        }

        long number(String name) {
            return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsLong() : 0;
        }
    }

    private final StandInServer server;
    private final MallPayStore store;
    private final String uidField, sessionField;
    private final Map<Integer, Action> actions = new HashMap<>();
    private final Map<Integer, Integer> replyIds = new HashMap<>();

    HttpGateway(StandInServer server, MallPayStore store, String uidField, String sessionField) {
        this.server = server;
        this.store = store;
        this.uidField = uidField;
        this.sessionField = sessionField;
    }

    /** Mounts both gateways on the server's HTTP side, sharing one MallPayStore. */
    static void mount(StandInServer server, HttpServer http) throws IOException {
        MallPayStore store = new MallPayStore(server.dir.resolve("mallpay.json"));
        http.createContext("/xmallgw/dispatcher", MallGateway.create(server, store));
        http.createContext("/ogw/dispatcher", PayGateway.create(server, store));
    }

    void on(int cmdId, int replyId, Action action) {
        actions.put(cmdId, action);
        replyIds.put(cmdId, replyId);
    }

    static JsonObject error(int code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", code);
        json.addProperty("errorMessage", message);
        return json;
    }

    static JsonObject error(ErrorCode code) {
        return error(code.getErrorCode(), code.getErrorMessage());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        byte[] body;
        int status = 200;
        try {
            String[] keyIv = new String(server.keys.rsaDecrypt(Integer.parseInt(form.get("kIndex")), Keys.unb64(form.get("kInfo"))), UTF_8).split("\\|");
            JsonObject json = JsonParser.parseString(new String(Keys.aes(Cipher.DECRYPT_MODE, Keys.unb64(form.get("request")), keyIv[0], keyIv[1]), UTF_8)).getAsJsonObject();
            int cmdId = Integer.parseInt(form.get("cmdId"));
            JsonObject reply = new JsonObject();
            reply.addProperty("cmdId", String.valueOf(replyIds.getOrDefault(cmdId, cmdId + StandInServer.RESP_OFFSET)));
            reply.addProperty("response", answer(cmdId, json).toString());
            body = Keys.b64(Keys.aes(Cipher.ENCRYPT_MODE, reply.toString().getBytes(UTF_8), keyIv[0], keyIv[1])).getBytes(UTF_8);
        } catch (Exception e) {
            status = 400;
            body = ("bad request: " + e).getBytes(UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JsonObject answer(int cmdId, JsonObject json) {
        Action action = actions.get(cmdId);
        if (action == null) {
            return error(StandInServer.ERR_BAD_CMD, "unknown command");
        }
        long uid = json.has(uidField) ? json.get(uidField).getAsLong() : 0;
        Store.Session session = server.store.session(json.has(sessionField) ? json.get(sessionField).getAsLong() : 0);
        Store.Account account = server.store.account(uid);
        if (session == null || session.uid != uid || account == null) {
            return error(StandInServer.ERR_BAD_SESSION, "no session");
        }
        synchronized (store) {
            try {
                JsonObject reply = action.handle(new Request(server, store, account, store.wallet(uid), json));
                if (!reply.has("errorCode")) {
                    reply.addProperty("errorCode", 0);
                }
                store.save();
                return reply;
            } catch (Exception e) {
                StandInServer.log("http request " + Integer.toHexString(cmdId) + " failed: " + e);
                return error(StandInServer.ERR_UNKNOWN, e.toString());
            }
        }
    }
}
