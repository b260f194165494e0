// Stand-in server for tests and local runs, in place of the app's server, which can't be had.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;

import org.telegram.sgnet.ErrorCode;

/**
 * Stand-in server for tests and local runs: the pay HTTP gateway (wallet balance, pay password,
 * records, paying mall and merchant orders). Replies use the request id + 0x7000. Passwords are
 * kept as the SHA-256 hex that the client sends; three wrong tries lock the wallet for LOCK_MILLIS,
 * and so does a reset. An SMS code is written to sms/pay-LANGCODE-PHONE.txt in the data folder in
 * place of an SMS. Deposits are not taken: there is no payment provider behind this server.
 */
final class PayGateway {
    static final int MAX_TRIES = 3;
    static final long LOCK_MILLIS = 24 * 60 * 60 * 1000L;

    private PayGateway() {
    }

    static HttpGateway create(StandInServer server, MallPayStore store) {
        HttpGateway gateway = new HttpGateway(server, store, "uin", "sessionId");
        on(gateway, 0x71011003, r -> reply("cashAmount", r.wallet().balance));
        on(gateway, 0x71011004, r -> reply("isPayPasswdSet", !r.wallet().payPasswd.isEmpty()));
        on(gateway, 0x71011005, r -> {
            if (!r.wallet().payPasswd.isEmpty()) {
                return HttpGateway.error(ErrorCode.ERR_PACKET_PAYPASSWD_ALREADY_SET);
            }
            return setPassword(r, r.text("targetPaymentPassword"), false);
        });
        on(gateway, 0x71011006, r -> setPassword(r, r.text("targetPaymentPassword"), true));
        on(gateway, 0x71011007, r -> {
            JsonObject refused = check(r, r.text("oldPasswd"));
            if (refused == null) {
                r.wallet().payPasswd = r.text("targetPasswd");
            }
            return refused != null ? refused : new JsonObject();
        });
        on(gateway, 0x71011008, r -> {
            JsonObject refused = check(r, r.text("oldPasswd"));
            return refused != null ? refused : reply("leftPasswdTryTimes", MAX_TRIES);
        });
        on(gateway, 0x71011009, r -> {
            int size = (int) Math.max(r.number("pageSize"), 1), skip = (int) Math.max(r.number("pageNo") - 1, 0) * size;
            long end = r.number("endTime") > 0 ? r.number("endTime") : Long.MAX_VALUE;
            JsonArray list = new JsonArray();
            for (int i = r.wallet().records.size() - 1; i >= 0 && list.size() < size; i--) {
                MallPayStore.Record record = r.wallet().records.get(i);
                if (record.time <= end && skip-- <= 0) {
                    JsonObject item = new JsonObject();
                    item.addProperty("detailId", record.id);
                    item.addProperty("detailTitle", record.title);
                    item.addProperty("transactionTime", record.time);
                    item.addProperty("transactionAmount", record.amount);
                    item.addProperty("statusDesc", "done");
                    list.add(item);
                }
            }
            JsonObject resp = new JsonObject();
            resp.add("detailList", list);
            return resp;
        });
        on(gateway, 0x71011010, r -> {
            MallPayStore.Record record = r.wallet().records.stream().filter(d -> d.id == r.number("detailId")).findFirst().orElse(null);
            if (record == null) {
                return HttpGateway.error(StandInServer.ERR_BAD_ARGS, "no such record");
            }
            JsonObject title = new JsonObject();
            title.addProperty(record.title, money(record.amount));
            JsonArray content = new JsonArray();
            content.add(pair("order", record.orderNo));
            content.add(pair("time", String.valueOf(record.time)));
            content.add(pair("balance after", money(record.balance)));
            JsonObject resp = reply("title", title.toString());
            resp.addProperty("content", content.toString());
            return resp;
        });
        on(gateway, 0x71021001, r -> {
            MallPayStore.Wallet w = r.wallet();
            w.smsCode = String.format("%06d", Keys.RANDOM.nextInt(1_000_000));
            w.smsExpires = System.currentTimeMillis() + LoginArea.CODE_LIFETIME;
            String name = "pay-" + Store.key(r.account().langCode, r.account().phone);
            Path dir = Files.createDirectories(r.server().dir.resolve("sms"));
            Files.writeString(dir.resolve(name + ".txt"), w.smsCode);
            StandInServer.log("pay SMS code for uid " + r.account().uid + ": " + w.smsCode);
            return reply("timeout", LoginArea.RESEND_SECONDS);
        });
        on(gateway, 0x71021002, r -> {
            MallPayStore.Wallet w = r.wallet();
            ErrorCode refused = w.smsCode.isEmpty() ? ErrorCode.ERR_PASSCODE_INVALID : w.smsExpires < System.currentTimeMillis()
                    ? ErrorCode.ERR_PASSCODE_EXPIRED : !w.smsCode.equals(r.text("smsCode")) ? ErrorCode.ERR_PASSCODE_NOT_MATCH : null;
            if (refused != null) {
                return HttpGateway.error(refused);
            }
            w.smsCode = "";
            w.validStr = Keys.randomText(32);
            return reply("validStr", w.validStr);
        });
        on(gateway, 0x71051001, r -> {
            JsonArray channels = new JsonArray(), packages = new JsonArray();
            for (String code : new String[] {"wxpay", "alipay", "voucher"}) {
                JsonObject channel = new JsonObject();
                channel.addProperty("channelCode", code);
                channel.addProperty("channelName", code);
                channel.addProperty("minAmount", 1_000);
                channel.addProperty("maxAmount", 5_000_000);
                channels.add(channel);
            }
            for (long amount : new long[] {10_000, 50_000, 100_000}) {
                JsonObject pack = new JsonObject();
                pack.addProperty("voucherAmount", amount);
                pack.addProperty("price", amount);
                pack.addProperty("checkFlag", packages.isEmpty());
                packages.add(pack);
            }
            JsonObject resp = new JsonObject();
            resp.add("depositChannelList", channels);
            resp.add("packageList", packages);
            resp.addProperty("helpUrl", r.server().httpBase + "/pay/help.html");
            return resp;
        });
        on(gateway, 0x71071002, r -> {
            MallPayStore.Order order = r.wallet().orders.stream().filter(o -> o.no.equals(r.text("orderNo"))).findFirst().orElse(null);
            if (order == null || order.status != 10 || order.amount != r.number("orderAmount")) {
                return HttpGateway.error(ErrorCode.ERR_MERCHANT_ORDER_NOT_EXIST);
            }
            JsonObject refused = pay(r, order.amount, r.store().product(order.productId).name, order.no);
            if (refused == null) {
                order.status = 20;
                order.payTime = System.currentTimeMillis();
            }
            return refused != null ? refused : new JsonObject();
        });
        on(gateway, 0x71091001, r -> {
            String orderNo = r.text("merchantId") + "/" + r.text("orderNo");
            long amount;
            try {
                amount = new BigDecimal(r.text("payAmount")).movePointRight(3).longValueExact();
            } catch (ArithmeticException | NumberFormatException e) {
                return HttpGateway.error(ErrorCode.ERR_MERCHANT_AMOUNT_INVALID);
            }
            if (r.wallet().records.stream().anyMatch(d -> orderNo.equals(d.orderNo))) {
                return HttpGateway.error(ErrorCode.ERR_MERCHANT_ORDER_EXIST);
            }
            if (amount <= 0) {
                return HttpGateway.error(ErrorCode.ERR_MERCHANT_AMOUNT_INVALID);
            }
            JsonObject refused = pay(r, amount, r.text("orderTitle"), orderNo);
            return refused != null ? refused : reply("tradeNo", "T" + r.wallet().records.get(r.wallet().records.size() - 1).id);
        });
        return gateway;
    }

    private static void on(HttpGateway gateway, int cmdId, HttpGateway.Action action) {
        gateway.on(cmdId, cmdId + StandInServer.RESP_OFFSET, action);
    }

    private static JsonObject reply(String name, Object value) {
        JsonObject json = new JsonObject();
        if (value instanceof Boolean b) {
            json.addProperty(name, b);
        } else if (value instanceof Number n) {
            json.addProperty(name, n);
        } else {
            json.addProperty(name, (String) value);
        }
        return json;
    }

    private static JsonObject pair(String key, String value) {
        JsonObject json = new JsonObject();
        json.addProperty(key, value);
        return json;
    }

    private static String money(long amount) {
        return BigDecimal.valueOf(amount, 3).setScale(2, java.math.RoundingMode.DOWN).toPlainString();
    }

    /** Sets the password after a checked SMS code (its validStr, used once); a reset also locks the wallet. */
    private static JsonObject setPassword(HttpGateway.Request r, String passwd, boolean reset) {
        MallPayStore.Wallet w = r.wallet();
        if (w.validStr.isEmpty() || !w.validStr.equals(r.text("validStr"))) {
            return HttpGateway.error(ErrorCode.ERR_PACKET_BANK_VALIDATE_EXPIRED);
        }
        w.validStr = "";
        w.payPasswd = passwd;
        w.wrongTries = 0;
        if (reset) {
            w.lockUntil = System.currentTimeMillis() + LOCK_MILLIS;
            w.resetLock = true;
            return reply("unlockTime", w.lockUntil);
        }
        return new JsonObject();
    }

    /** Null when the password matches; else the refusal with the tries left and the unlock time. */
    private static JsonObject check(HttpGateway.Request r, String passwd) {
        MallPayStore.Wallet w = r.wallet();
        JsonObject refused;
        if (w.payPasswd.isEmpty()) {
            return HttpGateway.error(ErrorCode.ERR_PACKET_PAYPASSWORD_NOT_SET);
        } else if (w.lockUntil > System.currentTimeMillis()) {
            refused = HttpGateway.error(w.resetLock ? ErrorCode.ERR_PACKET_PASSWD_RESET_LOCK : ErrorCode.ERR_PACKET_PASSWD_WRONG_LOCK);
        } else if (!w.payPasswd.equalsIgnoreCase(passwd)) {
            w.wrongTries++;
            if (w.wrongTries >= MAX_TRIES) {
                w.wrongTries = 0;
                w.lockUntil = System.currentTimeMillis() + LOCK_MILLIS;
                w.resetLock = false;
            }
            refused = HttpGateway.error(ErrorCode.ERR_PACKET_PAYPASSWD_WRONG);
        } else {
            w.wrongTries = 0;
            return null;
        }
        boolean locked = w.lockUntil > System.currentTimeMillis();
        refused.addProperty("leftPasswdTryTimes", locked ? 0 : MAX_TRIES - w.wrongTries);
        refused.addProperty("unlockTime", locked ? w.lockUntil : 0);
        return refused;
    }

    /** Checks the password and the balance, then takes the amount off and adds a negative record. */
    private static JsonObject pay(HttpGateway.Request r, long amount, String title, String orderNo) {
        MallPayStore.Wallet w = r.wallet();
        JsonObject refused = check(r, r.text("payPasswd"));
        if (refused == null && w.balance < amount) {
            refused = HttpGateway.error(ErrorCode.ERR_PACKET_ACCOUNT_NOT_ENOUGH);
        }
        if (refused != null) {
            return refused;
        }
        w.balance -= amount;
        MallPayStore.Record record = new MallPayStore.Record();
        record.id = r.store().nextId();
        record.time = System.currentTimeMillis();
        record.amount = -amount;
        record.balance = w.balance;
        record.title = title;
        record.orderNo = orderNo;
        w.records.add(record);
        return null;
    }
}
