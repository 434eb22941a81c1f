/*
 * Shows a time picker for either a start time (mode 0) or an end time (any other mode), opened at
 * the last time saved in Prefs for that mode and parsed with the caller-supplied dateFormat.
 * Callers set the format, mode and listener before showing it. On recreation, mode and format come
 * back from the saved Bundle, and the listener is found among the parent fragment manager's
 * fragments. onTimeSet formats the picked hour and minute on today's date and reports it through
 * TimeSetListener. An end time earlier than the stored start time is refused with a toast and not
 * reported.
 */
package com.renvanor.infoplay.fragment;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.utility.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimePickerDialogFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener, TimePicker.OnTimeChangedListener {

    /**
     * 0 selects the start-time behaviour; any other value selects the end-time behaviour in every
     * branch below.
     */
    private int mode = 0;

    private TimeSetListener listener;

    private SimpleDateFormat dateFormat;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The null dateFormat shows that the fields were lost on recreation, so they are restored;
        // a live instance keeps what the setters gave. If several fragments implement
        // TimeSetListener, the last one in the list wins.
        if (savedInstanceState != null && dateFormat == null) {
            mode = savedInstanceState.getInt("mode", mode);
            dateFormat = (SimpleDateFormat) savedInstanceState.getSerializable("dateFormat");
            for (Fragment fragment : getParentFragmentManager().getFragments()) {
                if (fragment instanceof TimeSetListener) {
                    listener = (TimeSetListener) fragment;
                }
            }
        }
        String timeText = "";
        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();

        // A missing key falls back to the current time in dateFormat. An empty stored string falls
        // back to DateUtils.getCurrentDate().
        if (mode == 0) {
            timeText = Prefs.getStringOrDefault(getResources().getString(R.string.KEY_LAST_START_SET_TIME_STRING), dateFormat.format(c.getTime()));
            if (timeText.isEmpty()) {
                timeText = DateUtils.getCurrentDate();
            }
        } else {
            timeText = Prefs.getStringOrDefault(getResources().getString(R.string.KEY_LAST_END_SET_TIME_STRING), dateFormat.format(c.getTime()));
            if (timeText.isEmpty()) {
                timeText = DateUtils.getCurrentDate();
            }
        }
        // If parsing fails, c keeps the current time, so the picker opens at "now".
        try {
            c.setTime(dateFormat.parse(timeText));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The final false asks for the 12-hour picker layout.
        TimePickerDialog dialog = new TimePickerDialog(getActivity(), this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
        dialog.setTitle(mode == 0 ? R.string.toolbar_title_time_picker_start : R.string.toolbar_title_time_picker_end);
        // Create a new instance of TimePickerDialog and return it
        return dialog;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hour, int minute) {

        // Only hour and minute are replaced, so the date, seconds and milliseconds stay those of
        // the current moment.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, minute);
        if (mode == 1) {
            // When no start time is stored, the default is this same candidate time, so after() is
            // false and nothing is reset.
            String startTime = Prefs.getStringOrDefault(getResources().getString(R.string.KEY_LAST_START_SET_TIME_STRING), dateFormat.format(mCalendar.getTime()));;
            try {
                if (dateFormat.parse(startTime).after(mCalendar.getTime())) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.invalid_time), Toast.LENGTH_SHORT).show();
                    // A too-early end time snaps the picker back to the current hour and minute.
                    view.setMinute(Calendar.getInstance().get(Calendar.MINUTE));
                    view.setHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, minute);
        if (mode == 0) {
            dismiss();
            listener.onStartTimeSelected(dateFormat.format(mCalendar.getTime()));
        } else {
            // The candidate end time itself is the default, so with no saved start time any end
            // time is accepted.
            String startTime = Prefs.getStringOrDefault(getResources().getString(R.string.KEY_LAST_START_SET_TIME_STRING), dateFormat.format(mCalendar.getTime()));;
            try {
                // Example: a saved start of 14:30 and a picked end of 13:00 make after() true, so
                // the toast shows and neither dismiss nor the listener runs.
                if (dateFormat.parse(startTime).after(mCalendar.getTime())) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.invalid_time), Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (ParseException e) {
                // A start string that fails to parse leaves the end time unchecked, and it is
                // accepted.
                e.printStackTrace();
            }
            dismiss();
            listener.onEndTimeSelected(dateFormat.format(mCalendar.getTime()));

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreateView's restore branch.
        outState.putInt("mode", mode);
        outState.putSerializable("dateFormat", dateFormat);
    }

    public void setDateFormat(SimpleDateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setListener(TimeSetListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the formatted time; which method is called depends on mode.
     */
    public interface TimeSetListener {
        void onStartTimeSelected(String time);
        void onEndTimeSelected(String time);
    }
}
