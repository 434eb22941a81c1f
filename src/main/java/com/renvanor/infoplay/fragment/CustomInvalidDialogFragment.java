/*
 * Lets the user edit the custom message kept in Global.customMessage and saved in Prefs under the
 * event_msg key, with a live character count. onCreateDialog snapshots the current message and
 * fills the field with it or with the default reservation text. It attaches textWatcher only after
 * that initial setText, so the fill does not run the watcher. OK saves the trimmed,
 * whitespace-collapsed text and notifies the static listener; the other button puts the snapshot
 * back.
 */
package com.renvanor.infoplay.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.utility.Global;
import com.renvanor.infoplay.widget.CustomButton;
import com.renvanor.infoplay.widget.CustomEditText;
import com.renvanor.infoplay.widget.CustomTextView;

public class CustomInvalidDialogFragment extends DialogFragment {

    /**
     * Assigned in onCreateDialog. textWatcher writes countText, so that view must be looked up
     * before the watcher is attached.
     */
    private CustomEditText editText;
    private Activity activity;
    private CustomTextView countText;
    /**
     * Value of Global.customMessage when the dialog was built, before any typing. It stays "" when
     * the default text was shown instead, so cancelling then restores "" rather than the default.
     */
    private String originalMessage;
    private static OnClickCustInvalid onClickListener;

    /**
     * The listener is stored statically and called on OK only when it is set, since it is not
     * restored when the system recreates the fragment.
     */
    public static CustomInvalidDialogFragment newInstance(OnClickCustInvalid listener) {
        onClickListener = listener;
        CustomInvalidDialogFragment fragment = new CustomInvalidDialogFragment();
        fragment.setCancelable(false);
        return fragment;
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
        dialog.setContentView(R.layout.alert_dialog_cust_msg);
        dialog.setCancelable(false);

        editText = dialog.findViewById(R.id.edt);
        CustomButton okBt = dialog.findViewById(R.id.ok_bt);
        CustomButton change = dialog.findViewById(R.id.btn_change);
        countText = dialog.findViewById(R.id.countText);

        String custMsg;
        originalMessage = Global.customMessage;

        // An empty stored message shows the reservation_msg resource only as editable text;
        // nothing is saved until OK.
        if (Global.customMessage.isEmpty()) {
            custMsg = getResources().getString(R.string.reservation_msg);
        } else {
            custMsg = Global.customMessage;
        }

        editText.setText(custMsg);
        editText.setSelection(custMsg.length());
        editText.addTextChangedListener(textWatcher);
        // The count is set by hand because the watcher is not attached yet; for example, a
        // 12-character message shows "12 / 50".
        countText.setText(custMsg.length() + " / 50");

        okBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: "  Hi\n\nthere " trims to "Hi\n\nthere" and collapses to "Hi there",
                // which goes to both Global.customMessage and Prefs.
                String changeMsg = editText.getText().toString().trim();
                // Line breaks and tabs are collapsed into single spaces
                Global.customMessage = changeMsg.replaceAll("[\\t\\n\\r]+", " ");

                // Input that is empty or only whitespace trims to "", so Prefs gets "" and the
                // stored message is cleared.
                if (changeMsg.equalsIgnoreCase("")) {
                    Prefs.putString(getResources().getString(R.string.event_msg), "");
                } else {
                    Prefs.putString(getResources().getString(R.string.event_msg), changeMsg.replaceAll("[\\t\\n\\r]+", " "));
                }
                // Runs after Global.customMessage and Prefs are updated, so the listener sees the
                // new message.
                if (onClickListener != null) {
                    onClickListener.onInvalidOkClicked();
                }

                CustomInvalidDialogFragment.this.dismiss();
            }
        });

        // This closes without saving and restores Global.customMessage, which may have been set to
        // "" if the field was emptied while typing.
        change.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Global.customMessage = originalMessage;
                CustomInvalidDialogFragment.this.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Created with the fragment, so it already exists when onCreateDialog attaches it to editText.
     */
    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // Counts every character, including spaces and line breaks that OK later trims or
            // collapses.
            countText.setText(String.valueOf(s.length()) + " / 50");

            // Only clearing the field changes Global.customMessage. Non-empty edits leave it as it
            // was until OK, and once it is "" it stays "" even if the user types again.
            if (s.length() <= 0) {
                Global.customMessage = "";
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    /**
     * Package-private, so only callers in this package can implement it and pass it to
     * newInstance.
     */
    interface OnClickCustInvalid {
        void onInvalidOkClicked();
    }
}
