package nl.sybelix.common;

import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import timber.log.Timber;

/**
 * Simple alert dialogs. Open for extension: apps add their own dialogs in a subclass.
 */
public class DialogHelpers
{
	/**
	 * An error message (foutmelding) with an OK button. A null title shows none.
	 */
	public static void showFoutMelding(Context context, String title, String message)
	{
		showMessagebox(context, title, message);
	}

	public static void showMessagebox(Context context, String title, String message)
	{
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(true)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
					}
				})
				.create();
		tryShowAlert(dialog);
	}

	/**
	 * Yes runs onConfirm (with which = BUTTON_POSITIVE); no only closes the dialog.
	 */
	public static void showConfirmMessagebox(Context context, String title, String message, DialogInterface.OnClickListener onConfirm)
	{
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(true)
				.setPositiveButton(R.string.yes, onConfirm)
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				})
				.create();
		tryShowAlert(dialog);
	}

	/**
	 * "No internet connection" (geen internet).
	 */
	public static void showGeenInternet(Context context)
	{
		showFoutMelding(context, context.getString(R.string.error), context.getString(R.string.dialog_no_internet_connection));
	}

	/**
	 * Shows the dialog unless its window can no longer be attached, e.g. because the activity has
	 * finished meanwhile; then it is dropped.
	 */
	public static void tryShowAlert(AlertDialog dialog)
	{
		try
		{
			dialog.show();
		}
		catch(WindowManager.BadTokenException e)
		{
			Timber.e(e);
		}
	}
}
