/*
 * Connects the views of the inflated zone summary layout to the fragment's @BindView fields and
 * disconnects them again. The constructor looks up each id in the source view and assigns it, cast
 * to the declared type, straight into the fragment's package-visible fields; unbind sets all of
 * them back to null. findRequiredViewAsType throws when an id is missing from the layout or has
 * another type, so the layout and the field declarations must change together.
 */
package com.renvanor.infoplay.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.widget.CustomTextView;
import com.renvanor.infoplay.zone.summary.Circle;

public class ZoneSummaryFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; null means unbind has already run.
   */
  private ZoneSummaryFragment target;

  /**
   * source is the root view returned by the inflater, and each id is looked up beneath it.
   */
  public ZoneSummaryFragment_ViewBinding(ZoneSummaryFragment target, View source) {
    this.target = target;

    // The quoted field name is used only in the error message when the lookup fails.
    target.llZoneInfo = Utils.findRequiredViewAsType(source, R.id.llZoneInfo, "field 'llZoneInfo'", RelativeLayout.class);
    target.llCurrentZoneInfo = Utils.findRequiredViewAsType(source, R.id.llCurrentZoneInfo, "field 'llCurrentZoneInfo'", LinearLayout.class);
    target.llTodayZoneInfo = Utils.findRequiredViewAsType(source, R.id.llTodayZoneInfo, "field 'llTodayZoneInfo'", LinearLayout.class);
    target.rvZoneTitle = Utils.findRequiredViewAsType(source, R.id.rvZoneTitle, "field 'rvZoneTitle'", RecyclerView.class);
    target.circleCurrentZone = Utils.findRequiredViewAsType(source, R.id.circleCurrentZone, "field 'circleCurrentZone'", Circle.class);
    target.circleTodayZone = Utils.findRequiredViewAsType(source, R.id.circleTodayZone, "field 'circleTodayZone'", Circle.class);
    target.tvMaxVis = Utils.findRequiredViewAsType(source, R.id.tvMaxVis, "field 'tvMaxVis'", CustomTextView.class);
    target.tvMaxVisTitle = Utils.findRequiredViewAsType(source, R.id.tvMaxVisTitle, "field 'tvMaxVisTitle'", CustomTextView.class);
    target.tvCurrentVis = Utils.findRequiredViewAsType(source, R.id.tvCurrentVis, "field 'tvCurrentVis'", CustomTextView.class);
    target.tvCurrentVisTitle = Utils.findRequiredViewAsType(source, R.id.tvCurrentVisTitle, "field 'tvCurrentVisTitle'", CustomTextView.class);
    target.tvCurrentZoneAvailable = Utils.findRequiredViewAsType(source, R.id.tvCurrentZoneAvailable, "field 'tvCurrentZoneAvailable'", CustomTextView.class);
    target.tvCurrentZoneAvailableTitle = Utils.findRequiredViewAsType(source, R.id.tvCurrentZoneAvailableTitle, "field 'tvCurrentZoneAvailableTitle'", CustomTextView.class);
    target.tvMaxVisPerDay = Utils.findRequiredViewAsType(source, R.id.tvMaxVisPerDay, "field 'tvMaxVisPerDay'", CustomTextView.class);
    target.tvMaxVisPerDayTitle = Utils.findRequiredViewAsType(source, R.id.tvMaxVisPerDayTitle, "field 'tvMaxVisPerDayTitle'", CustomTextView.class);
    target.tvVisPerDay = Utils.findRequiredViewAsType(source, R.id.tvVisPerDay, "field 'tvVisPerDay'", CustomTextView.class);
    target.tvVisPerDayTitle = Utils.findRequiredViewAsType(source, R.id.tvVisPerDayTitle, "field 'tvVisPerDayTitle'", CustomTextView.class);
    target.tvTodayAvailable = Utils.findRequiredViewAsType(source, R.id.tvTodayAvailable, "field 'tvTodayAvailable'", CustomTextView.class);
    target.tvTodayAvailableTitle = Utils.findRequiredViewAsType(source, R.id.tvTodayAvailableTitle, "field 'tvTodayAvailableTitle'", CustomTextView.class);
    target.txtZoneNumber = Utils.findRequiredViewAsType(source, R.id.txtZoneNumber, "field 'txtZoneNumber'", CustomTextView.class);
    target.txtCurrentZone = Utils.findRequiredViewAsType(source, R.id.txtCurrentZone, "field 'txtCurrentZone'", CustomTextView.class);
    target.txtTodayZone = Utils.findRequiredViewAsType(source, R.id.txtTodayZone, "field 'txtTodayZone'", CustomTextView.class);
  }

  @Override
  public void unbind() {
    ZoneSummaryFragment target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a later call sees the cleared state.
    this.target = null;

    // Dropping the view references stops the fragment from holding the destroyed view tree.
    target.llZoneInfo = null;
    target.llCurrentZoneInfo = null;
    target.llTodayZoneInfo = null;
    target.rvZoneTitle = null;
    target.circleCurrentZone = null;
    target.circleTodayZone = null;
    target.tvMaxVis = null;
    target.tvMaxVisTitle = null;
    target.tvCurrentVis = null;
    target.tvCurrentVisTitle = null;
    target.tvCurrentZoneAvailable = null;
    target.tvCurrentZoneAvailableTitle = null;
    target.tvMaxVisPerDay = null;
    target.tvMaxVisPerDayTitle = null;
    target.tvVisPerDay = null;
    target.tvVisPerDayTitle = null;
    target.tvTodayAvailable = null;
    target.tvTodayAvailableTitle = null;
    target.txtZoneNumber = null;
    target.txtCurrentZone = null;
    target.txtTodayZone = null;
  }
}
