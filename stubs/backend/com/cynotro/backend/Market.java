/*
 * Stand-in for the app's trading servers (test scope): moves of the market itself that a test or
 * the start can make happen, a price jump or a market closing and opening. The app learns of them
 * by the rate push, as of any tick.
 */
package com.cynotro.backend;

import com.cynotro.backend.BackendData.Instrument;

public final class Market {
    private Market() { }

    /** Moves the instrument's mid price by the factor (1.01 is one percent up). */
    public static void move(BackendServer srv, int instrumentId, double factor) {
        Instrument in = srv.data.instrument(instrumentId);
        synchronized (srv.trading) {
            in.quote((in.bid + in.ask) / 2 * factor);
            in.last = BackendData.round((in.bid + in.ask) / 2, in.precision);
        }
        srv.push.rate(in);
    }

    /** Holds the instrument's price still (no random-walk ticks) or lets it move again. */
    public static void hold(BackendServer srv, int instrumentId, boolean held) {
        srv.data.instrument(instrumentId).held = held;
    }

    /** Opens or closes the instrument's market; IsInstrumentActive follows. */
    public static void setOpen(BackendServer srv, int instrumentId, boolean open) {
        Instrument in = srv.data.instrument(instrumentId);
        in.closed = !open;
        srv.push.rate(in);
    }
}
