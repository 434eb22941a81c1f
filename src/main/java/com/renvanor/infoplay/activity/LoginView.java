/*
 * Lists the calls LoginPresenter makes on its screen: reading input and stored values, setting
 * shared flags, and showing forms, dialogs and errors; LoginActivity implements it.
 */
package com.renvanor.infoplay.activity;

public interface LoginView {
    void setDialogCancelable(boolean cancelable);

    void showLoginForm();

    void showDummyView();

    /**
     * True sends onLoginClicked to showConfirmDialog instead of authenticating directly.
     */
    boolean shouldSkipConfirm();

    void showConfirmDialog();

    void showUserNameError();

    void showPasswordError();

    void showEmployeeRequired();

    void showEmployeeNotFound();

    void setEmployeeId(String employeeId);

    String getEmployeeId();

    String getUserName();

    String getPassword();

    String getSavedUserName();

    String getSavedPassword();

    void showProgressDialog();

    void hideProgressDialog();

    void saveCredentials();

    boolean isAuthEnabled();

    void openHelpScreen();

    void openDashboard();

    void showLoginError();

    /**
     * Set to true when automatic login starts and back to false by the presenter only on success.
     */
    void setAuthenticating(boolean value);

    boolean isAuthenticating();

    void showInvalidCredentials();

    void showAccountBlocked();

    void showNoNetworkError();

    boolean isNetworkAvailable();

    boolean isLoginWithAuth();

    void showPermissionDialog();

    void showToast(String message);
}
