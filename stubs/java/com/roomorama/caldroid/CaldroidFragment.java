// Stand-in for Caldroid (the served one is built on com.android.support): an androidx Fragment showing a month grid of day cells (Sunday first) with month navigation.
package com.roomorama.caldroid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CaldroidFragment extends Fragment {
    /** Argument: month to show, 1-12. */
    public static final String MONTH = "month";
    /** Argument: year to show. */
    public static final String YEAR = "year";
    /** Argument: whether day cells are square (true, the default) or of a fixed height. */
    public static final String SQUARE_TEXT_VIEW_CELL = "squareTextViewCell";

    private static final int WEEKS = 6;
    private static final int DAYS = 7;

    private int month = -1;
    private int year = -1;
    private boolean squareCells = true;
    private final Map<String, Drawable> backgroundForDate = new HashMap<>();
    private CaldroidListener caldroidListener;

    private TextView monthTitle;
    private LinearLayout grid;

    public CaldroidFragment() {
    }

    public void setCaldroidListener(CaldroidListener caldroidListener) {
        this.caldroidListener = caldroidListener;
    }

    /** Backgrounds of day cells, by the calendar day of each Date; later calls add to earlier ones. */
    public void setBackgroundDrawableForDates(Map<Date, Drawable> backgroundForDateMap) {
        if (backgroundForDateMap == null) {
            return;
        }
        for (Map.Entry<Date, Drawable> e : backgroundForDateMap.entrySet()) {
            if (e.getKey() != null) {
                backgroundForDate.put(dayKey(e.getKey()), e.getValue());
            }
        }
        if (grid != null) {
            fillGrid();
        }
    }

    private static String dayKey(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar now = Calendar.getInstance();
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        if (args != null) {
            month = args.getInt(MONTH, -1);
            year = args.getInt(YEAR, -1);
            squareCells = args.getBoolean(SQUARE_TEXT_VIEW_CELL, true);
        }
        if (month < 1 || month > 12) {
            month = now.get(Calendar.MONTH) + 1;
        }
        if (year < 0) {
            year = now.get(Calendar.YEAR);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(MONTH, month);
        outState.putInt(YEAR, year);
        outState.putBoolean(SQUARE_TEXT_VIEW_CELL, squareCells);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button previous = new Button(context);
        previous.setText("<");
        previous.setOnClickListener(v -> moveMonth(-1));
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(v -> moveMonth(1));
        monthTitle = new TextView(context);
        monthTitle.setGravity(Gravity.CENTER);
        monthTitle.setTypeface(Typeface.DEFAULT_BOLD);
        header.addView(previous, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.addView(monthTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        header.addView(next, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(header);

        LinearLayout weekdays = newRow(context);
        SimpleDateFormat dayName = new SimpleDateFormat("EEE", Locale.getDefault());
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        for (int d = 0; d < DAYS; d++) {
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setText(dayName.format(c.getTime()).toUpperCase(Locale.getDefault()));
            weekdays.addView(label, cellParams(ViewGroup.LayoutParams.WRAP_CONTENT));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        root.addView(weekdays);

        grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        root.addView(grid);
        fillGrid();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        grid = null;
        monthTitle = null;
    }

    /**
     * Unlike Caldroid, which also passes each month change to the listener's onChangeMonth and
     * lets the user swipe between months, this stub only redraws the grid, and the month changes
     * only through the arrow buttons.
     */
    private void moveMonth(int delta) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        c.add(Calendar.MONTH, delta);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        fillGrid();
    }

    private static LinearLayout newRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    private static LinearLayout.LayoutParams cellParams(int height) {
        return new LinearLayout.LayoutParams(0, height, 1f);
    }

    /** Six weeks from the Sunday on or before the 1st of the month. */
    private void fillGrid() {
        Context context = grid.getContext();
        grid.removeAllViews();

        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        monthTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(first.getTime()));

        Calendar day = (Calendar) first.clone();
        day.add(Calendar.DAY_OF_MONTH, -(first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        String today = dayKey(new Date());
        int fixedHeight = (int) (48 * context.getResources().getDisplayMetrics().density);

        for (int w = 0; w < WEEKS; w++) {
            LinearLayout row = newRow(context);
            for (int d = 0; d < DAYS; d++) {
                final Date date = day.getTime();
                String key = dayKey(date);
                TextView cell = squareCells ? new SquareTextView(context) : new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
                boolean inMonth = day.get(Calendar.MONTH) == month - 1;
                cell.setTextColor(inMonth ? Color.BLACK : Color.LTGRAY);
                if (key.equals(today)) {
                    cell.setTypeface(Typeface.DEFAULT_BOLD);
                }
                Drawable background = backgroundForDate.get(key);
                if (background != null) {
                    cell.setBackground(background.getConstantState() != null
                            ? background.getConstantState().newDrawable().mutate() : background);
                }
                cell.setOnClickListener(v -> {
                    if (caldroidListener != null) {
                        caldroidListener.onSelectDate(date, v);
                    }
                });
                row.addView(cell, cellParams(squareCells ? ViewGroup.LayoutParams.WRAP_CONTENT : fixedHeight));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            grid.addView(row);
        }
    }

    /** A day cell as tall as it is wide. */
    private static final class SquareTextView extends TextView {
        SquareTextView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
