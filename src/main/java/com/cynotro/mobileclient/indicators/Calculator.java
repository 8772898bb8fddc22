package com.cynotro.mobileclient.indicators;

import android.util.Log;

import com.cynotro.mobileclient.charts.TranslatingDataset;

import java.util.List;

import org.zendelio.data.time.ohlc.OHLCItem;
import org.zendelio.data.xy.XYSeries;
import org.zendelio.data.xy.XYSeriesCollection;

/**
 * helper class for calculate and indicator line
 */
public class Calculator
{
    /**
     * HLC3 is the typical price (high + low + close) / 3; for example, high 12, low 8 and close 10
     * give 10.
     */
    public enum Filed
    {
        OPEN,
        HIGH,
        LOW,
        CLOSE,
        HLC3;
    }
    /**
     * ds, and historyds are the data sources
     * ds = data buffer of the price data
     * historyds = history data
     */
    private TranslatingDataset ds = null;
    private List<OHLCItem> historyds = null;
    private String key = null;

    /**
     * With this constructor all data fields stay null, and every calculation fails on them.
     */
    public Calculator()
    {
    }

    /**
     * historyCandles are the candles before the live buffer; the last one is treated as the candle
     * just before live item 0 of series 0 of candlesDS.
     */
    public Calculator(TranslatingDataset candlesDS, List<OHLCItem> historyCandles, String dataName)
    {
        ds = candlesDS;
        historyds = historyCandles;
        key = dataName;
    }
    /**
     * helper function for back end, getSuffix
     * @param f - OHLC data
     */
    private String getSuffix(Filed f)
    {
        String NameSuffix = "";
        switch(f)
        {
            case CLOSE:
            {
                NameSuffix = " (close)";
                break;
            }
            case HIGH:
            {
                NameSuffix = " (high)";
                break;
            }
            case HLC3:
            {
                NameSuffix = " (hlc/3)";
                break;
            }
            case LOW:
            {
                NameSuffix = " (low)";
                break;
            }
            case OPEN:
            {
                NameSuffix = " (open)";
                break;
            }
        }
        return NameSuffix;
    }
    /**
     * get the true range (largest of high-low, high-previous close, low-previous close) for historical data
     * @param index - data bank index
     * @return true range
     */
    public double getHistoryDiffForATR(int index)
    {
        double diff = 0.0f;
        // index must be at least 1, so history item 0, and any index past the end, give a true
        // range of 0.
        if(index < historyds.size() && (index-1) >= 0)
        {
            double current = Math.abs(getHistoryDataItem(index,Filed.HIGH) - getHistoryDataItem(index,Filed.LOW));
            if(current > diff)
            { diff = current;}
            current = Math.abs(getHistoryDataItem(index,Filed.HIGH) - getHistoryDataItem((index - 1),Filed.CLOSE));
            if(current > diff)
            { diff = current;}
            current = Math.abs(getHistoryDataItem(index,Filed.LOW) - getHistoryDataItem((index - 1),Filed.CLOSE));
            if(current > diff)
            { diff = current;}
        }

        return diff;
    }
    /**
     * get the true range (largest of high-low, high-previous close, low-previous close) for live data
     * @param index - data bank index
     * @return true range
     */
    public double getPriceDiffForATR(int index)
    {
        double diff = 0.0f;

        // From live index 1 on, the previous close is a live one. For index 0, and for an index
        // past the end, the previous close is taken from the last history item.
        if(index < ds.getItemCount(0) && index > 0)
        {
            double current = Math.abs(getPriceDataItem(index,Filed.HIGH) - getPriceDataItem(index,Filed.LOW));
            if(current > diff)
            { diff = current;}
            current = Math.abs(getPriceDataItem(index,Filed.HIGH) - getPriceDataItem((index - 1),Filed.CLOSE));
            if(current > diff)
            { diff = current;}
            current = Math.abs(getPriceDataItem(index,Filed.LOW) - getPriceDataItem((index - 1),Filed.CLOSE));
            if(current > diff)
            { diff = current;}
        }
        else
        {
            double current = Math.abs(getPriceDataItem(index,Filed.HIGH) - getPriceDataItem(index,Filed.LOW));
            if(current > diff)
            { diff = current;}
            current = Math.abs(getPriceDataItem(index,Filed.HIGH) - getHistoryDataItem((historyds.size() - 1),Filed.CLOSE));
            if(current > diff)
            { diff = current;}
            current = Math.abs(getPriceDataItem(index,Filed.LOW) - getHistoryDataItem(historyds.size() - 1,Filed.CLOSE));
            if(current > diff)
            { diff = current;}
        }
        return diff;
    }
    /**
     * get data item from history data
     * @param index - data bank index
     * @param f - OHLC data
     * @return selected data item
     */
    private double getHistoryDataItem(int index, Filed f)
    {

        double dataitem = 0.0f;

        // Any failure, including a negative or too large index, is logged and leaves 0, so callers
        // cannot tell missing data from a zero price.
        try
        {
            switch(f)
            {
                case CLOSE:
                {
                    dataitem = historyds.get(index).getCloseValue();
                    break;
                }
                case HIGH:
                {
                    dataitem =historyds.get(index).getHighValue();
                    break;
                }
                case HLC3:
                {
                    dataitem =(historyds.get(index).getLowValue() + historyds.get(index).getHighValue() + historyds.get(index).getCloseValue()) / 3;
                    break;
                }
                case LOW:
                {
                    dataitem = historyds.get(index).getLowValue();
                    break;
                }
                case OPEN:
                {
                    dataitem =historyds.get(index).getOpenValue();
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            Log.e("getCandlePrice","getCandlePrice exception: ",ex);

        }
        if(dataitem == 0.0f)
        {Log.e("getCandlePrice","getCandlePrice 0.0");}

        return dataitem;

    }
    /**
     * get data item from live data
     * @param index - data bank index
     * @param f - OHLC data
     * @return selected data item
     */
    private double getPriceDataItem(int index, Filed f)
    {

        double dataitem = 0.0f;

        // Same rule as the history lookup: only series 0 is read, and any failure yields 0.
        try
        {
            switch(f)
            {
                case CLOSE:
                {
                    dataitem = ds.getCloseValue(0, index);
                    break;
                }
                case HIGH:
                {
                    dataitem = ds.getHighValue(0, index);
                    break;
                }
                case HLC3:
                {
                    dataitem = (ds.getLowValue(0, index) + ds.getHighValue(0, index) + ds.getCloseValue(0, index)) / 3;
                    break;
                }
                case LOW:
                {
                    dataitem = ds.getLowValue(0, index);
                    break;
                }
                case OPEN:
                {
                    dataitem = ds.getOpenValue(0, index);
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            Log.e("getCandlePrice","getCandlePrice exception: ",ex);

        }
        if(dataitem == 0.0f)
        {Log.e("getCandlePrice","getCandlePrice 0.0");}

        return dataitem;

    }
    /**
     * get the candle OHLC definition
     * @param item - candle item
     * @param f - Enum of candle OHLC operator
     * @return double value
     *
     */
    public double getPriceDataItem(OHLCItem item, Filed f)
    {

        double dataitem = 0.0f;

        try
        {
            switch(f)
            {
                case CLOSE:
                {
                    dataitem = item.getCloseValue();
                    break;
                }
                case HIGH:
                {
                    dataitem = item.getHighValue();
                    break;
                }
                case HLC3:
                {
                    dataitem = (item.getLowValue() + item.getHighValue() + item.getCloseValue()) / 3;
                    break;
                }
                case LOW:
                {
                    dataitem = item.getLowValue();
                    break;
                }
                case OPEN:
                {
                    dataitem = item.getOpenValue();
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            // Unlike the indexed lookups, a failure here is only printed and a zero value is not
            // logged.
            ex.printStackTrace();
        }

        return dataitem;

    }


    /**
     * get the mean absolute deviation from the given average over the last x items,
     * taking the missing leading items from the history data
     * @param YitemIndex - index in buffer
     * @param x - period length for calculation
     * @param sma - average to measure the deviation from
     * @return Mean Deviation
     */
    public double getMeanDeviation(int YitemIndex, int x, double sma, Filed withField)
    {
        double avg = 0.0f;
        // A window reaching back past the first history item takes only the items there are.
        x = Math.max(1, Math.min(x, historyds.size() + YitemIndex));

        int i = historyds.size() - (x - YitemIndex);
        int count = 0;
        while(i < historyds.size())
        {
            // Uses the same window as getSMA and is also divided by x even if fewer items were
            // found.
            avg += Math.abs(getHistoryDataItem(i,withField) - sma);
            i++;
            count++;
        }

        i = YitemIndex + count - x;

        while(i < ds.getItemCount(0) && count < x)
        {
            avg += Math.abs(getPriceDataItem(i,withField) - sma);
            i++;
            count++;
        }

        avg /= x;
        if(count != x){
            Log.e("item","itemmisscount");
        }


        return avg;
    }
    /**
     * get the Simple Moving Average
     * @param YitemIndex - index in buffer
     * @param x  - period length for calculation
     * @return SMA
     */
    public double getSMA(int YitemIndex, int x, Filed withField)
    {
        double avg = 0.0f;
        // A window reaching back past the first history item takes only the items there are.
        x = Math.max(1, Math.min(x, historyds.size() + YitemIndex));

        // The window is the x items that end just before YitemIndex: the last x - YitemIndex
        // history items, then live items from 0. For example, x = 14 and YitemIndex = 3 take 11
        // history items and live items 0 to 2. With YitemIndex = 20, no history is read and live
        // items 6 to 19 are used.
        int i = historyds.size() - (x - YitemIndex);
        int count = 0;
        while(i < historyds.size())
        {
            avg += getHistoryDataItem(i,withField);
            i++;
            count++;
        }

        // count now equals the number of history items used, so this is the first live index still
        // missing from the window. It is never negative: it is 0 after history items, or
        // YitemIndex - x when none were read.
        i = YitemIndex + count - x;

        while(i < ds.getItemCount(0) && count < x)
        {
            avg += getPriceDataItem(i,withField);
            i++;
            count++;
        }
        if(count != x){
            Log.e("item","itemmisscount: " + count);
        }

        // Divides by x even when fewer items were found, so a short live buffer pulls the average
        // toward zero.
        avg /= x;
        return avg;
    }
    /**
     * get the Simple Moving Average for gain or positive values
     * @param YitemIndex - index in buffer
     * @param x  - period length for calculation
     * @return SMA
     */
    public double getSMAGainOnly(int YitemIndex, int x, Filed withField)
    {
        double delta = 0.0f;
        double avg = 0.0f;
        // A window reaching back past the first history item takes only the items there are.
        x = Math.max(1, Math.min(x, historyds.size() + YitemIndex));
        // Starts one item later than getSMA because each step is a change from the previous item.
        // With YitemIndex = 0 and x = 14, this gives 13 history changes, and live item 0 supplies
        // the 14th, measured against the last history item.
        int i = historyds.size() + 1 - (x - YitemIndex);
        int count = 0;
        while(i < historyds.size())
        {
            delta = getHistoryDataItem(i,withField) - getHistoryDataItem(i-1,withField);
            if(delta > 0.0f)
            { avg += delta; }
            i++;
            count++;
        }
        // Whenever history supplied changes, YitemIndex + count - x comes out as -1, so the start
        // is clamped to live item 0.
        i = (YitemIndex + count - x) < 0 ? 0 : (YitemIndex + count - x) ;

        while(i < ds.getItemCount(0) && count < x)
        {
            // Live item 0 has no live predecessor, so the last history item is treated as the
            // candle just before it.
            if(i == 0)
            { delta = getPriceDataItem(i,withField) - getHistoryDataItem(historyds.size()-1,withField);}
            else
            { delta = getPriceDataItem(i,withField) - getPriceDataItem(i-1,withField);}

            if(delta > 0.0f)
            {  avg += delta; }
            i++;
            count++;
        }
        Log.e("item","itemmisscount: " + count + " avggain: " + avg);


        avg /= x;
        return avg;
    }
    /**
     * get the Simple Moving Average for loss or negative values
     * @param YitemIndex - index in buffer
     * @param x  - period length for calculation
     * @return SMA
     */
    public double getSMALossOnly(int YitemIndex, int x, Filed withField)
    {
        double delta = 0.0f;
        double avg = 0.0f;
        // A window reaching back past the first history item takes only the items there are.
        x = Math.max(1, Math.min(x, historyds.size() + YitemIndex));
        // Loss counterpart of getSMAGainOnly, with the same window and clamping; falling changes
        // are added as positive amounts.
        int i = historyds.size() + 1 - (x - YitemIndex);
        int count = 0;
        while(i < historyds.size())
        {
            delta = getHistoryDataItem(i,withField) - getHistoryDataItem(i-1,withField);
            if(delta < 0.0f)
            { avg += Math.abs(delta); }
            i++;
            count++;
        }

        i = (YitemIndex + count - x) < 0 ? 0 : (YitemIndex + count - x) ;

        while(i < ds.getItemCount(0) && count < x)
        {
            if(i == 0)
            {
                delta = getPriceDataItem(i,withField) - getHistoryDataItem(historyds.size() - 1,withField);
            }
            else
            { delta = getPriceDataItem(i,withField) - getPriceDataItem(i - 1,withField);}

            if(delta < 0.0f)
            {  avg += Math.abs(delta); }
            i++;
            count++;
        }
        Log.e("item","itemmisscount: "+count + " avgloss: " + avg);

        avg /= x;
        return avg;
    }

    public double getPriceAvarage(int number, Filed withField, boolean fromDataEnd)
    {
        double avg = 0.0f;
        if(ds.getItemCount(0) > number)
        {
            for(int i = (ds.getItemCount(0) - number); i < ds.getItemCount(0); i++)
            {
                avg += getPriceDataItem(i,withField);
            }
            avg = avg / number;
        }
        return avg;
    }

    public double getHistoryAvarage(int number, Filed withField, boolean fromDataEnd)
    {
        double avg = 0.0f;
        // With fewer than number items, all of them are averaged; without history 0 is returned.
        if(historyds.size() > 0)
        {
            for(int i = Math.max(0, historyds.size() - number); i < historyds.size(); i++)
            {
                avg += getHistoryDataItem(i,withField);
            }
            avg = avg / Math.min(number, historyds.size());
        }
        return avg;
    }
    /**
     * get Indicator for the history candlestick data
     * @param number - period length for calculation
     * @param withField - OHLC price definition
     * @param fromDataEnd
     * @return accumulated gain value
     */
    public double getHistoryTotalGain(int number, Filed withField, boolean fromDataEnd)
    {
        double avg = 0.0f;
        if(historyds.size() > number)
        {
            // Sums number - 1 changes between the last number history items; for example, number =
            // 14 sums 13 changes.
            int i = historyds.size() + 1 - number;
            int count = 0;
            double delta = 0.0f;
            while(i < historyds.size())
            {
                delta = getHistoryDataItem(i,withField) - getHistoryDataItem(i-1,withField);
                if(delta > 0.0f)
                { avg += delta; }
                i++;
                count++;
            }
            Log.e("getHistoryTotalGain","getHistoryTotalGain: " + count);
        }
        return avg;
    }
    /**
     * get Indicator for the history candlestick data
     * @param number - period length for calculation
     * @param withField - OHLC price definition
     * @param fromDataEnd
     * @return accumulated loss value
     */
    public double getHistoryTotalLoss(int number, Filed withField, boolean fromDataEnd)
    {
        double avg = 0.0f;
        if(historyds.size() > number)
        {
            int i = historyds.size() + 1 - number;
            int count = 0;
            double delta = 0.0f;
            while(i < historyds.size())
            {
                delta = getHistoryDataItem(i,withField) - getHistoryDataItem(i-1,withField);

                if(delta < 0.0f)
                { avg += Math.abs(delta); }
                i++;
                count++;
            }

            Log.e("getHistoryTotalGain","getHistoryTotalLoss: " + count);
        }
        return avg;
    }

    /**
     * get the exponential moving average
     * @param numberForAvarage - period length for calculation
     * @param withField - OHLC price definition
     * @return EMA
     */
    public XYSeriesCollection getEMA(int numberForAvarage, Filed withField)
    {
        XYSeriesCollection collection = new XYSeriesCollection();
        XYSeries s = new XYSeries(key, true, false);
        s.setDescription(key + getSuffix(withField));


        // The seed is the mean of the last n history items, or of all of them when there are
        // fewer.
        double ema = getHistoryAvarage(numberForAvarage,withField,true);
        double delta = 0.0f;
        // For example, a period of 9 gives k = 0.2.
        double k = 2.0/(numberForAvarage + 1.0);
        for(int i = 0; i < ds.getItemCount(0); i++)
        {
            delta = getPriceDataItem(i,withField);

            ema = delta * k + (1 - k) * ema;
            s.add(i, ema);
        }
        collection.addSeries(s);
        return collection;
    }
    /**
     * get the Relative Strength Inex
     * @param numberForAvarage -
     * @param withField OHLC price definition
     * @param out
     * @return RSI value
     */
    public XYSeriesCollection getRSI(int numberForAvarage, Filed withField, RSIIndicator.GainSavedData out)
    {
        XYSeriesCollection collection = new XYSeriesCollection();
        XYSeries s = new XYSeries(key, true, false);
        XYSeries diffSeries = new XYSeries("diffrence", true, false);
        s.setDescription(key + getSuffix(withField));

        double avgGain = 0.0f;
        double avgLoss = 0.0f;
        double rs = 0.0f;
        double RSI = 0.0f;
        double tp = 0.0f;

        avgGain = getSMAGainOnly(0,numberForAvarage,withField);
        avgLoss = getSMALossOnly(0,numberForAvarage,withField);

        rs = avgGain/avgLoss;

        RSI = 100 -(100 / (1 + rs));

        s.add(0.0f,RSI);
        // Second series holds the RSI clipped to the 30 to 70 band.
        diffSeries.add(0, Math.min(70.0f, Math.max(30.0f,RSI)));

        int i = 1;
        for(i = 1; i < ds.getItemCount(0); i ++)
        {
            tp = getPriceDataItem(i,withField) - getPriceDataItem(i-1,withField);

            if(tp > 0.0f)
            {
                // Same smoothing as the ATR, applied to gains and losses. A change of exactly zero
                // takes the second branch and decays both averages.
                avgGain = ((avgGain * (numberForAvarage - 1)) + tp) / numberForAvarage;
                avgLoss = (avgLoss * (numberForAvarage - 1)) / numberForAvarage;}
            else
            {
                avgGain = (avgGain * (numberForAvarage - 1)) / numberForAvarage;
                avgLoss = ((avgLoss * (numberForAvarage -1)) + (Math.abs(tp))) / numberForAvarage;}
            // With no losses, avgLoss is 0 and rs becomes infinite, giving an RSI of 100; if gains
            // are also 0, the result is NaN.
            rs = avgGain/avgLoss;
            RSI = 100 -(100 / (1 + rs));
            s.add(i, RSI);

            diffSeries.add(i,Math.min(70.0f, Math.max(30.0f,RSI)));

        }
        Log.e("RSI" , "getRSI: " + i);

        collection.addSeries(s);
        collection.addSeries(diffSeries);

        // The last smoothed averages are handed back through out, so later candles can continue
        // the series.
        out.gainAvarage = avgGain;
        out.lossAvarage = avgLoss;


        return collection;
    }
    /**
     * get the Average True Range
     * @param numberForAvarage -
     * @param out
     * @return ATR value
     */
    public XYSeriesCollection getATR(int numberForAvarage, ATRIndicator.ATRSavedData out)
    {
        XYSeriesCollection collection = new XYSeriesCollection();
        XYSeries s = new XYSeries(key, true, false);
        s.setDescription(key);

        double ema = 0.0f;
        double dif = 0.0f;


        // Seeds the ATR with the mean of n true ranges: the last n - 1 history items plus live
        // item 0, whose previous close is the last history item. For example, n = 14 reads 13
        // history ranges. Shorter history gives fewer ranges, from history item 1 on.
        int i = Math.max(1, historyds.size() - (numberForAvarage - 1));
        while(i < historyds.size())
        {
            ema += getHistoryDiffForATR(i);
            i++;
        }

        ema += getPriceDiffForATR(0);

        ema /= Math.min(numberForAvarage, Math.max(1, historyds.size()));
        s.add(0.0f, ema);
        for(i = 1; i < ds.getItemCount(0); i++)
        {
            dif = getPriceDiffForATR(i);
            // With n = 14, an average of 2.0 and a new range of 3.0 give (2.0 × 13 + 3.0) / 14 ≈
            // 2.071.
            ema = (ema * (numberForAvarage - 1) + dif) / numberForAvarage;
            s.add(i, ema);
        }



        collection.addSeries(s);
        out.atrAvarage = ema;
        return collection;
    }

    /**
     * Splits the live items into consecutive blocks of size items; getBB recomputes the deviation
     * only when a block ends.
     */
    private class StandardDieviation
    {
        public int total = 0;
        public int size = 0;
        public int rangeCurrent = 0;
        public int rangeEnd = 0;
        public StandardDieviation(int itemcount, int number)
        {
            total = itemcount;
            size = number;
            // A period longer than the live items makes one block of all of them.
            rangeEnd = Math.min(number, itemcount);
        }
        /**
         * Advances the current position; when it reaches the range end, the range end
         * moves forward by one block (capped at total).
         * @return true when the range end moved
         */
        public boolean roll()
        {
            boolean rolledOver = false;
            rangeCurrent++;
            // For example, total = 50 and size = 20 move rangeEnd from 20 to 40, then to 50
            // instead of 60.
            if(rangeCurrent == rangeEnd)
            {
                if(rangeEnd + size > total)
                {
                    rangeEnd = total;
                }
                else
                {
                    rangeEnd = rangeEnd + size;
                }
                rolledOver = true;
            }
            return rolledOver;
        }
    }

    public double getStandardDiveationFoItem(StandardDieviation st, int x, Filed withField)
    {
        double sumSquares = 0.0f;
        // Mean of the x items before rangeEnd, which is the current block; the squared deviations
        // below are taken over that same window.
        double mean = getSMA(st.rangeEnd,x,withField);
        if(st.rangeEnd < x)
        {
            for(int i = (historyds.size() - (x - st.rangeEnd)); i < historyds.size(); i++)
            {
                sumSquares += Math.pow(getHistoryDataItem(i,withField) - mean, 2);
            }
        }

        for(int i = Math.max(0, st.rangeEnd - x); i < ds.getItemCount(0) && i < st.rangeEnd; i++)
        {
            sumSquares += Math.pow(getPriceDataItem(i,withField) - mean, 2);
        }
        return Math.sqrt(sumSquares / x);

    }
    /**
     * get the Bollinger Bands (middle, upper and lower series)
     * @param numberForAvarage - period length for calculation
     * @param diveation - number of standard deviations for the bands
     * @param withField - OHLC price definition
     * @param out
     * @return collection of the three band series
     */
    public XYSeriesCollection getBB(int numberForAvarage, int diveation, Filed withField, BollingerIndicator.BBSavedData out)
    {
        XYSeriesCollection collection = new XYSeriesCollection();
        XYSeries s = new XYSeries(key, true, false);
        XYSeries u = new XYSeries(key + "upper", true, false);
        XYSeries d = new XYSeries(key + "lower", true, false);
        s.setDescription(key + getSuffix(withField));
        u.setDescription(key + " upper");
        d.setDescription(key + " lower");

        double middle = 0.0f;
        double stdDev = 0.0f;
        StandardDieviation devobj = new StandardDieviation((ds.getItemCount(0)), numberForAvarage);
        // The first band width uses live items 0 to x - 1 (all of them and the history before,
        // when x is longer), so every point in a block shares the deviation of the whole block,
        // including items that come after it.
        stdDev = getStandardDiveationFoItem(devobj, numberForAvarage, withField);


        double upper = 0.0f;
        double lower = 0.0f;
        boolean rolled = false;

        for(int i = 0; i < ds.getItemCount(0); i++)
        {
            // roll() ran at the end of the previous item, so the new block's deviation is ready
            // before its first point.
            if(rolled)
            { stdDev = getStandardDiveationFoItem(devobj,numberForAvarage,withField); }


            middle = getSMA(i,numberForAvarage,withField);
            // For example, an SMA of 100, a deviation of 2.5 and diveation 2 give bands at 105 and
            // 95.
            upper = middle + (diveation * stdDev);
            lower = middle - (diveation * stdDev);
            Log.e("getBB","getBB stdDev: " + stdDev + " upper:" + upper + " lower:" + lower);

            s.add(i,middle);
            u.add(i,upper);
            d.add(i,lower);
            rolled = devobj.roll();

        }

        out.stdevAvg = stdDev;

        collection.addSeries(s);
        collection.addSeries(u);
        collection.addSeries(d);
        return collection;
    }

    /**
     * CCI(c, t) = (tp(c, t) - SMA (tp(c, t),t))/(.015 x MD(tp(c, t), t))
     * tp(c, t) = (HIGH(c) + LOW(c) + CLOSE(c))/3
     * CCI(c, t) = Commodity Channel Index for commodity c over
     * the last t periods, where c is the actual commodity, and t is a specified
     * number of periods
     * @param numberForAvarage
     * @param withField
     * @return
     */
    public XYSeriesCollection getCCI(int numberForAvarage, Filed withField)
    {
        XYSeriesCollection collection = new XYSeriesCollection();
        XYSeries s = new XYSeries(key, true, false);
        XYSeries u = new XYSeries("diffrence", true, false);
        s.setDescription(key + getSuffix(withField));

        double tp = 0.0f;
        double sma = 0.0f;
        double cci = 0.0f;
        double mdiv = 0.0f;

        for(int i = 0; i < ds.getItemCount(0); i++)
        {
            // sma and mdiv cover the items before i, while tp is item i itself.
            sma = getSMA(i,numberForAvarage,withField);
            mdiv = getMeanDeviation(i,numberForAvarage,sma,withField);
            tp = getPriceDataItem(i, withField);
            // For example, tp = 105, sma = 100 and mdiv = 2 give 5 / 0.03 ≈ 166.7. A mean
            // deviation of 0 makes the result infinite or NaN.
            cci = (tp - sma) / (0.015 * mdiv);
            Log.e("getCCI","getCCI tp: " + tp + " sma: " + sma + " mdiv: " + mdiv);

            s.add(i,cci);
            // Second series is the CCI clipped to the range -100 to 100.
            u.add(i,Math.min(100.0f, Math.max(-100.0f,cci)));

        }


        collection.addSeries(s);
        collection.addSeries(u);
        return collection;
    }

    /**
     * get the MACD line (fast EMA minus slow EMA)
     * @param numberForFastAvarage -
     * @param numberForSlowAvarage -
     * @param withField OHLC
     * @param out
     * @return MACD series
     */
    public XYSeriesCollection getMACD(int numberForFastAvarage, int numberForSlowAvarage, Filed withField, MACDIndicator.EMASavedData out)
    {
        XYSeriesCollection collection = new XYSeriesCollection();
        XYSeries s = new XYSeries(key, true, false);
        s.setDescription(key + getSuffix(withField));


        // Both EMAs are seeded from history averages, over fewer items when history is shorter
        // than the period.
        double emaFast  = getHistoryAvarage(numberForFastAvarage,withField,true);
        double emaSlow = getHistoryAvarage(numberForSlowAvarage,withField,true);
        double delta = 0.0f;
        double macd = 0.0f;
        // For example, a period of 12 gives 2/13 ≈ 0.154, and a period of 26 gives 2/27 ≈ 0.074.
        double kfast = 2.0/(numberForFastAvarage + 1.0);
        double kslow = 2.0/(numberForSlowAvarage + 1.0);

        for(int i = 0; i < ds.getItemCount(0); i++)
        {

            delta = getPriceDataItem(i,withField);
            emaFast = (delta * kfast) + ((1 - kfast) * emaFast);
            emaSlow = (delta * kslow) + ((1 - kslow) * emaSlow);
            macd = emaFast - emaSlow;
            s.add(i, macd);
        }

        // The last EMAs are handed back through out, so later candles can continue both averages.
        out.LastEmaFast = emaFast;
        out.LastEmaSlow = emaSlow;

        collection.addSeries(s);
        return collection;
    }
    /**
     * get the Simple Moving Average series over the live data
     * @param smatimeframe - period length for calculation
     * @param f - OHLC price definition
     * @return SMA series
     */
    public XYSeriesCollection getSMA(int smatimeframe, Filed f)
    {
        XYSeriesCollection collection = new XYSeriesCollection();
        XYSeries s = new XYSeries(key,true,false);

        for(int i = 0; i < ds.getItemCount(0); i++)
        {
            // Each point is the average of the smatimeframe items before i, not including i.
            double sma = getSMA(i,smatimeframe,f);
            s.add(i, sma);
        }
        collection.addSeries(s);

        return collection;
    }
}
