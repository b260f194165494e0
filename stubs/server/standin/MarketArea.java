// Stand-in server for tests and local runs, in place of the app's server, which can't be had.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGWalletRpc;

/**
 * Stand-in server for tests and local runs: the market's Web3CommonRequestReq, JSON {command, params}.
 * The price list is the store's fixed coin list (no live prices); each user keeps favourite coins
 * in an order of their own.
 */
final class MarketArea {
    private MarketArea() {
    }

    static void register(StandInServer server) {
        server.on(CmdId.Web3CommonRequestReqCmdId, false, call -> {
            JsonObject req = JsonParser.parseString(call.body(SGWalletRpc.Web3CommonRequestReq.parser()).getData()).getAsJsonObject();
            JsonObject params = req.has("params") ? req.getAsJsonObject("params") : new JsonObject();
            Map<Integer, Integer> favorites = call.account.favorites;
            JsonArray data = new JsonArray();
            switch (req.get("command").getAsString()) {
                case "getFavoriteList" -> favorites.forEach((favoriteId, coinId) -> call.server.store.coins().stream()
                        .filter(c -> c.id == coinId).forEach(c -> data.add(coin(c, favoriteId))));
                case "getPriceList" -> call.server.store.coins().stream().filter(c -> !params.has("hit") || c.hit == params.get("hit").getAsInt())
                        .forEach(c -> data.add(coin(c, favorites.entrySet().stream().filter(e -> e.getValue() == c.id).mapToInt(Map.Entry::getKey).findFirst().orElse(0))));
                case "handlerFavorite" -> {
                    if (params.has("sortIds")) {
                        Map<Integer, Integer> sorted = new LinkedHashMap<>();
                        for (JsonElement id : params.getAsJsonArray("sortIds")) {
                            if (favorites.containsKey(id.getAsInt())) {
                                sorted.put(id.getAsInt(), favorites.get(id.getAsInt()));
                            }
                        }
                        sorted.putAll(favorites);
                        call.account.favorites = sorted;
                    } else {
                        int coinId = params.get("refId").getAsInt();
                        favorites.values().removeIf(id -> id == coinId);
                        if (!params.has("remove") && call.server.store.coins().stream().anyMatch(c -> c.id == coinId)) {
                            favorites.put(call.server.store.nextFavoriteId(), coinId);
                        }
                    }
                    call.server.store.save();
                }
                default -> {
                    return StandInServer.error(StandInServer.ERR_BAD_ARGS);
                }
            }
            JsonObject resp = new JsonObject();
            resp.add("data", data);
            resp.addProperty("haveMore", false);
            return SGWalletRpc.Web3CommonRequestResp.newBuilder().setData(resp.toString()).build();
        });
    }

    private static JsonObject coin(Store.Coin c, int favoriteId) {
        JsonObject json = new JsonObject();
        json.addProperty("id", c.id);
        json.addProperty("favoriteId", favoriteId);
        json.addProperty("unit", c.unit);
        json.addProperty("symbol", c.symbol);
        json.addProperty("price", c.price);
        json.addProperty("rate", c.rate);
        json.addProperty("favorite", favoriteId > 0 ? 1 : 0);
        json.addProperty("hit", c.hit);
        json.addProperty("sort", c.sort);
        json.addProperty("status", c.status);
        return json;
    }
}
