// Stand-in for the app's API server (and the IM/RTM/RTC relay), for tests and the start run only.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Keeps accounts, media, calls, rooms, orders and relay messages in memory; every answer is
 * computed from that state. Accounts are found by the appkey header.
 */
public class ApiServer {

    /** A failed request: the envelope carries this result code and message. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: merged parameters (query, form or JSON body) and the caller's account. */
    static class Req {
        String path, method;
        final Map<String, String> p = new HashMap<>();
        JsonObject json = new JsonObject();
        Acct me;
        JsonObject extra; // top-level members beside result/message/data

        String s(String k) {
            return p.get(k);
        }

        String s(String k, String def) {
            String v = p.get(k);
            return v == null || v.isEmpty() ? def : v;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(p.get(k).trim());
            } catch (Exception e) {
                return def;
            }
        }
    }

    interface Handler {
        Object handle(Req r);
    }

    static class Acct {
        int uid;
        String appkey, rc, rtm, phone, countryCode, password, platform, extId, inviteCode;
        JsonObject p = new JsonObject(); // profile, in the shape of the app's Broadcaster
        final Set<Integer> follows = new LinkedHashSet<>(), blocks = new LinkedHashSet<>();
        final Set<Integer> unlocked = new HashSet<>();
        final Map<Integer, Integer> tags = new HashMap<>();
        final Map<Integer, Integer> gifted = new HashMap<>(); // sender uid -> diamonds of the gifts it sent this account
        Integer referrer;
        boolean rewarded, seeded, greeted; // seeded broadcasters are the server's own, always online
        long lastRobotTime;
        int giftIncome, videoIncome, shareIncome, orders;
    }

    static class Channel {
        String id;
        Acct caller, callee;
        int charge, billed, gifts;
        long connectedAt, endedAt;
        final Map<String, Integer> keys = new HashMap<>(); // join key -> uid it was issued to
    }

    static class Room {
        String id, name, label, note, thumbnail;
        Acct host;
        final Set<Integer> followers = new LinkedHashSet<>(), audience = new LinkedHashSet<>();
        final Map<Integer, Integer> mic = new LinkedHashMap<>(); // uid -> position
        final Map<Integer, Integer> spent = new HashMap<>();
        long updatedAt;
    }

    static class Order {
        int id;
        Acct owner;
        JsonObject item;
        boolean vip, paid;
        String txn;
    }

    private static volatile ApiServer current;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private HttpServer http;
    private JsonObject seed;
    private final Random random = new Random();
    private int nextId = 1000000;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Map<Integer, Acct> users = new LinkedHashMap<>();
    private final Map<String, Acct> byKey = new HashMap<>();
    private final Map<String, Acct> byToken = new HashMap<>();
    private final List<JsonObject> media = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final List<JsonObject> records = new ArrayList<>();
    private final List<JsonObject> inviteLogs = new ArrayList<>();
    private final Map<String, Channel> channels = new HashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<Integer, Order> orders = new HashMap<>();
    private final Set<String> creditedTokens = new HashSet<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Set<String> ossTokens = new HashSet<>();
    // relay
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, Set<String>> members = new HashMap<>();
    private final Map<String, String> relayTokens = new HashMap<>();
    private final Map<Integer, Set<String>> roomRecipients = new HashMap<>(); // room message id -> members when sent

    // ---------------------------------------------------------------- life cycle

    /** Starts the server on a free loopback port with its seed data and sets lane.server. */
    public static ApiServer start() throws IOException {
        // the bucket-first host of uploaded objects (http://oss.127.0.0.1:<port>/<key>) is this machine
        java.nio.file.Path hosts = Files.createTempFile("hosts", "");
        hosts.toFile().deleteOnExit();
        Files.write(hosts, "127.0.0.1 oss.127.0.0.1 localhost\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("jdk.net.hosts.file", hosts.toString());
        ApiServer s = new ApiServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.load();
        s.http.createContext("/", s::serve);
        s.http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-standin");
            t.setDaemon(true);
            return t;
        }));
        s.http.start();
        System.setProperty("lane.server", s.baseUrl());
        current = s;
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        if (current == this) {
            current = null;
            System.clearProperty("lane.server");
        }
    }

    /** Test-only: the user finished the web payment page of this order; credits it. */
    public static boolean completeWebPayment(String orderId) {
        ApiServer s = current;
        if (s == null) return false;
        synchronized (s) {
            Order o = s.orders.get(Integer.parseInt(orderId.trim()));
            if (o == null || o.paid) return false;
            s.credit(o);
            return true;
        }
    }

    private void load() throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("seed.json");
        if (in == null) in = Files.newInputStream(Paths.get("stubs/server/standin/server/seed.json"));
        try (InputStream stream = in) {
            String text = new String(readAll(stream), StandardCharsets.UTF_8).replace("{base}", baseUrl());
            seed = new JsonParser().parse(text).getAsJsonObject();
        }
        long loaded = System.currentTimeMillis(); // one time for all: the lists keep the seed's order
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            Acct a = newAcct(u.get("uid").getAsInt());
            a.seeded = true;
            a.p.addProperty("registerTime", loaded);
            a.p.addProperty("lastActiveAt", loaded);
            a.p.addProperty("created", false);
            a.phone = str(u.remove("phone"));
            a.countryCode = str(u.remove("countryCode"));
            a.password = str(u.remove("password"));
            JsonElement photos = u.remove("photos");
            for (Map.Entry<String, JsonElement> f : u.entrySet()) a.p.add(f.getKey(), f.getValue());
            if (photos != null) for (JsonElement ph : photos.getAsJsonArray()) addMedia(a, "photo", str(ph), str(ph), "");
        }
        for (JsonElement e : seed.getAsJsonArray("rooms")) {
            JsonObject o = e.getAsJsonObject();
            Room r = newRoom(users.get(o.get("host").getAsInt()), str(o.get("roomName")), str(o.get("roomLabel")), str(o.get("note")));
            r.thumbnail = str(o.get("thumbnail"));
        }
        routes();
    }

    private static String str(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private Acct newAcct(int uid) {
        Acct a = new Acct();
        a.uid = uid;
        a.appkey = UUID.randomUUID().toString().replace("-", "");
        a.rc = "rc-" + UUID.randomUUID();
        a.rtm = "rtm-" + UUID.randomUUID();
        a.inviteCode = Integer.toString(uid, 36).toUpperCase();
        long now = System.currentTimeMillis();
        a.p.addProperty("uid", String.valueOf(uid));
        a.p.addProperty("nickname", "user" + uid);
        a.p.addProperty("gender", 1);
        a.p.addProperty("auth", 0);
        a.p.addProperty("charge", 0);
        a.p.addProperty("deposit", 0);
        a.p.addProperty("income", 0);
        a.p.addProperty("state", 0);
        a.p.addProperty("level", 1);
        a.p.addProperty("registerTime", now);
        a.p.addProperty("lastActiveAt", now);
        a.p.addProperty("vipEndTime", 0);
        a.p.addProperty("endDate", "0");
        a.p.addProperty("totalInpour", 0);
        a.p.addProperty("isDND", false);
        a.p.addProperty("activated", true);
        a.p.addProperty("created", true);
        users.put(uid, a);
        byKey.put(a.appkey, a);
        byToken.put(a.rc, a);
        byToken.put(a.rtm, a);
        relayTokens.put(a.rc, "in-da" + uid); // the IM user id: the app addresses private messages to "in-da" + uid
        relayTokens.put(a.rtm, String.valueOf(uid));
        nextId = Math.max(nextId, uid + 1);
        return a;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        try {
            String full = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (String.valueOf(ex.getRequestHeaders().getFirst("Host")).startsWith("oss.")) { // http://<bucket>.<endpoint>/<key>
                oss(ex, full.substring(1), body);
                return;
            }
            if (full.startsWith("/relay/")) {
                Object out;
                int status = 200;
                try {
                    synchronized (this) {
                        out = relay(full.substring(7), ex.getRequestURI().getRawQuery(), body);
                    }
                } catch (Fail f) {
                    status = f.code;
                    out = error(f.getMessage());
                }
                send(ex, status, "application/json", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (full.startsWith("/oss/")) {
                oss(ex, full.substring(5), body);
                return;
            }
            if (full.startsWith("/pages/")) {
                String order = query(ex.getRequestURI().getRawQuery()).get("order");
                String html = "<html><body><h3>" + full.substring(7) + "</h3><p>order " + order + "</p></body></html>";
                send(ex, 200, "text/html", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req();
            r.method = ex.getRequestMethod();
            int api = full.indexOf("/api/");
            r.path = trimSlashes(api >= 0 ? full.substring(api + 5) : full);
            r.p.putAll(query(ex.getRequestURI().getRawQuery()));
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                r.json = new JsonParser().parse(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) r.p.put(e.getKey(), e.getValue().getAsString());
                }
            } else if (!text.isEmpty()) {
                r.p.putAll(query(text));
            }
            JsonObject env = new JsonObject();
            synchronized (this) {
                try {
                    Handler h = routes.get(r.path);
                    if (h == null) throw new Fail(404, "no such endpoint: " + r.path);
                    r.me = byKey.get(String.valueOf(ex.getRequestHeaders().getFirst("appkey")));
                    if (r.me == null && !open.contains(r.path)) throw new Fail(2, "session invalid");
                    if (r.me != null) r.me.p.addProperty("lastActiveAt", System.currentTimeMillis());
                    Object data = h.handle(r);
                    env.addProperty("result", 0);
                    env.addProperty("message", "ok");
                    if (data != null) env.add("data", GSON.toJsonTree(data));
                    if (r.extra != null) for (Map.Entry<String, JsonElement> e : r.extra.entrySet()) env.add(e.getKey(), e.getValue());
                } catch (Fail f) {
                    if (f.code == 404) {
                        send(ex, 404, "text/plain", f.getMessage().getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    env.addProperty("result", f.code);
                    env.addProperty("message", f.getMessage());
                }
            }
            send(ex, 200, "application/json", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String trimSlashes(String s) {
        while (s.startsWith("/")) s = s.substring(1);
        while (s.endsWith("/")) s = s.substring(0, s.length() - 1);
        return s;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> query(String q) {
        Map<String, String> m = new HashMap<>();
        if (q == null) return m;
        for (String part : q.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            try {
                m.put(URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException ignored) {
            }
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private void route(Handler h, String... paths) {
        for (String p : paths) routes.put(p, h);
    }

    // ---------------------------------------------------------------- helpers on state

    private Acct user(Req r, String key) {
        Acct a = users.get(r.i(key, -1));
        if (a == null) throw new Fail(1, "no such user");
        return a;
    }

    private static int num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static void add(JsonObject o, String k, int n) {
        o.addProperty(k, num(o, k) + n);
    }

    private static int deposit(Acct a) {
        return num(a.p, "deposit");
    }

    /** The diamonds a minute of the account's price (charge holds the price's id); 0 with none. */
    private int chargeValue(Acct a) {
        for (JsonElement e : seed.getAsJsonArray("charges")) {
            if (num(e.getAsJsonObject(), "uid") == num(a.p, "charge")) return Integer.parseInt(str(e.getAsJsonObject().get("value")));
        }
        return 0;
    }

    private void spend(Acct a, int diamonds) {
        if (diamonds < 0 || deposit(a) < diamonds) throw new Fail(8, "not enough diamonds");
        add(a.p, "deposit", -diamonds);
    }

    private boolean blocked(Acct a, Acct b) {
        return a.blocks.contains(b.uid) || b.blocks.contains(a.uid);
    }

    private boolean online(Acct a) {
        return a.seeded || a.p.get("lastActiveAt").getAsLong() > System.currentTimeMillis() - 600_000L;
    }

    /** The time since the account was last active, as the app reads lastActiveAt (seeded ones: always active). */
    private long elapsed(Acct a) {
        return a.seeded ? 0 : System.currentTimeMillis() - a.p.get("lastActiveAt").getAsLong();
    }

    /** The profile as another account sees it (own deposit and income stay private). */
    private JsonObject view(Acct a, Acct viewer) {
        JsonObject o = a.p.deepCopy();
        if (viewer != a) {
            o.remove("deposit");
            o.remove("income");
        }
        o.addProperty("id", a.uid);
        o.addProperty("isValid", a.p.get("vipEndTime").getAsLong() > System.currentTimeMillis() ? 1 : 0); // VIP until its end time
        o.addProperty("lastActiveAt", elapsed(a));
        o.addProperty("followState", viewer != null && viewer.follows.contains(a.uid) ? 1 : 0);
        int followers = 0;
        for (Acct u : users.values()) if (u.follows.contains(a.uid)) followers++;
        o.addProperty("followCount", followers);
        o.addProperty("likeCount", followers);
        o.addProperty("sex", String.valueOf(num(a.p, "gender"))); // as the room card reads it: the gender, "1" or "0"
        o.add("age", a.p.get("birthday")); // the card reads age as the birthday (epoch milliseconds)
        JsonArray photos = new JsonArray(), videos = new JsonArray();
        for (JsonObject m : media) {
            if (num(m, "userId") != a.uid) continue;
            JsonObject mv = mediaView(m, viewer);
            ("video".equals(str(m.get("type"))) ? videos : photos).add(mv);
        }
        o.add("photos", photos);
        o.add("videos", videos);
        o.addProperty("videoCount", videos.size());
        o.add("charges", seed.get("charges"));
        List<Map.Entry<Integer, Integer>> senders = new ArrayList<>(a.gifted.entrySet());
        senders.sort((x, y) -> y.getValue() - x.getValue()); // the gift leaderboard: highest total first
        JsonArray board = new JsonArray();
        for (Map.Entry<Integer, Integer> e : senders) {
            Acct g = users.get(e.getKey());
            JsonObject l = new JsonObject();
            l.addProperty("userId", g.uid);
            l.addProperty("ranking", board.size() + 1);
            l.add("nickname", g.p.get("nickname"));
            l.add("portrait", g.p.get("portrait"));
            board.add(l);
        }
        o.add("leaderboardArr", board);
        return o;
    }

    private JsonArray views(List<Acct> list, Acct viewer) {
        JsonArray out = new JsonArray();
        for (Acct a : list) out.add(view(a, viewer));
        return out;
    }

    /** The app's User shape, for lists that parse User. */
    private JsonObject userView(Acct a) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", a.uid);
        o.addProperty("auth", num(a.p, "auth"));
        o.addProperty("state", online(a) ? num(a.p, "state") : 2);
        o.add("nickname", a.p.get("nickname"));
        o.add("portrait", a.p.get("portrait"));
        o.addProperty("lastActiveAt", elapsed(a));
        o.addProperty("balance", num(a.p, "charge"));
        return o;
    }

    /** Visible broadcasters (auth 2) for the viewer, online ones first. */
    private List<Acct> hosts(Acct viewer) {
        List<Acct> list = new ArrayList<>();
        for (Acct a : users.values()) {
            if (a != viewer && num(a.p, "auth") == 2 && !blocked(a, viewer)) list.add(a);
        }
        list.sort((x, y) -> Long.compare(y.p.get("lastActiveAt").getAsLong(), x.p.get("lastActiveAt").getAsLong()));
        return list;
    }

    private static <T> List<T> page(List<T> list, int begin, int count) {
        begin = Math.max(0, Math.min(begin, list.size()));
        return new ArrayList<>(list.subList(begin, Math.min(list.size(), begin + Math.max(0, count))));
    }

    private JsonObject apiKey(Acct a, boolean created) {
        JsonObject o = new JsonObject();
        o.addProperty("appkey", a.appkey);
        o.addProperty("uid", a.uid);
        o.addProperty("token", a.rc);
        o.addProperty("RTMToken", a.rtm);
        JsonObject rc = new JsonObject();
        rc.addProperty("code", 200);
        rc.addProperty("token", a.rc);
        rc.addProperty("userId", relayTokens.get(a.rc));
        o.add("RCToken", rc);
        o.addProperty("jpushAlias", "u" + a.uid);
        o.addProperty("expire", System.currentTimeMillis() + 30L * 24 * 3600_000L);
        o.add("nickname", a.p.get("nickname"));
        o.add("portrait", a.p.get("portrait"));
        o.addProperty("newCreated", created);
        o.addProperty("freeGift", !a.rewarded);
        return o;
    }

    /** A new session for the account: a fresh appkey (the old one stops working). */
    private JsonObject signIn(Acct a, boolean created) {
        byKey.values().remove(a);
        a.appkey = UUID.randomUUID().toString().replace("-", "");
        byKey.put(a.appkey, a);
        a.p.addProperty("lastActiveAt", System.currentTimeMillis());
        return apiKey(a, created);
    }

    /** The review: a media path must name an image or video file, and an uploaded object must not be empty. */
    private boolean mediaRejected(String url) {
        if (url == null || url.trim().isEmpty()) return true;
        byte[] stored = objects.get(url);
        if (stored != null && stored.length == 0) return true;
        String u = url.toLowerCase();
        int q = u.indexOf('?');
        if (q >= 0) u = u.substring(0, q);
        return !u.matches(".*\\.(jpg|jpeg|png|webp|gif|bmp|mp4|3gp|mov|webm|mkv)$");
    }

    /** An uploaded object's key as the URL this server serves it at; a URL stays. */
    private String ossUrl(String key) {
        return key == null || key.isEmpty() || key.startsWith("http") ? key : baseUrl() + "/oss/" + key;
    }

    private JsonObject addMedia(Acct a, String type, String url, String cover, String title) {
        JsonObject m = new JsonObject();
        m.addProperty("uid", nextId++);
        m.addProperty("userId", a.uid);
        m.addProperty("type", type);
        m.addProperty("url", url);
        m.addProperty("cover", cover == null || cover.isEmpty() ? url : cover);
        m.addProperty("title", title);
        m.addProperty("isVideo", "video".equals(type));
        m.addProperty("locked", false);
        m.addProperty("diamonds", 0);
        m.addProperty("plays", 0);
        media.add(m);
        return m;
    }

    private JsonObject mediaView(JsonObject m, Acct viewer) {
        JsonObject o = m.deepCopy();
        boolean mine = viewer != null && num(m, "userId") == viewer.uid;
        o.addProperty("pay", mine || !m.get("locked").getAsBoolean() || viewer != null && viewer.unlocked.contains(num(m, "uid")));
        return o;
    }

    private JsonObject findMedia(Req r, String key) {
        int id = r.i(key, -1);
        for (JsonObject m : media) if (num(m, "uid") == id) return m;
        throw new Fail(1, "no such media");
    }

    private JsonObject ownMedia(Req r, String key) {
        JsonObject m = findMedia(r, key);
        if (num(m, "userId") != r.me.uid) throw new Fail(1, "not your media");
        return m;
    }

    private JsonObject gift(int id) {
        for (JsonElement e : seed.getAsJsonArray("gifts")) {
            if (num(e.getAsJsonObject(), "uid") == id) return e.getAsJsonObject();
        }
        throw new Fail(1, "no such gift");
    }

    /** Moves gift diamonds from the sender to the receiver's income; returns the Uid-shaped reply. */
    private JsonObject sendGift(Acct from, Acct to, int giftId, int quantity) {
        if (blocked(from, to)) throw new Fail(1, "blocked");
        int price = num(gift(giftId), "diamonds") * Math.max(1, quantity);
        spend(from, price);
        add(to.p, "income", price);
        to.giftIncome += price;
        to.gifted.merge(from.uid, price, Integer::sum);
        for (Channel c : channels.values()) {
            if (c.endedAt == 0 && c.connectedAt > 0 && (c.caller == from && c.callee == to || c.callee == from && c.caller == to)) c.gifts += price;
        }
        JsonObject o = new JsonObject();
        o.addProperty("uid", nextId++);
        o.addProperty("time", System.currentTimeMillis());
        o.addProperty("deposit", deposit(from));
        o.addProperty("orderid", String.valueOf(nextId - 1));
        return o;
    }

    // ---------------------------------------------------------------- calls

    private Channel channel(Req r) {
        Channel c = channels.get(r.s("channel", r.s("cid", "")));
        if (c == null || c.caller != r.me && c.callee != r.me) throw new Fail(1, "no such channel");
        return c;
    }

    /** Bills the caller each started minute since the call connected. */
    private void bill(Channel c) {
        bill(c, 1);
    }

    /** Bills each started minute, and at least the given count: a renewal bills the minute that it starts. */
    private void bill(Channel c, int minutes) {
        if (c.connectedAt == 0 || c.charge <= 0) return;
        long until = c.endedAt > 0 ? c.endedAt : System.currentTimeMillis();
        long due = Math.max(minutes, (until - c.connectedAt + 59_999) / 60_000);
        while (c.billed < due) {
            if (deposit(c.caller) < c.charge) {
                if (c.endedAt == 0) end(c);
                throw new Fail(8, "not enough diamonds");
            }
            add(c.caller.p, "deposit", -c.charge);
            add(c.callee.p, "income", c.charge);
            c.callee.videoIncome += c.charge;
            c.billed++;
        }
    }

    private void end(Channel c) {
        if (c.endedAt != 0) return;
        c.endedAt = System.currentTimeMillis();
        int seconds = c.connectedAt == 0 ? 0 : (int) ((c.endedAt - c.connectedAt) / 1000);
        for (Acct a : new Acct[]{c.caller, c.callee}) {
            Acct other = a == c.caller ? c.callee : c.caller;
            JsonObject rec = new JsonObject();
            rec.addProperty("owner", a.uid);
            rec.addProperty("userId", other.uid);
            rec.add("nickname", other.p.get("nickname"));
            rec.add("portrait", other.p.get("portrait"));
            rec.addProperty("role", a == c.caller ? 0 : 1);
            rec.addProperty("time", seconds);
            rec.addProperty("createdAt", c.endedAt);
            rec.addProperty("channelId", c.id);
            records.add(rec);
        }
    }

    private JsonObject joinKey(Channel c, Acct me, boolean fresh) {
        JsonObject o = new JsonObject();
        String key = null;
        if (!fresh) for (Map.Entry<String, Integer> e : c.keys.entrySet()) if (e.getValue() == me.uid) key = e.getKey();
        if (key == null) {
            key = "rtc-" + UUID.randomUUID();
            c.keys.put(key, me.uid);
        }
        o.addProperty("key", key);
        o.addProperty("value", key);
        o.addProperty("expireAt", String.valueOf(System.currentTimeMillis() + 60_000));
        o.addProperty("deposit", deposit(me));
        int callerSustain = c.charge <= 0 ? -1 : deposit(c.caller) / c.charge;
        o.addProperty("sustain", me == c.caller ? callerSustain : -1);
        o.addProperty("peerSustain", me == c.caller ? -1 : callerSustain);
        return o;
    }

    // ---------------------------------------------------------------- rooms

    private Room newRoom(Acct host, String name, String label, String note) {
        Room r = new Room();
        r.id = String.valueOf(nextId++);
        r.host = host;
        r.name = name;
        r.label = label;
        r.note = note;
        r.updatedAt = System.currentTimeMillis();
        rooms.put(r.id, r);
        return r;
    }

    private Room room(Req r) {
        Room room = rooms.get(r.s("roomId", r.s("cid", r.s("uid", ""))));
        if (room == null) throw new Fail(1, "no such room");
        return room;
    }

    private JsonObject roomView(Room r, Acct viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("roomId", r.id);
        o.addProperty("roomName", r.name);
        o.addProperty("roomLabel", r.label);
        o.addProperty("note", r.note);
        o.addProperty("Thumbnail", r.thumbnail != null ? r.thumbnail : str(r.host.p.get("portrait")));
        o.addProperty("userId", r.host.uid);
        o.add("hostNickname", r.host.p.get("nickname"));
        o.add("hostPortrait", r.host.p.get("portrait"));
        Set<String> inRoom = members.get(r.id);
        Set<Integer> online = new HashSet<>(r.audience);
        if (inRoom != null) for (String m : inRoom) if (byUid(m) != null) online.add(byUid(m).uid);
        o.addProperty("onlineUsers", online.size());
        o.addProperty("isFollow", String.valueOf(viewer != null && r.followers.contains(viewer.uid)));
        o.addProperty("isEncrypt", 0);
        o.addProperty("Max", 8);
        o.addProperty("updatedAt", String.valueOf(r.updatedAt));
        return o;
    }

    private JsonObject roomUser(Room room, Acct a) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", String.valueOf(a.uid));
        o.add("nickname", a.p.get("nickname"));
        o.add("portrait", a.p.get("portrait"));
        o.add("intro", a.p.get("intro"));
        o.addProperty("sex", String.valueOf(num(a.p, "gender")));
        Integer pos = room.mic.get(a.uid);
        o.addProperty("position", pos == null ? -1 : pos);
        o.addProperty("micPoint", pos == null ? -1 : pos);
        o.addProperty("sort", room.spent.containsKey(a.uid) ? room.spent.get(a.uid) : 0);
        return o;
    }

    // ---------------------------------------------------------------- payments

    private JsonObject commodity(String id, boolean vip) {
        for (JsonElement e : seed.getAsJsonArray(vip ? "vip" : "commodities")) {
            JsonObject c = e.getAsJsonObject();
            if (id != null && (id.equals(str(c.get("uid"))) || id.equals(str(c.get("cid"))))) return c;
        }
        return null;
    }

    private Order order(Acct owner, String productId) {
        Order o = new Order();
        o.item = commodity(productId, false);
        if (o.item == null) {
            o.item = commodity(productId, true);
            o.vip = true;
        }
        if (o.item == null) throw new Fail(1, "no such commodity");
        o.id = nextId++;
        o.owner = owner;
        orders.put(o.id, o);
        return o;
    }

    /** Credits a paid order: diamonds (with bonus) or VIP days, and the inviter's share. */
    private void credit(Order o) {
        o.paid = true;
        Acct a = o.owner;
        a.orders++;
        add(a.p, "totalInpour", num(o.item, "price"));
        if (o.vip) {
            long now = System.currentTimeMillis();
            long end = Math.max(now, a.p.get("vipEndTime").getAsLong()) + num(o.item, "day") * 86_400_000L;
            a.p.addProperty("vipEndTime", end);
            a.p.addProperty("endDate", String.valueOf(end));
            return;
        }
        int diamonds = num(o.item, "diamonds") + num(o.item, "bonus");
        add(a.p, "deposit", diamonds);
        Acct inviter = a.referrer == null ? null : users.get(a.referrer);
        if (inviter != null) {
            int share = diamonds * seed.get("inviteSharePercent").getAsInt() / 100;
            add(inviter.p, "income", share);
            inviter.shareIncome += share;
            inviteLog(inviter, a, share, 2);
        }
    }

    private void inviteLog(Acct inviter, Acct source, int value, int category) {
        JsonObject l = new JsonObject();
        l.addProperty("pid", inviter.uid);
        l.addProperty("sourceId", source.uid);
        l.add("nickname", source.p.get("nickname"));
        l.add("portrait", source.p.get("portrait"));
        l.addProperty("value", value);
        l.addProperty("score", value);
        l.addProperty("categoryId", category);
        l.addProperty("createdAt", System.currentTimeMillis());
        inviteLogs.add(0, l);
    }

    /** Google Play: credits only a purchase token the billing stand-in holds as paid, once. */
    private Object playPurchase(Req r) {
        String data = r.s("inAppPurchaseData", ""), sig = r.s("signature", "");
        String token, product = null, orderId = null;
        if (data.trim().startsWith("{")) {
            JsonObject j = new JsonParser().parse(data).getAsJsonObject();
            token = str(j.get("purchaseToken"));
            product = str(j.get("productId"));
            orderId = str(j.get("developerPayload"));
        } else { // submitRecord(orderId, purchaseToken)
            token = sig;
            orderId = data;
        }
        if (!standin.billing.PlayStore.isPaid(token)) throw new Fail(1, "purchase not paid");
        if (!creditedTokens.add(token)) throw new Fail(1, "purchase already credited");
        Order o = null;
        try {
            o = orders.get(Integer.parseInt(orderId));
        } catch (Exception ignored) {
        }
        if (o == null || o.owner != r.me || o.paid) o = order(r.me, product);
        credit(o);
        return view(r.me, r.me);
    }

    private String payPage(Order o, String page) {
        return baseUrl() + "/pages/" + page + "?order=" + o.id;
    }

    private Order paidOrder(String id) {
        Order o = null;
        try {
            o = orders.get(Integer.parseInt(id.trim()));
        } catch (Exception ignored) {
        }
        if (o == null) for (Order x : orders.values()) if (id != null && id.equals(x.txn)) o = x;
        if (o == null) throw new Fail(1, "no such order");
        if (!o.paid) throw new Fail(1, "payment not completed");
        return o;
    }

    private JsonObject codaOrder(Order o) {
        o.txn = String.valueOf(nextId++);
        JsonObject coda = new JsonObject();
        coda.addProperty("payUrl", baseUrl() + "/api/pay/codapay/init");
        coda.addProperty("postData", "order=" + o.id);
        coda.addProperty("redirectUrl", payPage(o, "coda.html") + "&txn=");
        JsonObject d = new JsonObject();
        d.addProperty("uid", o.id);
        d.addProperty("oid", String.valueOf(o.id));
        d.addProperty("totalFee", num(o.item, "price"));
        d.add("codaPayInfo", coda);
        return d;
    }

    private JsonArray payCountries(boolean vip) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("payCountries")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            for (JsonElement pe : c.getAsJsonArray("payments")) {
                pe.getAsJsonObject().add("commodities", seed.get(vip ? "vip" : "commodities"));
            }
            out.add(c);
        }
        return out;
    }

    // ---------------------------------------------------------------- the routes

    private void routes() {
        open.add("account/login");
        open.add("account/register");
        open.add("phoneNumber/getCountryCode");
        open.add("app/version");
        open.add("app/config");
        open.add("cities");
        open.add("pay/codapay/init");

        // --- accounts
        route(r -> {
            if ("phoneNumber".equals(r.s("type"))) {
                String phone = r.s("phoneNumber", ""), cc = r.s("countryCode", ""), pw = r.s("password", "");
                if (phone.isEmpty() || pw.isEmpty()) throw new Fail(1, "phone number and password required");
                for (Acct a : users.values()) {
                    if (phone.equals(a.phone) && cc.equals(a.countryCode)) {
                        if (!pw.equals(a.password)) throw new Fail(3, "wrong password");
                        return signIn(a, false);
                    }
                }
                Acct a = newAcct(nextId++);
                a.phone = phone;
                a.countryCode = cc;
                a.password = pw;
                return signIn(a, true);
            }
            String type = r.s("type", ""), token = r.s("accessToken", "");
            if (type.isEmpty() || token.isEmpty()) throw new Fail(1, "login type and token required");
            for (Acct a : users.values()) if (type.equals(a.platform) && token.equals(a.extId)) return signIn(a, false);
            Acct a = newAcct(nextId++);
            a.platform = type;
            a.extId = token;
            return signIn(a, true);
        }, "account/login");
        route(r -> {
            String platform = r.s("platform", ""), id = r.s("id", "");
            if (platform.isEmpty() || id.isEmpty()) throw new Fail(1, "platform and id required");
            for (Acct a : users.values()) if (platform.equals(a.platform) && id.equals(a.extId)) return signIn(a, false);
            Acct a = newAcct(nextId++);
            a.platform = platform;
            a.extId = id;
            if (r.s("nickname") != null) a.p.addProperty("nickname", r.s("nickname"));
            if (r.s("cover") != null) a.p.addProperty("portrait", r.s("cover"));
            if (r.s("birthday") != null) a.p.addProperty("birthday", r.s("birthday"));
            a.p.addProperty("gender", "female".equalsIgnoreCase(r.s("gender")) || "0".equals(r.s("gender")) ? 0 : 1);
            return signIn(a, true);
        }, "account/register");
        route(r -> {
            byKey.remove(r.me.appkey);
            return null;
        }, "account/logout");
        route(r -> null, "account/heartbeat");
        // profile: GET reads (own, or uid's), POST edits own fields
        route(r -> {
            if (r.s("uid") != null && !r.s("uid").equals(String.valueOf(r.me.uid))) {
                Acct a = user(r, "uid");
                if (blocked(a, r.me)) throw new Fail(1, "blocked");
                return view(a, r.me);
            }
            if ("POST".equals(r.method)) editProfile(r);
            return view(r.me, r.me);
        }, "v3.1.0/account");
        route(r -> view(user(r, "uid"), r.me), "account/chatuserinfo");
        route(r -> {
            JsonObject o = new JsonObject();
            o.addProperty("token", r.me.rtm);
            return o;
        }, "getRTMToken");
        route(r -> {
            if (r.s("nickname") != null) r.me.p.addProperty("nickname", r.s("nickname"));
            if (r.s("portrait") != null) r.me.p.addProperty("portrait", r.s("portrait"));
            JsonObject o = new JsonObject();
            o.addProperty("token", r.me.rc);
            return o;
        }, "rongCloudToken");
        route(r -> {
            for (String k : new String[]{"latitude", "longitude", "country", "province", "city"}) {
                if (r.s(k) != null) r.me.p.addProperty("location_" + k, r.s(k));
            }
            return null;
        }, "geography");
        route(r -> seed.get("phoneCodes"), "phoneNumber/getCountryCode");
        route(r -> {
            JsonObject o = new JsonObject();
            o.add("countries", seed.get("countries"));
            return o;
        }, "cities");
        route(r -> {
            JsonObject v = seed.getAsJsonObject("appVersion").deepCopy();
            r.extra = new JsonObject();
            r.extra.add("customerService", v.remove("customerService"));
            return v;
        }, "app/version");
        route(r -> {
            r.extra = new JsonObject();
            r.extra.add("customerService", seed.getAsJsonObject("appVersion").get("customerService"));
            return seed.get("config");
        }, "app/config");
        // set own call price from the seed's price list
        route(r -> {
            int id = r.i("uid", -1);
            for (JsonElement e : seed.getAsJsonArray("charges")) {
                JsonObject c = e.getAsJsonObject();
                if (num(c, "uid") == id && !c.get("disabled").getAsBoolean()) {
                    r.me.p.addProperty("charge", id); // the app keeps the price's id
                    return view(r.me, r.me);
                }
            }
            throw new Fail(1, "no such price");
        }, "account/charge");

        // --- lists and discovery
        route(r -> {
            List<Acct> all = hosts(r.me);
            int begin = r.i("begin", 0), count = r.i("count", 20);
            JsonObject o = new JsonObject();
            o.add("broadcasters", views(page(all, begin, count), r.me));
            o.add("banners", seed.get("banners"));
            JsonObject pg = new JsonObject();
            pg.addProperty("remain", begin + count < all.size());
            pg.addProperty("hasNext", begin + count < all.size());
            o.add("page", pg);
            return o;
        }, "recommend", "getHotList");
        // the broadcaster's call-user list: the viewers (accounts that are not broadcasters)
        route(r -> {
            List<Acct> all = new ArrayList<>();
            for (Acct a : users.values()) if (a != r.me && num(a.p, "auth") != 2 && !blocked(a, r.me)) all.add(a);
            int size = Math.max(1, r.i("size", 20));
            JsonArray list = new JsonArray();
            for (Acct a : page(all, Math.max(0, r.i("page", 1) - 1) * size, size)) list.add(userView(a));
            JsonObject o = new JsonObject();
            o.add("users", list);
            o.add("banners", seed.get("banners"));
            return o;
        }, "user/lane");
        route(r -> {
            List<Acct> list = new ArrayList<>();
            for (int id : r.me.follows) if (users.containsKey(id)) list.add(users.get(id));
            return views(page(list, r.i("begin", 0), r.i("count", 20)), r.me);
        }, "user/followedList");
        route(r -> {
            List<Acct> list = new ArrayList<>();
            for (Acct a : users.values()) if (a.follows.contains(r.me.uid)) list.add(a);
            return views(page(list, r.i("begin", 0), r.i("count", 20)), r.me);
        }, "user/followerList");
        route(r -> {
            String text = r.s("text", "").toLowerCase();
            JsonArray out = new JsonArray();
            for (Acct a : users.values()) {
                if (a == r.me || blocked(a, r.me) || text.isEmpty()) continue;
                String nick = String.valueOf(str(a.p.get("nickname"))).toLowerCase();
                if (nick.contains(text) || String.valueOf(a.uid).equals(text)) out.add(userView(a));
            }
            return out;
        }, "account/host/search");
        route(r -> {
            JsonArray videos = new JsonArray();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : media) if ("video".equals(str(m.get("type")))) list.add(m);
            list.sort((x, y) -> num(y, "plays") - num(x, "plays"));
            for (JsonObject m : page(list, r.i("begin", 0), r.i("count", 10))) {
                JsonObject v = mediaView(m, r.me);
                v.add("path", m.get("url"));
                videos.add(v);
            }
            JsonObject o = new JsonObject();
            o.add("videos", videos);
            return o;
        }, "media/hotList");
        route(r -> {
            JsonArray list = new JsonArray();
            for (Acct a : hosts(r.me)) {
                if (!online(a) || a.p.get("isDND").getAsBoolean()) continue;
                JsonObject m = new JsonObject();
                m.addProperty("uid", a.uid);
                m.add("nickname", a.p.get("nickname"));
                m.add("portrait", a.p.get("portrait"));
                m.addProperty("charge", num(a.p, "charge"));
                m.addProperty("country", num(a.p, "country"));
                m.addProperty("province", num(a.p, "province"));
                m.addProperty("city", num(a.p, "city"));
                list.add(m);
            }
            if (list.size() > 0) list.get(random.nextInt(list.size())).getAsJsonObject().addProperty("selected", true); // the one to call
            JsonObject o = new JsonObject();
            o.add("broadcasters", list);
            o.add("charges", seed.get("charges"));
            return o;
        }, "match");
        route(r -> null, "behavior");
        // auto call: an online broadcaster (not blocked) with the price
        route(r -> {
            for (Acct a : hosts(r.me)) {
                if (online(a)) {
                    JsonObject o = view(a, r.me);
                    o.addProperty("isNew", r.i("type", 0));
                    return o;
                }
            }
            throw new Fail(1, "no broadcaster online");
        }, "chat/callAIB");
        // greetings: up to three online broadcasters say hello to a viewer once, as IM text messages
        route(r -> {
            int sent = 0;
            if (num(r.me.p, "auth") == 2 || r.me.greeted) return sent;
            r.me.greeted = true;
            for (Acct a : hosts(r.me)) {
                if (!online(a) || sent == 3) continue;
                JsonObject body = new JsonObject();
                body.addProperty("content", seed.get("hello").getAsString());
                post(relayTokens.get(a.rc), relayTokens.get(r.me.rc), "", "RC:TxtMsg", body.toString()); // IM ids
                sent++;
            }
            return sent;
        }, "hosts/newHelloByAIB");
        // the new account's own free diamonds, once (MainActivity asks after 180 s of use)
        route(r -> {
            if (r.me.rewarded) throw new Fail(1, "reward already received");
            r.me.rewarded = true;
            add(r.me.p, "deposit", seed.get("newUserDiamonds").getAsInt());
            return deposit(r.me);
        }, "account/show/new");
        // robot greetings: seed lines from broadcasters, due after registration, newer than timestamp
        route(r -> {
            long since = 0;
            try {
                since = Long.parseLong(r.s("timestamp", "0"));
            } catch (NumberFormatException ignored) {
            }
            long reg = r.me.p.get("registerTime").getAsLong(), now = System.currentTimeMillis();
            JsonArray out = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("robotMessages")) {
                JsonObject m = e.getAsJsonObject();
                long at = reg + num(m, "afterSeconds") * 1000L;
                Acct from = users.get(num(m, "senderId"));
                if (at > since && at <= now && from != null && !blocked(from, r.me)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("senderId", String.valueOf(from.uid));
                    o.add("text", m.get("text"));
                    o.addProperty("createdAt", String.valueOf(at));
                    out.add(o);
                }
            }
            return out;
        }, "chat/message/robot");

        // --- social
        route(r -> {
            Acct a = user(r, "uid");
            if (a == r.me) throw new Fail(1, "cannot follow yourself");
            if (r.i("state", 1) == 1) r.me.follows.add(a.uid);
            else r.me.follows.remove(a.uid);
            return view(a, r.me);
        }, "like");
        route(r -> {
            Acct a = user(r, "uid");
            r.me.blocks.add(a.uid);
            r.me.follows.remove(a.uid);
            return null;
        }, "block");
        route(r -> {
            JsonObject rep = new JsonObject();
            rep.addProperty("from", r.me.uid);
            rep.addProperty("uid", r.s("uid", "0"));
            rep.addProperty("kind", r.s("kind", ""));
            rep.addProperty("text", r.s("text", ""));
            rep.addProperty("time", System.currentTimeMillis());
            reports.add(rep);
            return reports.size();
        }, "report");
        route(r -> {
            JsonObject o = new JsonObject();
            o.addProperty("code", r.me.inviteCode);
            return o;
        }, "account/share");
        route(r -> {
            String code = r.s("code", "").trim().toUpperCase();
            if (r.me.referrer != null) throw new Fail(1, "invite code already used");
            for (Acct a : users.values()) {
                if (a != r.me && code.equals(a.inviteCode)) {
                    r.me.referrer = a.uid;
                    inviteLog(a, r.me, 0, 1);
                    return null;
                }
            }
            throw new Fail(1, "invalid invite code");
        }, "account/share/activate");
        route(r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject l : inviteLogs) if (num(l, "pid") == r.me.uid) mine.add(l);
            JsonObject o = new JsonObject();
            o.add("logs", GSON.toJsonTree(page(mine, r.i("begin", 0), 20)));
            return o;
        }, "account/profit/history");
        route(r -> {
            Acct a = r.me;
            JsonObject o = new JsonObject();
            o.addProperty("deposit", deposit(a));
            o.addProperty("income", num(a.p, "income"));
            o.addProperty("extractable", num(a.p, "income"));
            o.addProperty("settled", 0);
            o.addProperty("gift", a.giftIncome);
            o.addProperty("video", a.videoIncome);
            o.addProperty("share", a.shareIncome);
            o.addProperty("order", a.orders);
            o.addProperty("total", a.giftIncome + a.videoIncome + a.shareIncome);
            o.addProperty("date", new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date()));
            o.add("month", new JsonArray());
            return o;
        }, "account/fund");
        route(r -> {
            JsonObject o = new JsonObject();
            o.add("tags", seed.get("tags"));
            return o;
        }, "user/load-tags");
        route(r -> {
            Acct a = users.get(r.i("anchorId", -1));
            if (a == null) throw new Fail(1, "no such user");
            for (String t : r.s("tagIds", "").split(",")) {
                try {
                    a.tags.merge(Integer.parseInt(t.trim()), 1, Integer::sum);
                } catch (NumberFormatException ignored) {
                }
            }
            return GSON.toJsonTree(a.tags);
        }, "user/submit-tags");

        // --- gifts
        route(r -> seed.get("gifts"), "gifts");
        route(r -> gift(r.i("uid", r.i("giftId", -1))), "gift");
        route(r -> sendGift(r.me, user(r, "receiverId"), r.i("giftId", r.i("uid", -1)), r.i("quantity", 1)), "gift/send");

        // --- media and storage
        route(r -> {
            String token = "sts-" + UUID.randomUUID();
            ossTokens.add(token);
            JsonObject k = new JsonObject();
            k.addProperty("endpoint", baseUrl());
            k.addProperty("bucket", "oss");
            k.addProperty("path", "u" + r.me.uid);
            k.addProperty("key", "key-" + r.me.uid);
            k.addProperty("secret", UUID.randomUUID().toString());
            k.addProperty("token", token);
            k.addProperty("expire", String.valueOf(System.currentTimeMillis() + 3600_000));
            return k;
        }, "storage/upload/apply");
        route(r -> {
            if ("POST".equals(r.method)) {
                String type = r.s("type", "photo"), path = r.s("path");
                if (mediaRejected(path)) throw new Fail(35, "media rejected");
                JsonObject added = mediaView(addMedia(r.me, type, ossUrl(path), ossUrl(r.s("cover")), r.s("title", "")), r.me);
                if ("video".equals(type)) reviewed(r.me);
                return added;
            }
            String type = r.s("type", "all");
            int uid = r.i("uid", r.me.uid);
            Acct owner = users.get(uid);
            if (owner == null || blocked(owner, r.me)) throw new Fail(1, "no such user");
            JsonArray out = new JsonArray();
            for (JsonObject m : media) {
                if (num(m, "userId") != uid || !"all".equals(type) && !type.equals(str(m.get("type")))) continue;
                out.add(mediaView(m, r.me));
            }
            return out;
        }, "account/media");
        route(r -> {
            JsonObject m = ownMedia(r, "uid");
            r.me.p.add("photo", m.get("url"));
            return null;
        }, "account/media/cover");
        route(r -> {
            media.remove(ownMedia(r, "uid"));
            return null;
        }, "account/media/remove");
        route(r -> {
            JsonObject m = ownMedia(r, "mid");
            boolean locked = "1".equals(r.s("locked")) || "true".equals(r.s("locked"));
            m.addProperty("locked", locked);
            m.addProperty("diamonds", locked ? seed.get("mediaPrice").getAsInt() : 0);
            return mediaView(m, r.me);
        }, "setMediaLocked");
        route(r -> {
            add(findMedia(r, "mid"), "plays", 1);
            return null;
        }, "media/play");
        route(r -> {
            JsonObject m = findMedia(r, "mid");
            if (!mediaView(m, r.me).get("pay").getAsBoolean()) throw new Fail(1, "locked");
            return null;
        }, "media/isLock");
        route(r -> {
            JsonObject m = findMedia(r, "mid");
            Acct owner = users.get(num(m, "userId"));
            if (mediaView(m, r.me).get("pay").getAsBoolean()) return deposit(r.me);
            int price = num(m, "diamonds");
            spend(r.me, price);
            add(owner.p, "income", price);
            r.me.unlocked.add(num(m, "uid"));
            return deposit(r.me);
        }, "payMediaLocked");
        route(r -> {
            r.me.p.addProperty("thumbnail", r.s("thumbnail"));
            return null;
        }, "chatroom/updateThumbnail");

        // --- 1:1 video calls
        route(r -> {
            Acct callee = user(r, "uid");
            if (callee == r.me || blocked(callee, r.me)) throw new Fail(1, "cannot call this user");
            int charge = chargeValue(callee);
            if (deposit(r.me) < charge) throw new Fail(8, "not enough diamonds");
            Channel c = new Channel();
            c.id = String.valueOf(nextId++); // the app parses the channel as an int
            c.caller = r.me;
            c.callee = callee;
            c.charge = charge;
            channels.put(c.id, c);
            JsonObject o = new JsonObject();
            o.addProperty("channel", c.id);
            o.addProperty("charge", charge);
            return o;
        }, "chat/video/createCall");
        route(r -> {
            Channel c = channel(r);
            if (c.endedAt != 0) throw new Fail(1, "call ended");
            if (c.caller == r.me && deposit(r.me) < c.charge) throw new Fail(8, "not enough diamonds");
            return joinKey(c, r.me, true);
        }, "chat/video/join/new");
        // both sides confirm the key once the other has joined: the call is connected, billing starts
        route(r -> {
            Channel c = channel(r);
            Integer owner = c.keys.get(r.s("key", ""));
            if (owner == null || owner != r.me.uid) throw new Fail(1, "invalid key");
            if (c.endedAt != 0) throw new Fail(1, "call ended");
            if (c.connectedAt == 0) c.connectedAt = System.currentTimeMillis();
            bill(c);
            return joinKey(c, r.me, false);
        }, "chat/video/call");
        route(r -> {
            Channel c = channel(r);
            if (c.endedAt != 0) throw new Fail(1, "call ended");
            bill(c, c.billed + 1);
            return joinKey(c, r.me, true);
        }, "chat/video/renew");
        route(r -> {
            Channel c = channel(r);
            if (c.endedAt == 0) {
                end(c);
                try {
                    bill(c);
                } catch (Fail ignored) {
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("video", c.billed * c.charge);
            o.addProperty("gift", c.gifts);
            o.addProperty("callTime", String.valueOf(c.connectedAt == 0 ? 0 : (c.endedAt - c.connectedAt) / 1000));
            return o;
        }, "chat/video/end");
        route(r -> {
            end(channel(r));
            return null;
        }, "chat/video/cancel", "chat/video/refuse");
        // ends the account's calls left open (the app asks at start)
        route(r -> {
            int ended = 0;
            for (Channel c : channels.values()) {
                if (c.endedAt == 0 && (c.caller == r.me || c.callee == r.me)) {
                    end(c);
                    ended++;
                }
            }
            return ended;
        }, "chat/video/leave");
        route(r -> {
            channel(r);
            return null;
        }, "video/newUserPay");
        // call records: POST uploads the app's own durations, GET lists the account's records
        route(r -> {
            if (r.json.has("calls")) {
                for (JsonElement e : r.json.getAsJsonArray("calls")) {
                    JsonObject call = e.getAsJsonObject();
                    for (JsonObject rec : records) {
                        if (num(rec, "owner") == r.me.uid && str(call.get("channelId")).equals(str(rec.get("channelId")))) {
                            rec.addProperty("time", num(call, "duration") / 1000); // the app's ms, listed in seconds
                        }
                    }
                }
                return null;
            }
            List<JsonObject> mine = new ArrayList<>();
            for (int i = records.size() - 1; i >= 0; i--) if (num(records.get(i), "owner") == r.me.uid) mine.add(records.get(i));
            JsonObject o = new JsonObject();
            o.add("records", GSON.toJsonTree(page(mine, r.i("begin", 0), r.i("count", 20))));
            return o;
        }, "account/callrecord");

        // --- payments
        // no parameter: the VIP subscriptions; isSubscription=0/1: the pay countries with their commodities
        route(r -> {
            JsonObject o = new JsonObject();
            if (r.s("isSubscription") == null) {
                o.add("commodities", seed.get("vip"));
                return o;
            }
            boolean vip = r.i("isSubscription", 0) == 1;
            o.add(vip ? "countrys" : "commodities", payCountries(vip));
            return o;
        }, "getSubscriptionCommodities");
        route(r -> {
            Order o = order(r.me, r.s("uid"));
            JsonObject d = new JsonObject();
            d.addProperty("uid", o.id);
            d.addProperty("totalFee", num(o.item, "price"));
            return d;
        }, "pay/order");
        route(this::playPurchase, "pay/gppay/notify", "pay/gppay/subscription/notify");
        // web payments: the page completes only through completeWebPayment
        // a diamond commodity: the pay page's URL; a VIP item: the order with its CodaPay data
        route(r -> {
            Order o = order(r.me, r.s("productId"));
            return o.vip ? codaOrder(o) : payPage(o, "pay.html");
        }, "order/create");
        route(r -> payPage(order(r.me, r.s("premId", r.s("productId"))), "pay.html"), "pay/thirdPartyPayment/new");
        route(r -> {
            Order o = orders.get(r.i("orderId", r.i("oid", -1)));
            if (o == null || o.owner != r.me) throw new Fail(1, "no such order");
            return payPage(o, "doky.html");
        }, "pay/dokyPay/prepare");
        route(r -> codaOrder(order(r.me, r.s("cid"))), "order/create/subscription");
        route(r -> {
            Order o = orders.get(r.i("order", -1));
            if (o == null) throw new Fail(1, "no such order");
            JsonObject init = new JsonObject();
            init.addProperty("resultCode", 0);
            init.addProperty("txnId", Long.parseLong(o.txn == null ? String.valueOf(o.id) : o.txn));
            r.extra = new JsonObject();
            r.extra.add("initResult", init);
            return null;
        }, "pay/codapay/init");
        route(r -> {
            Order o = paidOrder(r.s("TxnId", ""));
            if (o.owner != r.me) throw new Fail(1, "no such order");
            JsonObject d = new JsonObject();
            d.addProperty("deposit", deposit(r.me));
            d.addProperty("time", System.currentTimeMillis());
            return d;
        }, "pay/codapay/verify");
        route(r -> {
            Order o = paidOrder(r.s("oid", ""));
            if (o.owner != r.me) throw new Fail(1, "no such order");
            return deposit(r.me);
        }, "pay/paypal/verify");

        // --- voice chat rooms
        route(r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Room room : rooms.values()) if (!blocked(room.host, r.me)) list.add(roomView(room, r.me));
            list.sort((x, y) -> num(y, "onlineUsers") - num(x, "onlineUsers"));
            return page(list, r.i("begin", 0), r.i("count", 20));
        }, "chatroom/getChatRoomList");
        route(r -> {
            JsonArray mine = new JsonArray(), followed = new JsonArray();
            for (Room room : rooms.values()) {
                if (room.host == r.me) mine.add(roomView(room, r.me));
                else if (room.followers.contains(r.me.uid)) followed.add(roomView(room, r.me));
            }
            JsonObject o = new JsonObject();
            o.add("myRoom", mine);
            o.add("followRoom", followed);
            return o;
        }, "chatroom/getMySelfChatRoom");
        route(r -> {
            for (Room room : rooms.values()) if (room.host == r.me) throw new Fail(1, "you already have a room");
            String name = r.s("roomName", "");
            if (name.trim().isEmpty()) throw new Fail(1, "room name required");
            return roomView(newRoom(r.me, name, r.s("roomLabel", ""), r.s("note", "")), r.me);
        }, "chatroom/createChatRoom");
        route(r -> {
            Room room = room(r);
            if (room.host != r.me) throw new Fail(1, "not your room");
            if (r.s("roomName") != null) room.name = r.s("roomName");
            if (r.s("roomLabel") != null) room.label = r.s("roomLabel");
            if (r.s("note") != null) room.note = r.s("note");
            room.updatedAt = System.currentTimeMillis();
            return roomView(room, r.me);
        }, "chatroom/postUpdateRoomInfo");
        route(r -> {
            Room room = room(r);
            if (blocked(room.host, r.me)) throw new Fail(1, "blocked");
            room.audience.add(r.me.uid);
            return roomView(room, r.me);
        }, "chatroom/getChatRoomInfo");
        route(r -> {
            Room room = room(r);
            room.audience.remove(r.me.uid);
            room.mic.remove(r.me.uid);
            return null;
        }, "chatroom/leave");
        route(r -> {
            Room room = room(r);
            if ("false".equals(r.s("unfollow"))) room.followers.remove(r.me.uid);
            else room.followers.add(r.me.uid);
            return roomView(room, r.me);
        }, "chatroom/followRoom");
        route(r -> {
            Room room = room(r);
            JsonArray out = new JsonArray();
            for (int uid : room.mic.keySet()) out.add(roomUser(room, users.get(uid)));
            return out;
        }, "chatroom/UpMicrophoneInfo");
        route(r -> {
            Room room = room(r);
            int pos = r.i("position", -1);
            if (pos < 0 || pos >= 8) throw new Fail(1, "no such seat");
            if (room.mic.containsValue(pos) && !Integer.valueOf(pos).equals(room.mic.get(r.me.uid))) throw new Fail(1, "seat taken");
            room.mic.put(r.me.uid, pos);
            return roomUser(room, r.me);
        }, "chatroom/RequestUpMicrophone");
        route(r -> {
            room(r).mic.remove(r.me.uid);
            return null;
        }, "chatroom/RequestDownMicrophone");
        route(r -> {
            Room room = room(r);
            return room.mic.containsKey(r.me.uid) ? room.mic.get(r.me.uid) : -1;
        }, "chatroom/postUpdateUpMikeTime");
        route(r -> {
            Room room = room(r);
            JsonObject o = new JsonObject();
            String key = "rtc-room-" + room.id + "-" + r.me.uid;
            o.addProperty("value", key);
            o.addProperty("key", key);
            return o;
        }, "chatroom/getChatroomKey");
        route(r -> {
            Room room = room(r);
            JsonObject out = sendGift(r.me, user(r, "receiverId"), r.i("giftId", -1), r.i("quantity", 1));
            int spent = num(gift(r.i("giftId", -1)), "diamonds") * Math.max(1, r.i("quantity", 1));
            room.spent.merge(r.me.uid, spent, Integer::sum);
            return out;
        }, "chatroom/sendGift");
        route(r -> {
            Room room = room(r);
            List<Map.Entry<Integer, Integer>> list = new ArrayList<>(room.spent.entrySet());
            list.sort((x, y) -> y.getValue() - x.getValue());
            JsonArray top = new JsonArray(), online = new JsonArray();
            for (Map.Entry<Integer, Integer> e : list) if (top.size() < 3) top.add(roomUser(room, users.get(e.getKey())));
            // listUsers: who is in the room now (the app's online panel), as roomView counts them
            Set<Integer> here = new LinkedHashSet<>(room.audience);
            for (String m : members.getOrDefault(room.id, new HashSet<>())) if (byUid(m) != null) here.add(byUid(m).uid);
            for (int uid : here) online.add(roomUser(room, users.get(uid)));
            JsonObject o = new JsonObject();
            o.add("topUsers", top);
            o.add("listUsers", online);
            return o;
        }, "chatroom/user/consumeRanking");

        // --- turntable game
        route(r -> seed.get("turntable"), "game/turntable/commodity");
        route(r -> {
            JsonObject game = seed.getAsJsonObject("turntable");
            spend(r.me, num(game, "gameValue"));
            JsonArray prizes = game.getAsJsonArray("commodities");
            JsonObject prize = prizes.get(random.nextInt(prizes.size())).getAsJsonObject();
            add(r.me.p, "deposit", num(prize, "value"));
            JsonObject o = new JsonObject();
            o.addProperty("gid", num(prize, "gid"));
            o.addProperty("isWinning", num(prize, "value") > 0);
            o.addProperty("giftLogId", nextId++);
            o.addProperty("deposit", deposit(r.me));
            return o;
        }, "game/play");
    }

    private void editProfile(Req r) {
        JsonObject p = r.me.p;
        for (Map.Entry<String, String> e : r.p.entrySet()) {
            String k = e.getKey(), v = e.getValue();
            switch (k) {
                case "portrait":
                    if (mediaRejected(v)) throw new Fail(35, "media rejected");
                    p.addProperty(k, ossUrl(v));
                    break;
                case "gender":
                    p.addProperty(k, "female".equalsIgnoreCase(v) || "0".equals(v) ? 0 : 1);
                    break;
                case "isDND":
                    p.addProperty(k, "true".equalsIgnoreCase(v) || "1".equals(v));
                    break;
                case "country":
                case "province":
                case "city":
                case "preferOnlineOption":
                case "preferOfflineOption":
                    try {
                        p.addProperty(k, Integer.parseInt(v.trim()));
                    } catch (NumberFormatException ex) {
                        throw new Fail(1, "bad " + k);
                    }
                    break;
                case "nickname":
                case "intro":
                case "domain":
                case "birthday":
                    p.addProperty(k, v);
                    break;
                default:
            }
        }
    }

    // ---------------------------------------------------------------- OSS objects

    private void oss(HttpExchange ex, String key, byte[] body) throws IOException {
        if ("PUT".equals(ex.getRequestMethod()) || "POST".equals(ex.getRequestMethod())) {
            String token = ex.getRequestHeaders().getFirst("x-oss-security-token");
            synchronized (this) {
                // Only the x-oss-security-token header is checked here, against the tokens issued
                // so far, and those tokens never expire. Real OSS also verifies the request's
                // Authorization signature and rejects an expired STS token, so some uploads that
                // real OSS would refuse succeed here.
                if (token == null || !ossTokens.contains(token)) {
                    send(ex, 403, "text/plain", "AccessDenied".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                objects.put(key, body);
            }
            // The ETag is the hex form of Arrays.hashCode of the body. For a simple upload, real
            // OSS returns the content's MD5 as the ETag, so a client that compares the ETag with a
            // locally computed MD5 will not get a match from this stub.
            ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
            send(ex, 200, "application/octet-stream", new byte[0]);
            return;
        }
        byte[] data;
        synchronized (this) {
            data = objects.get(key);
        }
        // A missing key gets a plain-text NoSuchKey body here, and a rejected upload gets a
        // plain-text AccessDenied body. Real OSS answers with an XML error document that carries
        // the error code.
        if (data == null) send(ex, 404, "text/plain", "NoSuchKey".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "application/octet-stream", data);
    }

    /** The back office passes a new video two seconds after its upload: a system text (content type 10) to its owner over IM. */
    private void reviewed(Acct a) {
        CompletableFuture.delayedExecutor(2, TimeUnit.SECONDS).execute(() -> {
            JsonObject notice = new JsonObject(), body = new JsonObject();
            notice.addProperty("contentType", 10);
            notice.addProperty("content", "Your video is published.");
            body.addProperty("content", notice.toString());
            synchronized (this) {
                post("system", relayTokens.get(a.rc), "", "RC:TxtMsg", body.toString());
            }
        });
    }

    // ---------------------------------------------------------------- relay

    private Object relay(String op, String rawQuery, byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JsonObject in = text.startsWith("{") ? new JsonParser().parse(text).getAsJsonObject() : new JsonObject();
        switch (op) {
            case "connect": { // each service takes only the token issued for it
                String token = str(in.get("token"));
                Acct a = byToken.get(token);
                if (a == null || !token.equals("rtm".equals(str(in.get("service"))) ? a.rtm : a.rc)) throw new Fail(401, "token not issued");
                String uid = relayTokens.get(token);
                JsonObject o = new JsonObject();
                o.addProperty("uid", uid);
                return o;
            }
            case "send": {
                JsonObject m = new JsonObject();
                m.addProperty("id", messages.size() + 1);
                for (String k : new String[]{"from", "to", "room", "type", "body"}) {
                    JsonElement v = in.get(k);
                    m.addProperty(k, v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
                m.addProperty("time", System.currentTimeMillis());
                Acct from = byUid(str(m.get("from"))), to = byUid(str(m.get("to")));
                if (from == null || to == null || !blocked(from, to)) post(m);
                JsonObject o = new JsonObject();
                o.addProperty("id", num(m, "id"));
                o.addProperty("time", m.get("time").getAsLong());
                return o;
            }
            case "poll": {
                Map<String, String> q = query(rawQuery);
                String uid = q.getOrDefault("uid", "");
                long since = 0;
                try {
                    since = Long.parseLong(q.getOrDefault("since", "0"));
                } catch (NumberFormatException ignored) {
                }
                JsonArray out = new JsonArray();
                for (int i = (int) Math.max(0, since); i < messages.size(); i++) {
                    JsonObject m = messages.get(i);
                    String to = str(m.get("to")), room = str(m.get("room"));
                    if (uid.equals(str(m.get("from")))) continue;
                    boolean mine = !to.isEmpty() ? uid.equals(to)
                            : !room.isEmpty() && roomRecipients.get(num(m, "id")).contains(uid);
                    if (mine) out.add(m);
                }
                return out;
            }
            case "join":
            case "quit": {
                String uid = str(in.get("uid")), room = str(in.get("room"));
                if (uid == null || room == null) throw new Fail(400, "uid and room required");
                Set<String> set = members.computeIfAbsent(room, k -> new LinkedHashSet<>());
                boolean changed = "join".equals(op) ? set.add(uid) : set.remove(uid);
                if (changed) post(uid, "", room, "presence." + op, "");
                JsonObject o = new JsonObject();
                o.add("members", GSON.toJsonTree(set));
                return o;
            }
            default:
                throw new Fail(404, "no such relay call");
        }
    }

    /** Adds a message that the server itself sends (greetings, notices, room presence). */
    private void post(String from, String to, String room, String type, String body) {
        JsonObject m = new JsonObject();
        m.addProperty("id", messages.size() + 1);
        m.addProperty("from", from);
        m.addProperty("to", to);
        m.addProperty("room", room);
        m.addProperty("type", type);
        m.addProperty("body", body);
        m.addProperty("time", System.currentTimeMillis());
        post(m);
    }

    /** Adds a message; a room message goes to the room's members of this moment. */
    private void post(JsonObject m) {
        messages.add(m);
        String room = str(m.get("room"));
        if (str(m.get("to")).isEmpty() && !room.isEmpty()) {
            roomRecipients.put(num(m, "id"), new HashSet<>(members.getOrDefault(room, new HashSet<>())));
        }
    }

    /** The account of a relay uid: "42", or an IM id with a prefix such as "in-da42". */
    private Acct byUid(String uid) {
        try {
            return users.get(Integer.parseInt(uid.replaceFirst("^\\D+", "")));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
