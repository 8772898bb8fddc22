/*
 * Stand-in for the app's trading servers (test scope): the data the backend stand-in starts from,
 * read from backend-data.json beside this class, and the in-memory trading state built on it.
 */
package com.cynotro.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

final class BackendData {
    List<Account> accounts;
    List<Named> instrumentTypes, exchanges, industries;
    List<Instrument> instruments;
    List<Integer> defaultWatchlist;
    int watchlistMaxItems = 50;
    List<MirrorSeed> mirrors;
    JsonObject mirrorValidation;

    static BackendData load() {
        try (InputStream in = BackendData.class.getResourceAsStream("backend-data.json")) {
            if (in == null) throw new IllegalStateException("backend-data.json not on the classpath");
            Reader r = new InputStreamReader(in, StandardCharsets.UTF_8);
            BackendData d = new Gson().fromJson(r, BackendData.class);
            d.init();
            return d;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void init() {
        for (Instrument i : instruments) {
            i.last = i.startPrice;
            i.quote(i.startPrice);
        }
        for (Account a : accounts) {
            a.real = new Book(a.realCid, true, a.realCredit);
            a.demo = new Book(a.demoCid, false, a.demoCredit);
            a.watchlist = new ArrayList<>(defaultWatchlist);
        }
    }

    Account byUserName(String name) {
        for (Account a : accounts) if (a.userName.equalsIgnoreCase(name)) return a;
        return null;
    }

    Account byCid(int cid) {
        for (Account a : accounts) if (a.realCid == cid || a.demoCid == cid) return a;
        return null;
    }

    Instrument instrument(int id) {
        for (Instrument i : instruments) if (i.id == id) return i;
        return null;
    }

    String name(List<Named> list, int id) {
        for (Named n : list) if (n.id == id) return n.name;
        return null;
    }

    static final class Named {
        int id;
        String name;
    }

    static final class Account {
        String userName, password, firstName, lastName, dateOfBirth, stsFailure, twoFactorCode;
        String email;
        int gcid, realCid, demoCid;
        double realCredit, demoCredit;
        transient Book real, demo;
        transient List<Integer> watchlist;
        transient volatile int languageId; // the language the app last sent (UpdateUserLanguage)

        Book book(boolean isReal) { return isReal ? real : demo; }
    }

    static final class Instrument {
        int id, typeId, precision, defaultLeverage, exchangeId, industryId;
        int buyCurrencyId, sellCurrencyId; // the currencies' own ids, USD being 1
        String displayName, name, symbol, companyInfo;
        int[] leverages;
        double startPrice, spread, volatility, minAmount;
        transient volatile double bid, ask, last;
        transient volatile boolean closed; // its market is closed (Market.setOpen)
        transient volatile boolean held; // its price does not tick (Market.hold)

        /** Sets bid/ask around a mid price, rounded to the instrument's precision. */
        void quote(double mid) {
            bid = round(mid - spread / 2, precision);
            ask = round(mid + spread / 2, precision);
        }

        /** The whole dollars one unit takes (units = amount * leverage / unit margin), fixed at the start price. */
        int unitMargin() { return (int) Math.max(1, Math.round(startPrice)); }

        boolean allows(int leverage) {
            for (int l : leverages) if (l == leverage) return true;
            return false;
        }
    }

    static final class MirrorSeed {
        String userName, parentUserName;
        boolean real;
        double amount, stopLossPercentage;
        List<PositionSeed> positions;
    }

    /** A copied position the mirror starts with, opened at the start price. */
    static final class PositionSeed {
        int instrumentId, leverage;
        boolean buy;
        double amount;
    }

    /** One account's side (real or demo): credit and everything open. */
    static final class Book {
        final int cid;
        final boolean real;
        double credit;
        final Map<Integer, Position> positions = new LinkedHashMap<>();
        final Map<Integer, Order> orders = new LinkedHashMap<>();
        final Map<Integer, Order> entryOrders = new LinkedHashMap<>();
        final Map<Integer, Order> exitOrders = new LinkedHashMap<>();
        final Map<Integer, Mirror> mirrors = new LinkedHashMap<>();
        final List<SoapServices.Closed> closed = new ArrayList<>();

        Book(int cid, boolean real, double credit) {
            this.cid = cid;
            this.real = real;
            this.credit = credit;
        }

        /** The credit less what open orders hold. */
        double free() {
            double held = 0;
            for (Order o : orders.values()) held += o.Amount;
            for (Order o : entryOrders.values()) held += o.Amount;
            return credit - held;
        }
    }

    // Wire objects: the field names are the JSON names the app parses.
    static final class Position {
        int PositionID, CID, InstrumentID, Leverage, MirrorID, OrderID, ParentPositionID;
        double Amount, OpenRate, TakeProfitRate, StopLossRate, Units, TotalFees, InitialAmountInDollars;
        boolean IsBuy;
        String OpenDateTime;
    }

    /** Limit, entry and exit orders alike; the app ignores the fields its class lacks. */
    static final class Order {
        int OrderID, CID, InstrumentID, Leverage, ParentOrderID, ParentPositionID, MirrorID, PendingClosePositionID;
        double Amount, TakeProfitRate, StopLossRate, Rate, Units;
        boolean IsBuy;
        String OpenDateTime;
        transient boolean fromAbove; // market was above Rate when placed
    }

    static final class Mirror {
        int MirrorID, CID, ParentCID;
        double AvailableAmount, StopLossAmount, StopLossPercentage, InitialInvestment, DepositSummary,
                WithdrawalSummary, ClosedPositionsNetProfit;
        boolean IsPaused, CopyExistingPositions, PendingForClosure;
        String ParentUsername;
        List<Position> Positions = new ArrayList<>();
        List<Order> EntryOrders = new ArrayList<>();
        List<Order> ExitOrders = new ArrayList<>();
    }

    static double round(double v, int digits) {
        return java.math.BigDecimal.valueOf(v).setScale(digits, java.math.RoundingMode.HALF_UP).doubleValue();
    }
}
