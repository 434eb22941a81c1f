/*
 * Assigns each view field of BookingDisplayConfigActivity from the inflated layout and clears them
 * again later. ButterKnife.bind(this) in the activity finds this class by its name and calls the
 * constructor with the activity and its window's decor view. Each lookup uses
 * Utils.findRequiredViewAsType, which throws if the id is absent or the view has another type,
 * naming the field through the description string. unbind sets the same fields to null and may run
 * only once per binding.
 */
package com.renvanor.infoplay.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvanor.infoplay.R;

/**
 * Holds the target only between construction and unbind; a null target marks a binding that is
 * already cleared.
 */
public class BookingDisplayConfigActivity_ViewBinding implements Unbinder {
  private BookingDisplayConfigActivity target;

  public BookingDisplayConfigActivity_ViewBinding(BookingDisplayConfigActivity target,
      View source) {
    this.target = target;

    // Fields are assigned directly, so they must stay non-private and the class must stay in the
    // activity's package. The infrastructure checkbox is looked up by R.id.cb_infra, while its
    // rows use the ll_infrastructure ids; renaming either side means changing this class to match.
    target.llCustImage = Utils.findRequiredViewAsType(source, R.id.ll_cust_img, "field 'llCustImage'", LinearLayout.class);
    target.llCustName = Utils.findRequiredViewAsType(source, R.id.ll_cust_name, "field 'llCustName'", LinearLayout.class);
    target.llTime = Utils.findRequiredViewAsType(source, R.id.ll_time, "field 'llTime'", LinearLayout.class);
    target.llActivity = Utils.findRequiredViewAsType(source, R.id.ll_activity, "field 'llActivity'", LinearLayout.class);
    target.llActivityCode = Utils.findRequiredViewAsType(source, R.id.ll_activity_code, "field 'llActivityCode'", LinearLayout.class);
    target.llActivityDesc = Utils.findRequiredViewAsType(source, R.id.ll_activity_desc, "field 'llActivityDesc'", LinearLayout.class);
    target.llLocker = Utils.findRequiredViewAsType(source, R.id.ll_locker, "field 'llLocker'", LinearLayout.class);
    target.llLockerCode = Utils.findRequiredViewAsType(source, R.id.ll_locker_code, "field 'llLockerCode'", LinearLayout.class);
    target.llLockerDesc = Utils.findRequiredViewAsType(source, R.id.ll_locker_desc, "field 'llLockerDesc'", LinearLayout.class);
    target.llBookingDesc = Utils.findRequiredViewAsType(source, R.id.ll_booking_desc, "field 'llBookingDesc'", LinearLayout.class);
    target.llInfrastructure = Utils.findRequiredViewAsType(source, R.id.ll_infrastructure, "field 'llInfrastructure'", LinearLayout.class);
    target.llInfraCode = Utils.findRequiredViewAsType(source, R.id.ll_infrastructure_code, "field 'llInfraCode'", LinearLayout.class);
    target.llInfraDesc = Utils.findRequiredViewAsType(source, R.id.ll_infrastructure_desc, "field 'llInfraDesc'", LinearLayout.class);
    target.llPlace = Utils.findRequiredViewAsType(source, R.id.ll_place, "field 'llPlace'", LinearLayout.class);
    target.llPlaceCode = Utils.findRequiredViewAsType(source, R.id.ll_place_code, "field 'llPlaceCode'", LinearLayout.class);
    target.llPlaceDesc = Utils.findRequiredViewAsType(source, R.id.ll_place_desc, "field 'llPlaceDesc'", LinearLayout.class);
    target.cbCustImage = Utils.findRequiredViewAsType(source, R.id.cb_cust_img, "field 'cbCustImage'", CheckBox.class);
    target.cbCustName = Utils.findRequiredViewAsType(source, R.id.cb_cust_name, "field 'cbCustName'", CheckBox.class);
    target.cbTime = Utils.findRequiredViewAsType(source, R.id.cb_time, "field 'cbTime'", CheckBox.class);
    target.cbActivity = Utils.findRequiredViewAsType(source, R.id.cb_activity, "field 'cbActivity'", CheckBox.class);
    target.cbLocker = Utils.findRequiredViewAsType(source, R.id.cb_locker, "field 'cbLocker'", CheckBox.class);
    target.cbBookingDesc = Utils.findRequiredViewAsType(source, R.id.cb_booking_desc, "field 'cbBookingDesc'", CheckBox.class);
    target.cbInfrastructure = Utils.findRequiredViewAsType(source, R.id.cb_infra, "field 'cbInfrastructure'", CheckBox.class);
    target.cbPlace = Utils.findRequiredViewAsType(source, R.id.cb_place, "field 'cbPlace'", CheckBox.class);
    target.rbActivityCode = Utils.findRequiredViewAsType(source, R.id.rb_activity_code, "field 'rbActivityCode'", RadioButton.class);
    target.rbActivityDesc = Utils.findRequiredViewAsType(source, R.id.rb_activity_desc, "field 'rbActivityDesc'", RadioButton.class);
    target.rbLockerCode = Utils.findRequiredViewAsType(source, R.id.rb_locker_code, "field 'rbLockerCode'", RadioButton.class);
    target.rbLockerDesc = Utils.findRequiredViewAsType(source, R.id.rb_locker_desc, "field 'rbLockerDesc'", RadioButton.class);
    target.rbInfraCode = Utils.findRequiredViewAsType(source, R.id.rb_infrastructure_code, "field 'rbInfraCode'", RadioButton.class);
    target.rbInfraDesc = Utils.findRequiredViewAsType(source, R.id.rb_infrastructure_desc, "field 'rbInfraDesc'", RadioButton.class);
    target.rbPlaceCode = Utils.findRequiredViewAsType(source, R.id.rb_place_code, "field 'rbPlaceCode'", RadioButton.class);
    target.rbPlaceDesc = Utils.findRequiredViewAsType(source, R.id.rb_place_desc, "field 'rbPlaceDesc'", RadioButton.class);



    // The dressing-room checkboxes are bound like the rest, so the layout must contain both ids
    // even though no row is wired to them.
    target.cbDressingRoomGender= Utils.findRequiredViewAsType(source, R.id.cb_dressing_room_gender, "field 'cbDressingRoomGender'", CheckBox.class);
    target.cbDressingRoomTeam= Utils.findRequiredViewAsType(source, R.id.cb_dressing_room_team, "field 'cbDressingRoomTeam'", CheckBox.class);


  }

  @Override
  public void unbind() {
    BookingDisplayConfigActivity target = this.target;
    // A second call throws instead of silently passing, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to every bound view; code that reads one of these fields
    // afterwards gets null.
    target.llCustImage = null;
    target.llCustName = null;
    target.llTime = null;
    target.llActivity = null;
    target.llActivityCode = null;
    target.llActivityDesc = null;
    target.llLocker = null;
    target.llLockerCode = null;
    target.llLockerDesc = null;
    target.llBookingDesc = null;
    target.llInfrastructure = null;
    target.llInfraCode = null;
    target.llInfraDesc = null;
    target.llPlace = null;
    target.llPlaceCode = null;
    target.llPlaceDesc = null;
    target.cbCustImage = null;
    target.cbCustName = null;
    target.cbTime = null;
    target.cbActivity = null;
    target.cbLocker = null;
    target.cbBookingDesc = null;
    target.cbInfrastructure = null;
    target.cbPlace = null;
    target.rbActivityCode = null;
    target.rbActivityDesc = null;
    target.rbLockerCode = null;
    target.rbLockerDesc = null;
    target.rbInfraCode = null;
    target.rbInfraDesc = null;
    target.rbPlaceCode = null;
    target.rbPlaceDesc = null;
    target.cbDressingRoomGender=null;
    target.cbDressingRoomTeam=null;
  }
}
