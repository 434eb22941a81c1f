/*
 * Builds a non-cancelable message dialog whose confirm button always shows. The cancel button
 * appears only when the isAppTracking flag was set through newTrackedInstance, which also relabels
 * the confirm button. Either button forwards to the listener given to the factory, if there is
 * one, and then dismisses the dialog. The title and message travel in the arguments bundle, where
 * onCreateDialog reads them.
 */
package com.renvanor.infoplay.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.widget.CustomButton;
import com.renvanor.infoplay.widget.CustomTextView;

public class ConfirmDialogFragment extends DialogFragment {

	private Activity activity;
	/**
	 * The listener lives in an instance field, not in the arguments. Each factory call sets it
	 * for the new instance only; a recreated instance has none.
	 */
	private DialogClickListener clickListener;

	private void onConfirmClicked(View v) {
		if (null != clickListener) {
			clickListener.onConfirm();
		}
		// Dismisses even when there is no listener, so the non-cancelable dialog can still be
		// closed.
		this.dismiss();
	}

	private void onCancelClicked(View v) {
		if (null != clickListener) {
			clickListener.onCancel();
		}
		this.dismiss();
	}

	/**
	 * Leaves isAppTracking out of the bundle, so onCreateDialog reads false and shows the confirm
	 * button alone.
	 */
	public static ConfirmDialogFragment newInstance(String title, String msg, DialogClickListener listener) {
		ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
		confirmDialogFragment.clickListener = listener;
        // Set on the fragment as well as on the dialog in onCreateDialog, so back presses and taps
        // outside do not close it.
        confirmDialogFragment.setCancelable(false);
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("msg", msg);
		confirmDialogFragment.setArguments(bundle);
		return confirmDialogFragment;
	}

    public static ConfirmDialogFragment newTrackedInstance(String title, String msg, DialogClickListener listener, boolean isAppTracking) {
        ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
        confirmDialogFragment.clickListener = listener;
        confirmDialogFragment.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("msg", msg);
		bundle.putBoolean("isAppTracking", isAppTracking);
        confirmDialogFragment.setArguments(bundle);
        return confirmDialogFragment;
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String title = getArguments().getString("title");
		String msg = getArguments().getString("msg");
		boolean isAppTracking = getArguments().getBoolean("isAppTracking");
		// Builds the dialog on the attached activity, so onAttach must have run first.
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.confirm_dialog);
		dialog.setCancelable(false);
		TextView titleView = (CustomTextView) dialog.findViewById(R.id.header_title);
		TextView message = (CustomTextView) dialog.findViewById(R.id.txt_confirm_msg);
		Button confirmButton = (CustomButton) dialog.findViewById(R.id.btn_confirm_yes);
		confirmButton.setVisibility(View.VISIBLE);
		Button cancelButton = (CustomButton) dialog.findViewById(R.id.btn_confirm_no);
		// A null title leaves whatever text the layout has.
		if (title != null)
			titleView.setText(title);
		message.setText(msg);
		confirmButton.setOnClickListener(v -> onConfirmClicked(v));

		// Cancel starts hidden; only the tracking branch below shows it.
		cancelButton.setVisibility(View.GONE);
		cancelButton.setOnClickListener(v -> onCancelClicked(v));

        if (isAppTracking) {
            confirmButton.setText(getString(R.string.hint_app_tracking_allow));
            cancelButton.setVisibility(View.VISIBLE);
        }
		return dialog;
	}

	public interface DialogClickListener {
		public void onConfirm();
		public void onCancel();
	}


}
