/*
 * Contract the presenter uses for the booking config screen: setup and loading steps, paired
 * getters and setters for the enabled flag and field count, and per-holder reset and removal.
 */
package com.renvanor.infoplay.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public interface DynamicBookingConfigView {

  void setupViews();

  void setupRecyclerView();

  void loadFields();

  void showFieldsSelection();

  void updateTemplate();

  void setFieldsEnabled(final boolean enable);

  void setFieldCount(int index);

  int getFieldCount();

  boolean isFieldsEnabled();

  View getBookingView();

  void refreshFields(View v);

  void removeFieldHolder(RelativeLayout rlFieldHolder);

  void resetFieldView(View v, ImageView imgFieldView);
}
