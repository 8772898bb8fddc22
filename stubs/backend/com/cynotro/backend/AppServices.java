/*
 * Stand-in for the app's own servers besides trading (test scope): the public instruments and
 * rates of Sit & Play (FAPI), the web pages the app shows in its web views (two-step verification,
 * reset and change password, deposit, invite friends, captcha) with the JavaScript bridge calls
 * they make, the cashier token, first-deposit check, OpenBook user details, search, configuration
 * service, install referrer, AppsFlyer id and a user's language. Answers come from the accounts
 * and prices of the backend's state.
 */
package com.cynotro.backend;

import static com.cynotro.backend.BackendServer.m;

import com.cynotro.backend.BackendData.Account;
import com.cynotro.backend.BackendData.Instrument;
import com.cynotro.backend.BackendServer.HttpError;
import com.cynotro.backend.BackendServer.Reply;
import com.cynotro.backend.BackendServer.Req;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppServices {
    private final BackendServer srv;
    private final BackendData data;
    /** Install referrers and AppsFlyer ids as the servers received them, oldest first. */
    public final List<String> referrers = new CopyOnWriteArrayList<>(), appsFlyerIds = new CopyOnWriteArrayList<>();

    AppServices(BackendServer srv) {
        this.srv = srv;
        this.data = srv.data;
    }

    /** The AppSettings keys of these services, on top of BackendServer.appSettings(). */
    Map<String, String> settings(String b) {
        return Map.ofEntries(
                Map.entry("FapiInstrumentsUrlReal", b + "/fapi/real/instruments?format=json"),
                Map.entry("FapiInstrumentsUrlDemo", b + "/fapi/demo/instruments?format=json"),
                Map.entry("FapiRatesUrlReal", b + "/fapi/real/rates?format=json"),
                Map.entry("FapiRatesUrlDemo", b + "/fapi/demo/rates?format=json"),
                Map.entry("RafUrl", b + "/web/invite-friends?nativeHost=android"),
                Map.entry("NotificationPressedUrl", b + "/web/notifications"),
                Map.entry("ReferrerService", b + "/referrer?referrer="),
                Map.entry("ConfigurationServiceUrl", b + "/configuration/mobilesettings"),
                Map.entry("CashierTokenUrl", b + "/cashier/token"),
                Map.entry("URL_MOBILE_LOGIN", b + "/mobile/login"),
                Map.entry("FTDUrl", b + "/deposits/ftd/%s"),
                Map.entry("OpenBookSiteDetail", b + "/openbook/users/details/"),
                Map.entry("BLOG_URL", b + "/web/blog"),
                Map.entry("UpdateUserUrl", b + "/users/v1/UpdateUserLanguage"),
                // Sit & Play asks for rates as often as prices move here
                Map.entry("SitNPlayRefreshTime", "1000"));
    }

    void routes() {
        srv.on("GET", "/fapi/(real|demo)/instruments", q -> srv.json(data.instruments.stream().map(this::fapiInstrument).toList()));
        srv.on("GET", "/fapi/(real|demo)/rates", q -> srv.json(data.instruments.stream()
                .map(i -> m("InstrumentID", i.id, "RateAsk", i.ask, "RateBid", i.bid)).toList()));
        srv.on("GET|POST", "/web/two-step", this::twoStep);
        srv.on("GET|POST", "/web/reset-password", this::resetPassword);
        srv.on("POST", "/web/change-password", this::changePassword);
        srv.on("POST", "/web/deposit", this::deposit);
        srv.on("POST", "/web/invite-friends", this::inviteFriends);
        srv.on("GET|POST", "/web/captcha", this::captcha);
        srv.on("POST", "/cashier/token", this::cashierToken);
        srv.on("POST", "/mobile/login", this::mobileLogin);
        srv.on("GET", "/deposits/ftd/(\\d+)", this::ftd);
        srv.on("GET", "/openbook/users/details/([^/]*)", this::openBookUsers);
        srv.on("GET", "/api/search/v1/", this::search);
        srv.on("POST", "/users/v1/UpdateUserLanguage", this::updateUserLanguage);
        srv.on("GET", "/configuration/mobilesettings", q -> srv.json(m("ConfigurationDictionary", srv.appSettings())));
        srv.on("GET", "/referrer", q -> {
            // the app appends the referrer as it is, its own & and = included
            String raw = q.ex.getRequestURI().getRawQuery();
            referrers.add(java.net.URLDecoder.decode(raw.substring(raw.indexOf("referrer=") + 9), java.nio.charset.StandardCharsets.UTF_8));
            return Reply.text("OK");
        });
        srv.on("POST", "/AppsFlyerIDSet", q -> {
            if (q.form("CID") == null || q.form("AppsFlyerID") == null) throw new HttpError(400, "Missing CID or AppsFlyerID");
            appsFlyerIds.add(q.form("CID") + ":" + q.form("AppsFlyerID"));
            return Reply.text("OK");
        });
    }

    /** Puts an account back to a password and log-in policy (tests undo what a page changed). */
    public void account(String userName, String password, String stsFailure) {
        Account a = data.byUserName(userName);
        synchronized (a) {
            a.password = password;
            a.stsFailure = stsFailure;
        }
    }

    /** The language id the account last sent, 0 before any. */
    public int language(String userName) {
        return data.byUserName(userName).languageId;
    }

    /** The watchlist size the servers allow. */
    public void watchlistLimit(int items) {
        data.watchlistMaxItems = items;
    }

    private Map<String, Object> fapiInstrument(Instrument i) {
        String img = srv.baseUrl() + "/images/instruments/" + i.id + "/";
        return m("InstrumentID", i.id, "InstrumentDisplayName", i.displayName, "Percision", i.precision,
                "InstrumentImageMedium", img + "50.png", "InstrumentImageSmall", img + "35.png", "InstrumentType", i.typeId);
    }

    // ---- web pages; each reports to the app through the bridge its web view adds

    /** The code form; a posted code that matches the account's gives twoStep.verify with the verification details. */
    private Reply twoStep(Req q) {
        Account a = user(q, "userName");
        String error = "";
        if (q.method.equals("POST")) {
            String code = q.form("code");
            if (a != null && a.twoFactorCode != null && a.twoFactorCode.equals(code))
                return page("Two-step verification", "<p>Verified.</p>", event("twoStep.verify",
                        m("VerificationId", "verify-" + a.gcid, "VerificationCode", code)));
            error = "<p class='error'>The code is not valid.</p>";
        }
        if (a == null) return page("Two-step verification", "<p>Unknown user.</p>", event("integrationLoadingError", null));
        return page("Two-step verification", error + "<p>Enter the code we sent to your phone.</p>"
                + form("/web/two-step", hidden("userName", a.userName) + field("code", "text"), "Verify"), loaded());
    }

    /** A new password for an account that must reset it; resetPassword.resetSuccess once set. */
    private Reply resetPassword(Req q) {
        Account a = user(q, "userName");
        if (a == null || !"PolicyViolation_ResetPasswordRequired".equals(a.stsFailure))
            return page("Reset password", "<p>This reset link has expired.</p>", event("resetPassword.tokenExpired", null));
        String error = "";
        if (q.method.equals("POST")) {
            String pass = q.form("newPassword");
            if (pass != null && pass.length() >= 6 && !pass.equals(a.password)) {
                account(a.userName, pass, null);
                return page("Reset password", "<p>Your password was changed.</p>", event("resetPassword.resetSuccess", null));
            }
            error = "<p class='error'>Choose a new password of at least 6 characters.</p>";
        }
        return page("Reset password", error + "<p>You must set a new password for " + esc(a.userName) + ".</p>"
                + form("/web/reset-password", hidden("userName", a.userName) + field("newPassword", "password"), "Save"), loaded());
    }

    /** Posted loginData (the app's log-in answer) opens the form; the form changes the password. */
    private Reply changePassword(Req q) {
        Account a = loggedIn(q);
        if (a == null) return page("Change password", "<p>Please log in again.</p>", event("integrationLoadingError", null));
        String error = "";
        if (q.form("currentPassword") != null) {
            String pass = q.form("newPassword");
            if (!a.password.equals(q.form("currentPassword"))) {
                error = "<p class='error'>The current password is wrong.</p>";
            } else if (pass == null || pass.length() < 6) {
                error = "<p class='error'>Choose a new password of at least 6 characters.</p>";
            } else {
                account(a.userName, pass, a.stsFailure);
                return page("Change password", "<p>Your password was changed.</p>", event("changePassword.changePasswordSuccess", null));
            }
        }
        return page("Change password", error + form("/web/change-password", hidden("token", token(q))
                + field("currentPassword", "password") + field("newPassword", "password"), "Change"), loaded());
    }

    private Reply deposit(Req q) {
        Account a = loggedIn(q);
        if (a == null) return page("Deposit", "<p>Please log in again.</p>", event("integrationLoadingError", null));
        String query = q.ex.getRequestURI().getRawQuery();
        return page("Deposit", "<p>Deposit to the real account " + a.realCid + " of " + esc(a.firstName + " " + a.lastName)
                + ", balance " + String.format("%.2f", a.real.credit) + " USD.</p><p>" + esc(query == null ? "" : query) + "</p>", loaded());
    }

    /** token=<access token>: the inviting user's link, also as a WhatsApp message. */
    private Reply inviteFriends(Req q) {
        Account a = srv.account(q.form("token"));
        if (a == null) throw new HttpError(401, "Unauthorized");
        String link = srv.baseUrl() + "/invite/" + a.gcid + "?culture=" + q.query("culture");
        return page("Invite friends", "<p>" + esc(a.firstName) + ", invite your friends with " + esc(link) + "</p>"
                + "<a href='whatsapp://send?text=" + esc(link) + "'>WhatsApp</a>", "");
    }

    /** Posting the answer gives Android.verificationDone(token) to the captcha dialog's bridge. */
    private Reply captcha(Req q) {
        String a = q.form("answer");
        if (q.method.equals("POST") && "7".equals(a != null ? a.trim() : null))
            return page("Captcha", "<p>Thank you.</p>", "Android.verificationDone('" + BackendServer.newToken() + "');");
        return page("Captcha", (q.method.equals("POST") ? "<p class='error'>Wrong answer.</p>" : "") + "<p>3 + 4 = ?</p>"
                + form("/web/captcha", field("answer", "text"), "Done"), "");
    }

    private Account user(Req q, String key) {
        String name = q.form(key) != null ? q.form(key) : q.query(key);
        return name == null ? null : data.byUserName(name);
    }

    /** The account of the posted loginData's access token, or of a posted token. */
    private Account loggedIn(Req q) {
        return srv.account(token(q));
    }

    private static String token(Req q) {
        if (q.form("token") != null) return q.form("token");
        String login = q.form("loginData");
        if (login == null) return null;
        JsonElement t = JsonParser.parseString(login).getAsJsonObject().get("accessToken");
        return t == null || t.isJsonNull() ? null : t.getAsString();
    }

    private static String event(String name, Object properties) {
        JsonObject e = new JsonObject();
        e.addProperty("eventName", name);
        if (properties != null) e.add("eventProperties", new com.google.gson.Gson().toJsonTree(properties));
        return "WebViewJavascriptBridge.send('" + e.toString().replace("\\", "\\\\").replace("'", "\\'") + "');";
    }

    private static String loaded() {
        return event("integrationLoaded", null);
    }

    private static String form(String action, String fields, String button) {
        return "<form method='post' action='" + action + "'>" + fields + "<button type='submit'>" + button + "</button></form>";
    }

    private static String field(String name, String type) {
        return "<label>" + name + " <input name='" + name + "' type='" + type + "'></label>";
    }

    private static String hidden(String name, String value) {
        return "<input type='hidden' name='" + name + "' value='" + esc(value) + "'>";
    }

    private static Reply page(String title, String body, String script) {
        return Reply.of(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "<script>" + script + "</script></body></html>");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }

    // ---- cashier, first deposit, OpenBook, search, a user's language

    /** Form Username and LanguageID: the account keeps the language; the app reads "true" in the answer as kept. */
    private Reply updateUserLanguage(Req q) {
        Account a = user(q, "Username");
        int language = Integer.parseInt(q.form("LanguageID"));
        if (a != null) a.languageId = language;
        return srv.json(m("Success", a != null));
    }

    /** JSON Username/Password of a real account: {"Token": …}. */
    private Reply cashierToken(Req q) {
        JsonObject body = q.jsonObject();
        Account a = credentials(str(body, "Username"), str(body, "Password"));
        return srv.json(m("Token", newSession(a)));
    }

    /** Form Username/Password: the TokenResult the app parses. */
    private Reply mobileLogin(Req q) {
        Account a = credentials(q.form("Username"), q.form("Password"));
        return srv.json(m("Token", newSession(a), "CID", a.realCid, "Username", a.userName, "TokenExpirationInMinutes", "480"));
    }

    private Account credentials(String user, String pass) {
        Account a = user == null ? null : data.byUserName(user);
        if (a == null || !a.password.equals(pass)) throw new HttpError(401, "The user name or password is wrong.");
        return a;
    }

    private String newSession(Account a) {
        String token = BackendServer.newToken();
        srv.tokens.put(token, a);
        return token;
    }

    /** isFTD as the app reads it: true while the customer of the real or practice id has made no real deposit. */
    private Reply ftd(Req q) {
        int cid = Integer.parseInt(q.group(1));
        Account a = data.byCid(cid);
        if (a == null) throw new HttpError(404, "No customer " + cid);
        return srv.json(m("isFTD", a.realCredit <= 0));
    }

    /** Comma separated user names; copiers are the mirrors that copy the user. */
    private Reply openBookUsers(Req q) {
        List<Object> out = new ArrayList<>();
        for (String name : q.group(1).split(",")) {
            Account a = name.isBlank() ? null : data.byUserName(name.trim());
            if (a == null) continue;
            long copiers = data.accounts.stream().filter(c -> srv.trading.mirrorParents(c.real).contains(a.realCid)).count();
            String av = srv.baseUrl() + "/avatars/" + a.gcid + "/";
            out.add(m("CID", a.realCid, "Username", a.userName, "TotalFollowers", copiers, "TotalCopiers", copiers,
                    "Avatars", m("Small", av + "35.png", "Medium", av + "50.png", "Large", av + "150.png")));
        }
        return srv.json(out);
    }

    /** Instruments whose name or symbol starts with the prefix (a page of them), and users likewise. */
    private Reply search(Req q) {
        String prefix = q.query("prefix") == null ? "" : q.query("prefix").toLowerCase();
        int start = Integer.parseInt(q.query("startIndex")), users = Integer.parseInt(q.query("usersCount"));
        int count = q.query("instrumentsCount") == null ? 10 : Integer.parseInt(q.query("instrumentsCount"));
        List<Instrument> found = data.instruments.stream().filter(i -> i.displayName.toLowerCase().startsWith(prefix)
                || i.symbol.toLowerCase().startsWith(prefix)).toList();
        List<Object> items = found.stream().skip(start).limit(count).map(i -> (Object) m("displayName", i.displayName)).toList();
        List<Account> people = data.accounts.stream().filter(a -> a.userName.toLowerCase().startsWith(prefix)).toList();
        List<Object> userItems = people.stream().limit(users).map(a -> (Object) m("username", a.userName, "firstName", a.firstName,
                "lastName", a.lastName, "cid", a.realCid)).toList();
        Map<String, Object> instruments = m("items", items, "totalResults", found.size());
        if (users == 0) return srv.json(instruments);
        return srv.json(m("instruments", instruments, "users", m("items", userItems, "totalResults", people.size())));
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }
}
