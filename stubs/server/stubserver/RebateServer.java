/*
 * A stand-in for the app's rebate server (server.example, shop.example, rebate-app.example) and for the
 * item search of pub.alimama.com. It is NOT the real servers: a small working server for local runs and
 * tests, with plain http on port 80 and https on port 443 (bound to 127.0.0.1). Its certificate
 * (server.p12, self-signed) names all four hosts; /front/ (passwords, tokens) answers over https only.
 * Items are read from stubs/server/items.tsv (system property stub.data); users, SMS codes, tokens,
 * short links and orders live in memory. The "SMS gateway" is stdout.
 * GET /img/<name>.png answers with a placeholder PNG from stubs/server: tmall.png and taobao.png are the
 * shop badges, any other name gets item.png, the item picture.
 * Run alone from /work/main:  java stubs/server/stubserver/RebateServer.java
 * Clients need -Djdk.net.hosts.file=stubs/server/hosts and, for https, the trust store
 * -Djavax.net.ssl.trustStore=stubs/server/server.p12 -Djavax.net.ssl.trustStorePassword=changeit
 */
package stubserver;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.*;
import java.util.stream.*;
import javax.net.ssl.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public class RebateServer {
    public static final int PAGE_SIZE = 4;
    /** Length of the generated /download/EDaiBao.apk; its byte i is apkByte(i). */
    public static final int APK_SIZE = 200 * 1024;
    // Server settings: tests in the same JVM may read and change them.
    public static volatile String proportion = "0.5";
    public static volatile String versionNum = "1.1";
    public static volatile String updating = "0";
    public static volatile String log = "1. 修复已知问题\n2. 优化返利显示";
    public static volatile String downloadUrl = "http://server.example/download/EDaiBao.apk";
    public static volatile String servicePhone = "400-000-0000";
    /** Recorded orders, each {uid, oid}; uid is "" when none was given. */
    public static final List<String[]> orders = new CopyOnWriteArrayList<>();

    record Item(String id, String title, String price, String volume, String rate, String location,
                String nick, String nine, String cat, boolean tmall) {
        String url() { return (tmall ? "https://detail.m.tmall.com/item.htm?id=" : "https://h5.m.taobao.com/awp/core/detail.htm?id=") + id; }
        String pic() { return "http://shop.example/img/" + id + ".png"; }
        String badge() { return "http://shop.example/img/" + (tmall ? "tmall" : "taobao") + ".png"; }
        double comm() { return Double.parseDouble(price) * Double.parseDouble(rate) / 100; }
    }
    record Code(String code, long sentAt) {}  // code is null once used
    record J(String s) { public String toString() { return s; } }  // a piece of JSON, inserted as is

    static List<Item> items;
    static final Map<String, Code> codes = new HashMap<>();          // phone:scene -> code
    static final Map<String, String> lastCodes = new HashMap<>();    // phone -> last code sent
    static final Map<String, String[]> users = new HashMap<>();      // phone -> {uid, pwd, money, tx_money, yjsy}
    static final Map<String, String> tokens = new HashMap<>();       // token -> phone
    static final Map<String, Integer> shortLinks = new HashMap<>();  // link -> n
    static final SecureRandom random = new SecureRandom();
    static boolean started;

    public static void main(String[] args) throws InterruptedException {
        startOnce();
        System.out.println("RebateServer (stand-in) listening on http://127.0.0.1:80 and https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    public static synchronized void startOnce() {
        if (started) return;
        try {
            items = load(Paths.get(System.getProperty("stub.data", "stubs/server/items.tsv")));
            ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer s : List.of(http, https)) {
                s.createContext("/", RebateServer::handle);
                s.setExecutor(pool);
            }
            // the servers' dispatcher threads take the daemon flag of the thread that starts them
            Thread starter = new Thread(() -> { http.start(); https.start(); });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    /** The last SMS code sent to this phone (any scene), or null. */
    public static synchronized String lastCode(String phone) { return lastCodes.get(phone); }

    public static byte apkByte(int i) { return (byte) (i % 251); }

    static SSLContext sslContext() throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("stubs/server/server.p12"))) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static List<Item> load(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file, UTF_8);
        List<String> head = List.of(lines.get(0).split("\t"));
        List<Item> list = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) continue;
            String[] f = line.split("\t", -1);
            Function<String, String> c = name -> f[head.indexOf(name)].trim();
            list.add(new Item(c.apply("id"), c.apply("title"), c.apply("price"), c.apply("volume"), c.apply("rate"),
                    c.apply("location"), c.apply("nick"), c.apply("nine"), c.apply("cat"), c.apply("tmall").equals("1")));
        }
        return List.copyOf(list);
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            // "//front/x" parses as authority "front" + path "/x": put it back, then fold repeated slashes
            String path = (uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "")
                    + uri.getRawPath();
            path = path.replaceAll("/+", "/");
            Map<String, String> p = params(ex);
            Function<String, String> a = k -> p.getOrDefault(k, "");
            if (path.startsWith("/front/") && !(ex instanceof HttpsExchange)) { send(ex, 403, err("请使用https")); return; }
            if (path.equals("/download/EDaiBao.apk")) { download(ex); return; }
            if (path.matches("/img/[^/]+\\.png")) { image(ex, path.substring(5)); return; }
            J reply = switch (path) {
                case "/api/sendCode" -> sendCode(a.apply("phone"), a.apply("scene"));
                case "/front/registerAction.jhtml" -> register(a.apply("phone"), a.apply("pwd"), a.apply("repwd"), a.apply("code"));
                case "/front/findPwdAction" -> findPwd(a.apply("phone"), a.apply("pwd"), a.apply("repwd"), a.apply("code"));
                case "/front/loginAction.jhtml" -> login(a.apply("phone"), a.apply("pwd"));
                case "/front/user_infoAction.jhtml" -> userInfo(a.apply("token"));
                case "/api/order/insert" -> insertOrders(a.apply("uid"), a.apply("oids"));
                case "/api/getProportion" -> json("code", 0, "data", json("proportion", proportion));
                case "/api/getVersion" -> json("code", 0, "msg", "ok", "data", json("version",
                        json("version_num", versionNum, "url", downloadUrl, "log", log, "updating", updating)));
                case "/api/get" -> shortLink(a.apply("link"));
                case "/app/nine_shop" -> json("nine_shop", page(filter(i -> i.nine().equals(a.apply("type"))), a.apply("pageNo"),
                        i -> json("num_iid", i.id(), "pict_url", i.pic(), "user_type", i.badge(), "title", i.title(),
                                "zk_final_price", i.price(), "volume", i.volume(), "item_url", i.url())));
                case "/app/super_shop" -> json("status", "1", "info", "ok", "super_shop",
                        page(filter(i -> a.apply("type").isEmpty() || i.cat().equals(a.apply("type"))), a.apply("pageNo"),
                        i -> json("name", i.title(), "pic_url", i.pic(), "price", i.price(), "short_url", shortUrl(i.url()),
                                "shop_type", i.badge(), "det_url", i.url(),
                                "volume", i.volume(), "shop_name", i.nick())));
                case "/app/atb_items_get" -> atbItems(a.apply("keyword"), a.apply("sort"), a.apply("pageNo"));
                case "/items/search.json" -> search(a.apply("q"));
                default -> null;
            };
            if (reply == null) send(ex, 404, json("code", "404", "msg", "not found: " + path));
            else send(ex, 200, reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, json("code", "500", "msg", "server error: " + e));
        } finally {
            ex.close();
        }
    }

    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        for (String s : new String[] {ex.getRequestURI().getRawQuery(), body}) {
            if (s == null) continue;
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) continue;
                int eq = kv.indexOf('=');
                p.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), UTF_8));
            }
        }
        return p;
    }

    static void send(HttpExchange ex, int status, J json) throws IOException {
        byte[] b = json.s().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }

    // ---- accounts ----

    static synchronized J sendCode(String phone, String scene) {
        if (phone.isEmpty()) return err("请输入手机号");
        if (!scene.equals("1") && !scene.equals("2")) return err("参数错误");
        if (scene.equals("1") && users.containsKey(phone)) return err("该手机号已注册");
        if (scene.equals("2") && !users.containsKey(phone)) return err("该手机号未注册");
        long now = System.currentTimeMillis();
        Code old = codes.get(phone + ":" + scene);
        long left = old == null ? 0 : 60 - (now - old.sentAt()) / 1000;
        if (left > 0) return json("code", "1000", "msg", "验证码已发送，请" + left + "秒后再试", "data", json("time", left));
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone + ":" + scene, new Code(code, now));
        lastCodes.put(phone, code);
        System.out.println("[SMS stand-in] to " + phone + " (scene " + scene + "): 验证码 " + code);
        return json("code", "0", "msg", "验证码已发送");
    }

    /** True and the code is used up if it is the one last sent for this phone and scene. */
    static boolean useCode(String phone, String scene, String code) {
        Code c = codes.get(phone + ":" + scene);
        if (c == null || !code.equals(c.code())) return false;
        codes.put(phone + ":" + scene, new Code(null, c.sentAt()));
        return true;
    }

    static synchronized J register(String phone, String pwd, String repwd, String code) {
        if (phone.isEmpty() || pwd.isEmpty()) return err("手机号和密码不能为空");
        if (!pwd.equals(repwd)) return err("两次输入的密码不一致");
        if (users.containsKey(phone)) return err("该手机号已注册");
        if (!useCode(phone, "1", code)) return err("验证码错误");
        String uid = String.valueOf(10001 + users.size());
        users.put(phone, new String[] {uid, pwd, "0.00", "0.00", "0.00"});
        return json("code", "0", "msg", "注册成功", "data", json("uid", uid, "phone", phone));
    }

    static synchronized J findPwd(String phone, String pwd, String repwd, String code) {
        if (phone.isEmpty() || pwd.isEmpty()) return err("手机号和密码不能为空");
        if (!pwd.equals(repwd)) return err("两次输入的密码不一致");
        String[] u = users.get(phone);
        if (u == null) return err("该手机号未注册");
        if (!useCode(phone, "2", code)) return err("验证码错误");
        u[1] = pwd;
        return json("code", "0", "msg", "密码已重置", "data", json("uid", u[0], "phone", phone));
    }

    static synchronized J login(String phone, String pwd) {
        String[] u = users.get(phone);
        if (u == null || !u[1].equals(pwd)) return err("手机号或密码错误");
        String token = new java.math.BigInteger(128, random).toString(16);
        tokens.put(token, phone);
        return json("code", "0", "msg", "登录成功", "data", json("token", token, "uid", u[0]));
    }

    static synchronized J userInfo(String token) {
        String phone = tokens.get(token);
        if (phone == null) return err("登录已失效，请重新登录");
        String[] u = users.get(phone);
        return json("code", "0", "data", json("servicePhone", servicePhone,
                "user", json("phone", phone, "money", u[2], "tx_money", u[3], "yjsy", u[4])));
    }

    static J insertOrders(String uid, String oids) {
        List<String> ids = Arrays.stream(oids.split(",")).map(String::trim).filter(s -> !s.isEmpty()).toList();
        if (ids.isEmpty()) return err("缺少订单号");
        for (String oid : ids) orders.add(new String[] {uid, oid});
        System.out.println("[orders] uid=" + uid + " oids=" + ids);
        return json("code", "0", "msg", "订单已记录");
    }

    static J shortLink(String link) {
        if (link.isEmpty()) return err("缺少链接");
        String s = shortUrl(link);
        return json("code", "0", "data", json("shortLinkUrl", s, "qrCodeUrl", s.replace("/s/", "/qr/") + ".png", "sclick", link));
    }

    static synchronized String shortUrl(String link) {
        return "http://server.example/s/" + shortLinks.computeIfAbsent(link, k -> shortLinks.size() + 1);
    }

    // ---- items ----

    static List<Item> filter(Predicate<Item> p) { return items.stream().filter(p).collect(Collectors.toList()); }

    /** One page of the list in the app's paging shape. */
    static J page(List<Item> all, String pageNo, Function<Item, J> f) {
        int n = Math.max(1, toInt(pageNo)), from = Math.min(all.size(), (n - 1) * PAGE_SIZE);
        List<Item> pg = all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
        return json("count", all.size(), "countPage", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE, "currPage", n,
                "currShow", pg.size(), "dataList", arr(pg.stream().map(f)), "show", PAGE_SIZE);
    }

    static J atbItems(String keyword, String sort, String pageNo) {
        List<Item> hits = filter(i -> i.title().contains(keyword));
        if (sort.equals("2")) hits.sort(Comparator.comparingDouble(Item::comm).reversed());
        if (sort.equals("3")) hits.sort(Comparator.comparingInt((Item i) -> toInt(i.volume())).reversed());
        int n = Math.max(1, toInt(pageNo)), from = Math.min(hits.size(), (n - 1) * PAGE_SIZE);
        Stream<J> pg = hits.subList(from, Math.min(hits.size(), from + PAGE_SIZE)).stream().map(i -> json(
                "open_iid", i.id(), "title", i.title(), "item_location", i.location(), "promotion_price", i.price(),
                "pic_url", i.pic(), "nick", i.nick(), "volume", i.volume()));
        return json("atb_items_get_response", json("items", json("aitaobao_item", arr(pg))));
    }

    /** Items whose title holds q, or the item of a link q (by its id parameter). */
    static J search(String q) {
        Stream<J> hits = items.stream().filter(i -> !q.isEmpty() && (i.title().contains(q) || q.matches("https?://[^?]*\\?(.*&)?id=" + i.id() + "(&.*)?")))
                .map(i -> json("title", i.title(), "auctionId", new J(i.id()), "auctionUrl", i.url(), "zkPrice", new J(i.price()),
                        "tkRate", new J(i.rate()), "tkCommFee", new J(String.format(Locale.ROOT, "%.2f", i.comm()))));
        return json("data", json("pageList", arr(hits)), "ok", true);
    }

    static void download(HttpExchange ex) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        boolean partial = range != null && range.trim().matches("bytes=\\d+-\\d*");
        int from = 0, to = APK_SIZE - 1;
        if (partial) {
            String[] r = range.trim().substring(6).split("-", -1);
            from = toInt(r[0]);
            if (!r[1].isEmpty()) to = Math.min(to, toInt(r[1]));
        }
        if (from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + APK_SIZE);
            ex.sendResponseHeaders(416, -1);
            return;
        }
        byte[] b = new byte[to - from + 1];
        for (int i = 0; i < b.length; i++) b[i] = apkByte(from + i);
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (partial) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + APK_SIZE);
        ex.sendResponseHeaders(partial ? 206 : 200, b.length);
        ex.getResponseBody().write(b);
    }

    static void image(HttpExchange ex, String name) throws IOException {
        byte[] b = Files.readAllBytes(Paths.get("stubs/server", name.equals("tmall.png") || name.equals("taobao.png") ? name : "item.png"));
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
    }

    // ---- tiny JSON ----

    static J err(String msg) { return json("code", "1", "msg", msg); }

    /** {"k":v,...}: String values are quoted, J values inserted as they are, others (numbers, booleans) as text. */
    static J json(Object... kv) {
        StringJoiner j = new StringJoiner(",", "{", "}");
        for (int i = 0; i < kv.length; i += 2) j.add(q((String) kv[i]) + ":" + (kv[i + 1] instanceof String s ? q(s) : kv[i + 1]));
        return new J(j.toString());
    }

    static J arr(Stream<J> items) { return new J(items.map(J::s).collect(Collectors.joining(",", "[", "]"))); }

    static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c == '\n') b.append("\\n");
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    static int toInt(String s) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return 0; }
    }
}
