/*
 * A DialogFragment that wraps a TimeWithSecondsPicker inside an AlertDialog. newInstance stores
 * the starting duration in seconds in the fragment arguments and keeps the TimeWatcher in a plain
 * field. When the dialog is created, the picker is inflated, the watcher is attached, and the
 * duration is loaded. The OK button only dismisses the dialog, so the picked time reaches the
 * caller solely through the watcher.
 */
package nl.sybelix.common.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import nl.sybelix.common.R;

public class TimePickerWithSecondsDialog extends DialogFragment
{
	private TimeWithSecondsPicker mTimePicker;
	private TimeWithSecondsPicker.TimeWatcher mTimeWatcher;

	public static TimePickerWithSecondsDialog newInstance(TimeWithSecondsPicker.TimeWatcher timeWatcher, int seconds)
	{
		TimePickerWithSecondsDialog f = new TimePickerWithSecondsDialog();
		// The watcher is held only in a field, unlike the seconds, which live in the arguments
		// bundle.
		f.setWatcher(timeWatcher);
		
		Bundle args = new Bundle();
		args.putInt("KEY_TIME_IN_S", seconds);
		f.setArguments(args);
		return f;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		View v = getActivity().getLayoutInflater().inflate(R.layout.time_with_seconds_picker_dialog, null);
		mTimePicker = (TimeWithSecondsPicker) v.findViewById(R.id.time_with_seconds_picker);
		// The watcher is attached before the starting duration is set.
		mTimePicker.setTimeChangedListener(mTimeWatcher);
		mTimePicker.setDuurInSecondes(getArguments().getInt("KEY_TIME_IN_S"));
		return new AlertDialog.Builder(getActivity())
		.setTitle(getString(R.string.choose_time))
		.setView(v)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					dialog.dismiss();
				}
			})
		.create();
	}

	public void setWatcher(TimeWithSecondsPicker.TimeWatcher timeWatcher)
	{
		mTimeWatcher = timeWatcher;
	}

	public TimeWithSecondsPicker getTimePicker()
	{
		// Returns null until onCreateDialog has run.
		return mTimePicker;
	}

}
