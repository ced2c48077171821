/*
 * A vertical LinearLayout that first shows a text label and an indeterminate horizontal progress
 * bar, with a Spinner hidden below them. Once loadSpinnerData supplies an adapter, the label and
 * bar are hidden and the spinner is shown. Spinner visibility is the only loaded state, and
 * isLoaded reads it. Until then, setText or showNoInternetText can swap the label text, while the
 * progress bar keeps running.
 */
package nl.sybelix.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import nl.sybelix.common.R;
import nl.sybelix.common.ui.adapters.GenericArrayAdapter;

public class SpinnerWithLoadingIndicator extends LinearLayout
{

	private TextView _waitingLabel;
	private Spinner _spinner;
	private ProgressBar _loadingIndicator;
	CharSequence _text;
	CharSequence _noConnectionText;

	public SpinnerWithLoadingIndicator(Context context)
	{
		// Call the main constructor, passing in no attribute set (null)
		this(context, null);
	}

	public SpinnerWithLoadingIndicator(Context context, AttributeSet attrs)
	{
		// Call the main constructor with the default style
		this(context, attrs, 0);
	}

	/**
	 * The defStyle argument is accepted here, while super receives only the context and
	 * attributes.
	 */
	public SpinnerWithLoadingIndicator(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs);
		_text = getContext().getString(R.string.loading);
		_noConnectionText = getContext().getString(R.string.dialog_no_internet_connection);
		createInterface(context);
	}

	private void createInterface(Context context)
	{
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		labelParams.weight = 1f;
		setOrientation(VERTICAL);
		// The label is styled with the platform spinner style, so the placeholder looks like a
		// spinner.
		_waitingLabel = new TextView(context, null, android.R.attr.spinnerStyle);
		_waitingLabel.setLayoutParams(labelParams);
		_waitingLabel.setText(_text);
		addView(_waitingLabel);

		LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		indicatorParams.gravity = Gravity.CENTER_VERTICAL;
		_loadingIndicator = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		_loadingIndicator.setIndeterminate(true);
		_loadingIndicator.setLayoutParams(indicatorParams);
		addView(_loadingIndicator);

		LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		_spinner = new Spinner(context);
		_spinner.setLayoutParams(spinnerParams);
		// Stays hidden until loadSpinnerData runs. The listener and selection setters still reach
		// it while it is hidden.
		_spinner.setVisibility(GONE);
		addView(_spinner);
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener)
	{
		_spinner.setOnItemSelectedListener(listener);
	}

	public void loadSpinnerData(GenericArrayAdapter adapter, int selectedIndex)
	{
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_spinner.setAdapter(adapter);
		// An index at or beyond the adapter count is skipped, which leaves the spinner's default
		// selection.
		if(selectedIndex < adapter.getCount())
		{
			_spinner.setSelection(selectedIndex);
		}

		// The order matters only visually. After this call isLoaded returns true.
		_waitingLabel.setVisibility(GONE);
		_loadingIndicator.setVisibility(GONE);
		_spinner.setVisibility(VISIBLE);

	}

	public SpinnerAdapter getAdapter()
	{
		return _spinner.getAdapter();
	}

	public Spinner getSpinner()
	{
		return _spinner;
	}

	public int getSelectedItemPosition()
	{
		return _spinner.getSelectedItemPosition();
	}

	public void setSelectedItemPosition(int position)
	{
		_spinner.setSelection(position);
	}

	public void setText(CharSequence text)
	{
		_text = text;
		// Keeps _text in sync even before the label exists, since the constructor reads _text when
		// it builds the label.
		if(_waitingLabel != null)
		{
			_waitingLabel.setText(text);
		}
	}

	public CharSequence getText()
	{
		return _text;
	}

	public boolean isLoaded()
	{
		return _spinner.getVisibility() == VISIBLE;
	}

	/**
	 * Changes only the label text. The progress bar stays visible.
	 */
	public void showNoInternetText()
	{
		setText(_noConnectionText);
	}

}
