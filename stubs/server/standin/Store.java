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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.telegram.sgnet.SGRpcStructure;

/**
 * Stand-in server for tests and local runs: accounts, sessions, pending SMS codes and per-user
 * settings, kept as JSON in store.json in the data folder and written after every change.
 */
public final class Store {
    /** User ids stay below this; group ids start above it (the client splits dialogs on it). */
    static final long GROUP_ID_BASE = 10_000_000_000L;
    /** A subscription account that every store has (the client takes uids from 8000001000 up as such accounts). */
    static final long ASSISTANT_UID = 8_000_001_000L;

    public static final class Account {
        long uid;
        String langCode = "", phone = "", nickName = "", password = "", qrcode = "";
        boolean online;
        long lastSeen;
        /** Values of GetUserConfig keys set for this user; unset keys take the server's defaults. */
        Map<String, String> config = new TreeMap<>();
        /** Switches such as the alert flags, by their field names. */
        Map<String, Boolean> flags = new TreeMap<>();
        /** Codes and values of ConfigReq and UserSettingReq. */
        Map<String, String> settings = new TreeMap<>();
        List<Long> blocks = new ArrayList<>();
        String email = "", userName = "", smallAvatarUrl = "", originalAvatarUrl = "";
        int gender;
        String pushToken = "", recoverCode = "";
        /** Friends who confirmed recoverCode for this user's password recovery. */
        List<Long> helpers = new ArrayList<>();
        List<String> phoneBook = new ArrayList<>();
        List<Long> savedGroups = new ArrayList<>();
        /** Contacts by uid, with the alias given to each. */
        Map<Long, String> contacts = new TreeMap<>();
        /** The description and phones of each contact's remark, by uid. */
        Map<Long, String> aliasDesps = new TreeMap<>();
        Map<Long, List<String>> aliasMobiles = new TreeMap<>();
        Map<Long, Dialog> dialogs = new TreeMap<>();
        /** The inbox: "dialogId base64(DialogMessage)" entries, each with the next seqno. */
        List<String> inbox = new ArrayList<>();
        long seqno;
        /** Favourite coins: coin id by favoriteId, in the user's order. */
        Map<Integer, Integer> favorites = new LinkedHashMap<>();
        /** Open ids by game id; the apps the user authorized. */
        Map<String, String> openIds = new TreeMap<>();
        List<String> authorizedApps = new ArrayList<>();
        /** The web session: its token, and whether the user confirmed it (ClickOKReq). */
        String webToken = "";
        boolean webLoggedIn;

        SGRpcStructure.User toUser() {
            return SGRpcStructure.User.newBuilder().setUid(uid).setNickName(nickName).setLangCode(langCode)
                    .setPhone(phone).setQrcodeString(qrcode).setEmail(email).setUserName(userName).setGender(gender)
                    .setSmallAvatarUrl(smallAvatarUrl).setOriginalAvatarUrl(originalAvatarUrl).build();
        }

        boolean flag(String name, boolean otherwise) {
            return flags.getOrDefault(name, otherwise);
        }
    }

    public static final class Session {
        long uid, deviceId, sessionId;
        String imei = "", brand = "", model = "";
    }

    /** A user's settings of one dialog. */
    static final class Dialog {
        boolean mute, sticky, burn, screenshot;
        long burnTime;
    }

    static final class Group {
        long id, owner;
        String title = "", notice = "";
        List<Long> members = new ArrayList<>(), admins = new ArrayList<>();
        /** Whether joining needs an admin's approval, and the requests to join. */
        boolean auth;
        List<Invitation> invitations = new ArrayList<>();
        /** Whether members may not open each other's details, and whether messages expire. */
        boolean forbidDetail, lifetime;
    }

    static final class Invitation {
        long id, uid, inviter;
        boolean agreed;
    }

    /** A coin of the market's price list. */
    static final class Coin {
        int id, hit, sort, status = 1;
        String symbol, unit = "USDT", rate;
        double price;
    }

    /** A registered game or third-party app (OAuth). */
    static final class App {
        String appId, name, iconUrl = "", packageName = "", schemaUrl = "", downloadUrl = "";
        long gameId;
    }

    static final class Code {
        String code;
        long expires;
    }

    private static final class Data {
        long nextUid = 100_001;
        Map<String, Account> accounts = new TreeMap<>();
        Map<Long, Session> sessions = new HashMap<>();
        Map<String, Code> codes = new HashMap<>();
        long nextMsgId = 1, nextGroupId = GROUP_ID_BASE + 1;
        /** Dialog keys ("key iv") by "uid1-uid2" (lower first) or "g" + group id. */
        Map<String, String> keys = new HashMap<>();
        Map<Long, Group> groups = new TreeMap<>();
        /** The quoted message of each reply, as base64(ReferenceDialogMessage), by the quoted msgId. */
        Map<Long, String> references = new HashMap<>();
        long nextInvitationId = 1;
        int nextFavoriteId = 1;
        /** The market's coins, seeded at first start: symbol price rate hit. */
        List<Coin> coins = coins("BTC 43125.50 1.82 1,ETH 2290.10 -0.64 1,BNB 312.40 0.35 1,SOL 98.72 4.10 0,DOGE 0.0921 -1.25 0");
        Map<String, App> apps = apps("demo-game 1 Demo Game,demo-app 0 Demo App");
        /** Auth codes given out, as "uid appId" by code; web QR tokens scanned, by token. */
        Map<String, String> authCodes = new HashMap<>();
        Map<String, Long> webQrcodes = new HashMap<>();
    }

    private static List<Coin> coins(String list) {
        List<Coin> coins = new ArrayList<>();
        for (String entry : list.split(",")) {
            String[] f = entry.split(" ");
            Coin coin = new Coin();
            coin.id = coin.sort = coins.size() + 1;
            coin.symbol = f[0];
            coin.price = Double.parseDouble(f[1]);
            coin.rate = f[2];
            coin.hit = Integer.parseInt(f[3]);
            coins.add(coin);
        }
        return coins;
    }

    private static Map<String, App> apps(String list) {
        Map<String, App> apps = new TreeMap<>();
        for (String entry : list.split(",")) {
            String[] f = entry.split(" ", 3);
            App app = new App();
            app.appId = f[0];
            app.gameId = Long.parseLong(f[1]);
            app.name = f[2];
            apps.put(app.appId, app);
        }
        return apps;
    }

    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final Path file;
    private final Data data;

    Store(Path file) throws IOException {
        this.file = file;
        data = Files.exists(file) ? gson.fromJson(Files.readString(file), Data.class) : new Data();
        if (account(ASSISTANT_UID) == null) {
            Account assistant = new Account();
            assistant.uid = ASSISTANT_UID;
            assistant.nickName = "Assistant";
            data.accounts.put(key("", "assistant"), assistant);
        }
    }

    static String key(String langCode, String phone) {
        return langCode + "-" + phone;
    }

    synchronized Account account(String langCode, String phone) {
        return data.accounts.get(key(langCode, phone));
    }

    synchronized Account account(long uid) {
        for (Account account : data.accounts.values()) {
            if (account.uid == uid) {
                return account;
            }
        }
        return null;
    }

    synchronized Account register(String langCode, String phone) {
        Account account = new Account();
        account.uid = data.nextUid++;
        account.langCode = langCode;
        account.phone = phone;
        account.qrcode = "http://standin/p/" + Keys.randomText(24);
        data.accounts.put(key(langCode, phone), account);
        save();
        return account;
    }

    synchronized void putCode(String langCode, String phone, String code, long expires) {
        Code entry = new Code();
        entry.code = code;
        entry.expires = expires;
        data.codes.put(key(langCode, phone), entry);
        save();
    }

    synchronized Code code(String langCode, String phone) {
        return data.codes.get(key(langCode, phone));
    }

    synchronized void dropCode(String langCode, String phone) {
        data.codes.remove(key(langCode, phone));
        save();
    }

    synchronized Session session(long sessionId) {
        return data.sessions.get(sessionId);
    }

    /** A new session for the device; a device that logged in before keeps its deviceId. */
    synchronized Session openSession(long uid, String imei, String brand, String model) {
        Session session = new Session();
        session.uid = uid;
        session.imei = imei;
        session.brand = brand;
        session.model = model;
        session.deviceId = Math.abs(Keys.RANDOM.nextLong() >> 1) + 1;
        for (Session old : data.sessions.values()) {
            if (old.uid == uid && old.imei.equals(imei)) {
                session.deviceId = old.deviceId;
            }
        }
        session.sessionId = Math.abs(Keys.RANDOM.nextLong() >> 1) + 1;
        data.sessions.put(session.sessionId, session);
        save();
        return session;
    }

    /** Ends the other sessions of the session's user and returns them. */
    synchronized List<Session> closeOthers(Session keep) {
        List<Session> closed = new ArrayList<>();
        data.sessions.values().removeIf(s -> s.uid == keep.uid && s != keep && closed.add(s));
        save();
        return closed;
    }

    synchronized void closeSession(long sessionId) {
        data.sessions.remove(sessionId);
        save();
    }

    synchronized List<Account> accounts() {
        return new ArrayList<>(data.accounts.values());
    }

    /** Moves the account to another number, unless that number has an account. */
    synchronized boolean renumber(Account account, String langCode, String phone) {
        if (data.accounts.containsKey(key(langCode, phone))) {
            return false;
        }
        data.accounts.values().remove(account);
        account.langCode = langCode;
        account.phone = phone;
        data.accounts.put(key(langCode, phone), account);
        save();
        return true;
    }

    synchronized void delete(Account account) {
        data.accounts.values().remove(account);
        data.sessions.values().removeIf(s -> s.uid == account.uid);
        save();
    }

    synchronized long nextMsgId() {
        return data.nextMsgId++;
    }

    synchronized void putReference(SGRpcStructure.ReferenceDialogMessage reference) {
        data.references.put(reference.getMsgId(), Keys.b64(reference.toByteArray()));
    }

    synchronized String reference(long msgId) {
        return data.references.get(msgId);
    }

    synchronized Group group(long id) {
        return data.groups.get(id);
    }

    synchronized Group newGroup(long owner) {
        Group group = new Group();
        group.id = data.nextGroupId++;
        group.owner = owner;
        data.groups.put(group.id, group);
        return group;
    }

    synchronized long nextInvitationId() {
        return data.nextInvitationId++;
    }

    synchronized int nextFavoriteId() {
        return data.nextFavoriteId++;
    }

    synchronized List<Coin> coins() {
        return data.coins;
    }

    synchronized List<App> apps() {
        return new ArrayList<>(data.apps.values());
    }

    synchronized String newAuthCode(long uid, String appId) {
        String code = Keys.randomText(32);
        data.authCodes.put(code, uid + " " + appId);
        save();
        return code;
    }

    /** Records the first scan of a web login QR token; false when it was scanned before. */
    synchronized boolean scanWebQrcode(String token, long uid) {
        return data.webQrcodes.putIfAbsent(token, uid) == null;
    }

    /** The stored key and iv of the dialog that the user sees as dialogId, made on first use. */
    synchronized String[] dialogKey(long uid, long dialogId) {
        String name = dialogId > GROUP_ID_BASE ? "g" + dialogId : Math.min(uid, dialogId) + "-" + Math.max(uid, dialogId);
        return data.keys.computeIfAbsent(name, k -> Keys.randomText(16) + " " + Keys.randomText(16)).split(" ");
    }

    /** Appends the message to the user's inbox under the next seqno and returns that seqno. */
    synchronized long deliver(Account to, long dialogId, SGRpcStructure.DialogMessage.Builder message) {
        message.setSeqno(++to.seqno);
        to.inbox.add(dialogId + " " + Keys.b64(message.build().toByteArray()));
        to.dialogs.computeIfAbsent(dialogId, k -> new Dialog());
        save();
        return to.seqno;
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
