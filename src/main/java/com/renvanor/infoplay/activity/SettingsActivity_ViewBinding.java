/*
 * Wires the settings screen's views into the fields of a SettingsActivity and later releases them.
 * The constructor looks up each view under the given source view by resource id, casts it to the
 * field's type and stores it on the target. unbind then clears the same fields and drops the
 * reference to the activity. The constructor must run before unbind, and unbind works once per
 * instance: a second call finds no target and throws.
 */
package com.renvanor.infoplay.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.widget.CustomTextView;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private SettingsActivity target;

  /**
   * Each lookup requires the view to exist under source and to have the stated class, otherwise
   * the library call throws with the quoted field description in its message, so a layout lacking
   * any of these ids makes construction fail instead of leaving a null field.
   */
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    target.llConfiguration = Utils.findRequiredViewAsType(source, R.id.ll_configuration, "field 'llConfiguration'", LinearLayout.class);
    target.llSyncData = Utils.findRequiredViewAsType(source, R.id.ll_sync_data, "field 'llSyncData'", LinearLayout.class);
    target.llLang = Utils.findRequiredViewAsType(source, R.id.ll_language, "field 'llLang'", LinearLayout.class);
    target.llLoginAuth = Utils.findRequiredViewAsType(source, R.id.ll_login_authentication, "field 'llLoginAuth'", LinearLayout.class);
    target.llIntDisplay = Utils.findRequiredViewAsType(source, R.id.ll_interrupted_display, "field 'llIntDisplay'", LinearLayout.class);
    target.llChangePin = Utils.findRequiredViewAsType(source, R.id.ll_change_pin, "field 'llChangePin'", LinearLayout.class);
    target.llChangeScreenNm = Utils.findRequiredViewAsType(source, R.id.ll_change_screen_name, "field 'llChangeScreenNm'", LinearLayout.class);
    target.llChangeTheme = Utils.findRequiredViewAsType(source, R.id.ll_change_theme, "field 'llChangeTheme'", LinearLayout.class);
    target.llSwitchScreen = Utils.findRequiredViewAsType(source, R.id.ll_switch_screen, "field 'llSwitchScreen'", LinearLayout.class);
    target.llAdvertisement = Utils.findRequiredViewAsType(source, R.id.ll_advertisement, "field 'llAdvertisement'", LinearLayout.class);
    target.llEventLogTrace = Utils.findRequiredViewAsType(source, R.id.ll_event_log_tracing, "field 'llEventLogTrace'", LinearLayout.class);
    target.llHomeScreen = Utils.findRequiredViewAsType(source, R.id.ll_home_screen, "field 'llHomeScreen'", LinearLayout.class);
    target.llLayoutOrit = Utils.findRequiredViewAsType(source, R.id.ll_layout_orientation, "field 'llLayoutOrit'", LinearLayout.class);
    target.llAutoLaunchApp = Utils.findRequiredViewAsType(source, R.id.ll_auto_launch_app, "field 'llAutoLaunchApp'", LinearLayout.class);
    target.llVisInfoType = Utils.findRequiredViewAsType(source, R.id.ll_vis_info_type, "field 'llVisInfoType'", LinearLayout.class);
    target.llZoneSmmmInfoType = Utils.findRequiredViewAsType(source, R.id.ll_zone_smmm_info_type, "field 'llZoneSmmmInfoType'", LinearLayout.class);
    target.llBookingInfoType = Utils.findRequiredViewAsType(source, R.id.ll_booking_info_type, "field 'llBookingInfoType'", LinearLayout.class);
    target.llExhibitionInfoType = Utils.findRequiredViewAsType(source, R.id.ll_exhibition_info_type, "field 'llExhibitionInfoType'", LinearLayout.class);
    target.llRemoteConfig = Utils.findRequiredViewAsType(source, R.id.ll_remote_configuration, "field 'llRemoteConfig'", LinearLayout.class);
    // The remaining lookups bind ImageView, the app's CustomTextView and SwitchCompat toggles; the
    // class given must match the view actually in the layout or the cast fails.
    target.imgSyncData = Utils.findRequiredViewAsType(source, R.id.img_sync, "field 'imgSyncData'", ImageView.class);
    target.txtSyncData = Utils.findRequiredViewAsType(source, R.id.txt_sync, "field 'txtSyncData'", CustomTextView.class);
    target.scLoginAuth = Utils.findRequiredViewAsType(source, R.id.sc_login_authentication, "field 'scLoginAuth'", SwitchCompat.class);
    target.scIntDisplay = Utils.findRequiredViewAsType(source, R.id.sc_interrupted_display, "field 'scIntDisplay'", SwitchCompat.class);
    target.scAutoLaunchApp = Utils.findRequiredViewAsType(source, R.id.sc_auto_launch_app, "field 'scAutoLaunchApp'", SwitchCompat.class);
    target.scChangeScreenNm = Utils.findRequiredViewAsType(source, R.id.sc_change_screen_name, "field 'scChangeScreenNm'", SwitchCompat.class);
    target.scEventLogTrace = Utils.findRequiredViewAsType(source, R.id.sc_event_log_tracing, "field 'scEventLogTrace'", SwitchCompat.class);
    target.ivAppTracingWarning = Utils.findRequiredViewAsType(source, R.id.iv_tracing_warning, "field 'ivAppTracingWarning'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copies the target into a local before clearing the field, so the views can still be nulled
    // after this binding has forgotten the activity.
    SettingsActivity target = this.target;
    // A null target means unbind already ran; the second call throws rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each of the 27 fields set in the constructor, so the activity stops holding the views;
    // a view bound in the constructor needs a matching line here.
    target.llConfiguration = null;
    target.llSyncData = null;
    target.llLang = null;
    target.llLoginAuth = null;
    target.llIntDisplay = null;
    target.llChangePin = null;
    target.llChangeScreenNm = null;
    target.llChangeTheme = null;
    target.llSwitchScreen = null;
    target.llAdvertisement = null;
    target.llEventLogTrace = null;
    target.llHomeScreen = null;
    target.llLayoutOrit = null;
    target.llAutoLaunchApp = null;
    target.llVisInfoType = null;
    target.llZoneSmmmInfoType = null;
    target.llBookingInfoType = null;
    target.llExhibitionInfoType = null;
    target.llRemoteConfig = null;
    target.imgSyncData = null;
    target.txtSyncData = null;
    target.scLoginAuth = null;
    target.scIntDisplay = null;
    target.scAutoLaunchApp = null;
    target.scChangeScreenNm = null;
    target.scEventLogTrace = null;
    target.ivAppTracingWarning = null;
  }
}
