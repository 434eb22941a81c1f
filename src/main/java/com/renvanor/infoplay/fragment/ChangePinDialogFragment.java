/*
 * Shows a modal dialog for setting a new PIN with a confirmation field. On submit, both fields
 * must be filled, must match and must be at least ValueInt.FOUR characters long. The PIN is then
 * stored in Prefs under key_pin, a success toast is shown, and the dialog closes. Any failed check
 * keeps the dialog open with red hints, cleared fields or a failure toast.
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
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.enums.ValueInt;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CustomButton;
import com.renvanor.infoplay.widget.CustomEditText;

public class ChangePinDialogFragment  extends DialogFragment{

    private CustomEditText pinInput, confirmPinInput;
    private Activity activity;

    /**
     * Both inputs are trimmed before every check, so leading or trailing spaces never reach the
     * stored PIN.
     */
    private void submitPin(){
        String pin = pinInput.getText().toString().trim();
        String confPin = confirmPinInput.getText().toString().trim();

        if (pin.equalsIgnoreCase("") || confPin.equalsIgnoreCase("")) {

            // The confirm field is checked first, so when both fields are empty the later
            // requestFocus on the PIN field wins and focus lands there.
            if (confPin.equalsIgnoreCase("")) {
                confirmPinInput.setHintTextColor(Color.RED);
                confirmPinInput.setHint(getResources().getString(R.string.hint_confirm_pin));
                confirmPinInput.requestFocus();
            }
            if (pin.equalsIgnoreCase("")) {
                pinInput.setHintTextColor(Color.RED);
                pinInput.setHint(getResources().getString(R.string.hint_new_pin));
                pinInput.requestFocus();
            }

        }
        else if (pin.equalsIgnoreCase(confPin)){
            // Length is checked only after the two entries match. Too short clears both fields and
            // puts the four-character hint in both.
            if (pin.length() < ValueInt.FOUR.getValue()){
                pinInput.setText("");
                pinInput.setHintTextColor(Color.RED);
                pinInput.setHint(getResources().getString(R.string.hint_pin_four_chars));

                confirmPinInput.setText("");
                confirmPinInput.setHintTextColor(Color.RED);
                confirmPinInput.setHint(getResources().getString(R.string.hint_pin_four_chars));
            }else {
                Prefs.putString(getResources().getString(R.string.key_pin), pin);
                Utility.showShortToast(activity, getResources().getString(R.string.pin_changed_message_success));
                dismiss();
            }

        }else{
            pinInput.requestFocus();
            pinInput.setText("");
            confirmPinInput.setText("");
            Utility.showShortToast(activity, getResources().getString(R.string.pin_changed_message_fail));
        }
    }

    public static ChangePinDialogFragment newInstance() {
        ChangePinDialogFragment frag = new ChangePinDialogFragment();
        frag.setCancelable(false);
        return frag;
    }

    public ChangePinDialogFragment(){}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_change_pin);
        dialog.setCancelable(false);

        pinInput = dialog.findViewById(R.id.input_pin);
        confirmPinInput = dialog.findViewById(R.id.input_confirmpin);

        CustomButton submitPin = dialog.findViewById(R.id.button_submit);
        Button cancel = dialog.findViewById(R.id.button_cancel);

        // Only the confirm field submits from the keyboard. It uses the same Enter key-down or
        // Done rule as the name dialog.
        confirmPinInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))
                        && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    submitPin();
                }
                return false;
            }
        });

        submitPin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                submitPin();
            }
        });

        // Closes without writing anything to Prefs.
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return dialog;
    }
}
