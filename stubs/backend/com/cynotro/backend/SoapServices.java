/*
 * Stand-in for the app's SOAP 1.1 web services (test scope): trade history and is-position-open,
 * forgot password, the copied-trader (mirror) service, the chart-candles fallback and the sign-up
 * library's open-book log-in. The method is the body element; the answer is
 * <MResponse xmlns="ns"><MResult>…</MResult></MResponse>, or a soap:Fault with HTTP 500. Answers
 * come from the trading state (closed positions are recorded here as Trading closes them) and from
 * a price history sampled here once a second.
 */
package com.cynotro.backend;

import static com.cynotro.backend.BackendServer.m;

import com.cynotro.backend.BackendData.*;
import com.cynotro.backend.BackendServer.Reply;
import com.cynotro.backend.BackendServer.Req;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.*;
import java.time.temporal.TemporalAdjusters;
import java.util.*;
import java.util.concurrent.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Each route parses the posted envelope with a namespace-aware DOM parser. It takes the first
 * child element of the SOAP Body as the method, checks it against that route's name table and
 * namespace, and reads its child elements into a string map, where xsi:nil gives null. The method
 * runs while holding the lock on srv.trading, so no two SOAP methods run at once, and its result
 * is written back as nested elements. Unknown methods, missing parameters and unparsable numbers
 * or documents become a soap:Client fault. A daemon thread started in the constructor folds each
 * instrument's bid into the current minute candle every second, keeping one week of minutes for
 * the chart fallback to regroup.
 */
final class SoapServices {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/", XSI = "http://www.w3.org/2001/XMLSchema-instance";
    // Namespaces the app reads from its setting; the chart and open-book ones are written in its code.
    static final String MAIN_NS = "http://soap.backend.local/main/", SECONDARY_NS = "http://soap.backend.local/history/",
            CHART_NS = "http://www.tradeco.example/", SOCIAL_NS = "http://tempuri.org/";
    static final String HISTORY = "/soap/HistoryService.asmx", MIRROR = "/soap/MirrorService.asmx", BIGFOOT = "/soap/BigFoot.asmx",
            CHARTING = "/soap/PriceHistory.asmx", SOCIAL = "/soap/SocialService.svc";
    // Forgot password answers.
    static final int FORGOT_SENT = 0, FORGOT_NO_USER = 1, FORGOT_WRONG_EMAIL = 2;
    // nInterval 0..8 of the chart fallback, in minutes.
    private static final int[] INTERVAL_MINUTES = {1, 5, 10, 15, 30, 60, 240, 1440, 10080};
    private static final int KEPT_MINUTES = 7 * 1440;

    /** A position as it closed; the parent user name is that of its copy, if any. */
    record Closed(Position p, double closeRate, double netProfit, int reason, long openedAt, long closedAt, String parent) { }

    private interface Method { Object call(Map<String, String> p, Req q); }

    private static final class Fault extends RuntimeException {
        final String code;

        Fault(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final BackendServer srv;
    private final BackendData data;
    /** Per instrument, minute candles {start ms, open, high, low, close} of the bid, oldest first. */
    private final Map<Integer, Deque<double[]>> minutes = new ConcurrentHashMap<>();

    SoapServices(BackendServer srv) {
        this.srv = srv;
        this.data = srv.data;
        sample();
        Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "backend-price-history");
            t.setDaemon(true);
            return t;
        }).scheduleAtFixedRate(this::sample, 1, 1, TimeUnit.SECONDS);
    }

    void routes() {
        Map<String, Method> history = new HashMap<>(), mirror = new HashMap<>();
        history.put("GetTradesHistory", this::tradesHistory);
        history.put("IsPositionOpen", (p, q) -> isOpen(p, false));
        history.put("IsOrderOpen", (p, q) -> isOpen(p, true));
        mirror.put("ChangeMirrorAmount", (p, q) -> mirrorCall(p, this::changeAmount));
        mirror.put("UnregisterMirror", (p, q) -> mirrorCall(p, this::unregister));
        mirror.put("PauseMirror", (p, q) -> mirrorCall(p, this::pause));
        mirror.put("ChangeMirrorCopyStopLoss", (p, q) -> mirrorCall(p, this::copyStopLoss));
        mirror.put("GetMirrorValidations", (p, q) -> m("Real", validations(), "Demo", validations()));
        srv.on("POST", HISTORY, q -> serve(q, SECONDARY_NS, history));
        srv.on("POST", MIRROR, q -> serve(q, MAIN_NS, mirror));
        srv.on("POST", BIGFOOT, q -> serve(q, MAIN_NS, Map.of("ForgotPassword", this::forgotPassword)));
        srv.on("POST", CHARTING, q -> serve(q, CHART_NS, Map.of("GetCandlesRateHistory_ARRAYNew", this::candles)));
        srv.on("POST", SOCIAL, q -> serve(q, SOCIAL_NS, Map.of("LoginToOpenbook", this::loginToOpenbook)));
    }

    /** The setting's SOAP keys: addresses, namespaces and the method names served here. */
    Map<String, String> appSettings(String base) {
        Map<String, String> s = new LinkedHashMap<>();
        s.put("MainSoapNameSpace", MAIN_NS);
        s.put("SecondarySoapNameSpace", SECONDARY_NS);
        s.put("HistoryWSAddress", base + HISTORY);
        s.put("HistoryWSGetTradesHistory", "GetTradesHistory");
        s.put("HistoryWSIsPositionOpen", "IsPositionOpen");
        s.put("HistoryWSIsOrderOpen", "IsOrderOpen");
        s.put("MirrorWSAddress", base + MIRROR);
        s.put("MirrorWsChangeMirrorAmour", "ChangeMirrorAmount");
        s.put("MirrorWsUnregisterMirror", "UnregisterMirror");
        s.put("MirrorWsPauseMirror", "PauseMirror");
        s.put("MirrorWsCSLMirror", "ChangeMirrorCopyStopLoss");
        s.put("MirrorValidations", "GetMirrorValidations");
        s.put("BigFootAddress", base + BIGFOOT);
        s.put("ForgotPassword", "ForgotPassword");
        s.put("ChartingWSAddress", base + CHARTING);
        s.put("LoginToOpenbookAddress", base + SOCIAL);
        return s;
    }

    /** Called by Trading as it closes a position (under its lock). */
    static void closed(Book b, Position p, double closeRate, double netProfit, int reason) {
        Mirror mi = b.mirrors.get(p.MirrorID);
        b.closed.add(new Closed(p, closeRate, netProfit, reason, parseDate(p.OpenDateTime), System.currentTimeMillis(),
                mi == null ? "" : mi.ParentUsername));
    }

    // ---- SOAP plumbing

    private Reply serve(Req q, String ns, Map<String, Method> methods) {
        String name = null, out;
        try {
            Element body = null, call = null;
            Element env = DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(q.body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            for (Element e : children(env)) if (ENV.equals(e.getNamespaceURI()) && "Body".equals(e.getLocalName())) body = e;
            if (body != null && !children(body).isEmpty()) call = children(body).get(0);
            if (call == null) throw new Fault("soap:Client", "No method in the request body.");
            name = call.getLocalName();
            Method method = methods.get(name);
            if (method == null || !ns.equals(call.getNamespaceURI()))
                throw new Fault("soap:Client", "Unknown method {" + call.getNamespaceURI() + "}" + name + ".");
            Map<String, String> params = new HashMap<>();
            for (Element e : children(call))
                params.put(e.getLocalName(), "true".equals(e.getAttributeNS(XSI, "nil")) ? null : e.getTextContent());
            Object result;
            synchronized (srv.trading) {
                result = method.call(params, q);
            }
            StringBuilder sb = new StringBuilder("<").append(name).append("Response xmlns=\"").append(ns).append("\">");
            value(sb, name + "Result", result);
            out = sb.append("</").append(name).append("Response>").toString();
        } catch (Fault f) {
            return envelope(500, "<soap:Fault><faultcode>" + f.code + "</faultcode><faultstring>" + esc(f.getMessage())
                    + "</faultstring></soap:Fault>");
        } catch (Exception e) {
            // a bad number or document in the request
            return envelope(500, "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(String.valueOf(e))
                    + "</faultstring></soap:Fault>");
        }
        return envelope(200, out);
    }

    private static Reply envelope(int status, String body) {
        return Reply.of(status, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
                + ENV + "\" xmlns:xsi=\"" + XSI + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>");
    }

    /** null is xsi:nil, a map gives child elements in order, anything else its text. */
    private static void value(StringBuilder sb, String tag, Object v) {
        if (v == null) {
            sb.append('<').append(tag).append(" xsi:nil=\"true\"/>");
            return;
        }
        sb.append('<').append(tag).append('>');
        if (v instanceof Map<?, ?> map) for (Map.Entry<?, ?> e : map.entrySet()) value(sb, (String) e.getKey(), e.getValue());
        else sb.append(esc(String.valueOf(v)));
        sb.append("</").append(tag).append('>');
    }

    private static List<Element> children(Element parent) {
        List<Element> r = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element e) r.add(e);
        return r;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String param(Map<String, String> p, String name) {
        String v = p.get(name);
        if (v == null) throw new Fault("soap:Client", "Missing " + name + ".");
        return v.trim();
    }

    private static int intParam(Map<String, String> p, String name) {
        return Integer.parseInt(param(p, name));
    }

    // ---- history service

    /** Closed positions of the Authorization token's account, filtered, sorted and paged as asked; a JSON array. */
    private Object tradesHistory(Map<String, String> p, Req q) {
        Account a = srv.account(q.header("Authorization"));
        if (a == null) throw new Fault("soap:Client", "The session is not valid.");
        Book b = a.book("real".equalsIgnoreCase(param(p, "db")));
        long since = since(intParam(p, "timeFrame"));
        int perPage = intParam(p, "numberOfRecordsPerPage"), page = intParam(p, "requestedPageNumber");
        int sortBy = intParam(p, "sortBy");
        List<Closed> list = new ArrayList<>();
        for (Closed c : b.closed) if (c.closedAt >= since) list.add(c);
        list.sort((x, y) -> sortBy == 8 || sortBy == 9 || sortBy == 10 ? text(x, sortBy).compareToIgnoreCase(text(y, sortBy))
                : Double.compare(number(x, sortBy), number(y, sortBy)));
        if (intParam(p, "soryType") == 2) Collections.reverse(list);
        List<Object> out = new ArrayList<>();
        for (int i = Math.max(0, (page - 1) * perPage); i < list.size() && i < page * perPage; i++) out.add(item(list.get(i)));
        return srv.gson.toJson(out);
    }

    private Map<String, Object> item(Closed c) {
        Position p = c.p;
        int precision = data.instrument(p.InstrumentID).precision;
        long s = (c.closedAt - c.openedAt) / 1000;
        return m("Action", action(c), "Amount", fmt(p.Amount, 2), "CloseDate", "/Date(" + c.closedAt + ")/",
                "CloseRate", fmt(c.closeRate, precision), "CloseReason", reason(c), "Duration",
                String.format(Locale.US, "%s%02d:%02d:%02d", s >= 86400 ? s / 86400 + "." : "", s / 3600 % 24, s / 60 % 60, s % 60),
                "Gain", fmt(gain(c), 2), "NetProfit", fmt(c.netProfit, 2), "OpenDate", "/Date(" + c.openedAt + ")/",
                "OpenRate", fmt(p.OpenRate, precision), "ParentUserName", c.parent, "PositionID", p.PositionID,
                "Units", fmt(p.Units, 2));
    }

    private String action(Closed c) {
        return (c.p.IsBuy ? "Buy " : "Sell ") + data.instrument(c.p.InstrumentID).displayName;
    }

    private static String reason(Closed c) {
        return c.reason == Trading.CLOSE_STOP_LOSS ? "Stop Loss" : c.reason == Trading.CLOSE_TAKE_PROFIT ? "Take Profit" : "Manual";
    }

    private static double gain(Closed c) {
        return c.p.Amount == 0 ? 0 : c.netProfit * 100 / c.p.Amount;
    }

    /** HistorySorts 1..7: close date, amount, units, open rate, close rate, net profit, gain. */
    private static double number(Closed c, int sortBy) {
        switch (sortBy) {
            case 2: return c.p.Amount;
            case 3: return c.p.Units;
            case 4: return c.p.OpenRate;
            case 5: return c.closeRate;
            case 6: return c.netProfit;
            case 7: return gain(c);
            default: return c.closedAt;
        }
    }

    /** HistorySorts 8..10: action, parent user name, close reason. */
    private String text(Closed c, int sortBy) {
        return sortBy == 8 ? action(c) : sortBy == 9 ? c.parent : reason(c);
    }

    /** HistoryTimes 1..9 as the first instant included (UTC; weeks start on Monday). */
    private static long since(int timeFrame) {
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        LocalDate today = now.toLocalDate();
        switch (timeFrame) {
            case 1: return start(today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)));
            case 2: return start(today.withDayOfMonth(1));
            case 3: return start(today.withMonth((today.getMonthValue() - 1) / 3 * 3 + 1).withDayOfMonth(1));
            case 4: return start(today.withDayOfYear(1));
            case 5: return now.minusDays(7).toInstant().toEpochMilli();
            case 6: return now.minusDays(30).toInstant().toEpochMilli();
            case 7: return now.minusMonths(3).toInstant().toEpochMilli();
            case 8: return now.minusMonths(6).toInstant().toEpochMilli();
            case 9: return now.minusMonths(12).toInstant().toEpochMilli();
            default: throw new Fault("soap:Client", "No time frame " + timeFrame + ".");
        }
    }

    private static long start(LocalDate day) {
        return day.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    /** The open position (or order) of that id in the real or demo books, by index as the app reads it; nil when none. */
    private Object isOpen(Map<String, String> p, boolean order) {
        boolean real = "real".equalsIgnoreCase(param(p, "db"));
        int id = intParam(p, "PositionID");
        for (Account a : data.accounts) {
            Book b = a.book(real);
            if (!order && b.positions.containsKey(id)) {
                Position x = b.positions.get(id);
                return open(x.InstrumentID, x.IsBuy, x.Leverage, id, x.StopLossRate, x.TakeProfitRate, x.Amount);
            }
            Order o = b.orders.containsKey(id) ? b.orders.get(id) : b.entryOrders.get(id);
            if (order && o != null) return open(o.InstrumentID, o.IsBuy, o.Leverage, id, o.StopLossRate, o.TakeProfitRate, o.Amount);
        }
        return null;
    }

    /**
     * The instrument is the bought side of a buy and the sold side of a sell, against the account's
     * dollars (0). Nothing here closes positions over the weekend.
     */
    private static Map<String, Object> open(int instrument, boolean buy, int leverage, int id, double sl, double tp, double amount) {
        return m("BuyCurrencyID", buy ? instrument : 0, "SellCurrencyID", buy ? 0 : instrument, "Leverage", leverage, "ID", id,
                "CarryOverTheWeekend", true, "StopLossRate", sl, "TakeProfitRate", tp, "Amount", amount);
    }

    // ---- forgot password

    private Object forgotPassword(Map<String, String> p, Req q) {
        Account a = data.byUserName(param(p, "userName"));
        if (a == null) return FORGOT_NO_USER;
        return a.email != null && a.email.equalsIgnoreCase(param(p, "email")) ? FORGOT_SENT : FORGOT_WRONG_EMAIL;
    }

    // ---- mirror service: the copy is found by its id in the real or demo books

    private interface MirrorOp { Map<String, Object> run(Book b, Mirror mi, Map<String, String> p); }

    private Object mirrorCall(Map<String, String> p, MirrorOp op) {
        boolean real = Boolean.parseBoolean(param(p, "isReal"));
        int id = intParam(p, "mirrorID");
        for (Account a : data.accounts) {
            Book b = a.book(real);
            if (b.mirrors.containsKey(id)) return op.run(b, b.mirrors.get(id), p);
        }
        return result(Trading.ERR_NOT_FOUND, "No copy with this id.");
    }

    private static Map<String, Object> result(int code, String message) {
        return m("Code", code, "Message", message, "Success", code == 0);
    }

    /** amount: the copy's new invested amount, in cents. */
    private Map<String, Object> changeAmount(Book b, Mirror mi, Map<String, String> p) {
        double amount = intParam(p, "amount") / 100.0, delta = amount - invested(mi);
        double min = validation("MinAmountAbsolute"), max = validation("MaxAmountAbsolute");
        if (amount < min || amount > max)
            return result(amount < min ? Trading.ERR_MIN_AMOUNT : Trading.ERR_ARGUMENT,
                    String.format(Locale.US, "The amount must be between $%.0f and $%.0f.", min, max));
        if (delta > b.free()) return result(Trading.ERR_FUNDS, "There are not enough funds in the account.");
        if (mi.AvailableAmount + delta < 0) return result(Trading.ERR_ARGUMENT, "The amount is below what the copy has in use.");
        b.credit -= delta;
        mi.AvailableAmount += delta;
        if (delta > 0) mi.DepositSummary += delta;
        else mi.WithdrawalSummary -= delta;
        mi.StopLossAmount = BackendData.round(invested(mi) * mi.StopLossPercentage / 100, 2);
        srv.push.publish(b, "Trading.Mirror.Edit", m("MirrorID", mi.MirrorID, "CID", b.cid, "AmountDelta", delta));
        return result(0, "The amount was changed.");
    }

    private Map<String, Object> pause(Book b, Mirror mi, Map<String, String> p) {
        mi.IsPaused = Boolean.parseBoolean(param(p, "isPause"));
        srv.push.publish(b, "Trading.Mirror.Edit", m("MirrorID", mi.MirrorID, "CID", b.cid, "IsPaused", mi.IsPaused));
        return result(0, mi.IsPaused ? "The copy was paused." : "The copy was resumed.");
    }

    private Map<String, Object> unregister(Book b, Mirror mi, Map<String, String> p) {
        b.mirrors.remove(mi.MirrorID);
        b.credit += mi.AvailableAmount;
        srv.push.publish(b, "Trading.Mirror.Unregister", m("MirrorID", mi.MirrorID, "CID", b.cid, "CloseReason", Trading.CLOSE_MANUAL));
        return result(0, "The copy was stopped.");
    }

    /** copyStopLossPercentage: the new stop loss, in percent of the invested amount. */
    private Map<String, Object> copyStopLoss(Book b, Mirror mi, Map<String, String> p) {
        double sl = Double.parseDouble(param(p, "copyStopLossPercentage"));
        double min = validation("MinMirrorStopLossPercentage"), max = validation("MaxMirrorStopLossPercentage");
        if (sl < min || sl > max)
            return result(Trading.ERR_ARGUMENT, String.format(Locale.US, "The copy stop loss must be between %.0f%% and %.0f%%.", min, max));
        double delta = sl - mi.StopLossPercentage;
        mi.StopLossPercentage = sl;
        mi.StopLossAmount = BackendData.round(invested(mi) * sl / 100, 2);
        srv.push.publish(b, "Trading.Mirror.Edit", m("MirrorID", mi.MirrorID, "CID", b.cid, "StopLossPercentageDelta", delta,
                "StopLoss", mi.StopLossAmount));
        return result(0, "The copy stop loss was changed.");
    }

    private static double invested(Mirror mi) {
        return mi.InitialInvestment + mi.DepositSummary - mi.WithdrawalSummary;
    }

    private double validation(String key) {
        return data.mirrorValidation.get(key).getAsDouble();
    }

    /** The copy limits under the names of the SOAP answer (the same for real and demo). */
    private Map<String, Object> validations() {
        Map<String, Object> r = new LinkedHashMap<>();
        String[][] names = {{"MirrorType", "MirrorType"}, {"MaxAmountAbsolute", "MaxAmountAbsolute"},
                {"MaxAmountPercentage", "MaxAmountPercentage"}, {"MaxNumOfActiveMirrors", "MaxNumOfActiveMirrors"},
                {"SmallAmountsRangePercentage", "SmallAmountsRangePercentage"}, {"MaxMirrorSLPercentage", "MaxMirrorStopLossPercentage"},
                {"MinMirrorSLPercentage", "MinMirrorStopLossPercentage"}, {"MinAmountAbsolute", "MinAmountAbsolute"}};
        for (String[] n : names) if (data.mirrorValidation.has(n[1])) r.put(n[0], data.mirrorValidation.get(n[1]).getAsString());
        return r;
    }

    // ---- chart candles fallback

    private void sample() {
        long minute = System.currentTimeMillis() / 60000 * 60000;
        for (Instrument in : data.instruments) {
            Deque<double[]> d = minutes.computeIfAbsent(in.id, k -> new ConcurrentLinkedDeque<>());
            double bid = in.bid;
            double[] last = d.peekLast();
            if (last != null && last[0] == minute) {
                last[2] = Math.max(last[2], bid);
                last[3] = Math.min(last[3], bid);
                last[4] = bid;
            } else {
                d.addLast(new double[] {minute, bid, bid, bid, bid});
                if (d.size() > KEPT_MINUTES) d.pollFirst();
            }
        }
    }

    /** ['M/d/yyyy h:mm:ss a' (UTC),open,high,low,close] per candle, newest first, at most numberOfCandles. */
    private Object candles(Map<String, String> p, Req q) {
        Deque<double[]> d = minutes.get(intParam(p, "instrumentID"));
        int count = intParam(p, "numberOfCandles"), interval = intParam(p, "nInterval");
        if (d == null) throw new Fault("soap:Client", "No instrument " + p.get("instrumentID") + ".");
        if (interval < 0 || interval >= INTERVAL_MINUTES.length) throw new Fault("soap:Client", "No interval " + interval + ".");
        long span = INTERVAL_MINUTES[interval] * 60000L;
        int precision = data.instrument(intParam(p, "instrumentID")).precision;
        SimpleDateFormat f = new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        List<double[]> out = new ArrayList<>();
        for (Iterator<double[]> it = d.descendingIterator(); it.hasNext();) {
            double[] c = it.next();
            // weeks start on Monday (the epoch was a Thursday)
            long start = interval == 8 ? Math.floorDiv((long) c[0] - 4 * 86400000L, span) * span + 4 * 86400000L
                    : (long) c[0] / span * span;
            double[] cur = out.isEmpty() ? null : out.get(out.size() - 1);
            if (cur != null && cur[0] == start) {
                cur[1] = c[1]; // going back in time: the earliest open wins
                cur[2] = Math.max(cur[2], c[2]);
                cur[3] = Math.min(cur[3], c[3]);
            } else {
                if (out.size() == count) break;
                out.add(new double[] {start, c[1], c[2], c[3], c[4]});
            }
        }
        StringBuilder sb = new StringBuilder();
        for (double[] c : out) {
            if (sb.length() > 0) sb.append(',');
            sb.append("['").append(f.format(new Date((long) c[0]))).append("'");
            for (int i = 1; i <= 4; i++) sb.append(',').append(fmt(c[i], precision));
            sb.append(']');
        }
        return sb.toString();
    }

    // ---- open-book log-in of the sign-up library

    private Object loginToOpenbook(Map<String, String> p, Req q) {
        Account a = data.byUserName(param(p, "UserName"));
        if (a == null || !a.password.equals(p.get("Password"))) throw new Fault("soap:Client", "The user name or password is wrong.");
        return true;
    }

    // ---- helpers

    private static String fmt(double v, int digits) {
        return String.format(Locale.US, "%." + digits + "f", v);
    }

    private static long parseDate(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(s).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }
}
