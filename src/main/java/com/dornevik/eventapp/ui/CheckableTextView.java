/*
 * A horizontal row with a text label followed by a small check icon that shows or hides to mark a
 * checked state. Every constructor runs init, so both children exist whichever constructor is
 * used. The icon is visible after init until setChecked(false) is called.
 */
package com.dornevik.eventapp.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dornevik.eventapp.R;

import nl.sybelix.common.converters.DpConverter;

public class CheckableTextView extends LinearLayout {
    private TextView textView;
    private ImageView imageView;

    public CheckableTextView(Context context) {
        super(context);
        init();
    }

    public CheckableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The four-argument LinearLayout constructor exists only from Lollipop on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CheckableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);

        // Inflated without attaching so that its layout params come from the XML for this parent,
        // and then added by hand as the first child.
        textView = (TextView)LayoutInflater.from(getContext()).inflate(
                R.layout.checkabletextview_textview, this, false);
        addView(textView);

        imageView = new ImageView(getContext());
        int dpx = 12;
        // The icon is 12 dp square, centered on the text's height and 4 dp to its right.
        LayoutParams layoutParams = new LayoutParams(DpConverter.dpToPx(dpx), DpConverter.dpToPx(dpx));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = DpConverter.dpToPx(4);
        addView(imageView, layoutParams);
        imageView.setImageResource(R.drawable.check);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setChecked(boolean checked) {
        // GONE rather than INVISIBLE, so an unchecked row takes no space for the icon.
        imageView.setVisibility(checked ? VISIBLE : GONE);
    }
}
