package com.cynotro.mobileclient.charts;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.zendelio.chart.axis.Timeline;

public class GaplessTimeLine implements Timeline {
	/**
	 * Both products are computed in int and fit: 172,800,000 and 604,800,000 ms.
	 */
	public static long WEEKEND_GAP = 2*24*60*60*1000; // 2 days
	public static long WEEK_LENGTH = 7*24*60*60*1000; // 7 days
	
	public int offsetFromUTC=0;
	private long firstDateMili = 0;
	private long lastDateMili = 0;
	private long firstSaturday=0;
	private long firstMonday=0;
	private long maxOffset=0;
	private List<Date> DateList=null;
	
	public Calendar cal;
	
	/**
	 * datelist must be non-empty and in ascending time order: the first entry is taken as the
	 * earliest candle and the last as the latest.
	 */
	public GaplessTimeLine(List<Date> datelist){
		DateList=datelist;
		 // This is the time of the first candle
		firstDateMili = DateList.get(0).getTime();
		 // find the time of the last candle
		lastDateMili = DateList.get(DateList.size()-1).getTime();
	    cal = Calendar.getInstance(TimeZone.getDefault());
	    
	    // start from first candle, and advance hour by hour until the first saturday
	    cal.setTime(DateList.get(0));
	    // Stepping by the hour keeps the first candle's minutes and seconds, so firstSaturday is
	    // the first hourly step on a Saturday in the default time zone, or the first candle's own
	    // time if that is a Saturday.
	    while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) { 
	    	cal.add(Calendar.HOUR, 1); 
	    }
	    // get the time of the first saturday
	    firstSaturday = cal.getTimeInMillis();
	    // continue iteration until first monday is found
	    while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) { 
	    	cal.add(Calendar.HOUR, 1); 
	    }
	    firstMonday = cal.getTimeInMillis(); 
	    Log.e("toMillisecond","gapless toTimelineValue First Saturday: "+ (new Date(firstSaturday).toString()));
	    // iterate the weeks from first saturday to last requested candle date
	    long i=0;
	    // Counts weekly marks before the last candle: a last candle 10 days after firstSaturday
	    // gives i = 2 and maxOffset of 4 days.
	    for (i=0; firstSaturday + WEEK_LENGTH*i < lastDateMili; i++); // i keeps the number of weeks
	    // maxOffset is the total # of millisecond of the requested time range that does not contain trades.
	    maxOffset = WEEKEND_GAP*i;
	}

	@Override
	/* This is the method responsible for showing continuous chart hiding the gaps. Weekend values are mapped to the start of their weekend, and later values are shifted back by the weekend gaps passed so far.
	 * @see org.zendelio.chart.axis.Timeline#toTimelineValue(long)
	 */
	public long toTimelineValue(long millisecond) {   
		//skip testing of the dates that are outside the range related to this timeline
		if (millisecond < firstSaturday)
			return millisecond;
		// handle live candles (whos requested startdate is later than the dates in DateList)
		if (millisecond > lastDateMili) {
			return millisecond - maxOffset;
		}
		if (!containsDomainValue(millisecond)) {
			int i; 
			// Returns the last weekly Saturday mark at or before the value:
			// firstSaturday + 2 ms still yields firstSaturday.
			for (i=0; millisecond >= firstSaturday + WEEK_LENGTH*(i+1); i++); 
			return firstSaturday + WEEK_LENGTH*i;
		}
		// remove the weekend gaps passed since the first monday
		long updateMillisecond = millisecond;

		if (millisecond  >= firstMonday) {
			// One gap is removed per Monday mark at or before the value: 3 days after
			// firstMonday removes 2 days, exactly firstMonday also removes 2 days.
			for (int i=0; WEEK_LENGTH*i + firstMonday<= millisecond; i++)
				updateMillisecond = updateMillisecond - WEEKEND_GAP;
			Log.e("toMillisecond","gapless toTimelineValue in: "+ (new Date(millisecond).toString()) +" out: " +  (new Date(updateMillisecond).toString()));
			return updateMillisecond;
		}
		else return millisecond;
			
	}

	@Override
	public long toTimelineValue(Date date) {
		return toTimelineValue(date.getTime()); //TODO:Check if ok daylight?
	}

	@Override
	public long toMillisecond(long timelineValue) {
		// outside of this timeline's required range
		if (timelineValue < firstDateMili || timelineValue > lastDateMili)
			return timelineValue;
		// trading-day values map to themselves
		if (containsDomainValue(timelineValue))
			return timelineValue;
		// iterate an find the relevant date
		for(Date date: DateList) {
			// Returns the first later entry in list order, which is the next candle only while the
			// list is ascending.
			if (date.getTime() > timelineValue) {

				try {
	             	SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US);
	            	String gmtIn = df.format(timelineValue) + " GMT";
	            	String gmtOut = df.format(date) + " GMT";
	            	Log.e("toMillisecond","gapless toMillisecond in: "+ gmtIn +" out: " + gmtOut);
	            } catch (Exception ex) {
	            	ex.printStackTrace();
	            }
				return date.getTime();
			}
		}
		return timelineValue;
	}

	@Override
	public boolean containsDomainValue(long millisecond) {
		return containsDomainValue(new Date(millisecond));
	}

	@Override
	public boolean containsDomainValue(Date date) {
		// skip dates that are outside the range required by this timeline
		if (date.getTime() < firstDateMili || date.getTime() > lastDateMili)
			return true;
		// This moves the shared cal's time; the weekday is taken in the default time zone.
		cal.setTime(date);
		int d = cal.get(Calendar.DAY_OF_WEEK);
		if (d == Calendar.SUNDAY || d == Calendar.SATURDAY)
			// return false in case of weekend days (sunday & saturday)
			return false;
		return true;
	}

	@Override
	public boolean containsDomainRange(long fromMillisecond, long toMillisecond) {
		boolean result = false;
		// both ends must be domain values
		boolean containsDomainValues = containsDomainValue(fromMillisecond) && containsDomainValue(toMillisecond);
		if (containsDomainValues) {
			// Make sure the range isn't too large: max allowed are 5 days
			int days =  (int) ((toMillisecond - fromMillisecond) / (24 * 60 * 60 * 1000));
			if (days <= 5) {
				// Walk the days of the range while they are trading days
				int i = 1;
				Date date = new Date(fromMillisecond);
				Calendar cala = Calendar.getInstance(TimeZone.getDefault());
				cala.setTime(date);
				while (IsTradingDay(cala.get(Calendar.DAY_OF_WEEK)) && (i <= days)) {
						i++;
						cala.add(Calendar.DAY_OF_WEEK, 1); 
				}
				if (i == (days + 1)) {
					result = true;
				}
			}
		}
		return result;
	}
	
	@Override
	public boolean containsDomainRange(Date fromDate, Date toDate) {
		return containsDomainRange(fromDate.getTime(), toDate.getTime());
	}

	private boolean IsTradingDay(int day){
		// SUNDAY is 1 and SATURDAY is 7, so only Monday to Friday pass.
		return (day>Calendar.SUNDAY)&&(day<Calendar.SATURDAY);
	}

}
