/*
 * Drives the login screen, which runs in one of two modes chosen by a stored preference: user name
 * and password, or picking an employee from a spinner filled from an intent extra. The activity is
 * the view half of a presenter pair. It builds a LoginPresenter in setupLoginView and forwards
 * button presses, Enter keys, retries and permission results to it. The presenter calls back
 * through LoginView methods to read input, show errors and progress, save credentials and open the
 * next screen. The employeeId, authenticating and dialogCancelable fields hold state that both
 * sides read and set, and onResume registers a network receiver that onPause removes.
 */
package com.renvanor.infoplay.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.adapter.EmployeeAdapter;
import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.enums.Orientation;
import com.renvanor.infoplay.fragment.ConfirmDialogFragment;
import com.renvanor.infoplay.fragment.ConnectionErrorDialogFragment;
import com.renvanor.infoplay.fragment.CustomDialogFragment;
import com.renvanor.infoplay.fragment.SettingsDialogFragment;
import com.renvanor.infoplay.log.ExceptionHandler;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.manager.UserManager;
import com.renvanor.infoplay.receiver.NetworkStateReceiver;
import com.renvanor.infoplay.utility.Global;
import com.renvanor.infoplay.utility.UploadLogFileManager;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CustomButton;
import com.renvanor.infoplay.widget.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
        CustomDialogFragment.DialogClickListener, SettingsDialogFragment.OnClickSettings, NetworkStateReceiver.NetworkStateReceiverListener,
        LoginView {
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @BindView(R.id.txtVersion)
    CustomTextView txtVersion;

    @BindView(R.id.txtConfig)
    CustomTextView txtConfig;

    @BindView(R.id.edtUserName)
    EditText edtUserName;

    @BindView(R.id.edtPassword)
    EditText edtPassword;

    @BindView(R.id.btnLogin)
    CustomButton btnLogin;

    @BindView(R.id.chkRemember)
    CheckBox chkRemember;

    @BindView(R.id.lblUserName)
    CustomTextView lblUserName;

    @BindView(R.id.lblPassword)
    CustomTextView lblPassword;

    @BindView(R.id.spinEmployee)
    Spinner spinEmployee;

    @BindView(R.id.llLoginWithAuth)
    LinearLayout llLoginWithAuth;
    @BindView(R.id.llLoginWithoutAuth)
    LinearLayout llLoginWithoutAuth;

    @BindView(R.id.scrollView)
    View scrollView;

    @BindView(R.id.vwDummy)
    View vwDummy;

    /**
     * Created only after handleLoginIntent returns true; until then it is null, and onNetworkLost
     * and onNetworkAvailable do nothing.
     */
    private DialogFragment connectionErrorDialog;
    /**
     * Non-null only between onResume and onPause; the null check in onResume keeps the receiver
     * from being registered twice.
     */
    private NetworkStateReceiver networkReceiver;
    /**
     * employeeId starts as the empty string, which onLoginClicked treats as no employee chosen; it
     * is loaded from preferences in onCreate and changed by the spinner and by setEmployeeId.
     */
    private String savedUserName, savedPassword, employeeId = "";
    /**
     * Employee choices taken from the intent extra; the spinner adapter is built on this same
     * list, so a spinner position is also an index into it.
     */
    private ArrayList<TitleData> employees;
    private LoginPresenter presenter;

    private UploadLogFileManager uploadLogManager;

    /**
     * Replaced by a new dialog on each showProgressDialog call; hideProgressDialog dismisses
     * whichever one is current.
     */
    private ProgressDialog progressDialog = null;

    /**
     * authenticating lets the presenter skip a second automatic login while one is running;
     * dialogCancelable is set by the presenter and passed to the retry dialog built in
     * showMessageDialog.
     */
    private boolean authenticating = false, dialogCancelable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utility.initActivity(this);

        // Every thread without its own handler now reports uncaught exceptions to
        // ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // Must follow setContentView, because binding looks up each annotated field's view by id
        // in the inflated layout, and every later step uses those fields.
        ButterKnife.bind(this);

        uploadLogManager = new UploadLogFileManager(this);

        // Read before setupLoginView, which uses it to preselect the spinner entry.
        employeeId = Prefs.getString(AppController.getResourceString(R.string.pref_employee_id));
        employees = new ArrayList<>();
        // Without the extra the list stays empty and the spinner has no entries.
        if(getIntent().hasExtra("emp_intent_data")){
            employees.addAll((ArrayList<TitleData>) getIntent().getSerializableExtra("emp_intent_data"));
        }

        setupLoginView();
    }

    private void setupLoginView() {
        presenter = new LoginPresenter(this);

        // The mode decides which of the two layouts is shown. Only credentials mode wires the
        // keyboard listeners and restores saved text, and only employee mode builds the spinner.
        if (isLoginWithAuth()) {
            llLoginWithAuth.setVisibility(View.VISIBLE);
            llLoginWithoutAuth.setVisibility(View.GONE);

            savedUserName = getSavedUserName();
            savedPassword = getSavedPassword();

            edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                    // Fires on a hardware Enter key or the keyboard's Done action, but only for
                    // the key-down event or when no event is given, so a single press does not log
                    // in twice through both its down and up events. Returning false keeps the
                    // default handling, such as closing the keyboard.
                    if ((((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                            || (actionId == EditorInfo.IME_ACTION_DONE))
                            && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {

                        presenter.onLoginClicked();
                    }
                    return false;
                }
            });

            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false lets the scroll view still receive the touch and scroll
                    // after the keyboard is hidden.
                    hideKeyboard();
                    return false;
                }
            });

            restoreSavedCredentials();
        } else {
            llLoginWithAuth.setVisibility(View.GONE);
            llLoginWithoutAuth.setVisibility(View.VISIBLE);

            setupEmployeeSpinner();
        }

        // The form stays hidden behind the placeholder view until handleLoginIntent decides
        // whether to show it or to log in automatically.
        showDummyView();

        showAppVersion();

        // Set handlers
        if (!presenter.handleLoginIntent(getIntent())) {
            // A false result means an automatic login with saved credentials has started. The
            // button and config link are then not wired, and connectionErrorDialog is not created.
            return;
        }

        txtConfig.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

        connectionErrorDialog = ConnectionErrorDialogFragment.newInstance();
    }

    private void clearGlideCache() {
        // Must run off the main thread, because Glide rejects disk-cache clearing there;
        // openDashboard starts it on a new thread.
        Glide.get(this).clearDiskCache();
    }

    private void hideKeyboard() {
        Utility.hideSoftKeyboard(this, edtUserName);
        Utility.hideSoftKeyboard(this, edtPassword);
    }

    private void restoreSavedCredentials() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/roboto_regular.ttf");
        chkRemember.setTypeface(tf);
        // Remember-me counts as on when the preference has never been stored, so saved credentials
        // are restored on first use too.
        boolean isPrefChecked =
                Prefs.getBoolean(getResources().getString(R.string.pref_remember_me), true);
        if (isPrefChecked) {
            chkRemember.setChecked(true);
            edtUserName.setText(savedUserName);
            edtPassword.setText(savedPassword);

            // Moves the cursor to the end of the restored text; after restoring a six-character
            // user name, for example, the cursor sits at position 6.
            edtUserName.setSelection(savedUserName.length());
            edtPassword.setSelection(savedPassword.length());
        } else {
            chkRemember.setChecked(false);
        }
    }

    private void setupEmployeeSpinner() {
        EmployeeAdapter adapter = new EmployeeAdapter(this, R.layout.item_employee_dropdown, employees);
        adapter.setDropDownViewResource(R.layout.item_employee_dropdown);
        spinEmployee.setAdapter(adapter);
        // Each selection copies the chosen entry's id into employeeId, which onLoginClicked and
        // saveCredentials then read.
        spinEmployee.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                employeeId = employees.get(i).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Only a stored, non-empty id triggers preselection; otherwise the spinner keeps its first
        // entry.
        if (employeeId.length() > 0) {
            spinEmployee.setSelection(findEmployeeIndex(employeeId));
        }
    }

    /**
     * Scans the whole list and keeps the last case-insensitive id match, falling back to 0 when
     * nothing matches. For ids "", "E1" and "e1", a search for "E1" returns 2.
     */
    private int findEmployeeIndex(String employeeId) {
        int position = 0;
        for (int i = 0; i < employees.size(); i++) {
            if (employees.get(i).getId().equalsIgnoreCase(employeeId)) {
                position = i;
            }
        }

        return position;
    }

    private void updateLabels() {
        if (isLoginWithAuth()) {
            // Returns early if any of the bound views is null, as happens after the bindings are
            // cleared.
            if (lblUserName == null || edtUserName == null || lblPassword == null
                    || edtPassword == null || chkRemember == null || btnLogin == null
                    || txtConfig == null) {
                return;
            }

            // Texts are set again from resources on every resume, so they follow the locale
            // applied just before this in onResume.
            lblUserName.setText(getResources().getString(R.string.user_name));
            edtUserName.setHint(getResources().getString(R.string.user_name));
            lblPassword.setText(getResources().getString(R.string.password));
            edtPassword.setHint(getResources().getString(R.string.password));
            chkRemember.setText(getResources().getString(R.string.remember_me));
            btnLogin.setText(getResources().getString(R.string.login));
            txtConfig.setText(getResources().getString(R.string.login_configuration_link));
        } else {
            // When the first entry is the select-employee placeholder, it is replaced by a new
            // entry built from an empty string and the placeholder text from the current
            // resources, so its title follows a locale change.
            if (employees.size() > 0 && employees.get(0).getTitle().contains(getResources().getString(R.string.select_employee))) {
                employees.remove(0);
                employees.add(0, new TitleData("", getResources().getString(R.string.select_employee)));
            }
        }
    }

    private void applyOrientationPreference() {
        // Tablets default to landscape and other devices to portrait when no orientation
        // preference is stored.
        int defaultOr = Utility.isTablet() ? Orientation.Landscape.getValue() : Orientation.Portrait.getValue();
        int orientation = Prefs.getIntOrDefault(getResources().getString(R.string.pref_key_orientation), defaultOr);
        // A stored value of 2 requests portrait; every other value requests landscape.
        if (orientation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void showAppVersion() {
        // The version and build numbers are fixed text here; only the labels come from resources.
        txtVersion.setText(
                getResources().getString(R.string.version_label)
                        + " 1.9.3.0 (" + getResources().getString(R.string.build_label)
                        + " 1)");
    }

    private void showMessageDialog(String message) {
        // Hides any progress dialog first so the message is not left under it. This activity is
        // the dialog's listener, so retry goes to onRetryClicked, and the cancelable flag comes
        // from the last setDialogCancelable call.
        hideProgressDialog();
        CustomDialogFragment dialogFragment = CustomDialogFragment.newRetryInstance(null, message, dialogCancelable, this);
        dialogFragment.show(getSupportFragmentManager().beginTransaction(), "tag");
    }

    private void showSettingsDialog() {
        SettingsDialogFragment dialogFragment = SettingsDialogFragment.newInstance(this);
        dialogFragment.show(getSupportFragmentManager(), "tag");
    }

    @Override
    public void showPasswordError() {
        // The error is shown by turning the hint red and replacing it. A hint is visible only
        // while the field is empty, which is the case onLoginClicked reports.
        edtPassword.setHintTextColor(Color.RED);
        edtPassword.setHint(getResources().getString(R.string.login_password_hint));
        edtPassword.requestFocus();
    }

    @Override
    public void showLoginForm() {
        scrollView.setVisibility(View.VISIBLE);
        vwDummy.setVisibility(View.GONE);
    }

    @Override
    public void showNoNetworkError() {
        showMessageDialog(getResources().getString(R.string.no_network));
    }

    @Override
    public void showUserNameError() {
        edtUserName.setHintTextColor(Color.RED);
        edtUserName.setHint(getResources().getString(R.string.login_user_name_hint));
        edtUserName.requestFocus();
    }

    @Override
    public void showToast(String text) {
        Utility.showShortToast(this, text);
    }

    @Override
    public void saveCredentials() {
        // In credentials mode the remember-me box decides whether the trimmed user name and the
        // unmodified password are stored or blanked. In employee mode the chosen id is written
        // both to preferences and to the loaded configuration's login preference map.
        if (isLoginWithAuth()) {
            if (chkRemember.isChecked()) {
                Prefs.putString(getResources().getString(R.string.pref_login_user_name),
                        edtUserName.getText().toString().trim());
                Prefs.putString(getResources().getString(R.string.pref_login_password),
                        edtPassword.getText().toString());

                Prefs.putBoolean(getResources().getString(R.string.pref_remember_me),
                        true);
            } else {
                Prefs.putString(getResources().getString(R.string.pref_login_user_name), "");
                Prefs.putString(getResources().getString(R.string.pref_login_password), "");
                Prefs.putBoolean(getResources().getString(R.string.pref_remember_me),
                        false);
            }
        } else {
            Prefs.putString(AppController.getResourceString(R.string.pref_employee_id), employeeId);
            AppController.getInstance().getConfigurations().getLoginPreference().put(AppController.getResourceString(R.string.pref_employee_id), employeeId);
        }
    }

    @Override
    public void openHelpScreen() {
        Intent helpIntent = new Intent(LoginActivity.this, HelpActivity.class);
        startActivity(helpIntent);
        // Finishing removes the login screen, so Back does not return to it after a successful
        // login.
        finish();
    }

    @Override
    public boolean isAuthenticating() {
        return authenticating;
    }

    @Override
    public void showEmployeeRequired() {
        hideProgressDialog();
        showLoginForm();
        Utility.showLongToast(this, getResources().getString(R.string.employee_required));
    }

    @Override
    public void setDialogCancelable(boolean cancelable) {
        dialogCancelable = cancelable;
    }

    @Override
    public void showDummyView() {
        vwDummy.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }

    @Override
    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    @Override
    public String getSavedPassword() {
        return Prefs.getString(getResources().getString(R.string.pref_login_password));
    }

    @Override
    public void onNetworkLost() {
        // isAdded keeps the same fragment from being shown twice when several loss events arrive.
        if (connectionErrorDialog != null && !connectionErrorDialog.isAdded()) {
            connectionErrorDialog.show(getSupportFragmentManager(), "tag");
        }
    }

    @Override
    public void showProgressDialog() {
        // show is called before setContentView, so the custom layout replaces the content the
        // dialog installs when first shown. The transparent background leaves only that layout
        // visible, and setCancelable(false) keeps Back from closing it mid-request.
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.dialog_progress);
        Utility.hideSoftKeyboard(this, edtUserName);
    }

    @Override
    public String getPassword() {
        return edtPassword.getText().toString();
    }

    @Override
    public void setAuthenticating(boolean authenticating) {
        this.authenticating = authenticating;
    }

    @Override
    public void showEmployeeNotFound() {
        // This dialog is always cancelable, whatever setDialogCancelable last set. The stored
        // employee id and name are cleared, so no earlier employee stays selected.
        CustomDialogFragment dialogFragment = CustomDialogFragment.newRetryInstance(null, getResources().getString(R.string.employee_not_found), true, this);
        dialogFragment.show(getSupportFragmentManager(), "tag");

        UserManager.getInstance().setEmployeeId("");
        UserManager.getInstance().setEmployeeName("");
    }

    @Override
    public void onPinVerified() {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("emp_intent_data", "");
        // Started for a result so that onActivityResult can restart this screen when settings come
        // back with RESULT_OK.
        startActivityForResult(intent, Global.REQUEST_CODE_SETTINGS);
    }

    @Override
    public void hideProgressDialog() {
        // Posted to the UI thread so callers on any thread can use it; the isShowing check makes
        // repeated calls harmless.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void showPermissionDialog() {
        // Not cancelable. The user must either allow, which hands this activity to AppController
        // to request the permissions, or deny, which closes the screen.
        Utility.showAlertDialog(this, getString(R.string.permission_title),
                getString(R.string.permission_message), R.mipmap.ic_launcher,
                getString(R.string.permission_allow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AppController.getInstance().requestPermissions(LoginActivity.this);
                    }
                }, getString(R.string.permission_deny), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }, false);
    }

    @Override
    public void openDashboard() {
        // Replaces the splash screen's shared map with an empty one before the dashboard starts.
        SplashActivity.visInfoByKey = new HashMap<>();

        // The cache is cleared in the background while the dashboard starts, without waiting for
        // it to finish.
        new Thread(this::clearGlideCache).start();

        Intent dashboardIntent = new Intent(LoginActivity.this, DashboardActivity.class);
        startActivity(dashboardIntent);
        finish();
    }

    @Override
    public void showLoginError() {
        hideProgressDialog();
        showMessageDialog(getResources().getString(R.string.employee_not_found));
    }

    @Override
    public String getEmployeeId() {
        return employeeId;
    }

    @Override
    public boolean shouldSkipConfirm() {
        // When this returns true, onLoginClicked shows the upload-log confirmation before
        // authenticating; confirming stores false under the same key.
        return Prefs.getBooleanByResId(R.string.pref_confirm_log_upload);
    }

    @Override
    public void onNetworkAvailable() {
        // getDialog is null once the fragment's dialog is gone, so dismiss is called only while
        // the dialog exists.
        if (connectionErrorDialog != null && connectionErrorDialog.getDialog() != null) {
            connectionErrorDialog.dismiss();
        }
    }

    @Override
    public String getSavedUserName() {
        return Prefs.getString(getResources().getString(R.string.pref_login_user_name));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful return from settings restarts the screen with the same intent, so onCreate
        // reads the possibly changed login mode and preferences afresh.
        if (Global.REQUEST_CODE_SETTINGS == requestCode && Activity.RESULT_OK == resultCode) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                presenter.onLoginClicked();
                break;
            case R.id.txtConfig:
                showSettingsDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the app's chosen locale after a configuration change is delivered to this
        // activity.
        Utility.applyLocale(this);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 100 are handled; once every permission is granted, the
        // login attempt is run again.
        if (requestCode == 100) {
            if (AppController.getInstance().allGranted(grantResults)) {
                presenter.onLoginClicked();
            } else {
                // If the system would show a rationale for any of the first four requested
                // permissions, the rationale is shown and asks again under code 100; otherwise the
                // screen closes.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[2])
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[3])) {
                    Utility.showPermissionRationale(getString(R.string.permission_title),
                            getString(R.string.permission_message),
                            permissions, 100, this);
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Until the splash flag is set, resuming restarts the task at the splash screen and skips
        // the rest of onResume, including receiver registration.
        if (!SplashActivity.splashShown) {
            Intent inSplash = new Intent(this, SplashActivity.class);
            inSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(inSplash);
            return;
        }

        // Orientation, locale and labels are applied in this order on each resume, so the texts
        // set by updateLabels come from the locale just applied.
        applyOrientationPreference();

        Utility.applyLocale(this);

        updateLabels();

        // Listen for network state changes.
        if (networkReceiver == null) {
            networkReceiver = new NetworkStateReceiver();
            networkReceiver.addListener(this);
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        // Logs an event with code 4 and this class's simple name on every resume that gets this
        // far.
        EventLogManager.getInstance().logEvent(4, getClass().getSimpleName());

        // Each resume without the permissions shows the permission dialog again.
        if (!AppController.getInstance().hasPermissions()) {
            showPermissionDialog();
        }
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume; nulling the field lets the next onResume
        // register a fresh receiver.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver.removeListener(this);
            networkReceiver = null;
        }
        super.onPause();
    }

    @Override
    public void onRetryClicked() {
        // Retry always uses credential authentication with the fields' current text, the same
        // values getUserName and getPassword return.
        String userName = edtUserName.getText().toString().trim();
        String password = edtPassword.getText().toString();
        presenter.authenticateWithCredentials(userName, password);
    }

    @Override
    public void showConfirmDialog() {
        // Both buttons continue the login with the current mode's input. Confirm first starts the
        // log upload and stores false under the key that shouldSkipConfirm reads.
        ConfirmDialogFragment confirmDialogFragment = ConfirmDialogFragment.newTrackedInstance(
                getResources().getString(R.string.upload_log_confirm_title),
                getResources().getString(R.string.upload_log_confirm_message), new ConfirmDialogFragment.DialogClickListener() {
                    @Override
                    public void onCancel() {
                        if (isLoginWithAuth()) {
                            presenter.authenticateWithCredentials(getUserName(), getPassword());
                        } else {
                            presenter.authenticateWithEmployeeId(employeeId);
                        }
                    }

                    @Override
                    public void onConfirm() {
                        uploadLogManager.uploadLogFile();
                        Prefs.putBoolean(getResources().getString(R.string.pref_confirm_log_upload), false);

                        if (isLoginWithAuth()) {
                            presenter.authenticateWithCredentials(getUserName(), getPassword());
                        } else {
                            presenter.authenticateWithEmployeeId(employeeId);
                        }
                    }
                }, true);
        confirmDialogFragment.show(getSupportFragmentManager(), "tag");
    }

    @Override
    public boolean isAuthEnabled() {
        // Returns the show-help preference, true when never stored; true sends a successful login
        // to the help screen instead of the dashboard.
        return Prefs.getBoolean(getResources().getString(R.string.pref_show_help_first_time), true);
    }

    @Override
    public String getUserName() {
        return edtUserName.getText().toString().trim();
    }

    @Override
    public boolean isNetworkAvailable() {
        return Utility.getInstance().isNetworkConnected();
    }

    @Override
    public void showInvalidCredentials() {
        hideProgressDialog();
        showMessageDialog(getResources().getString(R.string.invalid_credentials));
    }

    @Override
    public void showAccountBlocked() {
        hideProgressDialog();
        showMessageDialog(getResources().getString(R.string.account_blocked));
    }

    @Override
    public boolean isLoginWithAuth() {
        // Credentials mode is the default when the login-mode preference has never been stored.
        return Prefs.getBoolean(getResources().getString(R.string.pref_login_auth), true);
    }

    @Override
    public void onOkClicked() {
    }
}
