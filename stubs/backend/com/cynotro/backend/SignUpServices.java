/*
 * Stand-in for the sign-up library's servers (test scope): the registration service (creates the
 * account, or names the first field in error), the social network links (show, create), the auth
 * server's log in that gives a user's STS token, and the Facebook profile picture. Answers come
 * from the request and the accounts of the backend stand-in.
 */
package com.cynotro.backend;

import com.cynotro.backend.BackendData.Account;
import com.cynotro.backend.BackendData.Book;
import com.cynotro.backend.BackendServer.HttpError;
import com.cynotro.backend.BackendServer.Reply;
import com.cynotro.backend.BackendServer.Req;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;

final class SignUpServices {
    static final String REGISTRATION = "/signup/Registration.svc/";
    static final String NETWORKS = "/signup/usernetworks/";
    static final String AUTH_LOGIN = "/signup/auth/login";
    static final String PICTURE = "/signup/facebook/";

    // The form rules of the sign-up library, checked again here.
    private static final String USER_NAME = "[a-zA-Z0-9-]{6,16}";
    private static final String PASSWORD = "\\S{6,16}";
    private static final String EMAIL = "[-a-zA-Z0-9_.]+@(?:[-a-zA-Z0-9]+[.])+[a-zA-Z]{1,6}";
    private static final String ERROR_MARK = "<span class=\"field-validation-error\"></span>";

    private final BackendServer srv;
    private final BackendData data;
    // Controls with no error must carry "ErrorMessage":null.
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Account> stsTokens = new ConcurrentHashMap<>();
    private final Map<String, String> emails = new ConcurrentHashMap<>();
    private final Map<String, String> networkLinks = new ConcurrentHashMap<>();

    SignUpServices(BackendServer srv) {
        this.srv = srv;
        this.data = srv.data;
        // Accounts are added while other threads read the list.
        data.accounts = new CopyOnWriteArrayList<>(data.accounts);
    }

    void routes() {
        srv.on("GET", REGISTRATION + "Register", this::register);
        srv.on("GET", NETWORKS + "Show", this::showNetwork);
        srv.on("POST", NETWORKS + "create", this::createNetwork);
        srv.on("POST", AUTH_LOGIN, this::stsToken);
        srv.on("GET", PICTURE + "([^/]+)/picture", this::picture);
    }

    /**
     * ?registrationRequest={values:"[{name,value}…]", funnelID…}. The answer is the result object
     * as a JSON string (quoted and escaped), as the .NET service sends it.
     */
    private Reply register(Req q) {
        String request = q.query("registrationRequest");
        if (request == null) throw new HttpError(400, "Missing registrationRequest");
        JsonObject body = JsonParser.parseString(request).getAsJsonObject();
        Map<String, JsonElement> values = new LinkedHashMap<>();
        for (JsonElement e : JsonParser.parseString(body.get("values").getAsString()).getAsJsonArray())
            values.put(e.getAsJsonObject().get("name").getAsString(), e.getAsJsonObject().get("value"));
        String userName = text(values.get("user_name")), password = text(values.get("password")), email = text(values.get("email"));
        boolean terms = values.get("terms") != null && values.get("terms").getAsBoolean();

        Map<String, Object> result = new LinkedHashMap<>();
        List<Object> controls = new ArrayList<>();
        String token = null;
        int cid = 0;
        synchronized (this) {
            String userNameError = !userName.matches(USER_NAME) ? "User names have 6 to 16 letters, digits or hyphens."
                    : data.byUserName(userName) != null ? "This user name is already taken." : null;
            String emailError = !email.matches(EMAIL) ? "Please enter a valid e-mail address."
                    : emails.containsKey(email.toLowerCase()) ? "This e-mail address is already registered." : null;
            String passwordError = !password.matches(PASSWORD) ? "Passwords have 6 to 16 characters and no spaces." : null;
            String termsError = terms ? null : "Please accept the terms and conditions.";
            controls.add(control("user_name", userNameError));
            controls.add(control("email", emailError));
            controls.add(control("password", passwordError));
            controls.add(control("terms", termsError));
            if (userNameError == null && emailError == null && passwordError == null && termsError == null) {
                Account a = newAccount(userName, password);
                emails.put(email.toLowerCase(), a.userName);
                token = BackendServer.newToken();
                stsTokens.put(token, a);
                cid = a.realCid;
            }
        }
        result.put("IsSuccess", token != null);
        result.put("FormCollection", token == null ? List.of() : List.of(BackendServer.m("Name", "StsToken", "Value", token)));
        result.put("CookiesManager", BackendServer.m("Cookies", token == null ? Map.of() : BackendServer.m("RegistrationSuccessCid", cid)));
        result.put("Controls", controls);
        return Reply.json(gson.toJson(gson.toJson(result)));
    }

    private static Map<String, Object> control(String name, String error) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("Name", name);
        c.put("ErrorMessage", error == null ? null : error + ERROR_MARK);
        return c;
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    /** A new account like the seeded ones: next ids, no real money, the demo credit and watchlist of the others. */
    private Account newAccount(String userName, String password) {
        Account a = new Account();
        a.userName = userName;
        a.password = password;
        for (Account o : data.accounts) {
            a.gcid = Math.max(a.gcid, o.gcid + 1);
            a.realCid = Math.max(a.realCid, o.realCid + 1);
            a.demoCid = Math.max(a.demoCid, o.demoCid + 1);
            a.demoCredit = Math.max(a.demoCredit, o.demoCredit);
        }
        a.real = new Book(a.realCid, true, 0);
        a.demo = new Book(a.demoCid, false, a.demoCredit);
        a.watchlist = new ArrayList<>(data.defaultWatchlist);
        data.accounts.add(a);
        return a;
    }

    /** 404 when the network account is linked to no user, else {"response":{"Username":…}}. */
    private Reply showNetwork(Req q) {
        String user = networkLinks.get(q.query("network") + ":" + q.query("networkUserId"));
        if (user == null) throw new HttpError(404, "Not linked");
        return srv.json(BackendServer.m("response", BackendServer.m("Username", user)));
    }

    /** Links the network account to the user of the STS token: 201, or 530 when it is linked already. */
    private Reply createNetwork(Req q) {
        Account a = q.header("Authorization") == null ? null : stsTokens.get(q.header("Authorization").trim());
        if (a == null) throw new HttpError(401, "Unauthorized");
        String network = q.form("network"), uid = q.form("networkUserId");
        if (network == null || uid == null || uid.isEmpty() || uid.equals("null")) throw new HttpError(400, "Missing network or networkUserId");
        String linked = networkLinks.putIfAbsent(network + ":" + uid, a.userName);
        if (linked != null) return Reply.json(530, srv.gson.toJson(BackendServer.error("Already linked to " + linked)));
        return Reply.json(201, srv.gson.toJson(BackendServer.m("Username", a.userName, "network", network, "networkUserId", uid)));
    }

    /** Form username/password: the user's STS token, or a text starting "error:". */
    private Reply stsToken(Req q) {
        String user = q.form("username"), pass = q.form("password");
        Account a = user == null ? null : data.byUserName(user);
        if (a == null || !a.password.equals(pass))
            return Reply.of(401, "text/plain; charset=utf-8", "error: The user name or password is wrong.");
        String token = BackendServer.newToken();
        stsTokens.put(token, a);
        return srv.json(BackendServer.m("username", a.userName, "token", token, "expiration", System.currentTimeMillis() + 8 * 3600_000L));
    }

    /** A plain square PNG in a colour taken from the user id. */
    private Reply picture(Req q) throws IOException {
        BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((q.group(1).hashCode() & 0xffff) / 65536f, 0.5f, 0.85f));
        g.fillRect(0, 0, 100, 100);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }
}
