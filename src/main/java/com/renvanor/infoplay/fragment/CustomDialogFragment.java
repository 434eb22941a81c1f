/*
 * Shows a modal, title-less alert built from R.layout.alert_dialog in one of three button layouts:
 * a single OK button, an OK/Retry pair or a Cancel/Restore pair. The factories store the title,
 * the message and at most one mode flag in the arguments, and put the caller's listener in a
 * static field that every instance reads. onCreateDialog reads those arguments when the dialog is
 * built, picks which container is visible and wires each button to call the listener, if one is
 * set, and then dismiss. Because the listener is static and read at click time, the factory called
 * last decides which callbacks any open instance fires.
 */
package com.renvanor.infoplay.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.widget.CustomButton;
import com.renvanor.infoplay.widget.CustomTextView;

public class CustomDialogFragment extends DialogFragment {

    /**
     * Set in onAttach and used as the context of the Dialog, so onCreateDialog depends on onAttach
     * having run first, which the fragment lifecycle provides.
     */
    private Activity activity;
    // Shared by all instances; set by the retry and restore factories.
    private static DialogClickListener dialogClickListener;

    /**
     * No listener is passed here, so the static listener is cleared and okBt calls no
     * onOkClicked left by an earlier retry or restore factory.
     */
    public static CustomDialogFragment newInstance(String title, String msg) {
        dialogClickListener = null;
        CustomDialogFragment fragment = new CustomDialogFragment();
        fragment.setCancelable(false);
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With isRetry false the dialog falls back to the plain OK layout, but the listener is still
     * stored, so okBt then calls its onOkClicked.
     */
    public static CustomDialogFragment newRetryInstance(String title, String msg, boolean isRetry, DialogClickListener clickListener) {
        dialogClickListener = clickListener;
        CustomDialogFragment fragment = new CustomDialogFragment();
        fragment.setCancelable(false);
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);
        args.putBoolean("isRetry", isRetry);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the isRestore key is written, so isRestore false also gives the plain OK layout with
     * the listener still active.
     */
    public static CustomDialogFragment newRestoreInstance(String title, String msg, boolean isRestore, DialogClickListener clickListener) {
        dialogClickListener = clickListener;
        CustomDialogFragment fragment = new CustomDialogFragment();
        fragment.setCancelable(false);
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);
        args.putBoolean("isRestore", isRestore);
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
        // Each factory sets these arguments. A null title leaves the layout's own title text,
        // while msg is applied even when it is null.
        String title = this.getArguments().getString("title");
        String msg = this.getArguments().getString("msg");

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog);
        // Together with the fragment-level setCancelable(false) from the factories, this keeps
        // back presses and outside taps from closing the dialog.
        dialog.setCancelable(false);

        CustomTextView titleTV = dialog.findViewById(R.id.tv_title);
        CustomTextView msgTV = dialog.findViewById(R.id.tv_msg);
        CustomButton okBt = dialog.findViewById(R.id.ok_bt);
        LinearLayout retryContainer = dialog.findViewById(R.id.retry_container);
        CustomButton btnOk = dialog.findViewById(R.id.btn_ok);
        CustomButton btnRetry = dialog.findViewById(R.id.btn_retry);
        LinearLayout restoreContainer = dialog.findViewById(R.id.restore_container);
        CustomButton btnCancel = dialog.findViewById(R.id.btn_cancel);
        CustomButton btnRestore = dialog.findViewById(R.id.btn_restore);

       if (title != null) titleTV.setText(title);
        msgTV.setText(msg);

        // isRetry is checked first, so the retry layout wins if both flags are present; with
        // neither, only okBt shows. For example, newRestoreInstance(t, m, true, l) shows Cancel
        // and Restore and hides okBt.
        if (this.getArguments().getBoolean("isRetry", false)) {
            retryContainer.setVisibility(View.VISIBLE);
            restoreContainer.setVisibility(View.GONE);
            okBt.setVisibility(View.GONE);
        } else if (this.getArguments().getBoolean("isRestore", false)) {
            restoreContainer.setVisibility(View.VISIBLE);
            retryContainer.setVisibility(View.GONE);
            okBt.setVisibility(View.GONE);
        } else {
            retryContainer.setVisibility(View.GONE);
            restoreContainer.setVisibility(View.GONE);
            okBt.setVisibility(View.VISIBLE);
        }

        // Forwards to onOkClicked of whatever listener the last factory stored, then dismisses;
        // after newInstance the field is null and the button only dismisses.
        okBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogClickListener != null) {
                    Log.e("TAG", "okBt: OkClicked");
                    dialogClickListener.onOkClicked();
                }
                CustomDialogFragment.this.dismiss();
            }
        });

        // In the retry layout, btnOk only logs when a listener exists and does not call it; retry
        // results reach the caller only through btnRetry.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogClickListener != null) {
                    Log.e("TAG", "btnOk: OkClicked");
                }
                CustomDialogFragment.this.dismiss();
            }
        });

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogClickListener != null) {
                    dialogClickListener.onRetryClicked();
                }
                CustomDialogFragment.this.dismiss();
            }
        });

        // Restoring reports through onOkClicked, the same callback as okBt, so the listener
        // receives the same call in both modes.
        btnRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogClickListener != null) {
                    Log.e("TAG", "btnRestore: OkClicked");
                    dialogClickListener.onOkClicked();
                }
                CustomDialogFragment.this.dismiss();
            }
        });

        // Cancel never reaches the listener; it only closes the dialog.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialogFragment.this.dismiss();
            }
        });

        return dialog;
    }

    /**
     * onRetryClicked is called only from btnRetry; onOkClicked is called from okBt and btnRestore.
     */
    public interface DialogClickListener {
        void onOkClicked();

        void onRetryClicked();
    }

}
