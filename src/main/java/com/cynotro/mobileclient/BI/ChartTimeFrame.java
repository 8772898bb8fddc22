/*
 * Describes one chart timeframe: a key, an index, a unit count and two string resources whose
 * formats take the unit count to build full and short labels.
 */
package com.cynotro.mobileclient.BI;

import android.content.Context;

public class ChartTimeFrame {

    public int mIndex;
    public int mFullDisaplyNameResourceId;
    public int mShortNameResourceId;
    public int mTimeUnit;
    public String mKey;

    public ChartTimeFrame(String key,int index, int fullNameResourceId, int shortNameResourceId,int timeUnit) {
        mIndex = index;
        mFullDisaplyNameResourceId = fullNameResourceId;
        mShortNameResourceId = shortNameResourceId;
        mTimeUnit = timeUnit;
        mKey = key;
    }

    /**
     * Formats the resource string with mTimeUnit as its only argument, so a resource containing %d
     * with mTimeUnit 5 puts 5 in its place. Any failure returns an empty string.
     */
    public String getFullName(Context context){
        String fullName = "";
        try {
              fullName = String.format(context.getString(mFullDisaplyNameResourceId),mTimeUnit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fullName;
    }

    public String getShortName(Context context){
        String shortName = "";
        try {
            shortName = String.format(context.getString(mShortNameResourceId),mTimeUnit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shortName;
    }

    /**
     * Two timeframes are equal when both resource ids and mTimeUnit match; mIndex and mKey are
     * ignored.
     */
    @Override
    public boolean equals(Object inObject) {
        boolean result = true;
        if (inObject instanceof ChartTimeFrame)
        {
            ChartTimeFrame objectViewedAs = (ChartTimeFrame) inObject;
            boolean isFullNameEquals = (this.mFullDisaplyNameResourceId == objectViewedAs.mFullDisaplyNameResourceId)&&(this.mTimeUnit == objectViewedAs.mTimeUnit);
            boolean isShortNameEquals =  (this.mShortNameResourceId == objectViewedAs.mShortNameResourceId)&&(this.mTimeUnit == objectViewedAs.mTimeUnit);
            if(!isFullNameEquals|| !isShortNameEquals){
                result = false;
            }
        }else {
            result = false;
        }

        return result;
    }
}
