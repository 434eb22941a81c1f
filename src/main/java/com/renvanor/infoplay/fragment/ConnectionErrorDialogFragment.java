/*
 * Shows a full-screen, transparent, non-cancelable dialog that loops a four-frame logo animation
 * with a loading message. After retryDelay milliseconds a Handler callback swaps in the error
 * image, the error message and a retry button. Retry brings back the animation and schedules the
 * error view again after the same delay. onDestroyView removes pending callbacks, so no timeout
 * touches the views after they are gone.
 */
package com.renvanor.infoplay.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.renvanor.infoplay.R;

public class ConnectionErrorDialogFragment extends DialogFragment {

	private Button retryButton;
	private AnimationDrawable animation;
	private ImageView imageView;
	private TextView messageView;
	private Activity activity;
	private Handler handler;
	/**
	 * 30000 ms, so the loading state lasts 30 seconds before the error view appears.
	 */
	private long retryDelay = 30000;

	private void showError() {
		retryButton.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.ic_connection_error);
		messageView.setText(activity.getResources().getString(R.string.connection_error_msg));
		// The click listener is set again on every call, replacing the previous one.
		retryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAnimation();
				// Uses the dialog's main-thread handler, so pending callbacks are removed with the views.
				handler.removeCallbacksAndMessages(null);
				// Clearing first keeps at most one timeout pending, so repeated retries do not
				// stack error switches.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showError();
					}
				}, retryDelay);
			}
		});

	}
	public static ConnectionErrorDialogFragment newInstance() {
		ConnectionErrorDialogFragment connectionErrorDialogFragment = new ConnectionErrorDialogFragment();
        connectionErrorDialogFragment.setCancelable(false);
		return connectionErrorDialogFragment;
	}

	private void showAnimation(){
		imageView.setImageDrawable(animation);
		messageView.setText(getResources().getString(R.string.loading));
		animation.start();
		retryButton.setVisibility(View.GONE);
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
		dialog.setContentView(R.layout.connection_error_dialog);
		dialog.setCancelable(false);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Each frame lasts 250 ms, so one cycle through the four logos takes 1000 ms;
		// setOneShot(false) below keeps it looping.
		animation = new AnimationDrawable();
		animation.addFrame(getResources().getDrawable(R.drawable.logo_green), 250);
		animation.addFrame(getResources().getDrawable(R.drawable.logo_blue), 250);
		animation.addFrame(getResources().getDrawable(R.drawable.logo_red), 250);
		animation.addFrame(getResources().getDrawable(R.drawable.logo_orange), 250);

		imageView = (ImageView) dialog.findViewById(R.id.network_error_image);
		imageView.setImageDrawable(animation);
		messageView = (TextView) dialog.findViewById(R.id.txt_confirm_msg);
		messageView.setText(getResources().getString(R.string.loading));

		animation.setOneShot(false);
		animation.start();
		retryButton = (Button) dialog.findViewById(R.id.btn_error_retry);
		retryButton.setVisibility(View.GONE);
		// Created on the thread that runs onCreateDialog, so the timeout runs on that thread too.
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showError();
			}
		}, retryDelay);

		return dialog;
	}

	@Override
	public void onDestroyView() {
		// handler is null if the dialog was never created.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroyView();
	}
}
