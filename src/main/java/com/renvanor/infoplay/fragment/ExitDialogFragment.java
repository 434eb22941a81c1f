/*
 * Shows a non-cancelable confirm dialog with a title, a message, and OK and Cancel buttons, and
 * calls the listener's onConfirm only when OK is pressed. newInstance stores the listener and puts
 * the texts into the arguments; onCreateDialog reads them back and builds the dialog from
 * layout_alert.
 */
package com.renvanor.infoplay.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.widget.CustomButton;
import com.renvanor.infoplay.widget.CustomTextView;

public class ExitDialogFragment extends DialogFragment {
    /**
     * Static, so it is shared by every instance: each newInstance call replaces it, including for
     * a dialog that is already showing.
     */
    private static DialogClickListener listener;
    private CustomTextView titleView;
    private CustomTextView messageView;
    private CustomButton okButton;
    private CustomButton cancelButton;
    private String title;
    private String message;
    private Activity activity;

    public static ExitDialogFragment newInstance(String title, String message, DialogClickListener lis) {
        listener = lis;
        ExitDialogFragment fragment = new ExitDialogFragment();
        // Together with the dialog's own setCancelable(false), this keeps back presses and outside
        // touches from closing it, so only the buttons do.
        fragment.setCancelable(false);

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        title = getArguments().getString("title");
        message = getArguments().getString("msg");

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_alert);
        dialog.setCancelable(false);

        titleView = (CustomTextView) dialog.findViewById(R.id.header_title);
        messageView = (CustomTextView) dialog.findViewById(R.id.body_message_text);
        okButton = (CustomButton) dialog.findViewById(R.id.ok_button);
        cancelButton = (CustomButton) dialog.findViewById(R.id.cancel_button);

        okButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);

        // A null title leaves the layout's header text as it is, while the message is always set.
        if (title != null)
            titleView.setText(title);
        messageView.setText(message);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onConfirm runs before dismiss, so the listener is called while the dialog is
                // still shown.
                if (listener != null)
                    listener.onConfirm();
                dismiss();
            }
        });
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog and never calls the listener.
                dismiss();
            }
        });
        return dialog;
    }

    public interface DialogClickListener {
        void onConfirm();
    }
}
