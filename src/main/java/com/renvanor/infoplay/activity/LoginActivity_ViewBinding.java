/*
 * Binds LoginActivity's view fields: the constructor looks up each bound view by id in the given
 * root and assigns it to the matching field, and unbind sets every field back to null.
 * LoginActivity.onCreate starts this through ButterKnife.bind after setContentView, so the ids
 * resolve against the inflated layout.
 */
package com.renvanor.infoplay.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.widget.CustomButton;
import com.renvanor.infoplay.widget.CustomTextView;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which clears it so that a second unbind can be detected.
   */
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has
    // another type, so a layout that drops one of these views breaks at bind time.
    target.txtVersion = Utils.findRequiredViewAsType(source, R.id.txtVersion, "field 'txtVersion'", CustomTextView.class);
    target.txtConfig = Utils.findRequiredViewAsType(source, R.id.txtConfig, "field 'txtConfig'", CustomTextView.class);
    target.edtUserName = Utils.findRequiredViewAsType(source, R.id.edtUserName, "field 'edtUserName'", EditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edtPassword, "field 'edtPassword'", EditText.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btnLogin, "field 'btnLogin'", CustomButton.class);
    target.chkRemember = Utils.findRequiredViewAsType(source, R.id.chkRemember, "field 'chkRemember'", CheckBox.class);
    target.lblUserName = Utils.findRequiredViewAsType(source, R.id.lblUserName, "field 'lblUserName'", CustomTextView.class);
    target.lblPassword = Utils.findRequiredViewAsType(source, R.id.lblPassword, "field 'lblPassword'", CustomTextView.class);
    target.spinEmployee = Utils.findRequiredViewAsType(source, R.id.spinEmployee, "field 'spinEmployee'", Spinner.class);
    target.llLoginWithAuth = Utils.findRequiredViewAsType(source, R.id.llLoginWithAuth, "field 'llLoginWithAuth'", LinearLayout.class);
    target.llLoginWithoutAuth = Utils.findRequiredViewAsType(source, R.id.llLoginWithoutAuth, "field 'llLoginWithoutAuth'", LinearLayout.class);
    // These two fields are typed as plain View, so no type check or cast is needed.
    target.vwDummy = Utils.findRequiredView(source, R.id.vwDummy, "field 'vwDummy'");
    target.scrollView = Utils.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtVersion = null;
    target.txtConfig = null;
    target.edtUserName = null;
    target.edtPassword = null;
    target.btnLogin = null;
    target.chkRemember = null;
    target.lblUserName = null;
    target.lblPassword = null;
    target.spinEmployee = null;
    target.llLoginWithAuth = null;
    target.llLoginWithoutAuth = null;
    target.vwDummy = null;
    target.scrollView = null;
  }
}
