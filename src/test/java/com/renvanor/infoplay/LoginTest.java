/*
 * Drives the login screen against the stubbed back end. Each test configures the app with the
 * stub, types or picks credentials, taps Login and checks which screen host.follow reports next,
 * or which message or hint the screen shows. A new start through SplashActivity then shows what
 * the app remembered. Two helpers fix the order of steps: logIn fills and submits the form on the
 * current LoginActivity, and dialogMessage waits for the answer dialog, reads it and clears it, so
 * the next attempt starts without it.
 */
package com.renvanor.infoplay;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.renvanor.infoplay.activity.DashboardActivity;
import com.renvanor.infoplay.activity.HelpActivity;
import com.renvanor.infoplay.activity.LoginActivity;
import com.renvanor.infoplay.activity.SplashActivity;
import com.renvanor.infoplay.entities.TitleData;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends WithBackEnd {

    private LoginActivity logIn(String user, String password) {
        // Uses whatever activity host.current holds, so the caller must already have followed to
        // the login screen; the cast fails on any other screen.
        LoginActivity login = (LoginActivity) host.current;
        ((TextView) login.findViewById(R.id.edtUserName)).setText(user);
        ((TextView) login.findViewById(R.id.edtPassword)).setText(password);
        // The click only sends the request; the answer comes later, so callers follow or wait for
        // the dialog.
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** The message of the dialog the login screen shows, once the back end has answered. */
    private String dialogMessage(LoginActivity login) throws Exception {
        // The back end answers asynchronously, so this polls for up to 10 s until a fragment under
        // the tag "tag" is attached.
        host.until(() -> login.getSupportFragmentManager().findFragmentByTag("tag") != null, 10000);
        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("tag");
        String message = ((TextView) dialog.getDialog().findViewById(R.id.tv_msg)).getText().toString();
        // Dismissing and then running the looper for zero time lets the fragment's removal finish;
        // otherwise the next call would find this old dialog at once and return its stale message.
        dialog.dismiss();
        host.run(java.time.Duration.ZERO);
        return message;
    }

    @Test
    public void passwordLoginIsRememberedAndShowsHelpOnlyTheFirstTime() throws Exception {
        host.configure(stub);
        // Follows from the configuration to the login screen before anything is typed.
        host.follow(10000);
        logIn("anna", "anna-1234");
        // A first successful login leads to Help.
        assertEquals(HelpActivity.class, host.follow(10000).getClass());

        // A new start from the splash screen shows what the first login stored.
        host.launch(SplashActivity.class);
        LoginActivity login = (LoginActivity) host.follow(10000);
        assertEquals("anna", ((TextView) login.findViewById(R.id.edtUserName)).getText().toString());
        assertTrue(((CheckBox) login.findViewById(R.id.chkRemember)).isChecked());
        // Nothing is typed here: the remembered name and password alone must get through, and this
        // second login goes to the dashboard instead of Help.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(DashboardActivity.class, host.follow(10000).getClass());
    }

    @Test
    public void aLoginWithRememberMeUncheckedIsForgotten() throws Exception {
        host.configure(stub);
        LoginActivity login = (LoginActivity) host.follow(10000);
        ((CheckBox) login.findViewById(R.id.chkRemember)).setChecked(false);
        // Uses the same credentials as the first test, so only the unchecked box explains the
        // difference after the restart.
        logIn("anna", "anna-1234");
        assertEquals(HelpActivity.class, host.follow(10000).getClass());

        host.launch(SplashActivity.class);
        login = (LoginActivity) host.follow(10000);
        // Nothing was stored: the name field is empty and the box starts unchecked.
        assertEquals("", ((TextView) login.findViewById(R.id.edtUserName)).getText().toString());
        assertTrue(!((CheckBox) login.findViewById(R.id.chkRemember)).isChecked());
    }

    @Test
    public void employeePickedFromTheListLogsInAndIsRemembered() throws Exception {
        // Settings (behind the PIN): login authentication off; leaving settings restarts the app.
        host.configure(stub);
        LoginActivity login = (LoginActivity) host.follow(10000);
        // With authentication switched off, the login screen that follows the restart offers the
        // employee spinner checked below.
        login.findViewById(R.id.txtConfig).performClick();
        host.run(java.time.Duration.ZERO);
        Dialog gate = ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("tag")).getDialog();
        ((TextView) gate.findViewById(R.id.pin_edit_case)).setText("4711");
        gate.findViewById(R.id.btn_ok).performClick();
        Activity settings = host.follow(5000);
        settings.findViewById(R.id.ll_login_authentication).performClick();
        settings.onBackPressed();
        assertEquals(SplashActivity.class, host.follow(5000).getClass());

        login = (LoginActivity) host.follow(10000);
        Spinner employees = login.findViewById(R.id.spinEmployee);
        // Blocked accounts are left out of the list.
        assertEquals(2, employees.getCount());
        // Index 1 picks the second listed employee; the zero-time run lets the selection reach the
        // activity before Login is tapped.
        employees.setSelection(1);
        host.run(java.time.Duration.ZERO);
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(HelpActivity.class, host.follow(10000).getClass());

        host.launch(SplashActivity.class);
        login = (LoginActivity) host.follow(10000);
        employees = login.findViewById(R.id.spinEmployee);
        // The restart preselects the employee chosen before.
        assertEquals("Bert Claes", ((TitleData) employees.getSelectedItem()).getTitle());

        // once the employee has left the staff, the remembered id is not found
        JsonArray staff = ((JsonObject) ReflectionHelpers.getField(stub, "data")).getAsJsonArray("employees");
        // Changes the stub's live data while the screen stays open. The refusal that follows shows
        // that the remembered employee is checked against the back end's current staff at login,
        // not against the list loaded with the screen.
        staff.remove(1);
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.employee_not_found), dialogMessage(login));
        // The refused login starts no activity.
        assertNull(host.shadowApp.getNextStartedActivity());
    }

    @Test
    public void emptyFieldsRefusedPasswordAndBlockedAccountAreToldApart() throws Exception {
        host.configure(stub);
        host.follow(10000);
        LoginActivity login = logIn("", "");
        // Empty fields are refused on the spot through the field hints.
        assertEquals("Enter user name", ((TextView) login.findViewById(R.id.edtUserName)).getHint().toString());
        assertEquals("Enter password", ((TextView) login.findViewById(R.id.edtPassword)).getHint().toString());

        logIn("anna", "wrong");
        // A wrong password and a blocked account give different messages; each dialogMessage call
        // clears its dialog, so the next one is fresh.
        assertEquals("Invalid user name or password", dialogMessage(login));
        logIn("carl", "carl-1234");
        assertEquals("Your account is blocked", dialogMessage(login));
        assertNull(host.shadowApp.getNextStartedActivity());
    }
}
