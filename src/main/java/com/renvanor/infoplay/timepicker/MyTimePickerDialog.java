package com.renvanor.infoplay.timepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * An alert dialog around a {@link TimePicker}. OK hands the picked hours, minutes and seconds to
 * the listener; cancel closes without a call.
 */
public class MyTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hour, int minute, int second);
    }

    private final TimePicker timePicker;
    private final OnTimeSetListener listener;

    /**
     * The pickers always count hours 0 to 23, so is24HourView changes nothing.
     */
    public MyTimePickerDialog(Context context, OnTimeSetListener listener, int hour, int minute, int second, boolean is24HourView) {
        super(context);
        this.listener = listener;
        timePicker = new TimePicker(context);
        timePicker.setHour(hour);
        timePicker.setMinute(minute);
        timePicker.setSecond(second);
        setView(timePicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this);
    }

    /**
     * Sets the step of the seconds wheel.
     */
    public void setInterval(int seconds) {
        timePicker.setSecondInterval(seconds);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && listener != null) {
            timePicker.clearFocus();
            listener.onTimeSet(timePicker, timePicker.getHour(), timePicker.getMinute(), timePicker.getSecond());
        }
    }
}
