/*
 * Stand-in for the app's trading servers (test scope): the push side, as /work/push-protocol.md
 * fixes it. POST /push/session opens a stream of JSON lines per access token; POST /push/control
 * adds tables (MERGE "Instrument:<id>" rates, DISTINCT "@realcid:<cid>/" / "@democid:<cid>/" /
 * "TradingSystem" messages) or destroys the session; POST /push/msg takes client messages.
 */
package com.cynotro.backend;

import static com.cynotro.backend.BackendServer.m;

import com.cynotro.backend.BackendData.*;
import com.cynotro.backend.BackendServer.Reply;
import com.cynotro.backend.BackendServer.Req;
import com.sun.net.httpserver.HttpExchange;

import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.*;

final class PushHub {
    private static final String END = "\u0000end"; // queue marker: close the stream
    private final BackendServer srv;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "backend-push");
        t.setDaemon(true);
        return t;
    });
    long probeMillis = 5000;
    /** Trading messages go out this much after the request, so the app has the sync Token first. */
    long eventDelayMillis = 100;

    private record Table(boolean merge, String[] items, String[] fields) { }

    private static final class Session {
        final String id = UUID.randomUUID().toString();
        final Account account;
        final BlockingQueue<String> out = new LinkedBlockingQueue<>();
        final Map<Integer, Table> tables = new ConcurrentHashMap<>();

        Session(Account account) { this.account = account; }
    }

    PushHub(BackendServer srv) {
        this.srv = srv;
    }

    void routes() {
        srv.on("POST", "/push/session", this::session);
        srv.on("POST", "/push/control", this::control);
        srv.on("POST", "/push/msg", q -> Reply.text(sessions.containsKey(q.form("session")) ? "OK" : "ERROR -5 Unknown session"));
    }

    /** Streams the session's lines until destroy, server stop or a broken connection. */
    private Reply session(Req q) {
        HttpExchange ex = q.ex;
        Account a = srv.account(q.form("user"));
        Session s = a == null ? null : new Session(a);
        try {
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(200, 0);
            OutputStream os = ex.getResponseBody();
            if (s == null) {
                write(os, line(m("op", "error", "code", -4, "message", "Unauthorized")));
                return Reply.STREAMED;
            }
            sessions.put(s.id, s);
            write(os, line(m("op", "conok", "session", s.id)));
            for (;;) {
                String l = s.out.poll(probeMillis, TimeUnit.MILLISECONDS);
                if (l == END) break;
                write(os, l != null ? l : line(m("op", "probe")));
            }
        } catch (IOException | InterruptedException e) {
            // the client went away
        } finally {
            if (s != null) sessions.remove(s.id);
        }
        return Reply.STREAMED;
    }

    /** Ends the streams of the account's sessions: a newer log in took their place. */
    void endSessions(Account a) {
        for (Session s : sessions.values()) {
            if (s.account == a) {
                sessions.remove(s.id);
                s.out.add(line(m("op", "end", "cause", 31)));
                s.out.add(END);
            }
        }
    }

    private static void write(OutputStream os, String line) throws IOException {
        os.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        os.flush();
    }

    private String line(Object o) {
        return srv.gson.toJson(o);
    }

    private Reply control(Req q) {
        Session s = sessions.get(q.form("session"));
        if (s == null) return Reply.text("ERROR -5 Unknown session");
        String op = String.valueOf(q.form("op"));
        if (op.equals("destroy")) {
            sessions.remove(s.id);
            s.out.add(END);
            return Reply.text("OK");
        }
        if (!op.equals("add")) return Reply.text("ERROR -1 Unknown op " + op);
        if (!String.valueOf(q.form("table")).matches("\\d{1,9}")) return Reply.text("ERROR -1 Bad table");
        int table = Integer.parseInt(q.form("table"));
        String mode = String.valueOf(q.form("mode"));
        String[] items = String.valueOf(q.form("items")).trim().split(" +"), fields = String.valueOf(q.form("fields")).trim().split(" +");
        if (!mode.equals("MERGE") && !mode.equals("DISTINCT")) return Reply.text("ERROR -1 Unknown mode " + mode);
        for (String item : items) {
            boolean own = item.equals("@realcid:" + s.account.realCid + "/") || item.equals("@democid:" + s.account.demoCid + "/");
            if (item.startsWith("@") && !own) return Reply.text("ERROR -4 Unauthorized item " + item);
        }
        Table t = new Table(mode.equals("MERGE"), items, fields);
        s.tables.put(table, t);
        if (t.merge) {
            for (int i = 0; i < items.length; i++) {
                Instrument in = instrument(items[i]);
                if (in != null) s.out.add(update(table, i + 1, rateValues(in, fields)));
            }
        }
        return Reply.text("OK");
    }

    private Instrument instrument(String item) {
        return item.matches("Instrument:\\d{1,9}") ? srv.data.instrument(Integer.parseInt(item.substring(11))) : null;
    }

    private String update(int table, int item, String[] values) {
        return line(m("op", "update", "table", table, "item", item, "values", values));
    }

    private static String[] rateValues(Instrument in, String[] fields) {
        String[] v = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            v[i] = switch (fields[i]) {
                case "IsInstrumentActive" -> String.valueOf(!in.closed);
                case "InstrumentID" -> String.valueOf(in.id);
                case "Ask" -> plain(in.ask, in.precision);
                case "Bid" -> plain(in.bid, in.precision);
                case "ConversionRateBid", "ConversionRateAsk" -> "1";
                case "LastExecution" -> plain(in.last, in.precision);
                case "NewUnitMargin" -> String.valueOf(in.unitMargin());
                default -> null;
            };
        }
        return v;
    }

    private static String plain(double d, int precision) {
        return BigDecimal.valueOf(d).setScale(precision, RoundingMode.HALF_UP).toPlainString();
    }

    /** A MERGE update of this instrument for every table that has it. */
    void rate(Instrument in) {
        String item = "Instrument:" + in.id;
        for (Session s : sessions.values()) {
            for (Map.Entry<Integer, Table> e : s.tables.entrySet()) {
                Table t = e.getValue();
                if (!t.merge) continue;
                for (int i = 0; i < t.items.length; i++)
                    if (t.items[i].equals(item)) s.out.add(update(e.getKey(), i + 1, rateValues(in, t.fields)));
            }
        }
    }

    /** A DISTINCT "message" envelope to the book's account item; serialised now, sent a moment later. */
    void publish(Book b, String type, Object content) {
        String msg = srv.gson.toJson(m("Type", type, "Content", content, "IsAggregated", false));
        String item = (b.real ? "@realcid:" : "@democid:") + b.cid + "/";
        later.schedule(() -> deliver(item, msg), eventDelayMillis, TimeUnit.MILLISECONDS);
    }

    private void deliver(String item, String msg) {
        for (Session s : sessions.values()) {
            for (Map.Entry<Integer, Table> e : s.tables.entrySet()) {
                Table t = e.getValue();
                if (t.merge) continue;
                for (int i = 0; i < t.items.length; i++) {
                    if (!t.items[i].equals(item)) continue;
                    String[] v = new String[t.fields.length];
                    for (int f = 0; f < v.length; f++) v[f] = t.fields[f].equals("message") ? msg : null;
                    s.out.add(update(e.getKey(), i + 1, v));
                }
            }
        }
    }

    /** Ends every stream ({"op":"end"}) for a server stop. */
    void stop() {
        later.shutdownNow();
        for (Session s : sessions.values()) {
            s.out.add(line(m("op", "end", "cause", 0)));
            s.out.add(END);
        }
    }
}
