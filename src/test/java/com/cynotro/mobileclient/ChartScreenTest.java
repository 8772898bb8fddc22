/*
 * Drives the app under Robolectric through login, a landscape recreate and the chart fragment,
 * then checks the shown candles, live rate updates, the time frame and instrument dialogs, the
 * crosshair and price-line switches, pinch and drag gestures, the indicator dialogs and their
 * persistence, and the candle service's SOAP fallback. Before each test, freshChartState resets
 * static chart state on NativeChartView, Definitions and the ChartDataObject singleton, so no test
 * sees another's indicators or candles. After each test, logOut calls Discconect and CleanAllData
 * on ETCommonManager. Helpers look up the chart fragment and view through the current activity on
 * every call, because each recreate replaces them, and they return null until the fragment is
 * added, which is what waitFor polls. Expected candles come from the backend's REST endpoint, and
 * expected indicator values come from Calculator run on the chart's own shown and hidden candles.
 */
package com.cynotro.mobileclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.Editable;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.componenet.support.ui.MySwitch;
import com.cynotro.mobileclient.Activities.NativeChartView;
import com.cynotro.mobileclient.Adapters.IndicatorAdapter;
import com.cynotro.mobileclient.Adapters.IndicatorFactoryAdapter;
import com.cynotro.mobileclient.CustomUI.CustomWizardDialogNew;
import com.cynotro.mobileclient.Interfaces.IVolleyRequestCallBack;
import com.cynotro.mobileclient.Service.ChartPriceService;
import com.cynotro.mobileclient.Singletons.ClientParameters;
import com.cynotro.mobileclient.charts.Indicator;
import com.cynotro.mobileclient.charts.IndicatorList;
import com.cynotro.mobileclient.charts.OHLCSeriesEx;
import com.cynotro.mobileclient.charts.TranslatingDataset;
import com.cynotro.mobileclient.commons.ChartDataObject;
import com.cynotro.mobileclient.commons.Definitions;
import com.cynotro.mobileclient.commons.TimeFramesObjects;
import com.cynotro.mobileclient.commons.priceinfo.ChartCandlesResponse;
import com.cynotro.mobileclient.commons.priceinfo.ChartPriceRequestObj;
import com.cynotro.mobileclient.fragments.ChartHorizontalFragment;
import com.cynotro.mobileclient.indicators.ATRIndicator;
import com.cynotro.mobileclient.indicators.BollingerIndicator;
import com.cynotro.mobileclient.indicators.Calculator;
import com.cynotro.mobileclient.indicators.MACDIndicator;
import com.cynotro.mobileclient.indicators.RSIIndicator;
import com.cynotro.tapi.configuration.DataHolder;
import com.cynotro.tapi.managers.ETCommonManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.zendelio.chart.axis.ValueAxis;
import org.zendelio.chart.plot.ValueMarker;
import org.zendelio.chart.plot.XYPlot;
import org.zendelio.data.time.ohlc.OHLCItem;
import org.zendelio.data.xy.XYSeries;
import org.zendelio.data.xy.XYSeriesCollection;
import org.zendelio.graphics.geom.RectShape;
import org.zendelio.ui.Layer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** The chart screen's jobs: logged in, the main screen turned sideways. */
@RunWith(RobolectricTestRunner.class)
public class ChartScreenTest
{
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own driver and
     * nothing in it carries over.
     */
    private final AppDriver app = new AppDriver();

    /**
     * Runs before each test. Instrument 1, named EUR/USD, and the 5m frame are what later
     * assertions rely on, such as the 300000 ms candle spacing and serverCandles("FiveMinutes",
     * 1).
     */
    @Before
    public void freshChartState()
    {
        // What a new process starts with (these are statics of the app).
        NativeChartView.Indicators = new IndicatorList();
        NativeChartView.loaded = false;
        ChartDataObject chart = ChartDataObject.getInstance();
        chart.setSelectedInstrumentId(1);
        chart.setSelectInstrumentName("EUR/USD");
        // A null latest chart data matches a new process; the restart in the indicator test resets
        // it the same way.
        chart.setLatestChartData(null);
        chart.setChartTimeFrame(TimeFramesObjects.getInstance().getTimeFrameHashMap().get("5m"));
        // The fallback test expects this flag to become true only after a fallback, so every test
        // starts with it false.
        Definitions.SHOULD_USE_OLD_CHART_SERVICE = false;
    }

    /**
     * JUnit runs this after each test, including one that failed, so the next test does not start
     * logged in.
     */
    @After
    public void logOut()
    {
        ETCommonManager.INSTANCE.Discconect(null);
        ETCommonManager.INSTANCE.CleanAllData();
    }

    @Test
    public void turnedSidewaysTheMainScreenShowsTheCandlesOfTheSelectedInstrument() throws Exception
    {
        turnSideways();
        assertEquals("EUR/USD", ((TextView) app.current().findViewById(R.id.chartLabel)).getText().toString());
        TranslatingDataset ds = candles();
        // 20 candles are shown and 130 are kept in HiddenItems. Together that is 150, the count
        // that serverCandles requests from the backend.
        assertEquals(20, ds.getItemCount(0));
        assertEquals(130, NativeChartView.HiddenItems.size());
        // the backend's 5-minute candles of instrument 1, at the same times
        Map<Long, double[]> server = serverCandles("FiveMinutes", 1);
        // Only the first 19 candles are compared with the server, because the 20th is the live
        // candle and rates keep changing it.
        for (int i = 0; i < 19; i++) {
            OHLCItem item = item(ds, i);
            double[] c = server.get(item.getPeriod().getFirstMillisecond());
            assertNotNull("candle " + i, c);
            assertEquals(c[0], item.getOpenValue(), 1e-9);
            assertEquals(c[1], item.getHighValue(), 1e-9);
            assertEquals(c[2], item.getLowValue(), 1e-9);
            assertEquals(c[3], item.getCloseValue(), 1e-9);
        }
        // the last one is the current five minutes
        long start = item(ds, 19).getPeriod().getFirstMillisecond();
        // Integer division floors the clock to a five-minute boundary; for example, 1000000 ms
        // gives 900000. The delta of one interval allows for the boundary passing while the test
        // runs.
        assertEquals(System.currentTimeMillis() / 300000 * 300000, start, 300000);
        assertEquals(start - 300000, item(ds, 18).getPeriod().getFirstMillisecond());

        // upright again: the watchlist, and the chart is gone
        RuntimeEnvironment.setQualifiers("+port");
        // The portrait qualifier takes effect only on recreate. The 500 ms idle then lets the
        // activity and its fragments settle before the check.
        app.current().recreate();
        app.idleFor(500);
        // Here the fragment may be gone, or still found but not added; either case counts as no
        // chart.
        assertTrue(chartFragment() == null || !chartFragment().isAdded());
        assertTrue(app.texts().contains("GOLD"));
    }

    @Test
    public void aPushRateMovesTheLastCandleAndThePriceLine()
    {
        turnSideways();
        TranslatingDataset ds = candles();
        int count = ds.getItemCount(0);
        double close = item(ds, count - 1).getCloseValue();
        // Waits up to 20 s for a live rate to change the close captured above.
        assertTrue(app.waitFor(() -> item(ds, ds.getItemCount(0) - 1).getCloseValue() != close, 20000));
        OHLCItem last = item(ds, ds.getItemCount(0) - 1);
        // The bid of instrument 1 is narrowed to float before it is compared, so the comparison
        // uses a 1e-6 tolerance rather than 1e-9.
        float bid = (float) ClientParameters.getInstance().m_ForexArray.getByKeys(1).getBid();
        assertEquals(bid, last.getCloseValue(), 1e-6);
        assertTrue(last.getHighValue() >= last.getCloseValue() && last.getLowValue() <= last.getCloseValue());
        XYPlot price = chartView().getPrimaryPlot(chartView().getChart());
        // The first foreground range marker on the price plot is the price line, and it must sit
        // at the same bid.
        assertEquals(bid, ((ValueMarker) price.getRangeMarkers(0, Layer.FOREGROUND).iterator().next()).getValue(), 1e-6);
    }

    @Test
    public void aRateAfterTheIntervalBoundaryAddsACandleThere()
    {
        turnSideways();
        // With 1m candles the wait for a new candle is short. The 90 s limit covers a full minute
        // plus the time until the next rate arrives.
        pickTimeFrame("1m");
        TranslatingDataset ds = candles();
        int count = ds.getItemCount(0);
        OHLCItem before = item(ds, count - 1);
        assertTrue(app.waitFor(() -> ds.getItemCount(0) == count + 1, 90000));
        OHLCItem added = item(ds, count);
        assertEquals(before.getPeriod().getFirstMillisecond() + 60000, added.getPeriod().getFirstMillisecond());
        // The added candle starts one 60000 ms step after the previous one and opens at that
        // candle's close.
        assertEquals(before.getCloseValue(), added.getOpenValue(), 1e-9);
    }

    @Test
    public void anotherTimeFrameOrInstrumentReloadsTheChart() throws Exception
    {
        turnSideways();
        TranslatingDataset fiveMinutes = candles();
        pickTimeFrame("1h");
        TranslatingDataset hours = candles();
        // A reload replaces the dataset object, so a different instance shows that the chart
        // reloaded.
        assertTrue(hours != fiveMinutes);
        // Adjacent hourly candles are 3600000 ms apart.
        assertEquals(3600000, item(hours, 1).getPeriod().getFirstMillisecond() - item(hours, 0).getPeriod().getFirstMillisecond());
        assertEquals("1h", ChartDataObject.getInstance().getChartTimeFrame().mKey);

        ChartHorizontalFragment fragment = chartFragment();
        app.current().findViewById(R.id.chartLabel).performClick();
        GridView grid = (GridView) fragment.mInstrumentDialog.findViewById(R.id.grid);
        int gold = -1;
        // Scans every grid item for the GOLD text; if there are several matches, the last one
        // wins.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("GOLD".equals(((com.cynotro.mobileclient.BI.ForexViewItem) grid.getAdapter().getItem(i)).m_Text)) {
                gold = i;
            }
        }
        grid.performItemClick(null, gold, gold);
        // Picking an instrument reloads asynchronously, so the test waits for a new dataset
        // object.
        assertTrue(app.waitFor(() -> candles() != hours, 20000));
        assertEquals("GOLD", ((TextView) app.current().findViewById(R.id.chartLabel)).getText().toString());
        // 18 is the id the screen gives GOLD, and it is reused for the server request below.
        assertEquals(18, ChartDataObject.getInstance().getSelectedInstrumentId());
        TranslatingDataset goldHours = candles();
        // Only the oldest hourly candle is checked, by its close, against the server's candle with
        // the same start time.
        double[] c = serverCandles("OneHour", 18).get(item(goldHours, 0).getPeriod().getFirstMillisecond());
        assertEquals(c[3], item(goldHours, 0).getCloseValue(), 1e-9);
    }

    @Test
    public void theCrosshairShowsTheCandleUnderTheFingerAndBothSwitchesAreKept()
    {
        turnSideways();
        Activity main = app.current();
        MySwitch crosshair = (MySwitch) main.findViewById(R.id.crosshair);
        MySwitch price = (MySwitch) main.findViewById(R.id.scurrent_price);
        // The defaults are crosshair off and price line on; each click flips one switch.
        assertFalse(crosshair.isChecked());
        assertTrue(price.isChecked());
        crosshair.performClick();
        price.performClick();

        NativeChartView view = chartView();
        // Draws once into an offscreen bitmap so the chart lays out its data area and axes before
        // candle 7 is mapped to a pixel.
        drawn(view);
        TranslatingDataset ds = candles();
        RectShape area = view.getInfo().getPlotInfo().getDataArea();
        ValueAxis domain = ((XYPlot) view.getChart().getPlot()).getDomainAxis();
        // x is candle index 7 on the domain axis and y is a third of the way down the data area,
        // so the tap falls on candle 7.
        float x = (float) domain.valueToJava2D(7, area, org.zendelio.ui.RectangleEdge.BOTTOM);
        float y = (float) (area.getY() + area.getHeight() / 3);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        OHLCItem item = item(ds, 7);
        assertEquals(View.VISIBLE, main.findViewById(R.id.chart_overlay_container).getVisibility());
        assertEquals("" + (float) item.getOpenValue(), text(main, R.id.text_open));
        assertEquals("" + (float) item.getHighValue(), text(main, R.id.text_high));
        assertEquals("" + (float) item.getLowValue(), text(main, R.id.text_low));
        assertEquals("" + (float) item.getCloseValue(), text(main, R.id.text_close));
        // The date is expected as Date.toLocaleString of the candle's start time.
        assertEquals(new Date(item.getPeriod().getFirstMillisecond()).toLocaleString(), text(main, R.id.text_date));
        // no price line, also after the next rate
        assertNull(view.getPrimaryPlot(view.getChart()).getRangeMarkers(0, Layer.FOREGROUND));

        // Both switch choices are stored in CYNOTRO_PREFS. Each getBoolean default is the opposite
        // of the expected value, so a key that was never written fails the check.
        android.content.SharedPreferences prefs = main.getSharedPreferences("CYNOTRO_PREFS", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("ShowCrossHair", false));
        assertFalse(prefs.getBoolean("ShowCurrentPriceMark", true));
        // turned again, the screen comes back with both choices
        main.recreate();
        // Recreate builds a new chart view, so waiting for a different instance shows the screen
        // came back.
        assertTrue(app.waitFor(() -> chartView() != null && chartView() != view, 20000));
        assertTrue(((MySwitch) app.current().findViewById(R.id.crosshair)).isChecked());
        assertFalse(((MySwitch) app.current().findViewById(R.id.scurrent_price)).isChecked());
        assertNotNull(app.current().findViewById(R.id.chart_overlay_container));
    }

    @Test
    public void aPinchZoomsTheCandlesAndADragPansThemWithinTheChart()
    {
        turnSideways();
        NativeChartView view = chartView();
        drawn(view);
        ValueAxis domain = ((XYPlot) view.getChart().getPlot()).getDomainAxis();
        RectShape area = view.getInfo().getPlotInfo().getDataArea();
        float middle = (float) (area.getX() + area.getWidth() / 2), y = (float) (area.getY() + area.getHeight() / 2);
        // The domain axis is in candle-index units, so 0 to 20 shows all 20 candles.
        assertEquals(0, domain.getRange().getLowerBound(), 1e-9);
        assertEquals(20, domain.getRange().getUpperBound(), 1e-9);

        // fingers twice as far apart: half the candles
        pinch(view, middle, 100, 200);
        // Fingers moving from 100 to 200 px apart halve the range, from 20 candles to 10.
        assertEquals(10, domain.getRange().getLength(), 1e-9);
        double lower = domain.getRange().getLowerBound();
        // a drag to the right shows earlier candles, and stops at the first one
        drag(view, middle, y, (float) (area.getWidth() / 10));
        // With 10 candles across the data area, a tenth of its width is one candle, so the lower
        // bound drops by 1.
        assertEquals(lower - 1, domain.getRange().getLowerBound(), 1e-5);
        // A full-width drag would move the range by ten candles, but it stops at index 0 and keeps
        // its length of 10.
        drag(view, middle, y, (float) area.getWidth());
        assertEquals(0, domain.getRange().getLowerBound(), 1e-9);
        assertEquals(10, domain.getRange().getLength(), 1e-9);

        // pinched out past all candles: all of them again
        pinch(view, middle, 200, 40);
        // Going from 200 to 40 px apart zooms out fivefold, to 50 candles. That is more than the
        // 20 there are, so the range shows all of them.
        assertEquals(0, domain.getRange().getLowerBound(), 1e-9);
        assertEquals(20, domain.getRange().getUpperBound(), 1e-9);
    }

    @Test
    public void indicatorsAreAddedEditedRemovedAndKeptAcrossARestart()
    {
        turnSideways();
        TranslatingDataset ds = candles();
        // These are the app's static lists, the same objects the chart's indicators compute from.
        List<OHLCItem> history = NativeChartView.HiddenItems;
        List<Indicator> list = NativeChartView.Indicators;
        // Each check runs right after its Add, before the next rate moves the last candle.
        Map<Integer, String> period = new HashMap<>();
        // R.id.emaedit is the period field for the one-period kinds at factory indices 0, 1, 3, 4
        // and 5, so this one map serves all of them.
        period.put(R.id.emaedit, "5");
        addIndicator(0, period);
        // Factory index 0 is the SMA, and its name carries the period and the price field.
        assertEquals("5SMA (close)", list.get(0).Name);
        // the SMA of 5: the mean close of the five candles before each point
        XYSeries sma = ((XYSeriesCollection) list.get(0).dataset).getSeries(0);
        for (int i = 0; i < ds.getItemCount(0); i++) {
            double sum = 0;
            // j runs over the five candles before point i. A negative j reads from the end of the
            // hidden history; for example, i = 0 uses history.size()-5 to history.size()-1.
            for (int j = i - 5; j < i; j++) {
                sum += j < 0 ? history.get(history.size() + j).getCloseValue() : ds.getCloseValue(0, j);
            }
            assertEquals(sum / 5, sma.getY(i).doubleValue(), 1e-9);
        }
        // every kind: Calculator's values on the chart's candles, with the periods given
        addIndicator(1, period);
        // Each expected series comes from a new Calculator built on the same shown and hidden
        // candles.
        assertSeries(new Calculator(ds, history, "x").getEMA(5, Calculator.Filed.CLOSE), list.get(1), 0);
        Map<Integer, String> macd = new HashMap<>();
        macd.put(R.id.fastedit, "6");
        macd.put(R.id.slowedit, "13");
        addIndicator(2, macd);
        // MACD takes a fast period of 6 and a slow period of 13 from its own two fields.
        assertSeries(new Calculator(ds, history, "x").getMACD(6, 13, Calculator.Filed.CLOSE, new MACDIndicator.EMASavedData()), list.get(2), 0);
        addIndicator(3, period);
        assertSeries(new Calculator(ds, history, "x").getCCI(5, Calculator.Filed.HLC3), list.get(3), 0);
        addIndicator(4, period);
        assertSeries(new Calculator(ds, history, "x").getRSI(5, Calculator.Filed.CLOSE, new RSIIndicator.GainSavedData()), list.get(4), 0);
        addIndicator(5, period);
        assertSeries(new Calculator(ds, history, "x").getATR(5, new ATRIndicator.ATRSavedData()), list.get(5), 0);
        Map<Integer, String> bands = new HashMap<>();
        bands.put(R.id.smaedit, "10");
        bands.put(R.id.divedit, "3");
        addIndicator(6, bands);
        XYSeriesCollection bb = new Calculator(ds, history, "x").getBB(10, 3, Calculator.Filed.CLOSE, new BollingerIndicator.BBSavedData());
        // Bollinger bands have three series, and each one is compared.
        for (int s = 0; s < 3; s++) {
            assertSeries(bb, list.get(6), s);
        }
        // Seven kinds were added, at factory indices 0 to 6.
        assertEquals(7, list.size());

        // edit: the SMA takes a period of 8 on highs
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView active = grid(dialog, IndicatorAdapter.class);
        // Clicking row 0 of the active-indicators grid opens the SMA for editing.
        active.performItemClick(null, 0, 0);
        ((EditText) dialog.findViewById(R.id.emaedit)).setText("8");
        dialog.findViewById(R.id.radio_high).performClick();
        // The negative button accepts the edit, just as it accepts an add in addIndicator.
        negativeButton(dialog).performClick();
        Indicator edited = NativeChartView.Indicators.get(0);
        assertEquals("8SMA (high)", edited.Name);
        assertSeries(new Calculator(ds, history, "x").getSMA(8, Calculator.Filed.HIGH), edited, 0);

        // remove: the EMA goes
        View row = active.getAdapter().getView(1, null, active);
        row.findViewById(R.id.delete).performClick();
        dialog.dismiss();
        assertEquals(6, NativeChartView.Indicators.size());
        // After the delete, index 1 holds the kind that followed the EMA.
        assertFalse(NativeChartView.Indicators.get(1).Name.contains("EMA"));

        // a restart: a new process reads the list back from the preferences
        List<String> names = new ArrayList<>();
        for (Indicator i : NativeChartView.Indicators) {
            names.add(i.Name);
        }
        // Resets the statics as freshChartState does, and also clears the factory list, so the
        // indicators can only come back from the preferences.
        NativeChartView.Indicators = new IndicatorList();
        NativeChartView.loaded = false;
        NativeChartView.IndicatorsFactory.clear();
        ChartDataObject.getInstance().setLatestChartData(null);
        NativeChartView before = chartView();
        app.current().recreate();
        assertTrue(app.waitFor(() -> chartView() != null && chartView() != before, 20000));
        List<String> restored = new ArrayList<>();
        for (Indicator i : NativeChartView.Indicators) {
            restored.add(i.Name);
            // Every restored indicator is visible, and the list keeps the saved order.
            assertTrue(i.visible);
        }
        assertEquals(names, restored);
        // The restored SMA still uses period 8 on highs, recomputed on the reloaded candles.
        assertSeries(new Calculator(candles(), NativeChartView.HiddenItems, "x").getSMA(8, Calculator.Filed.HIGH), NativeChartView.Indicators.get(0), 0);
    }

    @Test
    public void aPeriodTypedOverTheOldOneIsTakenAndAClearedOneKeepsIt()
    {
        turnSideways();
        Dialog dialog = openIndicatorDialog();
        // The first negative click shows the grid of kinds, as in addIndicator.
        negativeButton(dialog).performClick();
        grid(dialog, IndicatorFactoryAdapter.class).performItemClick(null, 0, 0);
        // the user selects the shown period, 12, and types 5 over it
        Editable period = ((EditText) dialog.findViewById(R.id.emaedit)).getText();
        // Editable.replace over the whole text models typing over a selection, unlike setText.
        period.replace(0, period.length(), "5");
        negativeButton(dialog).performClick();
        assertEquals("5SMA (close)", NativeChartView.Indicators.get(0).Name);

        // edit: the period is cleared and accepted
        grid(dialog, IndicatorAdapter.class).performItemClick(null, 0, 0);
        ((EditText) dialog.findViewById(R.id.emaedit)).getText().clear();
        // An empty period is accepted, and the indicator keeps its earlier period of 5.
        negativeButton(dialog).performClick();
        assertEquals("5SMA (close)", NativeChartView.Indicators.get(0).Name);
    }

    @Test
    public void aFailedCandleRequestRunsTheSoapFallbackOnceWhenAllowed()
    {
        // Only launches the app; no login or chart is needed, because the service is built
        // directly.
        app.launch();
        Context ctx = RuntimeEnvironment.getApplication();
        Map<String, String> settings = DataHolder.mConfiguration.getConfigurationDictionary();
        // Points the price URL at a /sapi/candles/none/ path with three format slots. restAsked
        // counts requests to it, and this test treats them as failed requests.
        settings.put("PriceInfoUrl", SeededApp.backend().baseUrl() + "/sapi/candles/none/%s/%s/%s");
        List<URI> asked = Collections.synchronizedList(new ArrayList<>());
        // The previous selector is kept so that finally can restore it for other tests.
        ProxySelector previous = ProxySelector.getDefault();
        // Records what is asked for; nothing leaves this machine (other hosts go to a closed port).
        ProxySelector.setDefault(new ProxySelector()
        {
            @Override
            public List<Proxy> select(URI uri)
            {
                // Records every URI that passes through the default selector, REST and SOAP alike.
                asked.add(uri);
                boolean local = "127.0.0.1".equals(uri.getHost()) || "localhost".equals(uri.getHost());
                return Collections.singletonList(local ? Proxy.NO_PROXY : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e)
            {
            }
        });
        try {
            // The callback ignores all results, because the test looks only at which requests were
            // made.
            IVolleyRequestCallBack<ChartCandlesResponse> none = new IVolleyRequestCallBack<ChartCandlesResponse>()
            {
                @Override
                public void onResponse(ChartCandlesResponse response)
                {
                }

                @Override
                public void onError()
                {
                }
            };
            // not allowed by the setting: the REST failure is all
            settings.put("ShouldTryChartFallBack", "false");
            new ChartPriceService(ctx, new ChartPriceRequestObj(1, 30, "5m"), none);
            // Expects one REST request and no SOAP request. The 1500 ms idle then gives a late
            // fallback time to show up before the count is checked again.
            assertTrue(app.waitFor(() -> soapAsked(asked) == 0 && restAsked(asked) == 1, 10000));
            app.idleFor(1500);
            assertEquals(0, soapAsked(asked));

            // allowed: the fallback asks the charting web service
            settings.put("ShouldTryChartFallBack", "true");
            new ChartPriceService(ctx, new ChartPriceRequestObj(1, 30, "5m"), none);
            // A fallback request is recognised by a path ending in .asmx.
            assertTrue(app.waitFor(() -> soapAsked(asked) == 1, 10000));
            assertTrue(Definitions.SHOULD_USE_OLD_CHART_SERVICE);

            // only once
            new ChartPriceService(ctx, new ChartPriceRequestObj(1, 30, "5m"), none);
            // A third REST request in total; the 1500 ms idle then shows that this service made no
            // second SOAP request, although the setting still allows one.
            assertTrue(app.waitFor(() -> restAsked(asked) == 3, 10000));
            app.idleFor(1500);
            assertEquals(1, soapAsked(asked));
        } finally {
            // Restores the selector even if an assertion failed.
            ProxySelector.setDefault(previous);
        }
    }

    /**
     * The lock is needed because iterating over a Collections.synchronizedList must hold its
     * monitor while the selector may be adding URIs from another thread.
     */
    private static int soapAsked(List<URI> asked)
    {
        synchronized (asked) {
            return (int) asked.stream().filter(u -> u.getPath().endsWith(".asmx")).count();
        }
    }

    /**
     * Counts requests to the failing REST path set in the fallback test.
     */
    private static int restAsked(List<URI> asked)
    {
        synchronized (asked) {
            return (int) asked.stream().filter(u -> u.getPath().startsWith("/sapi/candles/none/")).count();
        }
    }

    // ---- helpers

    /** Logs in and turns the main screen sideways; waits for the chart. */
    private void turnSideways()
    {
        // Login must succeed. The landscape qualifier then applies on recreate, and the wait ends
        // once the chart fragment is added and has a view.
        app.launch();
        assertTrue(app.logIn("trader", "Trade123"));
        RuntimeEnvironment.setQualifiers("+land");
        app.current().recreate();
        assertTrue(app.waitFor(() -> chartView() != null, 20000));
    }

    private ChartHorizontalFragment chartFragment()
    {
        // Looks the fragment up in the current activity, because every recreate makes a new one.
        return (ChartHorizontalFragment) ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.main_chart_fragment);
    }

    private NativeChartView chartView()
    {
        ChartHorizontalFragment f = chartFragment();
        // Returns null while the fragment is absent or not added, which lets waitFor poll until
        // the chart is ready.
        return f == null || !f.isAdded() ? null : f.mChartView;
    }

    private TranslatingDataset candles()
    {
        NativeChartView v = chartView();
        // Returns null when there is no chart; otherwise returns the chart's primary dataset.
        return v == null ? null : (TranslatingDataset) v.getPrimaryDataset(v.getChart());
    }

    private static OHLCItem item(TranslatingDataset ds, int i)
    {
        // Series 0 holds the candles, and i indexes the shown candles in time order.
        return (OHLCItem) ((OHLCSeriesEx) ds.getSeries(0)).getDataItem(i);
    }

    private void pickTimeFrame(String key)
    {
        // Keeps the dataset shown now, so the wait below can detect the reload.
        TranslatingDataset shown = candles();
        ChartHorizontalFragment fragment = chartFragment();
        app.current().findViewById(R.id.Button01).performClick();
        GridView grid = (GridView) fragment.mTimeFrameDialog.findViewById(R.id.grid);
        // A time frame's grid position is its mIndex.
        int index = TimeFramesObjects.getInstance().getTimeFrameByKey(key).mIndex;
        grid.performItemClick(null, index, index);
        assertTrue(app.waitFor(() -> candles() != null && candles() != shown, 20000));
        // After the reload, the time frame button must show the frame's short name.
        assertEquals(TimeFramesObjects.getInstance().getTimeFrameByKey(key).getShortName(app.current()),
                ((TextView) app.current().findViewById(R.id.Button01)).getText().toString());
    }

    /** Open, high, low, close of the backend's candles by their start time. */
    private static Map<Long, double[]> serverCandles(String interval, int instrument) throws Exception
    {
        // Reads the candles straight from the backend, not through the app, so the comparison does
        // not depend on the app's parsing.
        URL url = new URL(SeededApp.backend().baseUrl() + "/sapi/candles/candles/desc/" + interval + "/150/" + instrument);
        JsonObject body = JsonParser.parseString(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        // The candle list sits under the first element of the outer Candles array.
        JsonArray list = body.getAsJsonArray("Candles").get(0).getAsJsonObject().getAsJsonArray("Candles");
        // FromDate has no zone in the text, so it is parsed as UTC to give epoch milliseconds that
        // match the chart's period starts.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<Long, double[]> out = new HashMap<>();
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject();
            // The array order is open, high, low, close, which the tests read as c[0] to c[3].
            out.put(utc.parse(c.get("FromDate").getAsString()).getTime(), new double[] { c.get("Open").getAsDouble(),
                    c.get("High").getAsDouble(), c.get("Low").getAsDouble(), c.get("Close").getAsDouble() });
        }
        return out;
    }

    private static void drawn(View view)
    {
        // Each size is at least 1, because Bitmap.createBitmap rejects zero sizes, which a view
        // has before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
    }

    /** Two fingers at middle +- from / 2, moved to middle +- to / 2. */
    private static void pinch(View view, float middle, float from, float to)
    {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, middle - from / 2, 100, 0));
        // The second pointer goes down with pointer index 1 encoded in the action bits.
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), middle, from));
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, middle, to));
        // Pointer 1 lifts first, leaving pointer 0 at middle - to / 2 for the final ACTION_UP.
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), middle, to));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, middle - to / 2, 100, 0));
    }

    private static MotionEvent twoFingers(long t, int action, float middle, float apart)
    {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = middle + (i == 0 ? -apart / 2 : apart / 2);
            coords[i].y = 100;
        }
        return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void drag(View view, float x, float y, float dx)
    {
        // Sends down, one move by dx, then up. A positive dx drags to the right.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    private static String text(Activity a, int id)
    {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Dialog openIndicatorDialog()
    {
        // ShadowDialog.getLatestDialog returns the dialog that the click just opened.
        app.current().findViewById(R.id.indicators).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static android.widget.Button negativeButton(Dialog d)
    {
        // The cast requires the indicators dialog to be a CustomWizardDialogNew.
        return ((CustomWizardDialogNew) d).getButton(DialogInterface.BUTTON_NEGATIVE);
    }

    /** Indicators dialog, Add, the kind at factoryIndex, its fields typed in, Add. */
    private void addIndicator(int factoryIndex, Map<Integer, String> fields)
    {
        // Reuses the indicators dialog while it is still showing, so several adds run through one
        // dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            d = openIndicatorDialog();
        }
        // The first negative click switches to the grid of kinds. The second, after the fields are
        // typed in, adds the indicator.
        negativeButton(d).performClick();
        grid(d, IndicatorFactoryAdapter.class).performItemClick(null, factoryIndex, factoryIndex);
        for (Map.Entry<Integer, String> e : fields.entrySet()) {
            ((EditText) d.findViewById(e.getKey())).setText(e.getValue());
        }
        negativeButton(d).performClick();
    }

    private static GridView grid(Dialog d, Class<?> adapter)
    {
        // Searches the whole dialog view tree; the adapter's type tells the kinds grid apart from
        // the active-indicators grid.
        List<GridView> found = new ArrayList<>();
        collectGrids(d.getWindow().getDecorView(), found);
        for (GridView g : found) {
            if (adapter.isInstance(g.getAdapter())) {
                return g;
            }
        }
        // Fails the test when no grid in the dialog uses that adapter.
        throw new AssertionError("no grid of " + adapter.getSimpleName());
    }

    private static void collectGrids(View v, List<GridView> out)
    {
        // Depth-first search. A GridView is also a ViewGroup, so its children are searched too.
        if (v instanceof GridView) {
            out.add((GridView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectGrids(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void assertSeries(XYSeriesCollection expected, Indicator indicator, int series)
    {
        XYSeries want = expected.getSeries(series), got = ((XYSeriesCollection) indicator.dataset).getSeries(series);
        // The item counts must match before each y is compared within 1e-9; the indicator name
        // labels any failure.
        assertEquals(indicator.Name, want.getItemCount(), got.getItemCount());
        for (int i = 0; i < want.getItemCount(); i++) {
            assertEquals(indicator.Name + " " + i, want.getY(i).doubleValue(), got.getY(i).doubleValue(), 1e-9);
        }
    }
}
