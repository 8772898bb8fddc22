// Stand-in for the backported switch widget: the platform android.widget.Switch, inflatable from XML.
package com.componenet.support.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class MySwitch extends Switch {

    public MySwitch(Context context) {
        super(context);
    }

    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
