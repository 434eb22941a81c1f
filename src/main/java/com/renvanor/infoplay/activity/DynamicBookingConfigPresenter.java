/*
 * Drives the booking config screen through the DynamicBookingConfigView interface and keeps no
 * state besides that view, so every step reads and writes through it. refreshView builds the views
 * and list before reapplying the enabled flag and field count. restoreState loads fields and then
 * the template. Field text colours depend on the saved theme preference.
 */
package com.renvanor.infoplay.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.enums.BookingFields;
import com.renvanor.infoplay.enums.ThemeOptions;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.widget.CustomTextView;

public class DynamicBookingConfigPresenter {
  private DynamicBookingConfigView view;

  public DynamicBookingConfigPresenter(DynamicBookingConfigView view) {
    this.view = view;
  }

  /**
   * Falls back to the Regal Blue light theme value when no theme has been stored.
   */
  private int getSavedTheme() {
    return Prefs.getIntOrDefault(AppController.getContext().getResources().getString(R.string.pref_key_theme),
        ThemeOptions.Theme_Regal_Blue_Light.getValue());
  }

  /**
   * Writes the view's own enabled flag back to it, so the view re-renders its controls from its
   * current state.
   */
  public void syncOptionState() {
    view.setFieldsEnabled(view.isFieldsEnabled());
  }

  private void applyStoredIndex() {
    int index = view.getFieldCount();
    view.setFieldCount(index);
  }

  /**
   * Selected text is white in every branch. Unselected text uses the none colour when it contains
   * the NONE label, the unselected colour on any theme other than Regal Blue dark, and stays white
   * on the dark theme.
   */
  public void setFieldTextColor(CustomTextView v, boolean isSelected) {
    String text = v.getText().toString();
    if (text.contains(BookingFields.NONE.getText())) {
      v.setTextColor(
          ContextCompat.getColor(AppController.getContext(), !isSelected ? R.color.field_text_none : R.color.white));
    } else {
      if (getSavedTheme() != ThemeOptions.Theme_Regal_Blue_Dark.getValue()) {
        v.setTextColor(ContextCompat.getColor(AppController.getContext(), !isSelected ? R.color.field_text_unselected : R.color.white));
      } else {
        v.setTextColor(ContextCompat.getColor(AppController.getContext(), R.color.white));
      }
    }
  }

  /**
   * Order matters: views, list and selection are set up first, so the enabled flag and stored
   * count are applied to views that already exist.
   */
  public void refreshView() {
    view.setupViews();
    view.setupRecyclerView();
    view.showFieldsSelection();
    syncOptionState();
    applyStoredIndex();
  }

  public void restoreState() {
    view.loadFields();
    view.updateTemplate();
  }

  public void updateFields() {
    View scene = view.getBookingView();
    view.refreshFields(scene);
  }

  /**
   * Precondition: the image's parent must be a RelativeLayout whose child at index 1 is an
   * ImageView, or the casts throw. Nothing changes unless child 0 is a CustomTextView; the field
   * is reset before its holder is removed.
   */
  public void onCancelClicked(ImageView imgField) {
    RelativeLayout rlHolder = (RelativeLayout) imgField.getParent();
    // The holder keeps the field text first and its image second
    View view = rlHolder.getChildAt(0);
    ImageView imgTemplate = (ImageView) rlHolder.getChildAt(1);

    if (view instanceof CustomTextView) {
      this.view.resetFieldView(view, imgTemplate);
      this.view.removeFieldHolder(rlHolder);
    }
  }
}
