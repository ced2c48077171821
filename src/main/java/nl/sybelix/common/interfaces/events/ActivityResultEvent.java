package nl.sybelix.common.interfaces.events;

import android.content.Intent;

/**
 * An onActivityResult call, posted on the event bus for fragments and helpers.
 */
public class ActivityResultEvent
{
	public final int requestCode;
	public final int resultCode;
	public final Intent data;

	public ActivityResultEvent(int requestCode, int resultCode, Intent data)
	{
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}
}
