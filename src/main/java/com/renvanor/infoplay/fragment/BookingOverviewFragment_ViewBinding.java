/*
 * ButterKnife binding for BookingOverviewFragment. The constructor looks up each required view by
 * id in `source` and assigns it to the matching target field. unbind() sets those fields back to
 * null and can succeed only once per binding.
 */
package com.renvanor.infoplay.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.widget.CustomTextView;

public class BookingOverviewFragment_ViewBinding implements Unbinder {
  private BookingOverviewFragment target;

  /**
   * Utils.findRequiredView fails when an id is missing from `source`; the AsType variants also
   * check the view's class.
   */
  public BookingOverviewFragment_ViewBinding(BookingOverviewFragment target, View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredView(source, R.id.rootLayout, "field 'rootLayout'");
    target.llHeader = Utils.findRequiredView(source, R.id.llHeader, "field 'llHeader'");
    target.llEmptyRecordHolder = Utils.findRequiredView(source, R.id.llEmptyRecordHolder, "field 'llEmptyRecordHolder'");
    target.rvOccupancy = Utils.findRequiredViewAsType(source, R.id.rvOccupancy, "field 'rvOccupancy'", RecyclerView.class);
    target.rvDummyOccupancy = Utils.findRequiredViewAsType(source, R.id.rvDummyOccupancy, "field 'rvDummyOccupancy'", ShimmerRecyclerView.class);
    target.viewImage = Utils.findRequiredView(source, R.id.viewImage, "field 'viewImage'");
    target.txtField1 = Utils.findRequiredViewAsType(source, R.id.txtField1, "field 'txtField1'", CustomTextView.class);
    target.txtField2 = Utils.findRequiredViewAsType(source, R.id.txtField2, "field 'txtField2'", CustomTextView.class);
    target.txtField3 = Utils.findRequiredViewAsType(source, R.id.txtField3, "field 'txtField3'", CustomTextView.class);
    target.txtField4 = Utils.findRequiredViewAsType(source, R.id.txtField4, "field 'txtField4'", CustomTextView.class);
    target.txtField5 = Utils.findRequiredViewAsType(source, R.id.txtField5, "field 'txtField5'", CustomTextView.class);
  }

  /**
   * The target is cleared first, so a second call throws. Nulling each field drops the fragment's
   * references to the views.
   */
  @Override
  public void unbind() {
    BookingOverviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.llHeader = null;
    target.llEmptyRecordHolder = null;
    target.rvOccupancy = null;
    target.rvDummyOccupancy = null;
    target.viewImage = null;
    target.txtField1 = null;
    target.txtField2 = null;
    target.txtField3 = null;
    target.txtField4 = null;
    target.txtField5 = null;
  }
}
