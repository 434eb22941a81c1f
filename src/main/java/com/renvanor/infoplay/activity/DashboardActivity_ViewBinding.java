/*
 * Binds the dashboard activity's toolbar, drawer, image and text view fields to views found by id
 * under the given root, and clears them again. The constructor fills each field with the
 * ButterKnife Utils helper, which looks up the view by its resource id and casts it to the field's
 * type. The quoted field name is passed along so that a lookup failure can name the field that was
 * being bound. unbind is meant to be called once: it drops the target reference before nulling
 * every bound field.
 */
package com.renvanor.infoplay.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.widget.CustomTextView;

public class DashboardActivity_ViewBinding implements Unbinder {
  private DashboardActivity target;

  public DashboardActivity_ViewBinding(DashboardActivity target, View source) {
    this.target = target;

    // Every view bound here is required, so a missing id or a view of the wrong type fails inside
    // the constructor instead of leaving a null field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer, "field 'drawer'", DrawerLayout.class);
    target.imgDrawer = Utils.findRequiredViewAsType(source, R.id.imgDrawer, "field 'imgDrawer'", ImageView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txtTime'", CustomTextView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", CustomTextView.class);
    target.txtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_title, "field 'txtToolbarTitle'", CustomTextView.class);
    target.txtToolbarDate = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_date, "field 'txtToolbarDate'", CustomTextView.class);
    target.txtToolbarNoInternet = Utils.findRequiredViewAsType(source, R.id.txt_toolbar_no_internet, "field 'txtToolbarNoInternet'", CustomTextView.class);
    target.imgFilter = Utils.findRequiredViewAsType(source, R.id.img_filter, "field 'imgFilter'", ImageView.class);
    target.ivAppTracingWarning = Utils.findRequiredViewAsType(source, R.id.iv_app_tracing_warning, "field 'ivAppTracingWarning'", ImageView.class);
    target.imgMenu = Utils.findRequiredViewAsType(source, R.id.imgMenu, "field 'imgMenu'", ImageView.class);
  }

  @Override
  public void unbind() {
    DashboardActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the activity no longer holds references to its views.
    target.toolbar = null;
    target.drawer = null;
    target.imgDrawer = null;
    target.txtTime = null;
    target.txtName = null;
    target.txtToolbarTitle = null;
    target.txtToolbarDate = null;
    target.txtToolbarNoInternet = null;
    target.imgFilter = null;
    target.ivAppTracingWarning = null;
    target.imgMenu = null;
  }
}
