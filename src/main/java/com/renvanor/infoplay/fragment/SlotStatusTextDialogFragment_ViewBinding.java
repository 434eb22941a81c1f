/*
 * Connects the slot-status dialog fragment's fields to views in an inflated layout and sends text
 * edits in the three legend inputs back to the fragment. The constructor looks up each required
 * view by id and assigns it to the target's fields. For each of the green, orange and red edit
 * fields it attaches a TextWatcher whose afterTextChanged forwards the Editable to the matching
 * fragment method. Each edit view and its watcher are kept in fields so that unbind can detach
 * that same watcher instance later.
 */
package com.renvanor.infoplay.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.widget.CustomButton;
import com.renvanor.infoplay.widget.CustomEditText;
import com.renvanor.infoplay.widget.CustomTextView;

/**
 * Holds the bound fragment until unbind runs. A null target marks the bindings as already cleared.
 */
public class SlotStatusTextDialogFragment_ViewBinding implements Unbinder {
  private SlotStatusTextDialogFragment target;

  /**
   * Each edit view is paired with the watcher added to it, because removeTextChangedListener needs
   * the exact instance that was registered.
   */
  private View edtGreenLegendView;

  private TextWatcher edtGreenLegendTextWatcher;

  private View edtOrangeLegendView;

  private TextWatcher edtOrangeLegendTextWatcher;

  private View edtRedLegendView;

  private TextWatcher edtRedLegendTextWatcher;

  public SlotStatusTextDialogFragment_ViewBinding(final SlotStatusTextDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type. The quoted text names the field in that error.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", CustomTextView.class);
    target.txtGreenLegend = Utils.findRequiredViewAsType(source, R.id.txt_green_legend, "field 'txtGreenLegend'", CustomTextView.class);
    target.txtOrangeLegend = Utils.findRequiredViewAsType(source, R.id.txt_orange_legend, "field 'txtOrangeLegend'", CustomTextView.class);
    target.txtRedLegend = Utils.findRequiredViewAsType(source, R.id.txt_red_legend, "field 'txtRedLegend'", CustomTextView.class);
    // The view is found once and reused both for the field cast and for attaching the watcher, so
    // the field and the listener refer to the same widget.
    view = Utils.findRequiredView(source, R.id.edt_green_legend, "field 'edtGreenLegend' and method 'afterGreenLegendsTextInput'");
    target.edtGreenLegend = Utils.castView(view, R.id.edt_green_legend, "field 'edtGreenLegend'", CustomEditText.class);
    edtGreenLegendView = view;
    // Only afterTextChanged does work, so the fragment receives the full Editable after each edit
    // has been applied, once per change.
    edtGreenLegendTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterGreenLegendsTextInput(s);
      }
    };
    ((TextView) view).addTextChangedListener(edtGreenLegendTextWatcher);
    // Same pattern as the green field: look up the view, cast it into the field, keep the view,
    // attach a forwarding watcher.
    view = Utils.findRequiredView(source, R.id.edt_orange_legend, "field 'edtOrangeLegend' and method 'afterOrangeLegendsTextInput'");
    target.edtOrangeLegend = Utils.castView(view, R.id.edt_orange_legend, "field 'edtOrangeLegend'", CustomEditText.class);
    edtOrangeLegendView = view;
    edtOrangeLegendTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterOrangeLegendsTextInput(s);
      }
    };
    ((TextView) view).addTextChangedListener(edtOrangeLegendTextWatcher);
    // Same pattern again for the red legend input.
    view = Utils.findRequiredView(source, R.id.edt_red_legend, "field 'edtRedLegend' and method 'afterRedLegendsTextInput'");
    target.edtRedLegend = Utils.castView(view, R.id.edt_red_legend, "field 'edtRedLegend'", CustomEditText.class);
    edtRedLegendView = view;
    edtRedLegendTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterRedLegendsTextInput(s);
      }
    };
    ((TextView) view).addTextChangedListener(edtRedLegendTextWatcher);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btnOk'", CustomButton.class);
    target.btnReset = Utils.findRequiredViewAsType(source, R.id.btn_reset, "field 'btnReset'", CustomButton.class);
  }

  @Override
  public void unbind() {
    SlotStatusTextDialogFragment target = this.target;
    // A second call fails here instead of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the views are released, so any later unbind call hits the check
    // above.
    this.target = null;

    target.txtTitle = null;
    target.txtGreenLegend = null;
    target.txtOrangeLegend = null;
    target.txtRedLegend = null;
    target.edtGreenLegend = null;
    target.edtOrangeLegend = null;
    target.edtRedLegend = null;
    target.btnOk = null;
    target.btnReset = null;

    ((TextView) edtGreenLegendView).removeTextChangedListener(edtGreenLegendTextWatcher);
    // Dropping the watcher and view references releases the anonymous classes, which hold the
    // fragment.
    edtGreenLegendTextWatcher = null;
    edtGreenLegendView = null;
    ((TextView) edtOrangeLegendView).removeTextChangedListener(edtOrangeLegendTextWatcher);
    edtOrangeLegendTextWatcher = null;
    edtOrangeLegendView = null;
    ((TextView) edtRedLegendView).removeTextChangedListener(edtRedLegendTextWatcher);
    edtRedLegendTextWatcher = null;
    edtRedLegendView = null;
  }
}
