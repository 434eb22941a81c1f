/*
 * Decides how a login attempt proceeds and runs the network calls, reaching the screen only
 * through the LoginView interface. onLoginClicked checks permissions and input, then either asks
 * for the upload-log confirmation or calls one of the two authenticate methods. handleLoginIntent
 * starts the same methods automatically when the launch intent carries the restart value. Both
 * requests are sent asynchronously with Retrofit, and their callbacks end either in
 * onLoginSuccess, which saves the input and opens the help screen or the dashboard, or in one of
 * the view's error messages.
 */
package com.renvanor.infoplay.activity;

import android.content.Intent;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.Manager;
import com.renvanor.infoplay.manager.ServiceUrlManager;
import com.renvanor.infoplay.manager.UserManager;
import com.renvanor.infoplay.network.ApiClient;
import com.renvanor.infoplay.network.ApiInterface;
import com.renvanor.infoplay.response.FindEmployeeResponse;
import com.renvanor.infoplay.response.FindEmployeeResponseData;
import com.renvanor.infoplay.response.LoginResponse;
import com.renvanor.infoplay.utility.Global;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LoginPresenter {
    private LoginView view;

    public LoginPresenter(LoginView view) {
        this.view = view;
    }

    /**
     * Returns false only when the restart value is present and both saved strings are non-empty,
     * so automatic login has been started or is already running; the activity then skips wiring
     * its controls. Every other path shows the form and returns true.
     */
    public boolean handleLoginIntent(Intent intent) {
        if (intent.hasExtra(Global.extraRestartKey) && intent.getStringExtra(Global.extraRestartKey).equalsIgnoreCase(Global.extraRestartValue)) {
            view.showDummyView();

            // Automatic login needs both saved strings to be non-empty, even in employee mode,
            // where they are not sent; otherwise the form is shown for manual entry.
            if (view.getSavedUserName().length() == 0 || view.getSavedPassword().length() == 0) {
                view.showLoginForm();
            } else {
                // The authenticating flag stops a second automatic attempt while one is in
                // progress; in this class it is reset only in onLoginSuccess.
                if (!view.isAuthenticating()) {
                    view.setAuthenticating(true);

                    if (view.isLoginWithAuth()) {
                        authenticateWithCredentials(view.getSavedUserName(), view.getSavedPassword());
                    } else {
                        authenticateWithEmployeeId(view.getEmployeeId());
                    }
                }

                return false;
            }
        } else {
            view.showLoginForm();
        }

        return true;
    }

    /**
     * Clears the in-progress flag and saves the input before leaving, since both openHelpScreen
     * and openDashboard finish the activity.
     */
    private void onLoginSuccess() {
        view.setAuthenticating(false);
        view.saveCredentials();

        if (view.isAuthEnabled()) {
            view.openHelpScreen();
        } else {
            view.openDashboard();
        }
    }

    /**
     * Marks later message dialogs as cancelable, checks connectivity and shows the progress dialog
     * before sending; without a network only the no-network message is shown.
     */
    public void authenticateWithCredentials(String user, String pwd) {
        view.setDialogCancelable(true);

        if (view.isNetworkAvailable()) {
            view.showProgressDialog();

            final String url = ServiceUrlManager.getInstance().getServiceUrl();

            // The Retrofit client is built for the current service URL on every call, using
            // replaceClient here and getClient in the employee-id path.
            Retrofit retrofit = ApiClient.replaceClient(url);
            ApiInterface apiService = retrofit.create(ApiInterface.class);

            Call<LoginResponse> call = apiService.authenticateEmployee(Manager.getInstance().buildLoginRequest(user, pwd));
            // Event code 0 is logged when the request is queued, 1 when any response arrives and 2
            // on transport failure.
            EventLogManager.getInstance().logEvent(0, "General/AuthenticateEmployee");
            call.enqueue(new Callback<LoginResponse>() {

                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    EventLogManager.getInstance().logEvent(1, "General/AuthenticateEmployee");
                    FindEmployeeResponseData employee = null;
                    // The body is read only for a successful HTTP status with a body. An exception
                    // while reading it, such as from a missing result object, is caught and ends
                    // as a login error.
                    if (response != null && response.body() != null && response.isSuccessful()) {
                        try {
                            employee = response.body().getAuthenticateEmployeeResult().getEmployeeResponseData();
                            if (response.body().getAuthenticateEmployeeResult().getSuccess()) {
                                UserManager.getInstance().setEmployee(employee);

                                onLoginSuccess();
                            } else if (response.body().getAuthenticateEmployeeResult().getError() == 3) {
                                view.setDialogCancelable(false);
                                view.showAccountBlocked();
                            } else {
                                view.setDialogCancelable(false);
                                view.showInvalidCredentials();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            view.showToast("Catch Exception performLogin:" + ex.getLocalizedMessage());
                            view.showLoginError();
                        }

                    } else {
                        view.showToast("performLogin response != null or not successful");
                        view.showLoginError();
                    }

                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    view.showLoginError();
                    view.showToast("Throwable exception performLogin" + t.getLocalizedMessage());
                    EventLogManager.getInstance().logEvent(2, "General/AuthenticateEmployee");
                }
            });
        } else {
            view.showNoNetworkError();
        }
    }

    /**
     * Unlike the credentials path, this one neither checks the network nor shows a progress
     * dialog, though its response handler hides one; transport failures end in showLoginError.
     */
    public void authenticateWithEmployeeId(final String employeeId) {
        final String url = ServiceUrlManager.getInstance().getServiceUrl();

        Retrofit retrofit = ApiClient.getClient(url);
        ApiInterface apiService =
                retrofit.create(ApiInterface.class);

        Call<FindEmployeeResponse> call = apiService.findEmployees(Manager.getInstance().buildFindEmployeeRequest(employeeId));
        call.enqueue(new Callback<FindEmployeeResponse>() {

            @Override
            public void onResponse(Call<FindEmployeeResponse> call, Response<FindEmployeeResponse> response) {
                EventLogManager.getInstance().logEvent(1, "General/FindEmployees");
                view.hideProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    FindEmployeeResponse employeeResponse = response.body();
                    if (employeeResponse != null) {
                        // The first employee returned is used; an empty list shows the not-found
                        // dialog and returns before success.
                        if (employeeResponse.getEmployees().size() > 0) {
                            UserManager.getInstance().setEmployee(employeeResponse.getEmployees().get(0));
                        } else {
                            view.showEmployeeNotFound();
                            return;
                        }

                        // The id is written back to the view so that saveCredentials, called from
                        // onLoginSuccess, stores the id just verified.
                        view.setEmployeeId(employeeId);
                        onLoginSuccess();
                    }
                } else {
                    view.showEmployeeNotFound();
                }
            }

            @Override
            public void onFailure(Call<FindEmployeeResponse> call, Throwable e) {
                view.showLoginError();
                view.showToast("Throwable exception performLoginWithoutAuth" + e.getLocalizedMessage());
                EventLogManager.getInstance().logEvent(2, "General/FindEmployees");
            }
        });
    }

    /**
     * Checks run in this order: permissions, then empty input, then the confirmation preference.
     * When both fields are empty, the password error is shown first, so the user-name field ends
     * up with focus.
     */
    public void onLoginClicked() {
        if (AppController.getInstance().hasPermissions()) {
            if (view.isLoginWithAuth()) {
                String userName = view.getUserName();
                String password = view.getPassword();

                if (userName.isEmpty() && password.isEmpty()) {
                    view.showPasswordError();
                    view.showUserNameError();
                } else if (userName.isEmpty()) {
                    view.showUserNameError();
                } else if (password.isEmpty()) {
                    view.showPasswordError();
                } else {
                    // When shouldSkipConfirm returns true, the confirm dialog is shown and its
                    // buttons start authentication; otherwise authentication starts at once.
                    if (!view.shouldSkipConfirm()) {
                        authenticateWithCredentials(userName, password);
                    } else {
                        view.showConfirmDialog();
                    }
                }
            } else {
                String employeeId = view.getEmployeeId();

                if (employeeId.isEmpty()) {
                    view.showEmployeeRequired();
                } else {
                    if (!view.shouldSkipConfirm()) {
                        authenticateWithEmployeeId(employeeId);
                    } else {
                        view.showConfirmDialog();
                    }
                }
            }
        } else {
            view.showPermissionDialog();
        }
    }
}
