// Stand-in server for tests and local runs, in place of the app's server, which can't be had.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in server for tests and local runs: the data of the mall and pay HTTP gateways (products,
 * and per user addresses, orders, balance, pay password, SMS code and account records), kept as
 * JSON in mallpay.json in the data folder and written after every change. Seed data, made at first
 * start: the three products of catalogue(); each user's wallet opens with OPENING_BALANCE on first
 * use. Amounts are in thousandths (12500 shows as 12.50).
 */
final class MallPayStore {
    static final long OPENING_BALANCE = 100_000;

    static final class Product {
        String id, name, category;
        long price;
        int stock;
        boolean hot, freeShipping;
    }

    static final class Address {
        long id;
        String name = "", phone = "", province = "", city = "", district = "", detail = "";
    }

    static final class Order {
        String no, productId;
        long addressId, amount, createTime, payTime;
        int status;
    }

    static final class Record {
        long id, time, amount, balance;
        String title, orderNo;
    }

    static final class Wallet {
        long balance = OPENING_BALANCE;
        String payPasswd = "", smsCode = "", validStr = "";
        int wrongTries;
        long lockUntil, smsExpires;
        boolean resetLock;
        List<Address> addresses = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        List<Record> records = new ArrayList<>();
    }

    private static final class Data {
        long nextId = 1;
        List<Product> products = catalogue();
        Map<Long, Wallet> wallets = new TreeMap<>();
    }

    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final Path file;
    private final Data data;

    MallPayStore(Path file) throws IOException {
        this.file = file;
        data = Files.exists(file) ? gson.fromJson(Files.readString(file), Data.class) : new Data();
        save();
    }

    private static List<Product> catalogue() {
        List<Product> products = new ArrayList<>();
        String[][] seed = {{"Tea gift box", "drink", "12500"}, {"Coffee beans 500g", "drink", "38000"}, {"Rice crackers", "food", "6800"}};
        for (String[] s : seed) {
            Product p = new Product();
            p.id = "p" + (products.size() + 1);
            p.name = s[0];
            p.category = s[1];
            p.price = Long.parseLong(s[2]);
            p.stock = 100;
            p.hot = products.isEmpty();
            p.freeShipping = true;
            products.add(p);
        }
        return products;
    }

    synchronized List<Product> products() {
        return data.products;
    }

    synchronized Product product(String id) {
        return data.products.stream().filter(p -> p.id.equals(id)).findFirst().orElse(null);
    }

    synchronized Wallet wallet(long uid) {
        return data.wallets.computeIfAbsent(uid, k -> new Wallet());
    }

    synchronized long nextId() {
        return data.nextId++;
    }

    synchronized void save() {
        try {
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(tmp, gson.toJson(data));
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
