/*
 * Shows a modal dialog for editing a name, filled in with the current name. Pressing Done or
 * Enter, or tapping submit, trims the input and checks it. A non-blank name is passed to the
 * listener, and then the dialog closes. The listener and current name are static fields set by
 * newInstance, so the latest call's values serve every instance of this dialog.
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
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CustomButton;
import com.renvanor.infoplay.widget.CustomEditText;

public class ChangeNameDialogFragment extends DialogFragment {

    private static String currentName;
    private CustomEditText nameInput;
    private Activity activity;
    /**
     * Static, so it is shared by all instances and replaced by each newInstance call. If it is
     * null, submitting only dismisses.
     */
    private static onNameSave listener;

    /**
     * Blank input after trimming keeps the dialog open and shows a red hint instead of calling the
     * listener.
     */
    private void submitName(){
        String name = nameInput.getText().toString().trim();

        if (name.equalsIgnoreCase("")){
            nameInput.setHintTextColor(Color.RED);
            nameInput.setHint(getResources().getString(R.string.hint_fill_first_last_name));
        }else{
            if (listener != null) {
                listener.saveName(name);
            }
            dismiss();
        }
    }

    /**
     * Stores the listener and name in the static fields before the fragment exists. Cancelling is
     * turned off, so only submit or cancel close the dialog.
     */
    public static ChangeNameDialogFragment newInstance(onNameSave l, String current_name) {
        ChangeNameDialogFragment.listener = l;
        currentName = current_name;
        ChangeNameDialogFragment frag = new ChangeNameDialogFragment();
        frag.setCancelable(false);
        return frag;
    }

    interface onNameSave{
        void saveName(String first_last_normal);
    }

    public ChangeNameDialogFragment(){}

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
        dialog.setContentView(R.layout.dialog_change_nam);
        dialog.setCancelable(false);

        nameInput = dialog.findViewById(R.id.input_name);
        nameInput.setText(currentName);
        // Puts the cursor after the prefilled text.
        nameInput.setSelection(nameInput.getText().length());

        CustomButton submitName = dialog.findViewById(R.id.button_submit);
        Button cancel = dialog.findViewById(R.id.button_cancel);

        nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits on an Enter key-down, or on the IME Done action when there is no key
                // event. A hardware Enter key-up is ignored, so one press does not submit twice.
                if (((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))
                        && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    submitName();
                }
                return false;
            }
        });

        submitName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                submitName();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Hides the keyboard before dismissing. The submit path does not do this.
                Utility.hideSoftKeyboard(activity, nameInput);
                dismiss();
            }
        });

        return dialog;
    }
}
