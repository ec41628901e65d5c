/*
 * Stand-in for bigkoo pickerview's TimePickerView (library not served here): a bar (cancel, title,
 * confirm) over year / month / day NumberPickers limited to the range of setRangDate (default
 * 1900-01-01 .. 2100-12-31), starting at setDate (default today). Confirm reports the chosen day at
 * 00:00:00 to the OnTimeSelectListener; cancel dismisses.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(PickerOptions options) {
        super(options);
        root.addView(newTopBar(options.textContentTitle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData(v);
                dismiss();
            }
        }));
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        yearWheel = newWheel(wheels);
        monthWheel = newWheel(wheels);
        dayWheel = newWheel(wheels);
        yearWheel.setFormatter(new Suffix("年"));
        monthWheel.setFormatter(new Suffix("月"));
        dayWheel.setFormatter(new Suffix("日"));

        start = dayOf(options.startDate, 1900, 0, 1);
        end = dayOf(options.endDate, 2100, 11, 31);
        Calendar date = dayOf(options.date != null ? options.date : Calendar.getInstance(), 0, 0, 0);
        if (date.before(start)) date = start;
        if (date.after(end)) date = end;

        setRange(yearWheel, start.get(Calendar.YEAR), end.get(Calendar.YEAR));
        yearWheel.setValue(date.get(Calendar.YEAR));
        updateMonths();
        monthWheel.setValue(date.get(Calendar.MONTH) + 1);
        updateDays();
        dayWheel.setValue(date.get(Calendar.DAY_OF_MONTH));

        yearWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMonths();
                updateDays();
            }
        });
        monthWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        });
    }

    private void returnData(View v) {
        if (options.timeSelectListener == null) return;
        Calendar chosen = Calendar.getInstance();
        chosen.clear();
        chosen.set(yearWheel.getValue(), monthWheel.getValue() - 1, dayWheel.getValue());
        options.timeSelectListener.onTimeSelect(chosen.getTime(), v);
    }

    private void updateMonths() {
        int year = yearWheel.getValue();
        int min = year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
        int max = year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
        setRange(monthWheel, min, max);
    }

    private void updateDays() {
        int year = yearWheel.getValue();
        int month = monthWheel.getValue();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int min = year == start.get(Calendar.YEAR) && month == start.get(Calendar.MONTH) + 1
                ? start.get(Calendar.DAY_OF_MONTH) : 1;
        int max = year == end.get(Calendar.YEAR) && month == end.get(Calendar.MONTH) + 1
                ? end.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(dayWheel, min, max);
    }

    /** The day of the given calendar at 00:00, or of year/month/day when it is null. */
    private static Calendar dayOf(Calendar source, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        if (source != null) {
            c.set(source.get(Calendar.YEAR), source.get(Calendar.MONTH), source.get(Calendar.DAY_OF_MONTH));
        } else {
            c.set(year, month, day);
        }
        return c;
    }

    private static final class Suffix implements NumberPicker.Formatter {
        private final String suffix;

        Suffix(String suffix) {
            this.suffix = suffix;
        }

        @Override
        public String format(int value) {
            return value + suffix;
        }
    }
}
