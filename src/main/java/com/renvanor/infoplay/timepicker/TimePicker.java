package com.renvanor.infoplay.timepicker;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Hours, minutes and seconds side by side, each on its own wheel. Hours run 0 to 23, minutes and
 * seconds 0 to 59; the seconds wheel steps by the interval set on it.
 */
public class TimePicker extends LinearLayout {

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final NumberPicker secondPicker;
    private int secondInterval = 1;

    public TimePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hourPicker = addWheel(context, 23);
        minutePicker = addWheel(context, 59);
        secondPicker = addWheel(context, 59);
    }

    private NumberPicker addWheel(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        addView(picker);
        return picker;
    }

    /**
     * With an interval of 5 the seconds wheel shows 00, 05 … 55. A second between two steps is
     * rounded down to the step below it.
     */
    public void setSecondInterval(int interval) {
        int second = getSecond();
        secondInterval = interval < 1 ? 1 : interval;
        int steps = 60 / secondInterval;
        String[] labels = new String[steps];
        for (int i = 0; i < steps; i++)
            labels[i] = String.format("%02d", i * secondInterval);
        secondPicker.setDisplayedValues(null);
        secondPicker.setMaxValue(steps - 1);
        secondPicker.setDisplayedValues(labels);
        setSecond(second);
    }

    public int getHour() {
        return hourPicker.getValue();
    }

    public int getMinute() {
        return minutePicker.getValue();
    }

    public int getSecond() {
        return secondPicker.getValue() * secondInterval;
    }

    public void setHour(int hour) {
        hourPicker.setValue(hour);
    }

    public void setMinute(int minute) {
        minutePicker.setValue(minute);
    }

    public void setSecond(int second) {
        secondPicker.setValue(Math.min(second / secondInterval, secondPicker.getMaxValue()));
    }
}
