/*
 * Looks up ten views of ConfigurationActivity by id in the given root view and assigns them to its
 * fields: five CustomEditText inputs, a FrameLayout, a RelativeLayout root, an ImageView and two
 * CustomTextView labels. Each lookup throws through findRequiredViewAsType if the id is missing or
 * the view has another type. unbind clears the same ten fields and throws if it runs a second
 * time.
 */
package com.renvanor.infoplay.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.widget.CustomEditText;
import com.renvanor.infoplay.widget.CustomTextView;

public class ConfigurationActivity_ViewBinding implements Unbinder {
  private ConfigurationActivity target;

  public ConfigurationActivity_ViewBinding(ConfigurationActivity target, View source) {
    this.target = target;

    // The activity's fields are written directly, so they must stay accessible from this package;
    // renaming a field or changing its type requires the matching change here.
    target.edtUrl = Utils.findRequiredViewAsType(source, R.id.edt_url, "field 'edtUrl'", CustomEditText.class);
    target.edtWebshopId = Utils.findRequiredViewAsType(source, R.id.edt_webshop_id, "field 'edtWebshopId'", CustomEditText.class);
    target.edtSocketIp = Utils.findRequiredViewAsType(source, R.id.edt_socket_ip, "field 'edtSocketIp'", CustomEditText.class);
    target.edtSocketPort = Utils.findRequiredViewAsType(source, R.id.edt_socket_port, "field 'edtSocketPort'", CustomEditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", CustomEditText.class);
    target.frameLayoutCamera = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'frameLayoutCamera'", FrameLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.ll_main_config, "field 'rootLayout'", RelativeLayout.class);
    target.imgServerStatus = Utils.findRequiredViewAsType(source, R.id.img_serverStatus, "field 'imgServerStatus'", ImageView.class);
    target.txtServerUrl = Utils.findRequiredViewAsType(source, R.id.txt_server_url, "field 'txtServerUrl'", CustomTextView.class);
    target.tvRCXVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvRCXVersion'", CustomTextView.class);


  }

  @Override
  public void unbind() {
    ConfigurationActivity target = this.target;
    // target serves as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is cleared here, so the two lists must be kept in
    // step when a view is added or removed.
    target.edtUrl = null;
    target.edtWebshopId = null;
    target.edtSocketIp = null;
    target.edtSocketPort = null;
    target.edtPassword = null;
    target.frameLayoutCamera = null;
    target.rootLayout = null;
    target.imgServerStatus = null;
    target.txtServerUrl = null;
    target.tvRCXVersion = null;
  }
}
