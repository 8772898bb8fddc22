/*
 * Stand-in for the app's price-history server (test scope): the candles of an instrument for an
 * interval and a count, GET /sapi/candles/candles/{asc|desc}/{interval}/{count}/{instrumentId},
 * answered as {"Interval", "Candles":[{"InstrumentId", "Range*", "Candles":[{"InstrumentID",
 * "FromDate" (UTC, start of the candle), "Open", "High", "Low", "Close"}]}]}. The candles are
 * computed from the instrument's bid history: the bids the backend quoted since it started (read
 * as they change) and, before that, one-minute bars drawn back from the start price by a random
 * walk seeded with the instrument id, so every request sees the same past.
 */
package com.cynotro.backend;

import static com.cynotro.backend.BackendServer.m;

import com.cynotro.backend.BackendData.Instrument;
import com.cynotro.backend.BackendServer.HttpError;
import com.cynotro.backend.BackendServer.Reply;
import com.cynotro.backend.BackendServer.Req;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;

final class Candles {
    static final String PATH = "/sapi/candles/candles/";
    // interval names of the app's requests, in minutes
    static final Map<String, Integer> MINUTES = Map.of("OneMinute", 1, "FiveMinutes", 5, "TenMinutes", 10,
            "FifteenMinutes", 15, "ThirtyMinutes", 30, "OneHour", 60, "FourHours", 240, "OneDay", 1440, "OneWeek", 10080);
    static final long MAX_MINUTES = 1_100_000; // how far back the history goes (about two years)

    private final BackendServer srv;
    private final long startMinute = System.currentTimeMillis() / 60000;
    private final Map<Integer, History> histories = new ConcurrentHashMap<>();

    Candles(BackendServer srv) {
        this.srv = srv;
        for (Instrument in : srv.data.instruments) histories.put(in.id, new History(in, startMinute));
        ScheduledExecutorService reader = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "backend-candles");
            t.setDaemon(true);
            return t;
        });
        reader.scheduleAtFixedRate(() -> histories.values().forEach(History::read), 0, 100, TimeUnit.MILLISECONDS);
    }

    void routes() {
        srv.on("GET", PATH + "(asc|desc)/(\\w+)/(\\d+)/(\\d+)", this::candles);
    }

    private Reply candles(Req q) {
        Integer minutes = MINUTES.get(q.group(2));
        if (minutes == null) throw new HttpError(400, "Unknown interval " + q.group(2));
        int count = (int) Math.min(Integer.parseInt(q.group(3)), MAX_MINUTES / minutes);
        Instrument in = srv.instrument(q.group(4));
        List<Map<String, Object>> list = histories.get(in.id).candles(minutes, count, System.currentTimeMillis());
        double high = Double.NEGATIVE_INFINITY, low = Double.POSITIVE_INFINITY;
        for (Map<String, Object> c : list) {
            high = Math.max(high, (double) c.get("High"));
            low = Math.min(low, (double) c.get("Low"));
        }
        Object open = list.isEmpty() ? null : list.get(0).get("Open"), close = list.isEmpty() ? null : list.get(list.size() - 1).get("Close");
        if (q.group(1).equals("desc")) Collections.reverse(list);
        return srv.json(m("Interval", q.group(2), "Candles", List.of(m("InstrumentId", in.id, "Candles", list,
                "RangeOpen", open, "RangeClose", close, "RangeHigh", list.isEmpty() ? null : high, "RangeLow", list.isEmpty() ? null : low))));
    }

    /** One instrument's bids: minute bars before the start (index 0 = the minute before it), then each quoted bid. */
    static final class History {
        private static final int STEPS = 6; // random-walk steps of ten seconds in a drawn minute
        final Instrument in;
        final long startMinute;
        private final Random random;
        private float[] open = new float[0], high = new float[0], low = new float[0], close = new float[0];
        private int drawn;
        private final List<Long> quoteTimes = new ArrayList<>();
        private final List<Double> quotes = new ArrayList<>();

        History(Instrument in, long startMinute) {
            this.in = in;
            this.startMinute = startMinute;
            random = new Random(in.id);
            quoteTimes.add(startMinute * 60000);
            quotes.add(in.bid);
        }

        /** Keeps the bid when it changed. */
        synchronized void read() {
            double bid = in.bid;
            if (bid != quotes.get(quotes.size() - 1)) {
                quoteTimes.add(System.currentTimeMillis());
                quotes.add(bid);
            }
        }

        /** Draws minute bars back until index k exists; each bar closes where the later one opened. */
        private void drawBack(int k) {
            if (k < drawn) return;
            int size = Math.max(k + 1, drawn * 2);
            open = Arrays.copyOf(open, size);
            high = Arrays.copyOf(high, size);
            low = Arrays.copyOf(low, size);
            close = Arrays.copyOf(close, size);
            double step = in.volatility * Math.sqrt(10);
            for (; drawn < size; drawn++) {
                double p = drawn == 0 ? quotes.get(0) : open[drawn - 1], hi = p, lo = p;
                close[drawn] = (float) p;
                for (int s = 0; s < STEPS; s++) {
                    p = Math.max(p / (1 + random.nextGaussian() * step), in.spread * 2);
                    hi = Math.max(hi, p);
                    lo = Math.min(lo, p);
                }
                open[drawn] = (float) BackendData.round(p, in.precision);
                high[drawn] = (float) hi;
                low[drawn] = (float) lo;
            }
        }

        /** count candles of the given minutes, oldest first; the last one is the current, unfinished one. */
        synchronized List<Map<String, Object>> candles(int minutes, int count, long now) {
            read();
            long current = now / 60000 / minutes * minutes;
            long first = current - (long) (count - 1) * minutes;
            if (first < startMinute) drawBack((int) (startMinute - first - 1));
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            List<Map<String, Object>> out = new ArrayList<>();
            int q = 0;
            double last = Double.NaN;
            for (long from = first; from <= current; from += minutes) {
                double o = Double.NaN, h = Double.NaN, l = Double.NaN, c = Double.NaN;
                // drawn bars of the minutes before the start, oldest first
                for (long min = from; min < Math.min(from + minutes, startMinute); min++) {
                    int k = (int) (startMinute - 1 - min);
                    if (Double.isNaN(o)) o = open[k];
                    h = Double.isNaN(h) ? high[k] : Math.max(h, high[k]);
                    l = Double.isNaN(l) ? low[k] : Math.min(l, low[k]);
                    c = close[k];
                }
                // quoted bids within the candle
                long end = (from + minutes) * 60000;
                for (; q < quotes.size() && quoteTimes.get(q) < end; q++) {
                    if (quoteTimes.get(q) < from * 60000) {
                        last = quotes.get(q);
                        continue;
                    }
                    double p = quotes.get(q);
                    if (Double.isNaN(o)) o = Double.isNaN(last) ? p : last;
                    h = Double.isNaN(h) ? Math.max(o, p) : Math.max(h, p);
                    l = Double.isNaN(l) ? Math.min(o, p) : Math.min(l, p);
                    c = p;
                }
                if (Double.isNaN(o)) o = h = l = c = last; // no quote in it: flat at the last bid
                last = c;
                int d = in.precision;
                out.add(m("InstrumentID", in.id, "FromDate", utc.format(new Date(from * 60000)), "Open", BackendData.round(o, d),
                        "High", BackendData.round(h, d), "Low", BackendData.round(l, d), "Close", BackendData.round(c, d)));
            }
            return out;
        }
    }
}
