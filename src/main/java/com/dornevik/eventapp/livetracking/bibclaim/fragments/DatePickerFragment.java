/*
 * Dialog that edits a LocalDate with three NumberPickers: day, month and year. Each picker's
 * listener rebuilds selectedDate. A month or year change also rebuilds the day picker so its range
 * matches the new month's length. OK passes selectedDate to the listener and dismisses, and Cancel
 * only dismisses. The date and listener are plain fields set by newInstance. An instance recreated
 * by the framework therefore starts at 1 January 1980 with no listener, and OK then only
 * dismisses.
 */
package com.dornevik.eventapp.livetracking.bibclaim.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dornevik.eventapp.R;

import java.text.DateFormatSymbols;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class DatePickerFragment extends DialogFragment {
    private static final int START_YEAR= 1900;
    private View datePickerView;

    private DatePickerListener mListener;
    /**
     * The default is 1 January 1980, built from today's date. It is used when newInstance is not
     * the entry point.
     */
    private LocalDate selectedDate = new LocalDate().withMonthOfYear(1).withDayOfMonth(1).withYear(1980);

    public static DatePickerFragment newInstance(LocalDate date, DatePickerListener listener) {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        // The date must not be null, because every picker reads selectedDate while the view is
        // built.
        datePickerFragment.setDate(date);
        datePickerFragment.setListener(listener);
        return datePickerFragment;
    }

    private void setDate(LocalDate selectedDate) {
        this.selectedDate = selectedDate;
    }

    public void setListener(DatePickerListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setupUI must run before the builder, since it inflates the view handed to setView.
        setupUI();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Dialog_Animated_theme);

        builder.setView(datePickerView)
                .setPositiveButton(R.string.ok, (dialog, id) -> {
                    if (mListener != null)
                        mListener.onDateSelected(selectedDate);
                    dismiss();
                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> DatePickerFragment.this.dismiss());
        return builder.create();
    }


    private void setupUI() {
        datePickerView = getActivity().getLayoutInflater().inflate(R.layout.fragment_date_picker, null);
        setPickerDataSource(datePickerView);
    }

    private void setPickerDataSource(View datePickerView) {
        setDayPicker();

        final NumberPicker monthPicker = datePickerView.findViewById(R.id.month_picker);
        // The array has 13 entries, the last one empty. Index 0 labels value 1, so only the 12
        // month names are shown in the range 1 to 12.
        String[] months = new DateFormatSymbols().getShortMonths();
        monthPicker.setDisplayedValues(months);
        configurePicker(monthPicker, 1, 12, selectedDate.monthOfYear().get(),(picker, oldVal, newVal) -> {
            int day = selectedDate.getDayOfMonth();
            int maxDays = new LocalDate().withYear(selectedDate.getYear()).withMonthOfYear(newVal).dayOfMonth().getMaximumValue();
            // The day is clamped to the target month's length. For example, 31 January 1980 moved
            // to February gives maxDays 29 (1980 is a leap year), so the date becomes 29 February
            // 1980.
            if (day >= maxDays) {
                selectedDate = new LocalDate().withYear(selectedDate.getYear()).withMonthOfYear(newVal).withDayOfMonth(maxDays);
            } else
                selectedDate = new LocalDate().withYear(selectedDate.getYear()).withMonthOfYear(newVal).withDayOfMonth(day);

            // This rebuilds the day picker so its maximum follows the new month, for example 29 in
            // February 1980 and 31 in March.
            setDayPicker();
        });

        final NumberPicker yearPicker = datePickerView.findViewById(R.id.year_picker);
        // Selectable years run from 1900 up to the current year.
        configurePicker(yearPicker, START_YEAR, DateTime.now().getYear(), selectedDate.getYear(), (picker, oldVal, newVal) -> {
            // withYear clamps Feb 29 to Feb 28 in non-leap years
            selectedDate = selectedDate.withYear(newVal);
            setDayPicker();
            monthPicker.setWrapSelectorWheel(false);
            monthPicker.requestLayout();
        });
    }

    private void setDayPicker() {
        final NumberPicker dayPicker = datePickerView.findViewById(R.id.day_picker);
        // The day range comes from selectedDate's own month, so any newVal the picker allows is a
        // valid day for that year and month.
        configurePicker(dayPicker, selectedDate.dayOfMonth().getMinimumValue(), selectedDate.dayOfMonth().getMaximumValue(), selectedDate.getDayOfMonth(), (picker, oldVal, newVal) -> selectedDate = new LocalDate().withYear(selectedDate.getYear()).withMonthOfYear(selectedDate.getMonthOfYear()).withDayOfMonth(newVal));
    }

    /**
     * min and max are set before the value, so setValue is kept within the range. Blocking
     * descendant focus stops keyboard editing of the picker's text, and the wheel does not wrap
     * from max to min. Each call replaces any earlier listener.
     */
    private void configurePicker(NumberPicker picker, int minVal, int maxVal, int initialValue, NumberPicker.OnValueChangeListener listener) {
        picker.setMinValue(minVal);
        picker.setMaxValue(maxVal);
        picker.setValue(initialValue);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        picker.setOnValueChangedListener(listener);
    }


    public interface DatePickerListener{
        void onDateSelected(LocalDate selectedDate);
    }
}
