/*
 * Binds the booking config screen's widgets by looking up each id in a source view hierarchy and
 * storing the typed view in the matching activity field. It uses ButterKnife's required lookup,
 * which throws when an id is absent or the view has the wrong type. All lookups run in one pass in
 * the constructor, so the activity's fields are only usable once it returns. unbind only drops the
 * stored activity reference and rejects a second call.
 */
package com.renvanor.infoplay.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.widget.CustomTextView;

public class DynamicBookingConfigActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the binding as already
   * cleared, which unbind checks to refuse a repeat call.
   */
  private DynamicBookingConfigActivity activity;

  /**
   * source must be the root that contains every id below. Each lookup is required, so a layout
   * missing any one of them makes construction throw rather than leave a field null. The quoted
   * description names the field in that error.
   */
  public DynamicBookingConfigActivity_ViewBinding(DynamicBookingConfigActivity activity,
      View source) {
    this.activity = activity;
    // Lookups run top to bottom, so a failure partway leaves the earlier fields assigned and the
    // later ones untouched.
    activity.llTemplate = Utils.findRequiredViewAsType(source, R.id.llTemplate, "field 'llTemplate'", LinearLayout.class);
    activity.rlBookingPreview = Utils.findRequiredViewAsType(source, R.id.rlBookingPreview, "field 'rlBookingPreview'", RelativeLayout.class);
    activity.txt3FieldsSelection = Utils.findRequiredViewAsType(source, R.id.txt3FieldsSelection, "field 'txt3FieldsSelection'", CustomTextView.class);
    activity.txt5FieldsSelection = Utils.findRequiredViewAsType(source, R.id.txt5FieldsSelection, "field 'txt5FieldsSelection'", CustomTextView.class);
    activity.txt7FieldsSelection = Utils.findRequiredViewAsType(source, R.id.txt7FieldsSelection, "field 'txt7FieldsSelection'", CustomTextView.class);
    activity.txtSelectFieldHeader = Utils.findRequiredViewAsType(source, R.id.txtSelectFieldHeader, "field 'txtSelectFieldHeader'", CustomTextView.class);
    activity.txtSelectTemplate = Utils.findRequiredViewAsType(source, R.id.txtSelectTemplate, "field 'txtSelectTemplate'", CustomTextView.class);
    activity.txtSwitchSelectedFieldHeader = Utils.findRequiredViewAsType(source, R.id.txtSwitchSelectedFieldHeader, "field 'txtSwitchSelectedFieldHeader'", CustomTextView.class);
    activity.llImageHolder = Utils.findRequiredViewAsType(source, R.id.llImageHolder, "field 'llImageHolder'", LinearLayout.class);
    // Six numbered field holders plus the locker holder. The presenter's cancel handling casts a
    // cancel image's parent to RelativeLayout and reads its first two children, so the child order
    // inside a holder matters wherever a cancel image sits in it.
    activity.rlField1Holder = Utils.findRequiredViewAsType(source, R.id.rlField1Holder, "field 'rlField1Holder'", RelativeLayout.class);
    activity.rlField2Holder = Utils.findRequiredViewAsType(source, R.id.rlField2Holder, "field 'rlField2Holder'", RelativeLayout.class);
    activity.rlField3Holder = Utils.findRequiredViewAsType(source, R.id.rlField3Holder, "field 'rlField3Holder'", RelativeLayout.class);
    activity.rlField4Holder = Utils.findRequiredViewAsType(source, R.id.rlField4Holder, "field 'rlField4Holder'", RelativeLayout.class);
    activity.rlField5Holder = Utils.findRequiredViewAsType(source, R.id.rlField5Holder, "field 'rlField5Holder'", RelativeLayout.class);
    activity.rlField6Holder = Utils.findRequiredViewAsType(source, R.id.rlField6Holder, "field 'rlField6Holder'", RelativeLayout.class);
    activity.rlLockerHolder = Utils.findRequiredViewAsType(source, R.id.rlLockerHolder, "field 'rlLockerHolder'", RelativeLayout.class);
    activity.llField3Holder = Utils.findRequiredViewAsType(source, R.id.llField3Holder, "field 'llField3Holder'", LinearLayout.class);
    activity.llField5Holder = Utils.findRequiredViewAsType(source, R.id.llField5Holder, "field 'llField5Holder'", LinearLayout.class);
    activity.rvBookingFields = Utils.findRequiredViewAsType(source, R.id.rvBookingFields, "field 'rvBookingFields'", RecyclerView.class);
    activity.txtImage = Utils.findRequiredViewAsType(source, R.id.txtImage, "field 'txtImage'", CustomTextView.class);
    activity.txtHide = Utils.findRequiredViewAsType(source, R.id.txtHide, "field 'txtHide'", CustomTextView.class);
    activity.txtField1 = Utils.findRequiredViewAsType(source, R.id.txtField1, "field 'txtField1'", CustomTextView.class);
    activity.txtField2 = Utils.findRequiredViewAsType(source, R.id.txtField2, "field 'txtField2'", CustomTextView.class);
    activity.txtField3 = Utils.findRequiredViewAsType(source, R.id.txtField3, "field 'txtField3'", CustomTextView.class);
    activity.txtField4 = Utils.findRequiredViewAsType(source, R.id.txtField4, "field 'txtField4'", CustomTextView.class);
    activity.txtField5 = Utils.findRequiredViewAsType(source, R.id.txtField5, "field 'txtField5'", CustomTextView.class);
    activity.txtField6 = Utils.findRequiredViewAsType(source, R.id.txtField6, "field 'txtField6'", CustomTextView.class);
    activity.txtLocker = Utils.findRequiredViewAsType(source, R.id.txtLocker, "field 'txtLocker'", CustomTextView.class);
    // Cancel images are bound as plain ImageView, the type the presenter's onCancelClicked takes.
    activity.imgField1Cancel = Utils.findRequiredViewAsType(source, R.id.imgField1Cancel, "field 'imgField1Cancel'", ImageView.class);
    activity.imgField2Cancel = Utils.findRequiredViewAsType(source, R.id.imgField2Cancel, "field 'imgField2Cancel'", ImageView.class);
    activity.imgField3Cancel = Utils.findRequiredViewAsType(source, R.id.imgField3Cancel, "field 'imgField3Cancel'", ImageView.class);
    activity.imgField4Cancel = Utils.findRequiredViewAsType(source, R.id.imgField4Cancel, "field 'imgField4Cancel'", ImageView.class);
    activity.imgField5Cancel = Utils.findRequiredViewAsType(source, R.id.imgField5Cancel, "field 'imgField5Cancel'", ImageView.class);
    activity.imgField6Cancel = Utils.findRequiredViewAsType(source, R.id.imgField6Cancel, "field 'imgField6Cancel'", ImageView.class);
    activity.imgLockerCancel = Utils.findRequiredViewAsType(source, R.id.imgLockerCancel, "field 'imgLockerCancel'", ImageView.class);
    // Last lookup; only after this line is every bound field set.
    activity.spinFont = Utils.findRequiredViewAsType(source, R.id.spinFont, "field 'spinFont'", Spinner.class);
  }

  @Override
  public void unbind() {
    // One-shot: a second call throws. Only this reference is cleared; the view fields already
    // assigned on the activity stay as they are.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;
  }
}
