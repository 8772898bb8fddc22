/*
 * Stand-in for the app's trading servers (test scope): the trading API under /sapi/trade-real/ and
 * /sapi/trade-demo/. Prices move by a random walk; positions open at ask (buy) or bid (sell) and
 * close at bid/ask; credit follows (the app books these changes itself, so no Trading.Account.Credit
 * push goes with them). Writes answer {"Token":…} at once and report the outcome as
 * push messages (RequestToken = that Token), as the app expects.
 */
package com.cynotro.backend;

import static com.cynotro.backend.BackendServer.m;

import com.cynotro.backend.BackendData.*;
import com.cynotro.backend.BackendServer.HttpError;
import com.cynotro.backend.BackendServer.Req;
import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

final class Trading {
    // ErrorMessageCode of Trading.Failure.* messages.
    static final int ERR_INSTRUMENT = 601, ERR_LEVERAGE = 602, ERR_MIN_AMOUNT = 603, ERR_FUNDS = 604,
            ERR_LIMIT_RATE = 605, ERR_NOT_FOUND = 606, ERR_ARGUMENT = 607;
    // CloseReason of close messages.
    static final int CLOSE_MANUAL = 1, CLOSE_STOP_LOSS = 2, CLOSE_TAKE_PROFIT = 3;

    private final BackendServer srv;
    private final BackendData data;
    private final AtomicInteger positionIds = new AtomicInteger(500000), orderIds = new AtomicInteger(700000),
            mirrorIds = new AtomicInteger(900000);
    private final Random random = new Random();
    private ScheduledExecutorService ticker;

    Trading(BackendServer srv) {
        this.srv = srv;
        this.data = srv.data;
        if (data.mirrors != null) for (MirrorSeed s : data.mirrors) seedMirror(s);
    }

    private void seedMirror(MirrorSeed s) {
        Account a = data.byUserName(s.userName), p = data.byUserName(s.parentUserName);
        Book b = a.book(s.real);
        Mirror mi = new Mirror();
        mi.MirrorID = mirrorIds.incrementAndGet();
        mi.CID = b.cid;
        mi.ParentCID = s.real ? p.realCid : p.demoCid;
        mi.ParentUsername = p.userName;
        mi.AvailableAmount = mi.InitialInvestment = s.amount;
        mi.StopLossPercentage = s.stopLossPercentage;
        mi.StopLossAmount = s.amount * s.stopLossPercentage / 100;
        b.credit -= s.amount;
        b.mirrors.put(mi.MirrorID, mi);
        if (s.positions != null) {
            for (PositionSeed ps : s.positions) {
                Position c = open(b, data.instrument(ps.instrumentId), ps.buy, ps.leverage, ps.amount, 0, 0, 0);
                b.positions.remove(c.PositionID);
                c.MirrorID = mi.MirrorID;
                mi.Positions.add(c);
                mi.AvailableAmount -= ps.amount;
            }
        }
    }

    void routes() {
        String t = "/sapi/trade-(real|demo)/";
        srv.on("GET", t + "portfolios/private", q -> srv.json(m("ClientPortfolio", portfolio(book(q)))));
        srv.on("GET", t + "portfolios/credit", q -> srv.json(m("Credit", credit(book(q)))));
        srv.on("GET", t + "positions", q -> srv.json(m("Positions", list(book(q).positions))));
        srv.on("GET", t + "positions/(\\d+)", q -> srv.json(m("Positions", one(book(q).positions, q))));
        srv.on("POST", t + "positions", write(this::openPosition));
        srv.on("POST", t + "positions/(\\d+)/update", write(this::editPosition));
        srv.on("POST", t + "positions/(\\d+)/delete", write(this::closePosition));
        srv.on("GET", t + "orders", q -> srv.json(m("Positions", list(book(q).orders))));
        srv.on("GET", t + "orders/(\\d+)", q -> srv.json(m("Positions", one(book(q).orders, q))));
        srv.on("POST", t + "orders", write((b, token, q) -> placeOrder(b, token, q, true)));
        srv.on("DELETE", t + "orders/(\\d+)", write((b, token, q) -> deleteOrder(b, token, q, true)));
        srv.on("POST", t + "entry-orders", write((b, token, q) -> placeOrder(b, token, q, false)));
        srv.on("POST", t + "entry-orders/(\\d+)/delete", write((b, token, q) -> deleteOrder(b, token, q, false)));
        srv.on("POST", t + "exit-orders", write(this::openExitOrder));
        srv.on("POST", t + "exit-orders/(\\d+)/delete", write(this::deleteExitOrder));
        srv.on("GET", t + "mirrors", q -> srv.json(m("Mirrors", list(book(q).mirrors))));
        srv.on("GET", t + "mirrors/(\\d+)", q -> srv.json(m("Mirrors", one(book(q).mirrors, q))));
        srv.on("POST", t + "mirrors/(\\d+)/update", write(this::editMirror));
        srv.on("DELETE", t + "mirrors/(\\d+)", write(this::closeMirror));
        srv.on("GET", t + "mirror-validations/(\\d+)", q -> srv.json(m("MirrorValidation", data.mirrorValidation)));
        srv.on("GET", t + "rates", q -> srv.json(m("Rates", rates(srv.ids(q.query("InstrumentIDs"))))));
        srv.on("GET", t + "rates/(\\d+)", q -> srv.json(m("Rate", rate(srv.instrument(q.group(2))))));
        srv.on("GET", t + "market", q -> srv.json(m("InstrumentsWithRates", instruments(srv.ids(q.query("InstrumentIDs")), true))));
        srv.on("GET", t + "instruments", q -> srv.json(m("Instruments", instruments(srv.ids(q.query("InstrumentIDs")), true))));
        srv.on("GET", t + "instruments/(\\d+)", q -> srv.json(m("Instrument", instrument(srv.instrument(q.group(2)), true))));
        srv.on("GET", t + "instruments/leverages/private", q -> srv.json(m("LeverageSettings", leverages())));
        srv.on("GET", t + "market-mode", q -> srv.json(m("IsMarketOpen", true)));
    }

    // ---- prices

    void start(long tickMillis) {
        ticker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "backend-ticker");
            t.setDaemon(true);
            return t;
        });
        ticker.scheduleAtFixedRate(this::tick, tickMillis, tickMillis, TimeUnit.MILLISECONDS);
    }

    void stop() {
        if (ticker != null) ticker.shutdownNow();
    }

    /** One random-walk step per instrument, then orders and stops, then rate pushes. */
    void tick() {
        try {
            synchronized (this) {
                for (Instrument in : data.instruments) {
                    if (in.held) continue;
                    double mid = (in.bid + in.ask) / 2 * (1 + random.nextGaussian() * in.volatility);
                    mid = Math.max(mid, in.spread * 2);
                    in.last = BackendData.round(mid, in.precision);
                    in.quote(mid);
                }
                for (Account a : data.accounts) {
                    for (Book b : List.of(a.real, a.demo)) {
                        executeOrders(b);
                        checkStops(b);
                    }
                }
            }
            for (Instrument in : data.instruments) srv.push.rate(in);
        } catch (RuntimeException e) {
            e.printStackTrace(); // keep ticking
        }
    }

    /** Limit orders whose rate is reached, and entry orders whose market is open, run at market. */
    private void executeOrders(Book b) {
        List<Order> waiting = new ArrayList<>(b.orders.values());
        waiting.addAll(b.entryOrders.values());
        for (Order o : waiting) {
            Instrument in = data.instrument(o.InstrumentID);
            double px = o.IsBuy ? in.ask : in.bid;
            boolean entry = b.entryOrders.containsKey(o.OrderID);
            if (entry ? in.closed : o.fromAbove ? px > o.Rate : px < o.Rate) continue;
            (entry ? b.entryOrders : b.orders).remove(o.OrderID);
            b.credit -= o.Amount;
            Position p = open(b, in, o.IsBuy, o.Leverage, o.Amount, o.StopLossRate, o.TakeProfitRate, o.OrderID);
            publish(b, "Trading." + (entry ? "EntryOrder" : "Order") + ".Close.Execute.Durable", m("CID", b.cid, "OrderID", o.OrderID,
                    "ExecutionRate", p.OpenRate, "InstrumentID", in.id));
            publish(b, "Trading.Position.Open", m("Position", p, "CID", b.cid));
        }
    }

    /** Stop loss, take profit, and a stop-out when the whole amount is lost. */
    private void checkStops(Book b) {
        for (Position p : new ArrayList<>(b.positions.values())) {
            Instrument in = data.instrument(p.InstrumentID);
            double px = p.IsBuy ? in.bid : in.ask;
            boolean sl = p.StopLossRate != 0 && (p.IsBuy ? px <= p.StopLossRate : px >= p.StopLossRate);
            boolean tp = p.TakeProfitRate != 0 && (p.IsBuy ? px >= p.TakeProfitRate : px <= p.TakeProfitRate);
            if (sl || profit(p, px) <= -p.Amount) close(b, p, "Trading.Position.Close.StopLoss.Durable", CLOSE_STOP_LOSS, null);
            else if (tp) close(b, p, "Trading.Position.Close.TakeProfit.Durable", CLOSE_TAKE_PROFIT, null);
        }
    }

    // ---- reads

    private Book book(Req q) {
        return srv.auth(q).book(q.group(1).equals("real"));
    }

    synchronized double credit(Book b) {
        return BackendData.round(b.credit, 2);
    }

    synchronized JsonElement portfolio(Book b) {
        return srv.gson.toJsonTree(m("Credit", BackendData.round(b.credit, 2), "Positions", b.positions.values(),
                "Mirrors", b.mirrors.values(), "Orders", b.orders.values(), "StockOrders", List.of(),
                "EntryOrders", b.entryOrders.values(), "ExitOrders", b.exitOrders.values()));
    }

    synchronized List<Integer> mirrorParents(Book b) {
        return b.mirrors.values().stream().map(mi -> mi.ParentCID).toList();
    }

    private synchronized JsonElement list(Map<Integer, ?> map) {
        return srv.gson.toJsonTree(map.values());
    }

    private synchronized JsonElement one(Map<Integer, ?> map, Req q) {
        Object o = map.get(Integer.parseInt(q.group(2)));
        if (o == null) throw new HttpError(404, "Not found " + q.path);
        return srv.gson.toJsonTree(List.of(o));
    }

    List<Object> rates(List<Instrument> list) {
        return list.stream().map(in -> (Object) rate(in)).toList();
    }

    /** Prices are in US dollars here, so the conversion rates are 1. */
    static Map<String, Object> rate(Instrument in) {
        return m("InstrumentID", in.id, "Ask", in.ask, "Bid", in.bid, "LastExecution", in.last,
                "ConversionRateAsk", 1.0, "ConversionRateBid", 1.0);
    }

    List<Object> instruments(List<Instrument> list, boolean withRate) {
        return list.stream().map(in -> (Object) instrument(in, withRate)).toList();
    }

    /** ETInstrument; UnitMargin is the whole dollars one unit takes (units = amount * leverage / UnitMargin). */
    static Map<String, Object> instrument(Instrument in, boolean withRate) {
        return m("InstrumentID", in.id, "Precision", in.precision, "TypeID", in.typeId, "UnitMargin", in.unitMargin(),
                "BuyCurrencyID", in.buyCurrencyId, "SellCurrencyID", in.sellCurrencyId,
                "IsActive", !in.closed, "IsDelisted", false, "Leverages", in.leverages, "DefaultLeverage", in.defaultLeverage,
                "MaxPositionUnits", 1000000, "MinPositionAmount", (int) in.minAmount, "MaxStopLossPercentage", 100.0,
                "Rate", withRate ? rate(in) : null);
    }

    private Map<String, Object> leverages() {
        Map<String, Object> r = new LinkedHashMap<>();
        for (Instrument in : data.instruments)
            r.put(String.valueOf(in.id), m("Leverages", in.leverages, "DefaultLeverage", in.defaultLeverage));
        return r;
    }

    // ---- writes: each answers {"Token":…} and reports by push

    private interface Op {
        void run(Book b, String token, Req q);
    }

    private BackendServer.Handler write(Op op) {
        return q -> {
            Book b = book(q);
            String token = BackendServer.newToken();
            synchronized (this) {
                op.run(b, token, q);
            }
            return srv.json(m("Token", token));
        };
    }

    private static int id(Req q) {
        return Integer.parseInt(q.group(2));
    }

    private void openPosition(Book b, String token, Req q) {
        Instrument in = data.instrument((int) q.num("InstrumentID"));
        boolean buy = Boolean.TRUE.equals(q.optBool("IsBuy"));
        int lev = (int) q.num("Leverage");
        double amount = q.num("Amount"), sl = zero(q.optNum("StopLossRate")), tp = zero(q.optNum("TakeProfitRate"));
        int err = check(b, in, lev, amount);
        if (err == 0) err = checkLimits(in, buy, sl, tp);
        if (err != 0) {
            failure(b, "Trading.Failure.Position.Open", err, token, m());
            return;
        }
        b.credit -= amount;
        Position p = open(b, in, buy, lev, amount, sl, tp, 0);
        publish(b, "Trading.Position.Open", m("Position", p, "CID", b.cid, "RequestToken", token));
    }

    private void editPosition(Book b, String token, Req q) {
        Position p = b.positions.get(id(q));
        Double sl = q.optNum("StopLossRate"), tp = q.optNum("TakeProfitRate");
        int err = p == null ? ERR_NOT_FOUND : checkLimits(data.instrument(p.InstrumentID), p.IsBuy,
                sl != null ? sl : p.StopLossRate, tp != null ? tp : p.TakeProfitRate);
        if (err != 0) {
            failure(b, "Trading.Failure.Position.Edit", err, token, m("PositionID", id(q)));
            return;
        }
        if (sl != null) p.StopLossRate = sl;
        if (tp != null) p.TakeProfitRate = tp;
        // Only the changed rate is sent; the app tells a take profit edit by a missing stop loss.
        publish(b, "Trading.Position.Edit", m("PositionID", p.PositionID, "CID", b.cid, "TakeProfitRate", tp,
                "StopLossRate", sl, "RequestToken", token, "DeltaAmount", 0.0));
    }

    private void closePosition(Book b, String token, Req q) {
        Position p = b.positions.get(id(q));
        for (Mirror mi : b.mirrors.values())
            for (Position c : mi.Positions) if (p == null && c.PositionID == id(q)) p = c;
        if (p == null) failure(b, "Trading.Failure.Position.Close", ERR_NOT_FOUND, token, m("PositionID", id(q)));
        else close(b, p, "Trading.Position.Close", CLOSE_MANUAL, token);
    }

    private Position open(Book b, Instrument in, boolean buy, int lev, double amount, double sl, double tp, int orderId) {
        Position p = new Position();
        p.PositionID = positionIds.incrementAndGet();
        p.CID = b.cid;
        p.InstrumentID = in.id;
        p.IsBuy = buy;
        p.Leverage = lev;
        p.Amount = p.InitialAmountInDollars = amount;
        p.OpenRate = buy ? in.ask : in.bid;
        p.Units = BackendData.round(amount * lev / in.unitMargin(), 6);
        p.StopLossRate = sl;
        p.TakeProfitRate = tp;
        p.OrderID = orderId;
        p.OpenDateTime = now();
        b.positions.put(p.PositionID, p);
        return p;
    }

    /** Closes at bid (buy) or ask (sell); the amount and the profit go back to the credit. */
    private void close(Book b, Position p, String type, int reason, String token) {
        Instrument in = data.instrument(p.InstrumentID);
        double end = p.IsBuy ? in.bid : in.ask, profit = Math.max(-p.Amount, profit(p, end));
        b.positions.remove(p.PositionID);
        SoapServices.closed(b, p, end, profit, reason);
        // A copied position's money goes back to its mirror, the account's own to the credit.
        Mirror mi = b.mirrors.get(p.MirrorID);
        boolean copied = mi != null && mi.Positions.remove(p);
        if (copied) mi.AvailableAmount += p.Amount + profit;
        else b.credit += p.Amount + profit;
        if (type.endsWith(".Durable")) {
            publish(b, type, m("CID", b.cid, "PositionID", p.PositionID, "EndRate", end, "InstrumentID", in.id,
                    "NetProfit", profit, "Durable", true, "isStopLoss", reason == CLOSE_STOP_LOSS));
        } else {
            publish(b, type, m("PositionID", p.PositionID, "CID", b.cid, "NetProfit", profit, "CloseReason", reason,
                    "EndRate", end, "RequestToken", token));
        }
        if (b.exitOrders.values().removeIf(o -> o.PendingClosePositionID == p.PositionID))
            publish(b, "Trading.ExitOrder.Close", p);
    }

    private static double profit(Position p, double rate) {
        return BackendData.round((rate - p.OpenRate) * p.Units * (p.IsBuy ? 1 : -1), 2);
    }

    private static int check(Book b, Instrument in, int lev, double amount) {
        if (in == null) return ERR_INSTRUMENT;
        if (!in.allows(lev)) return ERR_LEVERAGE;
        if (amount < in.minAmount) return ERR_MIN_AMOUNT;
        return amount > b.free() ? ERR_FUNDS : 0;
    }

    /** Stop loss below and take profit above the market for a buy, the other way for a sell; 0 is none. */
    private static int checkLimits(Instrument in, boolean buy, double sl, double tp) {
        double px = buy ? in.bid : in.ask;
        boolean bad = sl != 0 && (buy ? sl >= px : sl <= px) || tp != 0 && (buy ? tp <= px : tp >= px);
        return bad ? ERR_LIMIT_RATE : 0;
    }

    // ---- orders: limit orders run when the price reaches Rate, entry orders when their market is open; exit orders wait

    private Order order(Book b, Instrument in, boolean buy, int lev, double amount, double rate) {
        Order o = new Order();
        o.OrderID = orderIds.incrementAndGet();
        o.CID = b.cid;
        o.InstrumentID = in.id;
        o.IsBuy = buy;
        o.Leverage = lev;
        o.Amount = amount;
        o.Rate = rate;
        o.Units = BackendData.round(amount * lev / in.unitMargin(), 6);
        o.OpenDateTime = now();
        return o;
    }

    /** A limit order (with Rate) or an entry order; the amount stays in the credit, held from free funds, until it runs. */
    private void placeOrder(Book b, String token, Req q, boolean limit) {
        Instrument in = data.instrument((int) q.num("InstrumentID"));
        boolean buy = Boolean.TRUE.equals(q.optBool("IsBuy"));
        int lev = (int) q.num("Leverage");
        double amount = q.num("Amount"), rate = limit ? q.num("Rate") : 0;
        String kind = limit ? "Order" : "EntryOrder";
        int err = check(b, in, lev, amount);
        if (err == 0 && limit && rate <= 0) err = ERR_LIMIT_RATE;
        if (err != 0) {
            failure(b, "Trading.Failure." + kind + ".Open", err, token, m());
            return;
        }
        Order o = order(b, in, buy, lev, amount, limit ? rate : buy ? in.ask : in.bid);
        // A limit order sends its rates; an entry order sends percentages of its amount.
        o.StopLossRate = limit ? zero(q.optNum("StopLossRate")) : percentRate(in, o, -zero(q.optNum("StopLossPercentage")));
        o.TakeProfitRate = limit ? zero(q.optNum("TakeProfitRate")) : percentRate(in, o, zero(q.optNum("TakeProfitPercentage")));
        o.fromAbove = (buy ? in.ask : in.bid) > rate;
        (limit ? b.orders : b.entryOrders).put(o.OrderID, o);
        publish(b, "Trading." + kind + ".Open", m("Order", o, "CID", b.cid, "RequestToken", token));
    }

    /** The rate where the order's trade gains that percent of its amount (loses it, below 0); 0 is none. */
    private static double percentRate(Instrument in, Order o, double percent) {
        return percent == 0 ? 0 : BackendData.round(o.Rate + (o.IsBuy ? 1 : -1) * o.Amount * percent / 100 / o.Units, in.precision);
    }

    private void deleteOrder(Book b, String token, Req q, boolean limit) {
        Order o = (limit ? b.orders : b.entryOrders).remove(id(q));
        String kind = limit ? "Order" : "EntryOrder";
        if (o == null) {
            failure(b, "Trading.Failure." + kind + ".Close", ERR_NOT_FOUND, token, m("OrderID", id(q)));
            return;
        }
        publish(b, "Trading." + kind + ".Close", m("OrderID", o.OrderID, "CID", b.cid, "TakeProfitRate", limit ? o.TakeProfitRate : null));
    }

    private void openExitOrder(Book b, String token, Req q) {
        int pid = (int) q.num("PendingClosePositionID");
        Position p = b.positions.get(pid);
        boolean dup = b.exitOrders.values().stream().anyMatch(o -> o.PendingClosePositionID == pid);
        if (p == null || dup) {
            failure(b, "Trading.Failure.ExitOrder.Open", p == null ? ERR_NOT_FOUND : ERR_ARGUMENT, token, m("PositionID", pid));
            return;
        }
        Order o = order(b, data.instrument(p.InstrumentID), p.IsBuy, p.Leverage, p.Amount, 0);
        o.PendingClosePositionID = pid;
        o.Units = p.Units;
        b.exitOrders.put(o.OrderID, o);
        publish(b, "Trading.ExitOrder.Open", m("Order", o, "CID", b.cid, "RequestToken", token));
    }

    private void deleteExitOrder(Book b, String token, Req q) {
        Order o = b.exitOrders.remove(id(q));
        if (o == null) {
            failure(b, "Trading.Failure.ExitOrder.Close", ERR_NOT_FOUND, token, m("OrderID", id(q)));
            return;
        }
        // The app reads this message as the position, which stays open.
        Position p = b.positions.get(o.PendingClosePositionID);
        publish(b, "Trading.ExitOrder.Close", p != null ? p : m("PositionID", o.PendingClosePositionID, "CID", b.cid));
    }

    // ---- mirrors

    private void editMirror(Book b, String token, Req q) {
        Mirror mi = b.mirrors.get(id(q));
        Double amount = q.optNum("AmountDelta"), slDelta = q.optNum("StopLossPercentageDelta");
        Boolean pause = q.optBool("PauseCopy");
        double delta = amount == null ? 0 : amount, sl = mi == null ? 0 : mi.StopLossPercentage + zero(slDelta);
        double min = data.mirrorValidation.get("MinMirrorStopLossPercentage").getAsDouble();
        double max = data.mirrorValidation.get("MaxMirrorStopLossPercentage").getAsDouble();
        int err = mi == null ? ERR_NOT_FOUND : delta > b.free() ? ERR_FUNDS
                : mi.AvailableAmount + delta < 0 || sl < min || sl > max ? ERR_ARGUMENT : 0;
        if (err != 0) {
            failure(b, "Trading.Failure.Mirror.Edit", err, token, m("MirrorID", id(q)));
            return;
        }
        b.credit -= delta;
        mi.AvailableAmount += delta;
        if (delta > 0) mi.DepositSummary += delta;
        else mi.WithdrawalSummary -= delta;
        mi.StopLossPercentage = sl;
        mi.StopLossAmount = BackendData.round((mi.InitialInvestment + mi.DepositSummary - mi.WithdrawalSummary) * sl / 100, 2);
        if (pause != null) mi.IsPaused = pause;
        // Only what changed is sent; the app tells the edits apart by the fields present.
        publish(b, "Trading.Mirror.Edit", m("MirrorID", mi.MirrorID, "CID", b.cid, "StopLossPercentageDelta", slDelta,
                "StopLoss", slDelta == null ? null : mi.StopLossAmount, "RequestToken", token, "AmountDelta", amount, "IsPaused", pause));
    }

    private void closeMirror(Book b, String token, Req q) {
        Mirror mi = b.mirrors.remove(id(q));
        if (mi == null) {
            failure(b, "Trading.Failure.Mirror.Unregister", ERR_NOT_FOUND, token, m("MirrorID", id(q)));
            return;
        }
        b.credit += mi.AvailableAmount;
        // Its positions stay open as the account's own, as the app detaches them.
        for (Position p : mi.Positions) {
            p.MirrorID = 0;
            b.positions.put(p.PositionID, p);
        }
        publish(b, "Trading.Mirror.Unregister", m("MirrorID", mi.MirrorID, "CID", b.cid, "CloseReason", CLOSE_MANUAL, "RequestToken", token));
    }

    // ---- helpers

    private void publish(Book b, String type, Object content) {
        srv.push.publish(b, type, content);
    }

    private void failure(Book b, String type, int code, String token, Map<String, Object> extra) {
        Map<String, Object> c = m("ErrorMessageCode", code, "RequestToken", token, "CID", b.cid, "Durable", false);
        c.putAll(extra);
        publish(b, type, c);
    }

    private static double zero(Double d) {
        return d == null ? 0 : d;
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
