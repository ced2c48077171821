/*
 * Builds PIN_LENGTH EditText boxes in the constructor, each with a text watcher and a key listener
 * that move focus through the shared boxes list by the index the box captured. getValue reads the
 * boxes back in order, and clearValue empties them. The requestFocus override routes focus into
 * the row. The listener is called only from the last box's watcher, and only once every box holds
 * a digit.
 */
package com.dornevik.eventapp.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dornevik.eventapp.util.KeyboardUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of one-digit boxes for entering a PIN. Typing a digit moves on to the next box, backspace
 * in an empty box goes back, and filling the last box reports the PIN to the listener.
 */
public class PinView extends LinearLayout {
    /**
     * Sets the number of boxes; the focus moves in the listeners and the requestFocus fallback
     * depend on it.
     */
    private static final int PIN_LENGTH = 4;

    /**
     * List order matches screen order, and position i holds the box created by addBox(i). The
     * listeners rely on this to find the boxes next to them.
     */
    private final List<EditText> boxes = new ArrayList<>();
    private PinViewEventListener pinViewEventListener;

    public interface PinViewEventListener {
        void onDataEntered(PinView pinview, boolean fromUser);
    }

    public PinView(Context context) {
        this(context, null);
    }

    public PinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Each box is added to the list before the next is created, so the list index always
        // equals the index the box's listeners captured.
        for (int i = 0; i < PIN_LENGTH; i++) {
            addBox(i);
        }
    }

    private void addBox(final int index) {
        EditText box = new EditText(getContext());
        box.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // With the one-character limit, typing into a box that already holds a digit is rejected.
        box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        box.setGravity(Gravity.CENTER);
        box.setEms(1);
        box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deleting a digit, or setText(""), also calls this watcher. The early return
                // stops focus from jumping forward when a box is cleared.
                if (s.length() == 0) {
                    return;
                }
                // Boxes before the last only pass focus on and never report. The PIN is reported
                // only when a digit lands in the last box while all earlier boxes are filled.
                // Filling an earlier box afterwards does not report again.
                if (index < PIN_LENGTH - 1) {
                    boxes.get(index + 1).requestFocus();
                } else if (isComplete() && pinViewEventListener != null) {
                    pinViewEventListener.onDataEntered(PinView.this, true);
                }
            }
        });
        box.setOnKeyListener((v, keyCode, event) -> {
            // Backspace in an empty box other than the first clears the previous box and moves
            // there, so one press deletes the previous digit. Testing only ACTION_DOWN keeps the
            // key-up event from acting a second time.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                    && box.getText().length() == 0 && index > 0) {
                EditText previous = boxes.get(index - 1);
                // Clearing the previous box triggers its watcher, which returns at once because
                // the box is now empty.
                previous.setText("");
                previous.requestFocus();
                return true;
            }
            return false;
        });
        boxes.add(box);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private boolean isComplete() {
        for (EditText box : boxes) {
            if (box.getText().length() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Empty boxes add nothing, so a partly filled PIN is shorter than PIN_LENGTH and any gaps
     * close up.
     */
    public String getValue() {
        StringBuilder value = new StringBuilder();
        for (EditText box : boxes) {
            value.append(box.getText());
        }
        return value.toString();
    }

    public void clearValue() {
        // Every setText("") reaches the empty-text early return in the watcher, so clearing moves
        // no focus. Focus is set afterwards on the first box.
        for (int i = boxes.size() - 1; i >= 0; i--) {
            boxes.get(i).setText("");
        }
        boxes.get(0).requestFocus();
    }

    /**
     * Focuses the first empty box and opens the keyboard on it.
     */
    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        for (EditText box : boxes) {
            if (box.getText().length() == 0) {
                boolean focused = box.requestFocus();
                KeyboardUtil.openKeyboard(box);
                return focused;
            }
        }
        // When all boxes are filled, the last box gets focus and the keyboard is not opened.
        return boxes.get(PIN_LENGTH - 1).requestFocus();
    }

    public PinViewEventListener getPinViewEventListener() {
        return pinViewEventListener;
    }

    public void setPinViewEventListener(PinViewEventListener pinViewEventListener) {
        this.pinViewEventListener = pinViewEventListener;
    }
}
