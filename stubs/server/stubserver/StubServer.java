/*
 * Stand-in for the servers the app talks to, for runs and tests on this machine: one JDK HttpServer
 * on a free loopback port. Its parts, each a stand-in for one outside service:
 *   /ads/      AdsPart      the ads/config service (PpclinkAds, AdsApi)
 *   /api/, /ip AccountPart  the account API, the licence server behind premium, the IP lookup
 *   /catalog/  CatalogPart  the video catalogue API (UserAPI)
 *   /content/  ContentPart  the content-pack file server (category, puzzle-fun, find-shadow packs)
 *   /img/      small solid PNG placeholders for the image addresses the data files name
 *   /page/     a plain page for the links the data files name
 * start() sets the system properties smartkids.api, smartkids.catalog, smartkids.content,
 * smartkids.ip and ppclinkads.host to point at it. Data files are read from stubs/server/data and
 * the word lists from src/main/res/raw, relative to the project dir (Maven's working dir).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {
    static final Path DATA = Paths.get("stubs/server/data");
    static final Path RAW = Paths.get("src/main/res/raw");
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    /** http://127.0.0.1:PORT, no trailing slash. */
    public final String baseUrl;
    /** Every request as "METHOD /path?query", in arrival order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Path prefixes (e.g. "/content/", "/content/image/Fruits/") answered 404 with a short body. */
    public final Set<String> refused = ConcurrentHashMap.newKeySet();
    /** Country code the IP lookup answers. */
    public volatile String countryCode = "US";
    /** The ads answer (config, appinfo, campaigns) from data/ads.json; a test may change it. */
    public final Map<String, Object> ads;
    /** Form fields of each track_click, order/add and app/open request. */
    public final List<Map<String, String>> clicks = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> orders = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> appOpens = Collections.synchronizedList(new ArrayList<>());
    /** The "SMS" of each OTP request, as "phone code". */
    public final List<String> sms = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final AdsPart adsPart = new AdsPart(this);
    private final AccountPart accountPart = new AccountPart(this);
    private final CatalogPart catalogPart;
    private final ContentPart contentPart = new ContentPart();

    @SuppressWarnings("unchecked")
    private StubServer() throws IOException {
        ads = (Map<String, Object>) readJson("ads.json");
        catalogPart = new CatalogPart(this, (Map<String, Object>) readJson("catalog.json"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(executor);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        System.setProperty("smartkids.api", s.baseUrl + "/api/");
        System.setProperty("smartkids.catalog", s.baseUrl + "/catalog/");
        System.setProperty("smartkids.content", s.baseUrl + "/content/");
        System.setProperty("smartkids.ip", s.baseUrl + "/ip");
        System.setProperty("ppclinkads.host", s.baseUrl + "/ads");
        return s;
    }

    private static StubServer shared;

    /**
     * One server for the whole run, started on first use and never stopped: Constants reads the
     * addresses once, when it is loaded, so a later server on another port would not be seen.
     */
    public static synchronized StubServer shared() {
        try {
            if (shared == null) shared = start();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return shared;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last OTP code sent to this phone (as the app sent it), or null. */
    public String otp(String phone) {
        return accountPart.otp(phone);
    }

    /** Forgets every secret key given out, as when sessions expire: the account API answers -2 for them. */
    public void expireSessions() {
        accountPart.expireSessions();
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        try {
            for (String prefix : refused) {
                if (path.startsWith(prefix)) {
                    send(ex, 404, "text/plain", "refused".getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            if (path.startsWith("/ads/")) {
                adsPart.handle(ex, path.substring(5), form(ex));
            } else if (path.startsWith("/api/")) {
                accountPart.handle(ex, path.substring(5), form(ex));
            } else if (path.equals("/ip")) {
                json(ex, Map.of("countryCode", countryCode));
            } else if (path.startsWith("/catalog/")) {
                catalogPart.handle(ex, path.substring(9), form(ex));
            } else if (path.startsWith("/content/")) {
                contentPart.handle(ex, path.substring(9));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path, 64, true));
            } else if (path.startsWith("/page/")) {
                send(ex, 200, "text/html", ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (ex.getResponseCode() < 0) send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---- helpers shared by the parts

    /** Query and form-encoded body fields together. */
    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), m);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), m);
        return m;
    }

    private static void parse(String s, Map<String, String> m) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Writes the object as JSON; "{base}" in it becomes this server's base URL. */
    void json(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8",
                GSON.toJson(body).replace("{base}", baseUrl).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Object readJson(String name) throws IOException {
        return GSON.fromJson(Files.readString(DATA.resolve(name), StandardCharsets.UTF_8), Object.class);
    }

    /** A small PNG of one solid shape (a disc on transparent, or a full square), coloured by the name. */
    static byte[] png(String name, int size, boolean disc) {
        return png(name, size, disc, false);
    }

    /**
     * As png, or, for a word card, a smaller disc at the top of a white card, so that the word the
     * app writes over the card's bottom can be read.
     */
    static byte[] png(String name, int size, boolean disc, boolean card) {
        try {
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            if (card) {
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, size, size);
            }
            g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.8f, 0.9f));
            if (card) {
                g.fillOval(size / 5, size / 20, size * 3 / 5, size * 3 / 5);
            } else if (disc) {
                g.fillOval(0, 0, size, size);
            } else {
                g.fillRect(0, 0, size, size);
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
