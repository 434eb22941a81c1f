/*
 * Edits the three status legend texts (green, orange and red) in a non-cancelable dialog.
 * onCreateDialog binds the views with ButterKnife, fills each field from its preference or the
 * default string, and wires OK and Reset. If validateLegends passes, OK hands the three strings to
 * the listener given to setStatusTextChangeListener; the dialog itself writes no preference. The
 * text-change handlers clear a field's error once it holds non-blank text.
 */
package com.renvanor.infoplay.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.activity.SettingsActivity;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.widget.CustomButton;
import com.renvanor.infoplay.widget.CustomEditText;
import com.renvanor.infoplay.widget.CustomTextView;

public class SlotStatusTextDialogFragment extends DialogFragment {

    private Activity activity;
    private String title;

    /**
     * OK calls this directly, so it must be set before the user taps OK.
     */
    private StatusTextChangeListener listener;

    @BindView(R.id.txt_slot_dialog_title)
    CustomTextView txtTitle;

    @BindView(R.id.edt_green_legend)
    CustomEditText edtGreenLegend;

    @BindView(R.id.edt_orange_legend)
    CustomEditText edtOrangeLegend;

    @BindView(R.id.edt_red_legend)
    CustomEditText edtRedLegend;

    @BindView(R.id.txt_green_legend)
    CustomTextView txtGreenLegend;

    @BindView(R.id.txt_orange_legend)
    CustomTextView txtOrangeLegend;

    @BindView(R.id.txt_red_legend)
    CustomTextView txtRedLegend;

    @BindView(R.id.btn_ok)
    CustomButton btnOk;

    @BindView(R.id.btn_reset)
    CustomButton btnReset;

    public static SlotStatusTextDialogFragment newInstance(String title) {
        SlotStatusTextDialogFragment frag = new SlotStatusTextDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Only fills the fields; nothing is saved or sent until OK.
     */
    private void resetLegends() {
        edtGreenLegend.setText(AppController.getResourceString(R.string.green_default));
        edtOrangeLegend.setText(AppController.getResourceString(R.string.orange_default));
        edtRedLegend.setText(AppController.getResourceString(R.string.red_default));
    }


    /**
     * Checks green, then orange, then red, and stops at the first blank one, so at most one error
     * shows at a time. E.g. green "Free", orange "  " and red "" mark only orange; red gets its
     * error on a later OK.
     */
    private boolean validateLegends() {
        if (edtGreenLegend.getText().toString().trim().length() == 0) {
            edtGreenLegend.setError(AppController.getResourceString(R.string.text_cannot_be_blank));
            return false;
        }
        if (edtOrangeLegend.getText().toString().trim().length() == 0) {
            edtOrangeLegend.setError(AppController.getResourceString(R.string.text_cannot_be_blank));
            return false;
        }
        if (edtRedLegend.getText().toString().trim().length() == 0) {
            edtRedLegend.setError(AppController.getResourceString(R.string.text_cannot_be_blank));
            return false;
        }
        return true;
    }

    @OnTextChanged(value = R.id.edt_green_legend, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterGreenLegendsTextInput(Editable text) {
        // Clears the error that validateLegends set once the field has non-blank text; spaces
        // alone keep the error.
        if (text.toString().trim().length() > 0)
            edtGreenLegend.setError(null);
    }

    @OnTextChanged(value = R.id.edt_orange_legend, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterOrangeLegendsTextInput(Editable text) {
        if (text.toString().trim().length() > 0)
            edtOrangeLegend.setError(null);
    }

    @OnTextChanged(value = R.id.edt_red_legend, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterRedLegendsTextInput(Editable text) {
        if (text.toString().trim().length() > 0)
            edtRedLegend.setError(null);
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast means the host must be a SettingsActivity, otherwise attaching throws
        // ClassCastException.
        this.activity = (SettingsActivity) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        title = getArguments().getString("title");
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_slot_status_text_custom);
        // Binding to the dialog after setContentView finds the fields and hooks up the text-change
        // methods.
        ButterKnife.bind(this, dialog);
        setCancelable(false);
        btnReset.setText(AppController.getResourceString(R.string.reset));
        txtTitle.setText(title);
        edtGreenLegend.setText(Prefs.getStringOrDefault(AppController.getResourceString(R.string.pref_green_legend), AppController.getResourceString(R.string.green_default)));
        edtOrangeLegend.setText(Prefs.getStringOrDefault(AppController.getResourceString(R.string.pref_orange_legend), AppController.getResourceString(R.string.orange_default)));
        edtRedLegend.setText(Prefs.getStringOrDefault(AppController.getResourceString(R.string.pref_red_legend), AppController.getResourceString(R.string.red_default)));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateLegends()) {
                    // Text is trimmed only for the check; the listener receives it untrimmed.
                    listener.onStatusTextChanged(edtGreenLegend.getText().toString(), edtOrangeLegend.getText().toString(), edtRedLegend.getText().toString());
                    dismiss();
                }
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetLegends();
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Defers to DialogFragment; the content comes from onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setStatusTextChangeListener(StatusTextChangeListener listener) {
        this.listener = listener;
    }

    public interface StatusTextChangeListener {
        void onStatusTextChanged(String green, String orange, String red);
    }
}
