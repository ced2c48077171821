// Stand-in for Caldroid (the served one is built on com.android.support): told when the user taps a day of the calendar.
package com.roomorama.caldroid;

import android.view.View;

import java.util.Date;

public abstract class CaldroidListener {
    /** A day cell was tapped; date is that day at 00:00 local time. */
    public abstract void onSelectDate(Date date, View view);
}
