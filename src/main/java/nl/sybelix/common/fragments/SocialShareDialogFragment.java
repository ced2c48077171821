package nl.sybelix.common.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import nl.sybelix.common.R;
import nl.sybelix.common.StringFormatter;
import nl.sybelix.common.interfaces.SocialShareConfigProvider;

/**
 * Offers to share a text through any app that takes plain text (the system share sheet). The text
 * is built once from the provider and kept in the arguments, so a recreated dialog shares the same
 * text.
 */
public class SocialShareDialogFragment extends DialogFragment
{
	private static final String KEY_SHARE_TEXT = "KEY_SHARE_TEXT";

	/**
	 * Shares "I started training plan {trainingplan} in {appname}".
	 */
	public static SocialShareDialogFragment newTrainingPlanInstance(SocialShareConfigProvider provider, String planName)
	{
		String text = StringFormatter.fromResource(provider.getContext(), R.string.social_share_training_plan_text)
				.with("trainingplan", planName)
				.with("appname", provider.getAppName())
				.toString();

		Bundle args = new Bundle();
		args.putString(KEY_SHARE_TEXT, text);

		SocialShareDialogFragment fragment = new SocialShareDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final String text = requireArguments().getString(KEY_SHARE_TEXT);
		return new AlertDialog.Builder(requireActivity())
				.setTitle(R.string.social_share_dialog_title)
				.setMessage(text)
				.setPositiveButton(R.string.social_share_dialog_share_button, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("text/plain");
						shareIntent.putExtra(Intent.EXTRA_TEXT, text);
						startActivity(Intent.createChooser(shareIntent, getString(R.string.social_share_dialog_title)));
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
	}
}
