/*
 * A numeric entry widget built from a LinearLayout that holds a minus button, an editable text
 * field and a plus button, and reports each change through a RatingBar.OnRatingBarChangeListener.
 * The float field value and the text in valueText are kept in step by hand: button presses and
 * setValue write both, while key events and getValue parse the text back into value. A long press
 * on either button raises a flag, and a Runnable posted on a Handler keeps stepping every 50 ms
 * until a touch-up or cancel clears that flag. The allowDecimalSeparator flag decides whether
 * values are shown and returned with fractions or passed through MathUtils.round.
 */
package nl.sybelix.common.ui;

import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import nl.sybelix.common.util.MathUtils;

import timber.log.Timber;

public class NumberPicker extends LinearLayout
{

    Button decrement;
    Button increment;
    public EditText valueText;

    /**
     * The current value of the NumberPicker.
     */
    public Float value;

    /**
     * Receives every value change. The rating bar argument is always null, so the listener is only
     * used as a float callback.
     */
    private RatingBar.OnRatingBarChangeListener changeListener;

    /**
     * Milliseconds between steps while a button is held down.
     */
    private final long REPEAT_DELAY = 50;
    private final int ELEMENT_HEIGHT = 50;
    private final int ELEMENT_WIDTH = 300;
    private final int MINIMUM = 0;
    private final int MAXIMUM = 999999;
    
    /**
     * When false, displayed and returned values go through MathUtils.round and the keyboard is
     * switched to digits only.
     */
    private boolean allowDecimalSeparator = false;

    /**
     * Constructor
     *
     * @param context
     * @param attributeset
     */
    public NumberPicker(Context context, AttributeSet attributeset, int orientation)
    {
        super(context, attributeset);

        this.setOrientation(orientation);

        // Converts dp to pixels, so each side button is 40dp wide in horizontal mode.
        float DENSITY = getContext().getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                (int) (40*DENSITY), LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams layoutparams2 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A weight of 1 lets the text field take whatever space the buttons leave.
        layoutparams2.weight = 1.0F;

        // All three views must exist before they are added below, and initValueEditText also sets
        // value to 0, which the buttons read.
        initDecrementButton(context);

        initValueEditText(context);

        initIncrementButton(context);

        // Vertical mode puts plus on top and minus at the bottom. Its buttons use plain
        // MATCH_PARENT params with no weight.
        if(this.getOrientation() == VERTICAL)
        {
            LinearLayout.LayoutParams layoutparams3 = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(increment, layoutparams3);
            addView(valueText, layoutparams2);
            addView(decrement, layoutparams3);
        }
        else
        {
            addView(decrement, layoutparams);
            addView(valueText, layoutparams2);
            addView(increment, layoutparams);
        }

    }

    public NumberPicker(Context context, AttributeSet attrs)
    {
        // Defaults to the horizontal minus, field, plus layout.
        this(context, attrs, LinearLayout.HORIZONTAL);
    }

    private void initIncrementButton(Context context)
    {
        increment = new Button(context);
        increment.setText("+");

        increment.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                increment();
            }
        });
        increment.setOnLongClickListener(new View.OnLongClickListener()
        {

            public boolean onLongClick(View v)
            {
                // The flag is read by RepetetiveUpdater. It must be set before the first post, or
                // the runnable would do nothing.
                autoIncrement = true;
                repeatUpdateHandler.post(new RepetetiveUpdater());
                return false;
            }
        });
        increment.setOnTouchListener(new View.OnTouchListener()
        {

            public boolean onTouch(View v, MotionEvent event)
            {
                // Lifting or cancelling the touch clears the flag, so the next scheduled
                // RepetetiveUpdater run stops without posting again. Returning false leaves normal
                // button press handling in place.
                if((event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) && autoIncrement)
                    autoIncrement = false;
                return false;
            }
        });
    }

    /**
     * Created when the instance is built, so it posts to that thread's looper, and the repeated
     * steps run on the UI thread.
     */
    private Handler repeatUpdateHandler = new Handler();

    private boolean autoIncrement = false;
    private boolean autoDecrement = false;

    private void initValueEditText(Context context)
    {
        // The text starts as Float.toString(0), which is "0.0".
        value = new Float(0);
        
        valueText = new EditText(context);
        valueText.setOnKeyListener(new View.OnKeyListener()
        {

            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                boolean handled = false;
                // Enter counts as submit only on key down. The keyCode is also compared against
                // IME action constants.
                boolean submitButton = keyCode == EditorInfo.IME_ACTION_SEARCH
                        || keyCode == EditorInfo.IME_ACTION_DONE
                        || ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER));

                if(submitButton)
                {
                    hideKeyboard();
                    
                    // Submit re-applies the value parsed by earlier key events, so it clamps to
                    // the range and notifies the listener with fromUser true.
                    setValue(value, true);
                }
                else
                {
                    // Every other key event, on both down and up, re-parses the whole text. Text
                    // that does not parse, such as an empty field, restores the last good value.
                    float previousValue = value;
                    try
                    {
                        Timber.v("Parsing new value...");
                        EditText et = (EditText) v;
                        // Typed values are not clamped here, so a value above MAXIMUM can reach
                        // the listener until submit or setValue clamps it.
                        value = Float.parseFloat(et.getText().toString());
                        onValueChanged(value, true);
                    }
                    catch(NumberFormatException nfe)
                    {
                        Timber.v("Invalid new value..." + ((EditText) v).getText());
                        value = previousValue;
                    }
                }

                return handled;
            }
        });
        valueText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            public void onFocusChange(View v, boolean hasFocus)
            {

            }
        });
        valueText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        valueText.setText(value.toString());
        
        // The decimal flag is set from the start, even though allowDecimalSeparator starts as
        // false, until setAllowDecimalSeparator changes it.
        valueText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    public void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(valueText.getWindowToken(), 0);
    }

    private void initDecrementButton(Context context)
    {
        decrement = new Button(context);
        decrement.setText("-");

        decrement.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                decrement();
            }
        });
        decrement.setOnLongClickListener(new View.OnLongClickListener()
        {

            public boolean onLongClick(View v)
            {
                autoDecrement = true;
                repeatUpdateHandler.post(new RepetetiveUpdater());
                return false;
            }
        });
        decrement.setOnTouchListener(new View.OnTouchListener()
        {

            public boolean onTouch(View v, MotionEvent event)
            {
                if((event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) && autoDecrement)
                    autoDecrement = false;
                return false;
            }
        });

    }

    public void increment()
    {
        // The bound is checked against the stored value before getValue re-parses the text. For
        // example, 999997 steps to 999998, and after that plus has no effect.
        if(value < (MAXIMUM-1))
        {
            value = getValue() + 1;
            if(allowDecimalSeparator)
            {
                DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
               // Shows at most two fraction digits with the default locale's symbols, so 2.5
               // becomes "3.5" and 4.0 shows as "4".
               DecimalFormat one = new DecimalFormat("#.##", otherSymbols); 
                valueText.setText(one.format(value));
            }
            else
            {
            valueText.setText(""+MathUtils.round(value));
            }
            onValueChanged(value, true);
        }
    }

    public void decrement()
    {
        // Steps only while value is above MINIMUM + 1, so from 1 the minus button leaves the value
        // unchanged. 3 goes to 2, and 2 goes to 1.
        if(value > MINIMUM + 1)
        {            
            value = getValue() - 1;

            Timber.v("komma: " + allowDecimalSeparator + ", val : " + value);
            
            if(allowDecimalSeparator)
            {
                DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
               DecimalFormat one = new DecimalFormat("#.##", otherSymbols); 
                valueText.setText(one.format(value));
            }
            else
            {
                valueText.setText("" + MathUtils.round(value));
            }            
            onValueChanged(value, true);
        }
    }

    public float getValue()
    {
        // Reading the value also updates the field from the current text, so callers get what is
        // typed even if no key event was handled.
        float previousValue = value;
        try
        {
            value = Float.parseFloat(((EditText) valueText).getText().toString());
        }
        catch(NumberFormatException nfe)
        {
            value = previousValue;
        }
        // Only the returned number is rounded. The value field keeps the parsed float.
        if(!allowDecimalSeparator)
            return MathUtils.round(value);
        
        return value;
    }

    public void setValue(float value)
    {
        setValue(value, false);
    }

    public void setValue(float value, boolean fromUser)
    {
        // Values above MAXIMUM are clamped, so 1500000 becomes 999999.
        if(value > MAXIMUM)
            value = MAXIMUM;
        // A negative input leaves both the field and the text unchanged. The listener below is
        // still called, and it receives that rejected number.
        if(value >= MINIMUM)
        {
            this.value = value;
            valueText.setText(allowDecimalSeparator ? this.value.toString() : ""+MathUtils.round(value));
        }
        onValueChanged(value, fromUser);
    }

    private void onValueChanged(float value, boolean fromUser)
    {
    	// With no listener registered, changes are silently dropped.
    	if(changeListener != null)
    	{
	    	// Provide dummy rating bar parameter
	    	changeListener.onRatingChanged(null, value, fromUser);
    	}
    }

    /**
     * Each run does one step and schedules a fresh instance. Increment takes priority if both
     * flags are somehow set.
     */
    class RepetetiveUpdater implements Runnable
    {

        public void run()
        {
            if(autoIncrement)
            {
                increment();
                repeatUpdateHandler.postDelayed(new RepetetiveUpdater(), REPEAT_DELAY);
            }
            else if(autoDecrement)
            {
                decrement();
                repeatUpdateHandler.postDelayed(new RepetetiveUpdater(), REPEAT_DELAY);
            }
        }
    }

    public void setAllowDecimalSeparator(boolean allowDecimalSeparator)
    {
        this.allowDecimalSeparator = allowDecimalSeparator;
        
        if (valueText != null)
        	{
            // Only the keyboard type changes here. The current text is not reformatted or rounded.
            if(this.allowDecimalSeparator)
            	{
                valueText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            	}
            else
            	{
                valueText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            	}
            }
    }
    
    public boolean getAllowDecimalSeparator()
    { 
    	return allowDecimalSeparator; 
    }

    public EditText getTextEditor()
    {
        return valueText;
    }
    
    public void setOnValueChangedListener(RatingBar.OnRatingBarChangeListener changeListener)
    {
    	this.changeListener = changeListener;
    }

}
