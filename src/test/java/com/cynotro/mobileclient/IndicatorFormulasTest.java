/*
 * Checks Calculator's indicator formulas against values worked out by hand from fixed candles, and
 * checks that updates from live rates leave each indicator's line equal to a full recomputation.
 * The constructor builds 8 history candles and a TranslatingDataset of 8 shown candles, one minute
 * apart. price maps a single index from 0 to 15 across both arrays, so a window can reach back
 * into history. mean, ema and trueRange build the expected series, and assertSeries compares them
 * point by point. The live-rate tests change the shared series, so each test relies on JUnit
 * creating a fresh instance.
 */
package com.cynotro.mobileclient;

import static org.junit.Assert.assertEquals;

import com.cynotro.mobileclient.charts.OHLCSeriesEx;
import com.cynotro.mobileclient.charts.TranslatingDataset;
import com.cynotro.mobileclient.indicators.ATRIndicator;
import com.cynotro.mobileclient.indicators.BollingerIndicator;
import com.cynotro.mobileclient.indicators.CCIIndicator;
import com.cynotro.mobileclient.indicators.Calculator;
import com.cynotro.mobileclient.indicators.Calculator.Filed;
import com.cynotro.mobileclient.indicators.EMAIndicator;
import com.cynotro.mobileclient.indicators.MACDIndicator;
import com.cynotro.mobileclient.indicators.RSIIndicator;
import com.cynotro.mobileclient.indicators.SMAIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zendelio.data.time.Second;
import org.zendelio.data.time.ohlc.OHLC;
import org.zendelio.data.time.ohlc.OHLCItem;
import org.zendelio.data.xy.XYSeries;
import org.zendelio.data.xy.XYSeriesCollection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * indicators.Calculator on hand-made candles: eight history candles, then eight shown ones. Each
 * candle's high is its close + 1.5, its low its close - 1 and its open its close - 0.5, so the
 * fields differ. The expected values are worked out here from the definitions.
 */
@RunWith(RobolectricTestRunner.class)
public class IndicatorFormulasTest
{
    /**
     * Only closes are listed; every other field is a fixed offset from the close.
     */
    private static final double[] HISTORY = { 10, 12, 11, 13, 15, 14, 16, 15 };
    private static final double[] SHOWN = { 17, 19, 18, 20, 19, 21, 20, 22 };
    /**
     * H and N are both 8.
     */
    private static final int H = HISTORY.length, N = SHOWN.length;

    /**
     * The history candles stay outside the dataset, because Calculator and the indicators take
     * them as a separate list.
     */
    private final List<OHLCItem> history = new ArrayList<>();
    private final TranslatingDataset candles = new TranslatingDataset();
    private final OHLCSeriesEx series = new OHLCSeriesEx("candles");

    public IndicatorFormulasTest()
    {
        for (int i = 0; i < H; i++) {
            double c = HISTORY[i];
            // OHLCItem takes open, high, low, close; for example, close 10 gives 9.5, 11.5, 9 and
            // 10.
            history.add(new OHLCItem(minute(i), c - 0.5, c + 1.5, c - 1, c));
        }
        for (int i = 0; i < N; i++) {
            double c = SHOWN[i];
            // Shown candle i sits at minute H + i, so its time follows the history.
            series.add(minute(H + i), c - 0.5, c + 1.5, c - 1, c);
        }
        candles.addSeries(series);
    }

    private static Second minute(int i)
    {
        // Candle i starts i minutes after a fixed instant.
        return new Second(new Date(1700000000000L + i * 60000L));
    }

    /** Close, or (high + low + close) / 3, of history and shown candles in one run: 0..H-1 history, then shown. */
    private static double price(int j, boolean hlc3)
    {
        double c = j < H ? HISTORY[j] : SHOWN[j - H];
        // (c + 1.5 + c - 1 + c) / 3 is c + 1/6; for example, close 17 gives about 17.1667.
        return hlc3 ? ((c + 1.5) + (c - 1) + c) / 3 : c;
    }

    private static double mean(int from, int to, boolean hlc3)
    {
        double sum = 0;
        for (int j = from; j < to; j++) {
            sum += price(j, hlc3);
        }
        // The mean covers indices from to to - 1, so to must be greater than from.
        return sum / (to - from);
    }

    private Calculator calc()
    {
        return new Calculator(candles, history, "key");
    }

    private static void assertSeries(double[] expected, XYSeries got)
    {
        assertEquals(expected.length, got.getItemCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals("point " + i, expected[i], got.getY(i).doubleValue(), 1e-9);
        }
    }

    @Test
    public void smaIsTheMeanOfThePeriodCandlesBeforeEachPoint()
    {
        double[] close = new double[N], hlc = new double[N];
        for (int i = 0; i < N; i++) {
            // The SMA of 4 at shown i averages indices H+i-4 to H+i-1. For i = 0 that is history
            // 15, 14, 16 and 15, giving 15.
            close[i] = mean(H + i - 4, H + i, false);
            hlc[i] = mean(H + i - 4, H + i, true);
        }
        assertSeries(close, calc().getSMA(4, Filed.CLOSE).getSeries(0));
        assertSeries(hlc, calc().getSMA(4, Filed.HLC3).getSeries(0));
    }

    private static double[] ema(int n)
    {
        // k is 2 / (n + 1), for example 0.5 for n = 3. The seed is the mean of the last n history
        // closes, which is 15 for n = 3, so the first point is 17 * 0.5 + 0.5 * 15 = 16.
        double k = 2.0 / (n + 1), e = mean(H - n, H, false);
        double[] out = new double[N];
        for (int i = 0; i < N; i++) {
            e = price(H + i, false) * k + (1 - k) * e;
            out[i] = e;
        }
        return out;
    }

    @Test
    public void emaStartsFromTheHistoryMeanAndWeighsEachCloseByTwoOverPeriodPlusOne()
    {
        assertSeries(ema(3), calc().getEMA(3, Filed.CLOSE).getSeries(0));
    }

    @Test
    public void aPeriodLongerThanTheHistoryAveragesTheCandlesThereAre()
    {
        // a period of 12 before the first shown candle, where history has 8: the SMA and the EMA's seed take those 8
        double[] sma = new double[N], ema = new double[N];
        // For period 12, k is 2/13, and the seed is the mean of all 8 history closes, 106 / 8 =
        // 13.25.
        double k = 2.0 / 13, e = mean(0, H, false);
        for (int i = 0; i < N; i++) {
            // The window start is clamped at 0: i = 0 averages 8 candles, and from i = 4 on the
            // full 12 are used.
            sma[i] = mean(Math.max(0, H + i - 12), H + i, false);
            e = price(H + i, false) * k + (1 - k) * e;
            ema[i] = e;
        }
        assertSeries(sma, calc().getSMA(12, Filed.CLOSE).getSeries(0));
        assertSeries(ema, calc().getEMA(12, Filed.CLOSE).getSeries(0));
    }

    @Test
    public void macdIsTheFastEmaLessTheSlowEma()
    {
        double[] fast = ema(2), slow = ema(5), macd = new double[N];
        for (int i = 0; i < N; i++) {
            // Each MACD point is the fast EMA minus the slow EMA at the same point.
            macd[i] = fast[i] - slow[i];
        }
        assertSeries(macd, calc().getMACD(2, 5, Filed.CLOSE, new MACDIndicator.EMASavedData()).getSeries(0));
    }

    @Test
    public void rsiStartsFromTheMeanGainAndLossAndSmoothsThemOverThePeriod()
    {
        int n = 4;
        double gain = 0, loss = 0;
        // the n changes up to the first shown candle
        for (int j = H - n + 1; j <= H; j++) {
            double d = price(j, false) - price(j - 1, false);
            gain += Math.max(d, 0);
            loss += Math.max(-d, 0);
        }
        // With n = 4, the changes -1, +2, -1 and +2 give an average gain of 1 and an average loss
        // of 0.5.
        gain /= n;
        loss /= n;
        double[] rsi = new double[N], band = new double[N];
        for (int i = 0; i < N; i++) {
            // The first shown point uses the seed averages. Each later point keeps (n-1)/n of the
            // old average and adds 1/n of the new change.
            if (i > 0) {
                double d = price(H + i, false) - price(H + i - 1, false);
                gain = (gain * (n - 1) + Math.max(d, 0)) / n;
                loss = (loss * (n - 1) + Math.max(-d, 0)) / n;
            }
            // With gain 1 and loss 0.5 the ratio is 2, so the first RSI is 100 - 100/3, about
            // 66.67.
            rsi[i] = 100 - 100 / (1 + gain / loss);
            // The second series is the RSI clamped to the range 30 to 70.
            band[i] = Math.min(70, Math.max(30, rsi[i]));
        }
        XYSeriesCollection got = calc().getRSI(n, Filed.CLOSE, new RSIIndicator.GainSavedData());
        assertSeries(rsi, got.getSeries(0));
        assertSeries(band, got.getSeries(1));
    }

    private static double trueRange(int j)
    {
        // Uses the fixed field offsets and the previous close, so j must be at least 1.
        double high = price(j, false) + 1.5, low = price(j, false) - 1, previous = price(j - 1, false);
        return Math.max(high - low, Math.max(Math.abs(high - previous), Math.abs(low - previous)));
    }

    @Test
    public void atrAveragesTheTrueRangesOverThePeriod()
    {
        int n = 3;
        double atr = 0;
        // For n = 3 the true ranges of indices 6 to 8 are 3.5, 2.5 and 3.5, so the seed is 9.5 /
        // 3, about 3.1667.
        for (int j = H - n + 1; j <= H; j++) {
            atr += trueRange(j);
        }
        atr /= n;
        double[] out = new double[N];
        for (int i = 0; i < N; i++) {
            if (i > 0) {
                atr = (atr * (n - 1) + trueRange(H + i)) / n;
            }
            out[i] = atr;
        }
        assertSeries(out, calc().getATR(n, new ATRIndicator.ATRSavedData()).getSeries(0));
    }

    @Test
    public void bollingerBandsAreTheSmaPlusAndMinusDeviationsOfEachBlockOfPeriodCandles()
    {
        int dev = 2;
        // a period of 10, longer than the 8 shown candles, has one block, whose period candles begin in history
        for (int n : new int[] { 3, 10 }) {
            double[] mid = new double[N], upper = new double[N], lower = new double[N];
            for (int i = 0; i < N; i++) {
                // with a period of 3, candles 0-2, 3-5 and 6-7 share the deviation of the period candles ending their block
                int end = Math.min((i / n + 1) * n, N);
                // The deviation is a population deviation, dividing by n, over the n closes before
                // the block's end.
                double m = mean(H + end - n, H + end, false), sq = 0;
                for (int j = H + end - n; j < H + end; j++) {
                    sq += Math.pow(price(j, false) - m, 2);
                }
                double sd = Math.sqrt(sq / n);
                // The middle line is a clamped SMA for each point and does not depend on the
                // blocks.
                mid[i] = mean(Math.max(0, H + i - n), H + i, false);
                upper[i] = mid[i] + dev * sd;
                lower[i] = mid[i] - dev * sd;
            }
            XYSeriesCollection got = calc().getBB(n, dev, Filed.CLOSE, new BollingerIndicator.BBSavedData());
            assertSeries(mid, got.getSeries(0));
            assertSeries(upper, got.getSeries(1));
            assertSeries(lower, got.getSeries(2));
        }
    }

    @Test
    public void cciComparesTheTypicalPriceWithItsMeanOverTheMeanDeviation()
    {
        int n = 4;
        double[] cci = new double[N], band = new double[N];
        for (int i = 0; i < N; i++) {
            // For i = 0 and n = 4, the typical prices are the closes 15, 14, 16 and 15 plus 1/6.
            // Their deviations from the mean are 0, 1, 1 and 0, so md is 0.5 and the CCI is 2 /
            // 0.0075, about 266.67.
            double sma = mean(H + i - n, H + i, true), md = 0;
            for (int j = H + i - n; j < H + i; j++) {
                md += Math.abs(price(j, true) - sma);
            }
            md /= n;
            cci[i] = (price(H + i, true) - sma) / (0.015 * md);
            // The second series clamps the CCI to the range -100 to 100, so 266.67 becomes 100.
            band[i] = Math.min(100, Math.max(-100, cci[i]));
        }
        XYSeriesCollection got = calc().getCCI(n, Filed.HLC3);
        assertSeries(cci, got.getSeries(0));
        assertSeries(band, got.getSeries(1));
    }

    @Test
    public void aLiveRateKeepsTheSmaEmaAndCciOnTheirFullComputationAndOneRsiPointPerCandle()
    {
        // Each indicator builds its line once with period 3, then gets the same updates that live
        // rates would bring.
        SMAIndicator sma = new SMAIndicator(candles, history);
        sma.SmaTimeFrame = 3;
        EMAIndicator ema = new EMAIndicator(candles, history);
        ema.EmaTimeFrame = 3;
        CCIIndicator cci = new CCIIndicator(candles, history);
        cci.CciTimeFrame = 3;
        XYSeriesCollection smaLine = sma.createIndicator(), emaLine = ema.createIndicator(), cciLine = cci.createIndicator();
        RSIIndicator rsi = new RSIIndicator(candles, history);
        rsi.RsiTimeFrame = 3;
        XYSeriesCollection rsiLine = rsi.createIndicator();

        // a rate moves the last candle, then one opens a new candle
        series.updateByIndex(N - 1, new OHLC(21.5, 24, 20.5, 23));
        // The rate has replaced candle N-1, now closing at 23, and each line is updated from that
        // candle.
        tick(sma, ema, cci, smaLine, emaLine, cciLine);
        rsi.AddOrUpdateDataset(rsiLine, rsi.f, (OHLCItem) series.getDataItem(N - 1));
        // Appends a new candle at minute H + N, so the series grows to N + 1 candles.
        series.add(minute(H + N), 23, 23, 22, 22);
        tick(sma, ema, cci, smaLine, emaLine, cciLine);
        rsi.AddOrUpdateDataset(rsiLine, rsi.f, (OHLCItem) series.getDataItem(N));
        // The new candle goes to RSI twice; the count check below shows that the second call
        // updates the point instead of adding another.
        rsi.AddOrUpdateDataset(rsiLine, rsi.f, (OHLCItem) series.getDataItem(N));

        // A fresh createIndicator over the changed candles is the reference for the updated lines.
        assertSeries(values(sma.createIndicator()), smaLine.getSeries(0));
        assertSeries(values(ema.createIndicator()), emaLine.getSeries(0));
        assertSeries(values(cci.createIndicator()), cciLine.getSeries(0));
        // RSI is checked only by count: one point per candle in both of its series.
        assertEquals(N + 1, rsiLine.getSeries(0).getItemCount());
        assertEquals(N + 1, rsiLine.getSeries(1).getItemCount());
    }

    @Test
    public void liveRatesKeepTheMacdRsiAndAtrOnTheirFullComputation()
    {
        MACDIndicator macd = new MACDIndicator(candles, history);
        macd.FastTimeFrame = 2;
        macd.SlowTimeFrame = 5;
        RSIIndicator rsi = new RSIIndicator(candles, history);
        rsi.RsiTimeFrame = 3;
        ATRIndicator atr = new ATRIndicator(candles, history);
        atr.AtrTimeFrame = 3;
        XYSeriesCollection macdLine = macd.createIndicator(), rsiLine = rsi.createIndicator(), atrLine = atr.createIndicator();

        // two rates move the last candle, one opens a new candle and two more move that one
        OHLC[] rates = { new OHLC(21.5, 24, 20.5, 23), new OHLC(21.5, 24.5, 20, 21), null, new OHLC(22, 24, 21, 23.5),
                new OHLC(22, 24, 20, 20.5) };
        // A null entry opens a new candle; every other entry replaces the values of the last
        // candle.
        for (OHLC rate : rates) {
            if (rate == null) {
                series.add(minute(H + N), 23, 23, 22, 22);
            } else {
                series.updateByIndex(series.getItemCount() - 1, rate);
            }
            // After each step, every indicator is given the current last candle, as it would be
            // after a live rate.
            OHLCItem last = (OHLCItem) series.getDataItem(series.getItemCount() - 1);
            macd.AddOrUpdateDataset(macdLine, macd.f, last);
            rsi.AddOrUpdateDataset(rsiLine, rsi.f, last);
            atr.AddOrUpdateDataset(atrLine, atr.f, last);
        }

        assertSeries(values(macd.createIndicator()), macdLine.getSeries(0));
        assertSeries(values(rsi.createIndicator()), rsiLine.getSeries(0));
        assertSeries(values(atr.createIndicator()), atrLine.getSeries(0));
    }

    private void tick(SMAIndicator sma, EMAIndicator ema, CCIIndicator cci, XYSeriesCollection smaLine, XYSeriesCollection emaLine,
            XYSeriesCollection cciLine)
    {
        // Passes the current last candle to the SMA, the EMA and the CCI, in that order.
        OHLCItem last = (OHLCItem) series.getDataItem(series.getItemCount() - 1);
        sma.AddOrUpdateDataset(smaLine, sma.f, last);
        ema.AddOrUpdateDataset(emaLine, ema.f, last);
        cci.AddOrUpdateDataset(cciLine, cci.f, last);
    }

    private static double[] values(XYSeriesCollection c)
    {
        // Reads only series 0, the main line of each indicator.
        double[] out = new double[c.getSeries(0).getItemCount()];
        for (int i = 0; i < out.length; i++) {
            out[i] = c.getSeries(0).getY(i).doubleValue();
        }
        return out;
    }
}
