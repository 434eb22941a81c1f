package com.renvanor.infoplay;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvanor.infoplay.activity.SettingsActivity;
import com.renvanor.infoplay.adapter.ScreenSequenceItemAdapter;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.timepicker.TimePicker;
import com.woxthebox.draglistview.DragListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The switch-screen settings page. */
@RunWith(RobolectricTestRunner.class)
public class SwitchScreenSettingsTest extends WithBackEnd {

    private SettingsActivity settings;

    @Before
    public void setUp() throws Exception {
        settings = new SettingsPages(host, stub).settingsFromLogin();
        settings.findViewById(R.id.ll_switch_screen).performClick();
        host.run(Duration.ofMillis(500));
    }

    /** Opens the time picker of the given row, sets it to the seconds given, and presses OK. */
    private void pick(int rowId, int seconds) {
        settings.findViewById(rowId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker picker = (TimePicker) shadowOf(dialog).getView();
        picker.setHour(0);
        picker.setMinute(0);
        picker.setSecond(seconds);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(Duration.ZERO);
    }

    @Test
    public void storesTheSwitchThePageOrderItsFlagsAndTheTimes() throws Exception {
        pick(R.id.idle_row, 20);
        assertEquals(20, Prefs.getInt("idle_seconds"));
        assertEquals(" 20s", ((TextView) settings.findViewById(R.id.idle_text)).getText().toString());
        // A valid time switches the rotation on, which stores the pages: the screens other than home.
        assertTrue(Prefs.getBoolean("switch_state", false));
        assertEquals(11, Prefs.getInt("page_1_title"));
        assertEquals(12, Prefs.getInt("page_2_title"));
        assertEquals(13, Prefs.getInt("page_3_title"));
        DragListView list = settings.findViewById(R.id.drag_list_view);
        // a user's tap on the first page's box, which its row takes: the page leaves the rotation
        View row = list.getRecyclerView().findViewHolderForAdapterPosition(0).itemView;
        CheckBox box = tapBox(row);
        assertFalse(box.isChecked());
        assertFalse(Prefs.getBoolean("page_1_description", true));

        // that page dragged to the end, its row not bound again: a tap turns it back on, under page 3's key
        ScreenSequenceItemAdapter adapter = (ScreenSequenceItemAdapter) list.getAdapter();
        adapter.changeItemPosition(0, 2);
        assertTrue(tapBox(row).isChecked());
        assertTrue(adapter.isItemEnabled(2));
        assertTrue(adapter.isItemEnabled(0));
        assertFalse(Prefs.getBoolean("page_1_description", true));
        assertTrue(Prefs.getBoolean("page_3_description", false));
    }

    /** A user's tap on the row's box, which the row takes. */
    private CheckBox tapBox(View row) {
        CheckBox box = row.findViewById(R.id.checkbox);
        float x = box.getLeft() + box.getWidth() / 2f, y = box.getTop() + box.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        host.run(Duration.ZERO);
        return box;
    }

    @Test
    public void aTimeUnderFiveSecondsIsRefused() throws Exception {
        pick(R.id.interval_row, 3);
        assertEquals(settings.getString(R.string.min_seek_value_is_invalid_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Prefs.getInt("interval_seconds"));
        assertFalse(Prefs.getBoolean("switch_state", false));
    }
}
