/*
 * Asks for the settings PIN in a non-cancelable dialog and reports success to a listener. The OK
 * button and the keyboard's Enter or Done action both lead to submitPin. submitPin compares the
 * trimmed entry, ignoring case, with the stored PIN or, when none is stored, a default from
 * CipherClient. On a match it notifies the listener that resolveListener finds and dismisses the
 * dialog. Otherwise it shows a red hint and the dialog stays open.
 */
package com.renvanor.infoplay.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CustomButton;
import com.renvanor.infoplay.widget.CustomEditText;

import net.idik.lib.cipher.so.CipherClient;

public class SettingsDialogFragment extends DialogFragment {

    /**
     * Set by newInstance. After the dialog is restored by the system it is looked up again
     * from the host.
     */
    private OnClickSettings listener;
    private CustomEditText pinEdit;
    private CustomButton okButton;
    private CustomButton cancelButton;
    private Activity activity;

    public interface OnClickSettings {
        void onPinVerified();
    }

    private void submitPin() {
        String pin = pinEdit.getText().toString().trim();
        if (pin.equalsIgnoreCase("")) {
            pinEdit.setHintTextColor(Color.RED);
            pinEdit.setHint(getResources().getString(R.string.enter_pin));
        } else {
            // The saved preference is used when present, the default otherwise. A wrong entry is
            // cleared so the hint becomes visible.
            if (!pin.equalsIgnoreCase(Prefs.getStringOrDefault(getResources().getString(R.string.pref_settings_pin), CipherClient.defaultSettingPin()))) {
                pinEdit.setText("");
                pinEdit.setHintTextColor(Color.RED);
                pinEdit.setHint(getResources().getString(R.string.invalid_pin));
            } else {
                OnClickSettings target = resolveListener();
                if (target != null) {
                    target.onPinVerified();
                }
                dismiss();
            }
        }
    }

    /**
     * Looks first at the instance given to newInstance, then at a parent fragment, then at the
     * host activity. null means the PIN is accepted and nobody is told.
     */
    private OnClickSettings resolveListener() {
        if (listener != null) {
            return listener;
        }
        if (getParentFragment() instanceof OnClickSettings) {
            return (OnClickSettings) getParentFragment();
        }
        if (getActivity() instanceof OnClickSettings) {
            return (OnClickSettings) getActivity();
        }
        return null;
    }

    /**
     * No arguments are stored; the listener lives only in this instance.
     */
    public static SettingsDialogFragment newInstance(OnClickSettings on) {
        SettingsDialogFragment frag = new SettingsDialogFragment();
        frag.listener = on;
        frag.setCancelable(false);
        return frag;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // Has the window show the soft keyboard as soon as the dialog appears, so the PIN can be
        // typed at once.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pin_custom);
        dialog.setCancelable(false);
        pinEdit = (CustomEditText) dialog.findViewById(R.id.pin_edit_case);
        okButton = (CustomButton) dialog.findViewById(R.id.btn_ok);
        cancelButton = (CustomButton) dialog.findViewById(R.id.btn_cancel);

        pinEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on an Enter key-down or an IME Done action. For IME actions the event may
                // be null, which the second clause accepts. Enter key-up is skipped, so one press
                // submits once.
                if (((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))
                        && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    submitPin();
                }
                // Returning false lets the default editor handling continue.
                return false;
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPin();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard was forced visible on open, so it is hidden before closing.
                Utility.hideSoftKeyboard(activity, pinEdit);
                dismiss();
            }
        });
        return dialog;
    }

}
