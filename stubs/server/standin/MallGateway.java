// Stand-in server for tests and local runs, in place of the app's server, which can't be had.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.telegram.sgnet.ErrorCode;

/**
 * Stand-in server for tests and local runs: the mall HTTP gateway. Requests carry userId,
 * accountId (the device) and token (the socket session). An order names a product and an
 * address, a goods detail its product, a list its page (a product list also its category type),
 * a delete its address, and an order's detail or cancel its order (the latest when none is
 * named, as for the order just placed); an address add carries the form's fields, an edit also
 * the address it changes.
 * Order status: 10 unpaid, 20 paid, 40 cancelled.
 */
final class MallGateway {
    private static final Gson GSON = new Gson();
    /** The category tiles; a product list of listType n holds category n's products. */
    private static final String[] CATEGORIES = {"food", "drink", "home", "gift"};

    private MallGateway() {
    }

    static HttpGateway create(StandInServer server, MallPayStore store) {
        HttpGateway gateway = new HttpGateway(server, store, "userId", "token");
        gateway.on(0x50021016, 0x50018000, r -> {
            JsonObject resp = products(r);
            resp.addProperty("total", 3000);
            JsonArray shops = new JsonArray(), categories = new JsonArray();
            for (MallPayStore.Product p : r.store().products()) {
                JsonObject shop = new JsonObject();
                shop.addProperty("url", image(r, p.id));
                shop.addProperty("thumbnailUrl", image(r, p.id));
                shops.add(shop);
            }
            for (String name : CATEGORIES) {
                JsonObject category = new JsonObject();
                category.addProperty("type", categories.size() + 1);
                category.addProperty("name", name);
                category.addProperty("value", image(r, name));
                categories.add(category);
            }
            resp.add("shops", shops);
            resp.add("addresses", categories);
            return resp;
        });
        gateway.on(0x50011001, 0x50018001, MallGateway::products);
        gateway.on(0x50011002, 0x50018002, r -> {
            MallPayStore.Product product = r.store().product(r.text("productId"));
            if (product == null) {
                return HttpGateway.error(StandInServer.ERR_BAD_ARGS, "unknown product");
            }
            JsonObject resp = product(r, product);
            resp.addProperty("price", resp.get("createTime").getAsLong());
            return resp;
        });
        gateway.on(0x50021013, 0x50028013, r -> {
            MallPayStore.Product product = r.store().product(r.text("productId"));
            MallPayStore.Address address = r.wallet().addresses.stream().filter(a -> a.id == r.number("addressId")).findFirst().orElse(null);
            if (product == null || address == null || product.stock <= 0) {
                return HttpGateway.error(StandInServer.ERR_BAD_ARGS, product == null || product.stock <= 0 ? "product not available" : "unknown address");
            }
            MallPayStore.Order order = new MallPayStore.Order();
            order.no = String.format("M%010d", r.store().nextId());
            order.productId = product.id;
            order.addressId = address.id;
            order.amount = product.price;
            order.createTime = System.currentTimeMillis();
            order.status = 10;
            product.stock--;
            r.wallet().orders.add(order);
            return new JsonObject();
        });
        gateway.on(0x50021011, 0x50028011, r -> {
            MallPayStore.Order order = order(r);
            return order == null ? HttpGateway.error(ErrorCode.ERR_UNKNOWN_ERROR) : detail(r, order);
        });
        gateway.on(0x50021014, 0x50028014, r -> {
            MallPayStore.Order order = order(r);
            if (order == null || order.status != 10) {
                return HttpGateway.error(StandInServer.ERR_BAD_ARGS, "no unpaid order");
            }
            order.status = 40;
            r.store().product(order.productId).stock++;
            return new JsonObject();
        });
        gateway.on(0x50021012, 0x50028012, r -> {
            JsonArray items = new JsonArray();
            // One page holds every order, so a later page is empty.
            for (MallPayStore.Order order : r.number("pageIndex") > 1 ? List.<MallPayStore.Order>of() : r.wallet().orders) {
                MallPayStore.Product product = r.store().product(order.productId);
                JsonObject item = new JsonObject();
                item.addProperty("title", order.no);
                item.addProperty("type", order.status);
                item.add("shop", shop(r, product));
                item.addProperty("count", 1);
                item.addProperty("price", order.amount);
                item.addProperty("imageUrl", "voucher");
                items.add(item);
            }
            JsonObject resp = new JsonObject();
            resp.add("items", items);
            return resp;
        });
        gateway.on(0x50021001, 0x50028001, r -> {
            JsonObject resp = new JsonObject();
            resp.add("addresses", GSON.toJsonTree(r.wallet().addresses));
            return resp;
        });
        gateway.on(0x50021000, 0x50028000, r -> {
            MallPayStore.Address address = new MallPayStore.Address();
            address.id = r.store().nextId();
            fill(r, address);
            r.wallet().addresses.add(address);
            return new JsonObject();
        });
        gateway.on(0x50021002, 0x50028002, r -> {
            MallPayStore.Address address = r.wallet().addresses.stream().filter(a -> a.id == r.number("addressId")).findFirst().orElse(null);
            if (address == null) {
                return HttpGateway.error(StandInServer.ERR_BAD_ARGS, "unknown address");
            }
            fill(r, address);
            return new JsonObject();
        });
        gateway.on(0x50021003, 0x50028003, r -> r.wallet().addresses.removeIf(a -> a.id == r.number("addressId"))
                ? new JsonObject() : HttpGateway.error(StandInServer.ERR_BAD_ARGS, "unknown address"));
        return gateway;
    }

    /** An added or edited address takes the fields the form sent. */
    private static void fill(HttpGateway.Request r, MallPayStore.Address address) {
        address.name = r.text("name");
        address.phone = r.text("phone");
        address.province = r.text("province");
        address.city = r.text("city");
        address.district = r.text("district");
        address.detail = r.text("detail");
    }

    private static String image(HttpGateway.Request r, String name) {
        return r.server().httpBase + "/mall/" + name + ".png";
    }

    private static MallPayStore.Order latest(HttpGateway.Request r) {
        return r.wallet().orders.isEmpty() ? null : r.wallet().orders.get(r.wallet().orders.size() - 1);
    }

    private static MallPayStore.Order order(HttpGateway.Request r) {
        String no = r.text("orderNo");
        return no.isEmpty() ? latest(r) : r.wallet().orders.stream().filter(o -> no.equals(o.no)).findFirst().orElse(null);
    }

    private static JsonObject products(HttpGateway.Request r) {
        JsonArray products = new JsonArray();
        long type = r.number("listType");
        // One page holds every product, so a later page is empty.
        r.store().products().stream().filter(p -> r.number("pageIndex") <= 1 && (type == 0 || CATEGORIES[(int) type - 1].equals(p.category)))
                .forEach(p -> products.add(product(r, p)));
        JsonObject resp = new JsonObject();
        resp.add("products", products);
        return resp;
    }

    /** A product as the client's ProductBean reads it: price as text, the amount in createTime. */
    private static JsonObject product(HttpGateway.Request r, MallPayStore.Product p) {
        JsonObject json = new JsonObject();
        json.addProperty("id", p.id);
        json.addProperty("name", p.name);
        json.addProperty("brand", r.server().httpBase + "/mall/" + p.id + ".html");
        json.addProperty("price", String.format("%d.%02d", p.price / 1000, p.price % 1000 / 10));
        json.addProperty("createTime", p.price);
        json.addProperty("stock", p.stock);
        json.addProperty("status", 0);
        json.addProperty("coverUrl", image(r, p.id));
        JsonArray images = new JsonArray();
        images.add(image(r, p.id));
        json.add("images", images);
        json.addProperty("description", r.server().httpBase + "/mall/service.html");
        json.addProperty("shopName", p.id);
        json.addProperty("hot", p.hot);
        json.addProperty("onSale", p.stock > 0);
        json.addProperty("freeShipping", p.freeShipping);
        json.addProperty("category", p.category);
        return json;
    }

    private static JsonObject shop(HttpGateway.Request r, MallPayStore.Product p) {
        JsonObject shop = new JsonObject();
        shop.addProperty("name", p.name);
        shop.addProperty("iconUrl", image(r, p.id));
        shop.addProperty("serviceUrl", r.server().httpBase + "/mall/service.html");
        shop.addProperty("price", p.price);
        shop.addProperty("count", 1);
        return shop;
    }

    private static JsonObject detail(HttpGateway.Request r, MallPayStore.Order order) {
        JsonObject resp = new JsonObject();
        resp.addProperty("status", order.status);
        resp.addProperty("orderNo", order.status == 10 ? "unpaid" : order.status == 20 ? "paid" : "cancelled");
        resp.addProperty("title", order.no);
        resp.addProperty("imageUrl", "voucher");
        resp.addProperty("freight", order.amount);
        resp.addProperty("totalPrice", order.amount);
        resp.add("shopInfo", shop(r, r.store().product(order.productId)));
        r.wallet().addresses.stream().filter(a -> a.id == order.addressId).findFirst()
                .ifPresent(a -> resp.add("address", GSON.toJsonTree(a)));
        resp.addProperty("paid", order.status == 20);
        resp.addProperty("createTime", order.createTime);
        resp.addProperty("payTime", order.payTime);
        resp.addProperty("remark", "");
        return resp;
    }
}
