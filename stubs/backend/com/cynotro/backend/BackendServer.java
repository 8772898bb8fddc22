/*
 * Stand-in for the app's trading servers (test scope). One small HTTP server on 127.0.0.1 answers
 * what the app's trading library sends: configuration, STS login, login data, portfolio and
 * trading (Trading), rates, instrument metadata, users, watchlists, category tree, logs, pings and
 * the push stream (PushHub), SOAP services (SoapServices). Every answer is computed from the
 * request and the in-memory state (accounts, instruments and watchlist from backend-data.json,
 * positions, moving prices).
 */
package com.cynotro.backend;

import com.cynotro.backend.BackendData.Account;
import com.cynotro.backend.BackendData.Instrument;
import com.cynotro.backend.BackendData.Named;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Serves an imitation of the trading backend over HTTP on the loopback address. The constructor
 * loads BackendData, builds PushHub, Trading, SoapServices and AppServices around this server, and
 * registers routes whose method and path are regular expressions. serve wraps each request in a
 * Req, and dispatch runs the first route that matches in registration order. HttpError, bad input
 * and other exceptions become JSON error replies. stsLogin issues the tokens that auth later maps
 * to an Account. start must run before baseUrl or appSettings, which builds the address map the
 * app is seeded with.
 */
public final class BackendServer {
    // Paths; the app gets them through appSettings() (trailing slashes where the app appends).
    static final String STS = "/api/sts/v2/";
    static final String LOGIN_DATA = "/api/logininfo/v1/logindata";
    static final String TRADE_REAL = "/sapi/trade-real/", TRADE_DEMO = "/sapi/trade-demo/";
    static final String META = "/meta/v1/";
    static final String USERS = "/api/users/v1/aggregated-info";
    static final String WATCHLISTS = "/api/v1/watchlists/";
    static final String TREE = "/static/category-tree.json";
    static final String CONFIG = "/config";

    /** Answers one request; see on(). */
    public interface Handler { Reply handle(Req q) throws Exception; }

    private record Route(Pattern method, Pattern path, Handler handler) { }

    final Gson gson = new Gson();
    final BackendData data;
    final PushHub push;
    final Trading trading;
    final SoapServices soap;
    public final AppServices services;
    final Map<String, Account> tokens = new ConcurrentHashMap<>();
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final Map<String, Reply> done = new LinkedHashMap<>(64, 0.75f, false) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Reply> e) { return size() > 500; }
    };
    private long tickMillis = Long.getLong("backend.tickMillis", 1000);
    private int logEvents;
    private HttpServer http;
    private ExecutorService pool;

    public BackendServer() {
        data = BackendData.load();
        push = new PushHub(this);
        trading = new Trading(this);
        soap = new SoapServices(this);
        services = new AppServices(this);
        on("GET", CONFIG, q -> Reply.json(appSettingsJson()));
        on("POST", STS + "login", this::stsLogin);
        on("GET", "/ping/[a-z-]+|" + STS + "status/ping\\.json", q -> Reply.text("OK " + q.path));
        on("POST", LOGIN_DATA, this::loginData);
        on("GET", META + "instruments", q -> json(m("InstrumentDisplayDatas", metadata(ids(q.query("InstrumentIDs"))))));
        on("GET", META + "instruments/(\\d+)", q -> json(metadata(instrument(q.group(1)))));
        on("GET", USERS, this::users);
        on("GET", "/(avatars|images/instruments)/(\\d+)/(\\d+)\\.png", this::image);
        on("GET", WATCHLISTS, q -> json(watchlists(auth(q))));
        on("GET", WATCHLISTS + "([^/]+)", this::watchlistInstruments);
        on("POST|DELETE", WATCHLISTS + "([^/]+)/items", this::watchlistItems);
        on("GET", TREE, this::categoryTree);
        on("POST", "/logs(/[a-z-]+)*", this::logs);
        services.routes(); // before the plain web pages
        on("GET", "/web/([a-z-]+)", this::webPage);
        new Candles(this).routes();
        push.routes();
        trading.routes();
        soap.routes();
        new SignUpServices(this).routes();
    }

    /** Adds a route: method and path are regular expressions; path groups reach the handler. */
    public void on(String method, String pathRegex, Handler handler) {
        routes.add(new Route(Pattern.compile(method), Pattern.compile(pathRegex), handler));
    }

    /** Price moves happen every tickMillis (set before start). */
    public BackendServer tickMillis(long millis) {
        tickMillis = millis;
        return this;
    }

    public synchronized BackendServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
        trading.start(tickMillis);
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http == null) return;
        trading.stop();
        push.stop();
        http.stop(1);
        pool.shutdownNow();
        http = null;
    }

    /** The AppSettings the app is seeded with so that every address points here. */
    public Map<String, String> appSettings() {
        String b = baseUrl();
        Map<String, String> s = new LinkedHashMap<>();
        s.put("BASE_URL", b);
        s.put("URL_CONFIGURATION_FULL", b + CONFIG);
        s.put("ET_STS_URL_BASE", b + STS);
        s.put("ET_LOGIN_DATA_URL_BASE", b + LOGIN_DATA);
        s.put("ET_TAPI_URL_BASE_REAL", b + TRADE_REAL);
        s.put("ET_TAPI_URL_BASE_DEMO", b + TRADE_DEMO);
        s.put("ET_TAPI_URL_BASE_META_DATA", b + META);
        s.put("GetET_TAPI_URL_BASE_META_DATA", b + META);
        s.put("ET_USER_API_BASE", b + USERS);
        s.put("WATCH_SERVER_URL", b + WATCHLISTS);
        s.put("INSTRUMENTS_CATEGORIES_TREE_URL", b + TREE);
        s.put("INSTRUMENTS_WATCHDATA_URL", b + META + "instruments?format=json");
        s.put("ET_PUSH_URL", b + "/");
        s.put("PING_STS", b + "/ping/sts");
        s.put("PING_PUSH", b + "/ping/push");
        s.put("PING_STS_NO_INCAPSUA", b + "/ping/sts-direct");
        s.put("SHOULD_PING_OUTSIDE", "false");
        s.put("PriceInfoUrl", b + Candles.PATH + "desc/%s/%s/%s"); // newest first: the app takes candle 0 as the current one
        s.put("ET_SPLUNK_URL", b + "/logs/events");
        // Web pages; the %s slots are those of the code's own defaults.
        s.put("CHANGE_PASSWORD_URL", b + "/web/change-password?nativeHost=Android");
        s.put("ET_TWO_AUTO", b + "/web/two-step?");
        s.put("ET_FORGAT_PASS", b + "/web/forgot-password");
        s.put("ET_RESET_PASS_MSG", b + "/web/reset-password?nativeHost=android");
        s.put("URL_KYC_PAGE", b + "/web/kyc?modal=%s&culture=%s&oauth_token=%s");
        s.put("FUND_ACCOUNT_NEW_CYNOTRO", b + "/web/deposit?locale=%s&appsFlyerAppId=%s&appsFlyerUserId=%s");
        s.putAll(soap.appSettings(b));
        // Sign-up library (SignUpServices; the open-book log in is among the SOAP services)
        s.put("SignupRegistrationUrl", b + SignUpServices.REGISTRATION);
        s.put("SignupSocialNetworksUrl", b + SignUpServices.NETWORKS);
        s.put("SignupSocialConnectUrl", b + SignUpServices.NETWORKS);
        s.put("SignupStsLoginUrl", b + SignUpServices.AUTH_LOGIN);
        s.put("FacebookPictureUrl", b + SignUpServices.PICTURE + "%s/picture");
        s.put("SignupWebRegisterUrl", b + "/web/register");
        s.putAll(services.settings(b));
        return s;
    }

    public String appSettingsJson() {
        return gson.toJson(m("AppSettings", appSettings()));
    }

    /** Where the app's own logging web service (InitTAPIServices argument) can post. */
    public String loggingUrl() {
        return baseUrl() + "/logs/ws";
    }

    // ---- plumbing

    private void serve(HttpExchange ex) throws IOException {
        Reply r;
        try {
            r = dispatch(new Req(ex));
        } catch (HttpError e) {
            r = Reply.json(e.status, gson.toJson(error(e.getMessage())));
        } catch (IllegalArgumentException | IllegalStateException | JsonParseException e) {
            r = Reply.json(400, gson.toJson(error(String.valueOf(e)))); // bad number or JSON in the request
        } catch (Exception e) {
            r = Reply.json(500, gson.toJson(error(String.valueOf(e))));
        }
        try {
            if (r != Reply.STREAMED) r.send(ex);
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(Req q) throws Exception {
        for (Route rt : routes) {
            Matcher m = rt.path.matcher(q.path);
            if (!m.matches() || !rt.method.matcher(q.method).matches()) continue;
            q.m = m;
            // Volley retries: a repeated client_request_id gets the first answer again.
            String id = q.query("client_request_id");
            if (id == null || q.method.equals("GET")) return rt.handler.handle(q);
            String key = q.method + q.ex.getRequestURI() + q.body;
            synchronized (done) {
                if (done.containsKey(key)) return done.get(key);
            }
            Reply r = rt.handler.handle(q);
            synchronized (done) {
                done.put(key, r);
            }
            return r;
        }
        throw new HttpError(404, "No route for " + q.method + " " + q.path);
    }

    /** The account of the token in Authorization (or the older STS header), else 401. */
    Account auth(Req q) {
        String t = q.header("Authorization");
        Account a = account(t != null ? t : q.header("STS"));
        if (a == null) throw new HttpError(401, "Unauthorized");
        return a;
    }

    Account account(String token) {
        return token == null ? null : tokens.get(token.trim());
    }

    Instrument instrument(String id) {
        Instrument in = data.instrument(Integer.parseInt(id));
        if (in == null) throw new HttpError(404, "No instrument " + id);
        return in;
    }

    /** Instruments by a comma list of ids; all when the list is absent. */
    List<Instrument> ids(String list) {
        if (list == null || list.isBlank()) return data.instruments;
        List<Instrument> r = new ArrayList<>();
        for (String s : list.replaceAll("[\\[\\]]", "").split(",")) {
            Instrument in = s.isBlank() ? null : data.instrument(Integer.parseInt(s.trim()));
            if (in != null) r.add(in);
        }
        return r;
    }

    Reply json(Object o) {
        return Reply.json(gson.toJson(o));
    }

    static Map<String, Object> error(String message) {
        return m("ResponseStatus", m("ErrorCode", "Error", "Message", message));
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- STS and login data

    private Reply stsLogin(Req q) {
        JsonObject body = q.jsonObject();
        String user = str(body, "userName"), pass = str(body, "password");
        Account a = user == null ? null : data.byUserName(user);
        if (a == null || !a.password.equals(pass))
            return stsFailure("AuthenticationFailed", "The user name or password is wrong.", null, null);
        if ("PolicyViolation_TwoFactorRequired".equals(a.stsFailure)) {
            JsonElement v = body.get("Verification");
            if (v == null || !v.isJsonObject())
                return stsFailure(a.stsFailure, "Enter the code we sent to your phone.",
                        baseUrl() + "/web/two-step?user=" + a.userName, "verify-" + a.gcid);
            if (!a.twoFactorCode.equals(str(v.getAsJsonObject(), "VerificationCode")))
                return stsFailure("PolicyViolation_TwoFactorRequired_InvalidCode", "The code is not valid.", null, "verify-" + a.gcid);
        } else if (a.stsFailure != null) {
            return stsFailure(a.stsFailure, "Please set a new password.", baseUrl() + "/web/reset-password?user=" + a.userName, null);
        }
        // A log in elsewhere ends the account's earlier session, as the trading servers do.
        tokens.values().removeIf(a::equals);
        push.endSessions(a);
        String token = newToken();
        tokens.put(token, a);
        return json(m("accessToken", token, "expiration", System.currentTimeMillis() + 8 * 3600_000L, "status", 201,
                "gcid", a.gcid, "realCid", a.realCid, "demoCid", a.demoCid, "antiCsrfToken", newToken()));
    }

    /** Always HTTP 200 (suppress_response_codes); the reason travels in error.failureReason. */
    private Reply stsFailure(String reason, String message, String url, String verificationId) {
        return json(m("status", reason.equals("AuthenticationFailed") ? 401 : 403, "failureStatus", reason, "errorMessage", message,
                "error", m("failureReason", reason, "errorMessage", message, "errorDetailsUrl", url, "verificationId", verificationId)));
    }

    private Reply loginData(Req q) {
        Account a = auth(q);
        boolean real = !"Demo".equalsIgnoreCase(q.header("accountType"));
        BackendData.Book b = a.book(real);
        Map<String, Object> api = new LinkedHashMap<>();
        api.put("PrivatePortfolio", ok(m("ClientPortfolio", trading.portfolio(b))));
        Map<String, Object> inst = new LinkedHashMap<>();
        Map<String, Object> active = new LinkedHashMap<>(), unitMargin = new LinkedHashMap<>();
        for (Instrument in : data.instruments) {
            active.put(String.valueOf(in.id), !in.closed);
            unitMargin.put(String.valueOf(in.id), in.unitMargin());
        }
        if (!"false".equals(q.query("conditionIncludeInstruments"))) inst.put("Instruments", trading.instruments(data.instruments, false));
        if (!"false".equals(q.query("conditionIncludeRates"))) inst.put("Rates", trading.rates(data.instruments));
        inst.put("InstrumentsToActivityState", active);
        if ("true".equals(q.query("conditionIncludeUnitMargin"))) inst.put("InstrumentsToUnitMargin", unitMargin);
        api.put("Instruments", ok(inst));
        if (!"false".equals(q.query("conditionIncludeMetadata")))
            api.put("InstrumentsMetadata", ok(m("InstrumentDisplayDatas", metadata(data.instruments))));
        api.put("CurrentUserData", ok(m("users", List.of(user(a)))));
        api.put("MirrorsUserData", ok(m("users", trading.mirrorParents(b).stream().map(data::byCid).map(this::user).toList())));
        if ("true".equals(q.query("conditionIncludeDisplayableInstruments")))
            api.put("DisplayableInstruments", ok(m("InstrumentIds", data.instruments.stream().map(i -> i.id).toList())));
        if ("true".equals(q.query("conditionIncludeMarkets")))
            api.put("Markets", ok(m("InstrumentsWithRates", trading.instruments(data.instruments, true), "IsMarketOpen", true)));
        api.put("MirrorValidations", ok(m("MirrorValidation", data.mirrorValidation)));
        if (!"false".equals(q.query("getWatchlist"))) api.put("Watchlists", ok(watchlists(a)));
        Map<String, Object> summary = m("StatusCode", 200, "IsSuccess", true, "ApplicationName", q.header("applicationidentifier"),
                "ApplicationVersion", q.header("applicationVersion"), "Cid", b.cid, "IsReal", real, "IsInMaintenance", false,
                "ClientRatesRefreshIntervalInSeconds", 60);
        String pushUrl = baseUrl() + "/";
        return json(m("StatusCode", 200,
                "AggregatedResult", m("StatusCode", 200, "ResponseSummary", summary, "ApiResponses", api),
                "Configuration", m("StatusCode", 200, "Push", m("RealUrl", pushUrl, "DemoUrl", pushUrl))));
    }

    private static Map<String, Object> ok(Object content) {
        return m("StatusCode", 200, "Content", content);
    }

    // ---- instruments metadata, users, images

    private Object metadata(List<Instrument> list) {
        return list.stream().map(this::metadata).toList();
    }

    private Map<String, Object> metadata(Instrument in) {
        List<Object> images = new ArrayList<>();
        for (int size : new int[] {35, 50, 150})
            images.add(m("Width", size, "Height", size, "Uri", baseUrl() + "/images/instruments/" + in.id + "/" + size + ".png", "InstrumentID", in.id));
        Object summary = in.companyInfo == null ? null
                : m("InstrumentID", in.id, "Industry", data.name(data.industries, in.industryId), "CompanyInfo", in.companyInfo);
        return m("InstrumentID", in.id, "InstrumentDisplayName", in.displayName, "InstrumentName", in.name, "Ticker", in.symbol,
                "InstrumentTypeID", in.typeId, "ExchangeID", in.exchangeId, "StocksIndustryID", in.industryId, "Images", images,
                "SymbolFull", in.symbol, "BusinessSummary", summary);
    }

    private Map<String, Object> user(Account a) {
        List<Object> avatars = new ArrayList<>();
        for (int size : new int[] {35, 50, 150})
            avatars.add(m("url", baseUrl() + "/avatars/" + a.gcid + "/" + size + ".png", "width", size, "height", size));
        return m("avatars", avatars, "playerStatus", 1, "gcid", a.gcid, "realCID", a.realCid, "demoCID", a.demoCid,
                "username", a.userName, "firstName", a.firstName, "lastName", a.lastName, "playerLevel", 1, "gender", 0,
                "language", 1, "dateOfBirth", a.dateOfBirth);
    }

    /** ?cidList=[1,2]&realcid=true|democid=true: users whose real (or demo) cid is listed. */
    private Reply users(Req q) {
        boolean demo = "true".equals(q.query("democid"));
        List<Object> users = new ArrayList<>();
        String list = q.query("cidList");
        for (String s : list == null ? new String[0] : list.replaceAll("[\\[\\]\\s]", "").split(",")) {
            if (s.isEmpty()) continue;
            int cid = Integer.parseInt(s);
            for (Account a : data.accounts) if ((demo ? a.demoCid : a.realCid) == cid) users.add(user(a));
        }
        return json(m("users", users));
    }

    /** A plain square PNG in a colour taken from the id (avatars by gcid, instrument icons by id). */
    private Reply image(Req q) throws IOException {
        int id = Integer.parseInt(q.group(2)), size = Math.min(256, Math.max(1, Integer.parseInt(q.group(3))));
        boolean known = q.group(1).equals("avatars") ? data.accounts.stream().anyMatch(a -> a.gcid == id) : data.instrument(id) != null;
        if (!known) throw new HttpError(404, "No image " + q.path);
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((id * 0.137f) % 1f, 0.5f, 0.85f));
        g.fillRect(0, 0, size, size);
        g.setColor(Color.WHITE);
        g.fillOval(size / 4, size / 4, size / 2, size / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    // ---- watchlists and the category tree

    private Map<String, Object> watchlists(Account a) {
        return m("Watchlists", List.of(watchlist(a)), "Meta", m("PageNumber", 1, "ItemsPerPage", 100,
                "MaxItemsInWatchlistLimit", data.watchlistMaxItems, "MaxWatchlistsLimit", 1));
    }

    private Map<String, Object> watchlist(Account a) {
        List<Object> items = new ArrayList<>();
        synchronized (a.watchlist) {
            for (int i = 0; i < a.watchlist.size(); i++)
                items.add(m("ItemId", a.watchlist.get(i), "ItemType", "Instrument", "ItemRank", i + 1));
        }
        return m("WatchlistId", "default-" + a.gcid, "Gcid", String.valueOf(a.gcid), "WatchlistType", "Static",
                "TotalItems", items.size(), "WatchlistRank", 1, "DynamicUrl", "", "IsDefault", true, "Items", items);
    }

    private List<Integer> ownWatchlist(Req q) {
        Account a = auth(q);
        if (!q.group(1).equals("default-" + a.gcid)) throw new HttpError(404, "No watchlist " + q.group(1));
        return a.watchlist;
    }

    private Reply watchlistInstruments(Req q) {
        List<Integer> wl = ownWatchlist(q);
        synchronized (wl) {
            return json(m("InstrumentDisplayDatas", metadata(wl.stream().map(data::instrument).toList())));
        }
    }

    /** POST adds, DELETE removes the items of the body [{"ItemType":"instrument","ItemId":n}]. */
    private Reply watchlistItems(Req q) {
        List<Integer> wl = ownWatchlist(q);
        boolean add = q.method.equals("POST");
        synchronized (wl) {
            for (JsonElement e : JsonParser.parseString(q.body).getAsJsonArray()) {
                int id = e.getAsJsonObject().get("ItemId").getAsInt();
                if (!add) {
                    wl.remove(Integer.valueOf(id));
                } else if (!wl.contains(id)) {
                    if (data.instrument(id) == null) throw new HttpError(400, "No instrument " + id);
                    if (wl.size() >= data.watchlistMaxItems) throw new HttpError(400, "Watchlist is full");
                    wl.add(id);
                }
            }
        }
        return json(((Map<?, ?>) watchlist(auth(q))).get("Items"));
    }

    /** JSON array of instrument types; stocks get exchange and industry children. */
    private Reply categoryTree(Req q) {
        List<Object> tree = new ArrayList<>();
        for (Named t : data.instrumentTypes) {
            List<Instrument> of = data.instruments.stream().filter(i -> i.typeId == t.id).toList();
            if (of.isEmpty()) continue;
            List<Object> ex = data.exchanges.stream().filter(e -> of.stream().anyMatch(i -> i.exchangeId == e.id))
                    .map(e -> (Object) m("ExchangeID", e.id, "ExchangeDescription", e.name)).toList();
            List<Object> ind = data.industries.stream().filter(e -> of.stream().anyMatch(i -> i.industryId == e.id))
                    .map(e -> (Object) m("StocksIndustryID", e.id, "IndustryName", e.name)).toList();
            List<String> names = new ArrayList<>();
            if (!ex.isEmpty()) names.add("Exchanges");
            if (!ind.isEmpty()) names.add("Industries");
            List<Object> children = new ArrayList<>();
            // A child has exchanges or industries; the other key is left out, as the app tests it for null.
            if (!ex.isEmpty()) children.add(m("names", names, "ExchangeInfos", ex));
            if (!ind.isEmpty()) children.add(m("names", names, "StocksIndustries", ind));
            tree.add(m("InstrumentTypeID", t.id, "InstrumentTypeDescription", t.name, "Children", children));
        }
        return json(tree);
    }

    // ---- logs and web pages

    /** Splunk-style {"LogEvents":[…]} or a plain array (logging web service); counts the events. */
    private Reply logs(Req q) {
        int n = 1;
        try {
            JsonElement e = JsonParser.parseString(q.body);
            if (e.isJsonObject() && e.getAsJsonObject().has("LogEvents")) e = e.getAsJsonObject().get("LogEvents");
            if (e.isJsonArray()) n = e.getAsJsonArray().size();
        } catch (RuntimeException ignored) {
            // not JSON: one event
        }
        synchronized (this) {
            logEvents += n;
            return json(m("Received", n, "Total", logEvents));
        }
    }

    private Reply webPage(Req q) {
        String title = q.group(1).replace('-', ' ');
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><title>").append(title)
                .append("</title></head><body><h1>").append(title).append("</h1><p>Stand-in page of the local backend.</p><ul>");
        for (Map.Entry<String, String> e : q.query.entrySet())
            sb.append("<li>").append(esc(e.getKey())).append(" = ").append(esc(e.getValue())).append("</li>");
        return Reply.of(200, "text/html; charset=utf-8", sb.append("</ul></body></html>").toString());
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String str(JsonObject o, String name) {
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            if (e.getKey().equalsIgnoreCase(name) && e.getValue().isJsonPrimitive()) return e.getValue().getAsString();
        return null;
    }

    // ---- request, reply, error

    public static final class Req {
        public final HttpExchange ex;
        public final String method, path, body;
        final Map<String, String> query, form;
        Matcher m;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase();
            path = ex.getRequestURI().getRawPath();
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            query = parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            form = type != null && type.startsWith("application/x-www-form-urlencoded") ? parse(body) : Map.of();
        }

        private static Map<String, String> parse(String s) {
            Map<String, String> r = new LinkedHashMap<>();
            if (s == null || s.isEmpty()) return r;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
                // Keys are trimmed: the app sends "OrderID " with a space.
                r.put(URLDecoder.decode(k, StandardCharsets.UTF_8).trim(), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
            return r;
        }

        public String group(int i) { return m.group(i); }

        public String query(String k) { return query.get(k); }

        public String form(String k) { return form.get(k); }

        public String header(String k) { return ex.getRequestHeaders().getFirst(k); }

        /** A required number from the form. */
        public double num(String k) {
            Double d = optNum(k);
            if (d == null) throw new HttpError(400, "Missing " + k);
            return d;
        }

        public Double optNum(String k) {
            String v = form(k);
            return v == null || v.isBlank() || v.equals("null") ? null : Double.valueOf(v.trim());
        }

        public Boolean optBool(String k) {
            String v = form(k);
            return v == null || v.isBlank() ? null : Boolean.parseBoolean(v.trim());
        }

        public JsonObject jsonObject() {
            try {
                return JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }
    }

    /** status, content type, body; STREAMED: the handler wrote and closed the response itself. */
    public record Reply(int status, String type, byte[] body) {
        static final Reply STREAMED = new Reply(0, null, null);

        public static Reply json(String json) { return json(200, json); }

        public static Reply json(int status, String json) { return of(status, "application/json; charset=utf-8", json); }

        public static Reply text(String s) { return of(200, "text/plain; charset=utf-8", s); }

        static Reply of(int status, String type, String body) {
            return new Reply(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        void send(HttpExchange ex) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    public static final class HttpError extends RuntimeException {
        final int status;

        public HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Runs the stand-in alone: java ... com.cynotro.backend.BackendServer [port]. */
    public static void main(String[] args) throws Exception {
        BackendServer s = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 0));
        System.out.println("Backend stand-in at " + s.baseUrl());
        System.out.println(s.appSettingsJson());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}
