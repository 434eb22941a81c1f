/*
 * Connects RemoteConfigFragment's seven annotated view fields to the views of an inflated layout,
 * and clears them again. The constructor looks up each id in source and casts the view to the
 * field's type. unbind nulls the same fields and may run only once.
 */
package com.renvanor.infoplay.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.widget.CustomButton;
import com.renvanor.infoplay.widget.CustomTextView;

public class RemoteConfigFragment_ViewBinding implements Unbinder {
  private RemoteConfigFragment target;

  @UiThread
  public RemoteConfigFragment_ViewBinding(RemoteConfigFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.txtServerUrl = Utils.findRequiredViewAsType(source, R.id.txt_fragment_remote_config_server_url, "field 'txtServerUrl'", CustomTextView.class);
    target.btnStart = Utils.findRequiredViewAsType(source, R.id.btn_fragment_remote_config_start, "field 'btnStart'", CustomButton.class);
    target.btnRestart = Utils.findRequiredViewAsType(source, R.id.btn_fragment_remote_config_restart, "field 'btnRestart'", CustomButton.class);
    target.btnStop = Utils.findRequiredViewAsType(source, R.id.btn_fragment_remote_config_stop, "field 'btnStop'", CustomButton.class);
    target.imgServerStatus = Utils.findRequiredViewAsType(source, R.id.img_fragment_remote_config_server_status, "field 'imgServerStatus'", ImageView.class);
    target.imgNetworkStatus = Utils.findRequiredViewAsType(source, R.id.img_fragment_network_status, "field 'imgNetworkStatus'", ImageView.class);
    target.txtNetworkUrl = Utils.findRequiredViewAsType(source, R.id.txt_fragment_network_url, "field 'txtNetworkUrl'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemoteConfigFragment target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call fails the check above.
    this.target = null;

    target.txtServerUrl = null;
    target.btnStart = null;
    target.btnRestart = null;
    target.btnStop = null;
    target.imgServerStatus = null;
    target.imgNetworkStatus = null;
    target.txtNetworkUrl = null;
  }
}
