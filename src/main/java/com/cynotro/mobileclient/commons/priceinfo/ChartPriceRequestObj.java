/*
 * Builds a chart price request from a short interval key, deriving from it the interval name sent
 * with the request, a numeric fallback index, and the axis label format, tick unit and point date
 * format the chart uses. The constructor does all the work: it records the raw key, looks up the
 * instrument's precision, then matches the key case-insensitively against nine known values.
 * ChartCandlesResponse.setDynamicParams copies the derived display fields onto a response.
 */
package com.cynotro.mobileclient.commons.priceinfo;

import com.cynotro.mobileclient.Helpers.Utils;
import com.cynotro.mobileclient.Singletons.RemoteParameters;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.zendelio.chart.axis.DateTickUnit;
import org.zendelio.chart.axis.DateTickUnitType;

public class ChartPriceRequestObj {

    public int instrumentId;
    public int candleNum;
    public String mSelectedTime = ""; // the interval key the chart was requested with
    public String interval;
    public int fallbackIntervalId;
    public String fallBackInterval;
    /**
     * Read from the RemoteParameters singleton once, when the object is built, so later changes to
     * m_nSpreadID do not reach an existing request.
     */
    public int fallBackSpread = RemoteParameters.getInstance().m_nSpreadID;

    public String yAxisDateFormat = null;
    public String xYAxisPercisionFormat = null;
    public DateTickUnit yAxisTickUnit = null;
    public SimpleDateFormat dateFormat;

    /**
     * Package-private so that ChartCandlesResponse, in the same package, can copy it.
     */
    int percision = 0;


    public ChartPriceRequestObj(int instrumentId, int candleNum, String interval) {
        this.mSelectedTime = interval;
        this.instrumentId = instrumentId;
        this.candleNum = candleNum;
        percision = Utils.getInstrumentPrecision(instrumentId);
        // Holds the raw key, such as "1h", not the mapped name "OneHour".
        fallBackInterval = interval;

        // The interval argument must not be null, or equalsIgnoreCase throws. A key that matches
        // no branch, such as "2h", leaves this.interval, the formats, the tick unit and dateFormat
        // null, and fallbackIntervalId at 0, the same id that "1m" gets.
        if (interval.equalsIgnoreCase("1m")) {
            yAxisDateFormat = "%H:%M";
            yAxisTickUnit = new DateTickUnit(DateTickUnitType.MINUTE, 1);
            dateFormat =new SimpleDateFormat("HH:mm",Locale.US);


            this.interval = "OneMinute";
            // The ids run from 0 to 8, in the same order as the branches from "1m" to "1w".
            fallbackIntervalId = 0;

        } else if (interval.equalsIgnoreCase("5m")) {
            yAxisDateFormat = "%H:%M";
            yAxisTickUnit = new DateTickUnit(DateTickUnitType.MINUTE, 5);
            dateFormat =new SimpleDateFormat("HH:mm",Locale.US);
            this.interval = "FiveMinutes";
            fallbackIntervalId = 1;

        } else if (interval.equalsIgnoreCase("10m")) {
            yAxisDateFormat = "%H:%M";
            yAxisTickUnit = new DateTickUnit(DateTickUnitType.MINUTE, 10);
            dateFormat =new SimpleDateFormat("HH:mm",Locale.US);
            this.interval = "TenMinutes";
            fallbackIntervalId = 2;

        } else if (interval.equalsIgnoreCase("15m")) {
            yAxisDateFormat = "%H:%M";
            yAxisTickUnit = new DateTickUnit(DateTickUnitType.MINUTE, 15);
            dateFormat =new SimpleDateFormat("HH:mm",Locale.US);

            this.interval = "FifteenMinutes";
            fallbackIntervalId = 3;

        } else if (interval.equalsIgnoreCase("30m")) {
            yAxisDateFormat = "%H:%M";
            yAxisTickUnit = new DateTickUnit(DateTickUnitType.MINUTE, 30);
            dateFormat =new SimpleDateFormat("HH:mm",Locale.US);
            this.interval = "ThirtyMinutes";
            fallbackIntervalId = 4;

        } else if (interval.equalsIgnoreCase("1h")) {
            yAxisDateFormat = "%H:%M";
            yAxisTickUnit = new DateTickUnit(DateTickUnitType.HOUR, 1);
            // From one hour upward, each point's date format also shows day and month, while the
            // axis label format stays hours and minutes for this key.
            dateFormat =new SimpleDateFormat(" d/MM HH:mm",Locale.US);
            this.interval = "OneHour";
            fallbackIntervalId = 5;

        } else if (interval.equalsIgnoreCase("4h")) {
            // From four hours upward, the axis label format switches from a time pattern to a day,
            // month and year pattern.
            yAxisDateFormat = "%#d/%#m/%Y";
            yAxisTickUnit = new DateTickUnit(DateTickUnitType.HOUR, 4);
            dateFormat =new SimpleDateFormat("d/MM HH:mm",Locale.US);
            this.interval = "FourHours";
            fallbackIntervalId = 6;

        } else if (interval.equalsIgnoreCase("1d")) {
            yAxisDateFormat = "%#d/%#m/%Y";
            yAxisTickUnit = new DateTickUnit(DateTickUnitType.DAY, 1);
            dateFormat =new SimpleDateFormat("d/MM",Locale.US);
            this.interval = "OneDay";
            fallbackIntervalId = 7;

        } else if (interval.equalsIgnoreCase("1w")) {
            yAxisDateFormat = "%#d/%#m/%Y";
            // A week is expressed as seven DAY units, since the tick unit here is built from days.
            yAxisTickUnit = new DateTickUnit(DateTickUnitType.DAY, 7);
            dateFormat =new SimpleDateFormat("d/MM",Locale.US);
            this.interval = "OneWeek";
            fallbackIntervalId = 8;

        }


    }
}
