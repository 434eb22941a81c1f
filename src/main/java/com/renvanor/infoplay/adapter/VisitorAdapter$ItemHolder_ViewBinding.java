/*
 * Connects each view field of a VisitorAdapter.ItemHolder to the matching view inside the given
 * item view when constructed, and sets those same fields back to null in unbind. The constructor
 * stores the holder as target, and unbind uses that stored reference as a one-shot flag, so unbind
 * can succeed only once per binding. Each lookup goes through the ButterKnife Utils helpers, which
 * fail with the quoted field description when the view is missing or has the wrong type.
 */
package com.renvanor.infoplay.adapter;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.widget.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class VisitorAdapter$ItemHolder_ViewBinding implements Unbinder {
  private VisitorAdapter.ItemHolder target;

  public VisitorAdapter$ItemHolder_ViewBinding(VisitorAdapter.ItemHolder target, View source) {
    this.target = target;

    // All eleven ids are required, so every layout the adapter can inflate for this holder must
    // contain each of them, or building the holder fails here.
    target.rootLayout = Utils.findRequiredView(source, R.id.rootLayout, "field 'rootLayout'");
    target.tvAccessDenied = Utils.findRequiredView(source, R.id.tv_access_denied, "field 'tvAccessDenied'");
    target.imgProfile = Utils.findRequiredViewAsType(source, R.id.imgProfile, "field 'imgProfile'", CircleImageView.class);
    target.txtNameInitial = Utils.findRequiredViewAsType(source, R.id.txt_name_initial, "field 'txtNameInitial'", CustomTextView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", CustomTextView.class);
    target.txtMembership = Utils.findRequiredViewAsType(source, R.id.txt_membership, "field 'txtMembership'", CustomTextView.class);
    target.txtAge = Utils.findRequiredViewAsType(source, R.id.txt_Age, "field 'txtAge'", CustomTextView.class);
    target.txtGender = Utils.findRequiredViewAsType(source, R.id.txt_gender, "field 'txtGender'", CustomTextView.class);
    target.txtDateTime = Utils.findRequiredViewAsType(source, R.id.txt_datetime, "field 'txtDateTime'", CustomTextView.class);
    target.txtReader = Utils.findRequiredViewAsType(source, R.id.txt_reader, "field 'txtReader'", CustomTextView.class);
    target.txtInvalid = Utils.findRequiredViewAsType(source, R.id.txt_invalid, "field 'txtInvalid'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The holder is copied to a local before the field is nulled, so its views can still be
    // cleared afterwards. A second call then finds null and throws instead of clearing nothing
    // silently.
    VisitorAdapter.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.tvAccessDenied = null;
    target.imgProfile = null;
    target.txtNameInitial = null;
    target.txtName = null;
    target.txtMembership = null;
    target.txtAge = null;
    target.txtGender = null;
    target.txtDateTime = null;
    target.txtReader = null;
    target.txtInvalid = null;
  }
}
