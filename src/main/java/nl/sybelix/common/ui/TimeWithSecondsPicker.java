/*
 * Horizontal layout built in code from three NumberPickers split by colon labels, each showing two
 * digits. The pickers serve two uses: a duration in seconds through setDuurInSecondes and
 * getDuurInSecondes, or a time of day laid onto a Calendar through setCalender and getCalendar. A
 * user change on any picker reports all three current values to the TimeWatcher.
 */
package nl.sybelix.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a duration (duur) as hours : minutes : seconds, hours 0-23. The watcher hears only changes
 * made by the user, not values set in code.
 */
public class TimeWithSecondsPicker extends LinearLayout
{
	public interface TimeWatcher
	{
		void onTimeChanged(int hours, int minutes, int seconds);
	}

	/**
	 * One shared formatter pads every picker value to two digits, so 5 shows as 05.
	 */
	private static final NumberPicker.Formatter TWO_DIGITS = new NumberPicker.Formatter()
	{
		@Override
		public String format(int value)
		{
			return String.format(Locale.US, "%02d", value);
		}
	};

	private final NumberPicker mHours;
	private final NumberPicker mMinutes;
	private final NumberPicker mSeconds;
	/**
	 * Copy of the calendar last given to setCalender; while null, getCalendar starts from the
	 * current date and time.
	 */
	private Calendar mCalendar;
	private TimeWatcher mTimeWatcher;

	public TimeWithSecondsPicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);

		// The hour picker stops at 23, so the largest duration is 23:59:59, which is 86399
		// seconds.
		mHours = addPicker(context, 23);
		addSeparator(context);
		mMinutes = addPicker(context, 59);
		addSeparator(context);
		mSeconds = addPicker(context, 59);
	}

	private NumberPicker addPicker(Context context, int max)
	{
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(0);
		picker.setMaxValue(max);
		picker.setFormatter(TWO_DIGITS);
		picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
		{
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal)
			{
				if(mTimeWatcher != null)
				{
					// Reads all three pickers rather than newVal, so the watcher always gets the
					// whole time.
					mTimeWatcher.onTimeChanged(mHours.getValue(), mMinutes.getValue(), mSeconds.getValue());
				}
			}
		});
		addView(picker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return picker;
	}

	private void addSeparator(Context context)
	{
		TextView separator = new TextView(context);
		separator.setText(":");
		addView(separator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTimeChangedListener(TimeWatcher timeWatcher)
	{
		mTimeWatcher = timeWatcher;
	}

	public void setDuurInSecondes(int seconds)
	{
		// Splits seconds into the pickers: 3725 gives 1 hour, 2 minutes, 5 seconds.
		mHours.setValue(seconds / 3600);
		mMinutes.setValue((seconds / 60) % 60);
		mSeconds.setValue(seconds % 60);
	}

	public int getDuurInSecondes()
	{
		// Inverse of setDuurInSecondes: 01:02:05 gives 3600 + 120 + 5 = 3725.
		return mHours.getValue() * 3600 + mMinutes.getValue() * 60 + mSeconds.getValue();
	}

	/**
	 * Takes hour of day, minute and second from the calendar.
	 */
	public void setCalender(Calendar calendar)
	{
		// Cloned so later changes the caller makes to its calendar do not alter the stored date.
		mCalendar = (Calendar) calendar.clone();
		mHours.setValue(calendar.get(Calendar.HOUR_OF_DAY));
		mMinutes.setValue(calendar.get(Calendar.MINUTE));
		mSeconds.setValue(calendar.get(Calendar.SECOND));
	}

	/**
	 * The calendar given to setCalender (or today) with the picked hour, minute and second.
	 */
	public Calendar getCalendar()
	{
		// Cloned again so the returned calendar can be changed without touching the stored one.
		Calendar calendar = mCalendar != null ? (Calendar) mCalendar.clone() : Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, mHours.getValue());
		calendar.set(Calendar.MINUTE, mMinutes.getValue());
		calendar.set(Calendar.SECOND, mSeconds.getValue());
		// Milliseconds are zeroed so the result carries no leftover from the source calendar.
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}
}
