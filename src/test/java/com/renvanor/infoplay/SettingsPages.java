package com.renvanor.infoplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;
import com.renvanor.infoplay.activity.DashboardActivity;
import com.renvanor.infoplay.activity.SettingsActivity;
import com.renvanor.infoplay.timepicker.TimePicker;

import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stub.backend.BackendStub;

/**
 * Walks the settings pages as a user does, for the settings tests: through the PIN gate
 * in, rows and dialogs, and back out to the dashboard.
 */
class SettingsPages {

    private final Host host;
    private final BackendStub stub;
    DashboardActivity dash;

    SettingsPages(Host host, BackendStub stub) {
        this.host = host;
        this.stub = stub;
    }

    /** Logs in and leaves Help for the dashboard. */
    DashboardActivity dashboard() throws Exception {
        host.login(stub).findViewById(R.id.btnOKGotIt).performClick();
        dash = (DashboardActivity) host.follow(10000);
        return dash;
    }

    /** Opens the settings from the dashboard's drawer through the PIN gate. */
    SettingsActivity settings() throws Exception {
        show(R.id.nav_settings);
        return enterPin(dash);
    }

    /** Configures the app and opens the settings from the login screen through the PIN gate. */
    SettingsActivity settingsFromLogin() throws Exception {
        host.configure(stub);
        Activity login = host.follow(10000);
        login.findViewById(R.id.txtConfig).performClick();
        return enterPin((FragmentActivity) login);
    }

    private SettingsActivity enterPin(FragmentActivity activity) throws Exception {
        Dialog pin = dialog(activity);
        ((TextView) pin.findViewById(R.id.pin_edit_case)).setText("4711");
        pin.findViewById(R.id.btn_ok).performClick();
        return (SettingsActivity) host.follow(10000);
    }

    /** The dialog the screen shows now (the app shows each under the tag "tag"). */
    Dialog dialog(FragmentActivity activity) {
        host.run(Duration.ZERO);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tag")).getDialog();
    }

    /** Taps the row of the list whose title view shows the text. */
    void tap(ListView list, int titleId, int rowId, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row.findViewById(titleId)).getText().toString())) {
                row.findViewById(rowId).performClick();
                host.run(Duration.ZERO);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps the view and lets the screen follow. */
    void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        host.run(Duration.ZERO);
    }

    /** Picks the option in the radio dialog the row opens, and confirms. */
    void choose(FragmentActivity activity, int rowId, String option) {
        click(activity, rowId);
        Dialog dialog = dialog(activity);
        tap(dialog.findViewById(R.id.lv_numberplate), R.id.text_title, R.id.row_layout, option);
        dialog.findViewById(R.id.btn_ok).performClick();
        host.run(Duration.ZERO);
    }

    /** Sets hours, minutes and seconds on the time picker the screen shows, and presses OK. */
    void pickTime(int hour, int minute, int second) {
        host.run(Duration.ZERO);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker picker = find(dialog.getWindow().getDecorView());
        picker.setHour(hour);
        picker.setMinute(minute);
        picker.setSecond(second);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(Duration.ZERO);
    }

    private static TimePicker find(View view) {
        if (view instanceof TimePicker) {
            return (TimePicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TimePicker picker = find(((ViewGroup) view).getChildAt(i));
            if (picker != null) {
                return picker;
            }
        }
        return null;
    }

    /**
     * Backs out of the settings, once a page they opened has ended; the dashboard gets their result, and the one shown
     * then is returned.
     */
    DashboardActivity leave(SettingsActivity settings) throws Exception {
        host.settle();
        while (!settings.isFinishing()) {
            settings.onBackPressed();
            host.run(Duration.ZERO);
        }
        host.settle();
        dash = (DashboardActivity) host.current;
        return dash;
    }

    /** Picks a screen in the dashboard's drawer. */
    void show(int itemId) {
        ((NavigationView) dash.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        host.run(Duration.ZERO);
    }

    String texts(Activity activity) {
        host.run(Duration.ZERO);
        return Host.texts(activity);
    }
}
