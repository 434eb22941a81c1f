/*
 * Checks the PIN gate in front of the settings and the Change PIN dialog behind it, both reached
 * from the login screen. Helpers open the gate through the Configuration link, type into a
 * dialog's fields and press a button. Each step ends with a zero-time run, so the screen reacts
 * before the test reads it. Results are read from field hints, toasts, the started activity and
 * whether the dialog still shows.
 */
package com.renvanor.infoplay;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.renvanor.infoplay.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsPinTest extends WithBackEnd {

    /** Opens the PIN gate from the login screen's "Configuration" link. */
    private Dialog openGate(FragmentActivity login) {
        login.findViewById(R.id.txtConfig).performClick();
        host.run(Duration.ZERO);
        // The gate is found as the dialog fragment under the tag "tag".
        return ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("tag")).getDialog();
    }

    private static String hint(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getHint().toString();
    }

    /** Types the texts into the dialog's fields, in order, and presses the button. */
    private void submit(Dialog dialog, int button, int[] fields, String... texts) {
        // texts needs one entry per field, matched by position; any extra texts are ignored.
        for (int i = 0; i < fields.length; i++) {
            ((TextView) dialog.findViewById(fields[i])).setText(texts[i]);
        }
        dialog.findViewById(button).performClick();
        host.run(Duration.ZERO);
    }

    private void enterPin(Dialog gate, String pin) {
        submit(gate, R.id.btn_ok, new int[]{R.id.pin_edit_case}, pin);
    }

    /** Enters the gate with the default PIN and opens Change PIN on the settings page. */
    private Dialog openChangePin(FragmentActivity login) throws Exception {
        // 4711 opens the gate as long as no other PIN has been set.
        enterPin(openGate(login), "4711");
        SettingsActivity settings = (SettingsActivity) host.follow(5000);
        settings.findViewById(R.id.ll_change_pin).performClick();
        host.run(Duration.ZERO);
        return ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("tag")).getDialog();
    }

    private void changePin(Dialog dialog, String pin, String confirm) {
        submit(dialog, R.id.button_submit, new int[]{R.id.input_pin, R.id.input_confirmpin}, pin, confirm);
    }

    @Test
    public void defaultPinOpensSettingsAndAChangedPinReplacesIt() throws Exception {
        host.configure(stub);
        FragmentActivity login = (FragmentActivity) host.follow(10000);
        Dialog change = openChangePin(login);
        changePin(change, "2468", "2468");
        assertEquals("PIN changed", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isShowing());
        // Closes the settings, so the login screen is current for the next gate.
        host.current.finish();
        host.settle();

        Dialog gate = openGate(login);
        enterPin(gate, "4711");
        // A refused PIN is reported as the field's hint, and the same gate stays open for the next
        // try.
        assertEquals("Invalid PIN", hint(gate, R.id.pin_edit_case));
        enterPin(gate, "2468");
        assertEquals(SettingsActivity.class, host.follow(5000).getClass());
    }

    @Test
    public void wrongPinIsRefusedAndChangePinWantsTwoEqualEntriesOfFourCharacters() throws Exception {
        host.configure(stub);
        FragmentActivity login = (FragmentActivity) host.follow(10000);
        Dialog gate = openGate(login);
        enterPin(gate, "");
        assertEquals("Enter PIN", hint(gate, R.id.pin_edit_case));
        // 1234 is refused, cleared from the field, and starts no activity.
        enterPin(gate, "1234");
        assertEquals("Invalid PIN", hint(gate, R.id.pin_edit_case));
        assertEquals("", ((TextView) gate.findViewById(R.id.pin_edit_case)).getText().toString());
        assertNull(host.shadowApp.getNextStartedActivity());
        // Cancel closes this gate, so openChangePin opens a new one.
        gate.findViewById(R.id.btn_cancel).performClick();
        host.run(Duration.ZERO);

        Dialog change = openChangePin(login);
        // Unequal PINs give a toast; a two-character PIN gives a hint, and the dialog stays open.
        changePin(change, "1234", "1235");
        assertEquals("The PINs do not match", ShadowToast.getTextOfLatestToast());
        changePin(change, "12", "12");
        assertEquals("PIN must have 4 digits", hint(change, R.id.input_pin));
        assertTrue(change.isShowing());
    }
}
