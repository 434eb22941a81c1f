/*
 * Runs the settings screen as the view half of a presenter: onClick sends each row tap to
 * SettingPresenter, and the presenter calls back into the show*, toggle* and sync methods here.
 * Switch changes reach onCheckedChanged, which writes each setting to Prefs. Sub-screens are
 * fragments placed in llLayoutMain on the back stack, and onBackPressed lets the top one validate
 * before it is popped. needsRefresh and savedOrientation survive recreation through the
 * saved-state bundle, and onResume uses them to decide whether a changed orientation needs a
 * relaunch. Global.reloadPending and Global.loginAuthChanged decide where the user goes after
 * leaving.
 */
package com.renvanor.infoplay.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.enums.DialogValue;
import com.renvanor.infoplay.enums.Orientation;
import com.renvanor.infoplay.fragment.AdvertisementFragment;
import com.renvanor.infoplay.fragment.ChangePinDialogFragment;
import com.renvanor.infoplay.fragment.CheckboxListFragment;
import com.renvanor.infoplay.fragment.ConfirmDialogFragment;
import com.renvanor.infoplay.fragment.ExhibitionConfigurationFragment;
import com.renvanor.infoplay.fragment.LanguageDialogFragment;
import com.renvanor.infoplay.fragment.OccupancyOverviewConfigFragment;
import com.renvanor.infoplay.fragment.RadioButtonCustomDialogFragment;
import com.renvanor.infoplay.fragment.RadioListFragment;
import com.renvanor.infoplay.fragment.RemoteConfigFragment;
import com.renvanor.infoplay.fragment.SwitchScreenConfigFragment;
import com.renvanor.infoplay.fragment.ThemeDialogFragment;
import com.renvanor.infoplay.fragment.VisitorInfoConfigFragment;
import com.renvanor.infoplay.fragment.ZoneSummaryConfigFragment;
import com.renvanor.infoplay.log.ExceptionHandler;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.manager.ServiceUrlManager;
import com.renvanor.infoplay.network.ApiClient;
import com.renvanor.infoplay.network.ApiInterface;
import com.renvanor.infoplay.utility.Global;
import com.renvanor.infoplay.utility.UploadLogFileManager;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CustomTextView;

import java.io.File;
import java.util.ArrayList;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, RadioButtonCustomDialogFragment.ClickListener,
        LanguageDialogFragment.LangListener, CompoundButton.OnCheckedChangeListener,
        ThemeDialogFragment.ThemeSelectionListener, SettingView {


    static {
        // Runs once when the class loads, before any instance inflates its layout, so vector
        // drawables referenced from resources resolve on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Set by the show*Config methods when their fragment opens. onResume clears all three, so they
     * are true only between opening a config screen and the next resume.
     */
    public boolean isDisplayConfigShown = false, isExhibitionConfigShown = false, isOccupancyConfigShown = false;
    @BindView(R.id.imgSyncData)
    ImageView imgSyncData;
    @BindView(R.id.txtSyncData)
    CustomTextView txtSyncData;
    @BindView(R.id.llSyncData)
    LinearLayout llSyncData;
    @BindView(R.id.scLoginAuth)
    SwitchCompat scLoginAuth;
    @BindView(R.id.scIntDisplay)
    SwitchCompat scIntDisplay;
    @BindView(R.id.scChangeScreenNm)
    SwitchCompat scChangeScreenNm;
    @BindView(R.id.scAutoLaunchApp)
    SwitchCompat scAutoLaunchApp;
    @BindView(R.id.scEventLogTrace)
    SwitchCompat scEventLogTrace;
    @BindView(R.id.ivAppTracingWarning)
    ImageView ivAppTracingWarning;
    @BindView(R.id.llLoginAuth)
    LinearLayout llLoginAuth;
    @BindView(R.id.llIntDisplay)
    LinearLayout llIntDisplay;
    @BindView(R.id.llAutoLaunchApp)
    LinearLayout llAutoLaunchApp;
    @BindView(R.id.llLayoutOrit)
    LinearLayout llLayoutOrit;
    @BindView(R.id.llChangeScreenNm)
    LinearLayout llChangeScreenNm;
    @BindView(R.id.llChangePin)
    LinearLayout llChangePin;
    @BindView(R.id.llChangeTheme)
    LinearLayout llChangeTheme;
    @BindView(R.id.llLang)
    LinearLayout llLang;
    @BindView(R.id.llSwitchScreen)
    LinearLayout llSwitchScreen;
    @BindView(R.id.llAdvertisement)
    LinearLayout llAdvertisement;
    @BindView(R.id.llConfiguration)
    LinearLayout llConfiguration;
    @BindView(R.id.llEventLogTrace)
    LinearLayout llEventLogTrace;
    @BindView(R.id.llRemoteConfig)
    LinearLayout llRemoteConfig;
    @BindView(R.id.llHomeScreen)
    LinearLayout llHomeScreen;
    @BindView(R.id.llVisInfoType)
    LinearLayout llVisInfoType;
    @BindView(R.id.llZoneSmmmInfoType)
    LinearLayout llZoneSmmmInfoType;
    @BindView(R.id.llBookingInfoType)
    LinearLayout llBookingInfoType;
    @BindView(R.id.llExhibitionInfoType)
    LinearLayout llExhibitionInfoType;
    /**
     * Ties openDisplaySettings to onActivityResult: only a result carrying this code marks the
     * screen for a refresh check.
     */
    private final int displayRequestCode = 100;
    /**
     * Bundle keys used by onSaveInstanceState and read back in onCreate.
     */
    private String refreshStateKey = "display_setting_key", orientationStateKey = "previous_orientation_key";
    private Animation syncAnimation;
    /**
     * needsRefresh arms the orientation check in onResume. loginAuthEnabled is the login-auth
     * value loaded in syncSwitchStates and is the baseline onLoginAuthChanged compares against.
     */
    private boolean needsRefresh, loginAuthEnabled;
    private SettingPresenter presenter;
    private Utility utility;
    /**
     * Created on first use by showProgressDialog and then reused. It stays null until then, which
     * dismissProgressDialog allows for.
     */
    private ProgressDialog progressDialog = null;
    private UploadLogFileManager uploadLogFileManager;
    /**
     * Orientation recorded when the activity was first created. It is carried across recreation,
     * so it keeps the original value even after the device rotates.
     */
    private int savedOrientation;

    /*---------------------------------------------------------------------------
                                Listener
    ---------------------------------------------------------------------------*/



    @Override
    public void onThemeSelected(int position) {
        // Rebuilds the screen by finishing and relaunching its own intent. Setting reloadPending
        // makes a later back press reopen DashboardActivity under the new theme.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
        Global.reloadPending = true;

    }

    @Override
    public void onLanguageChanged() {
        // restartActivity reapplies the locale first. The screen labels below are then resolved
        // from string resources and stored under keys that are themselves resource strings.
        restartActivity();
        Prefs.putString(AppController.getResourceString(R.string.txt_general_info), AppController.getResourceString(R.string.txt_visitor_info));
        Prefs.putString(AppController.getResourceString(R.string.txt_zone_summary), AppController.getResourceString(R.string.txt_zone_summary_device));
        Prefs.putString(AppController.getResourceString(R.string.txt_occupancy), AppController.getResourceString(R.string.txt_occupancy_device));
        Prefs.putString(AppController.getResourceString(R.string.txt_exhibition), AppController.getResourceString(R.string.txt_exhibition_device));
        Prefs.putStringByResId(R.string.txt_adv, AppController.getResourceString(R.string.txt_ad));
        Prefs.putStringByResId(R.string.txt_switch_screen, AppController.getResourceString(R.string.txt_screen));
        Prefs.putStringByResId(R.string.txt_day_event, AppController.getResourceString(R.string.txt_events));

    }

    @Override
    public void onLanguageChanged2() {
        // Same finish-and-relaunch as onThemeSelected, with the reload flag set through
        // setReloadPending.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
        setReloadPending(true);
    }

    @Override
    public void setReloadPending(boolean b) {
        Global.reloadPending = b;
    }


    @Override
    public void syncSwitchStates() {
        // Stored defaults: login auth, interactive display and auto launch default to on, and
        // event log tracing defaults to off. loginAuthEnabled keeps the loaded value so a later
        // toggle can be compared against it.
        loginAuthEnabled = Prefs.getBoolean(getResources().getString(R.string.pref_login_auth), true);
        // setChecked fires onCheckedChanged only once listeners are registered and only when the
        // state actually changes. In that case it writes the value straight back to Prefs.
        scLoginAuth.setChecked(loginAuthEnabled);
        scIntDisplay.setChecked(Prefs.getBoolean(getResources().getString(R.string.pref_int_display), true));
        scAutoLaunchApp.setChecked(Prefs.getBoolean(getResources().getString(R.string.pref_auto_launch_app), true));
        scEventLogTrace.setChecked(Prefs.getBoolean(getResources().getString(R.string.pref_event_log_trace), false));
        // The screen-name switch is always shown as on, and pref_calibrate_sensor is forced to
        // true each time the states are synced.
        scChangeScreenNm.setChecked(true);
        Prefs.putBoolean(getResources().getString(R.string.pref_calibrate_sensor), true);
    }

    @Override
    public void navigateToLogin(ArrayList<TitleData> data) {
        Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
        // The title data travels to LoginActivity as an extra. The flags clear the task, so login
        // becomes the only activity and this one finishes.
        intent.putExtra("emp_intent_data", data);
        EventLogManager.getInstance().logMessage(getClass().getSimpleName(), "On Resume orientation changed");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void openDisplaySettings() {
        // Cleared before leaving and set again in onActivityResult when the system display
        // settings return.
        needsRefresh = false;
        startActivityForResult(new Intent(Settings.ACTION_DISPLAY_SETTINGS), displayRequestCode);
    }

    @Override
    public void relaunchFromSplash() {
        needsRefresh = true;
        Intent intent = new Intent(SettingsActivity.this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from the display settings counts, including a cancel. Coming back arms
        // the orientation comparison in onResume.
        if (requestCode == displayRequestCode) {
            needsRefresh = true;
        }
    }

    @Override
    public boolean hasRotationSensor() {
        // Reports true when the device has an accelerometer, which is taken as the ability to
        // rotate.
        return ((SensorManager) getSystemService(Context.SENSOR_SERVICE))
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    @Override
    public boolean isDeviceRegistered() {
        return utility.isDeviceRegistered();
    }

    @Override
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = utility.createProgressDialog(SettingsActivity.this);
        }
        progressDialog.show();
    }

    @Override
    public void onSyncError(String error) {
        // Hides the dialog, stops the sync animation and shows a generic sync error toast.
        dismissProgressDialog();
        resetSyncStatus();
        Utility.showLongToast(this, getResources().getString(R.string.txt_sync_error));
    }

    @Override
    public void showUploadFailure() {
        Utility.showLongToast(this, getResources().getString(R.string.message_error_upload_failed));
    }

    @Override
    public void showUploadSuccess() {
        Utility.showLongToast(this, getResources().getString(R.string.message_log_file_uploaded));
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventLogManager.getInstance().logMessage(getClass().getSimpleName(), "On Resume");
        // Applying the stored orientation can recreate the activity. onCreate then restores
        // savedOrientation and needsRefresh from the bundle.
        applyOrientationSetting();
        EventLogManager.getInstance().logMessage(getClass().getSimpleName(), "On Resume after orientation");
        Utility.applyLocale(SettingsActivity.this);
        isOccupancyConfigShown = false;
        isDisplayConfigShown = false;
        isExhibitionConfigShown = false;
        updateTracingWarningVisibility();
        int orientation = getResources().getConfiguration().orientation;
        // Example: the activity was created in portrait (savedOrientation is ORIENTATION_PORTRAIT)
        // and display settings returned with the device now in landscape. needsRefresh is true and
        // the values differ, so the branch runs. With login auth on (default true) the app
        // restarts from the splash with a cleared task; otherwise the presenter handles the change
        // in place.
        if (needsRefresh && savedOrientation != orientation) {
            if (Prefs.getBoolean(getResources().getString(R.string.pref_login_auth), true)) {
                final Intent orientationIntent = new Intent(SettingsActivity.this, SplashActivity.class);
                EventLogManager.getInstance().logMessage(getClass().getSimpleName(), "On Resume orientation changed");
                orientationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(orientationIntent);
                finish();
            } else {
                presenter.onOrientationChanged();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so both values are in the bundle the system keeps for recreation.
        outState.putBoolean(refreshStateKey, needsRefresh);
        outState.putInt(orientationStateKey, savedOrientation);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        // Every row only forwards to the presenter, which calls back the show* or toggle* method
        // it picks. A view id not listed here is ignored.
        switch (view.getId()) {
            case R.id.ll_interrupted_display:
                presenter.onInteractiveDisplayClicked();
                break;
            case R.id.ll_login_authentication:
                presenter.onLoginAuthClicked();
                break;
            case R.id.ll_change_pin:
                presenter.onChangePinClicked();
                break;
            case R.id.ll_change_screen_name:
                presenter.onChangeScreenNameClicked();
                break;
            case R.id.ll_change_theme:
                presenter.onChangeThemeClicked();
                break;
            case R.id.ll_language:
                presenter.onLanguageClicked();
                break;
            case R.id.ll_configuration:
                presenter.onConfigurationClicked();
                break;
            case R.id.ll_switch_screen:
                presenter.onSwitchScreenClicked();
                break;
            case R.id.ll_advertisement:
                presenter.onAdvertisementClicked();
                break;
            case R.id.ll_layout_orientation:
                presenter.onLayoutOrientationClicked();
                break;
            case R.id.ll_sync_data:
                presenter.onSyncDataClicked();
                break;
            case R.id.ll_auto_launch_app:
                presenter.onAutoLaunchClicked();
                break;
            case R.id.ll_event_log_tracing:
                presenter.onEventLogTraceClicked();
                break;
            case R.id.ll_remote_configuration:
                presenter.onRemoteConfigClicked();
                break;
            case R.id.ll_home_screen:
                presenter.onHomeScreenClicked();
                break;
            case R.id.ll_vis_info_type:
                presenter.onVisitorInfoClicked();
                break;
            case R.id.ll_zone_smmm_info_type:
                presenter.onZoneSummaryClicked();
                break;
            case R.id.ll_booking_info_type:
                presenter.onBookingInfoClicked();
                break;
            case R.id.ll_exhibition_info_type:
                presenter.onExhibitionClicked();
                break;
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBackPressed() {
        // The top fragment is the last one in the manager's list. Each sub-screen's check returns
        // false to keep the screen open, for example when a selection is invalid.
        if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
            Fragment fragment = getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1);
            if (fragment instanceof CheckboxListFragment) {
                if (((CheckboxListFragment) fragment).validateSelection()) {
                    // List fragments show an overlay and a title icon, which are hidden again only
                    // when the list closes.
                    findViewById(R.id.vImgOverlay).setVisibility(View.GONE);
                    findViewById(R.id.vLayoutTitleIcon).setVisibility(View.GONE);
                    getSupportFragmentManager().popBackStack();
                }
            } else if (fragment instanceof AdvertisementFragment) {
                if (((AdvertisementFragment) fragment).validateEnabledAds()) {
                    getSupportFragmentManager().popBackStack();
                }
            } else if (fragment instanceof RadioListFragment) {
                if (((RadioListFragment) fragment).submitSelection()) {
                    findViewById(R.id.vImgOverlay).setVisibility(View.GONE);
                    findViewById(R.id.vLayoutTitleIcon).setVisibility(View.GONE);
                    getSupportFragmentManager().popBackStack();
                }
            } else {
                getSupportFragmentManager().popBackStack();
            }
            // While any fragment is present, back only closes sub-screens and never leaves the
            // activity.
            return;
        }
        super.onBackPressed();
        // A changed login-auth setting takes priority: the flag is cleared so the restart happens
        // once.
        if (Global.loginAuthChanged) {
            Global.loginAuthChanged = false;
            Utility.restartApp(this);
        } else {
            // Without the string extra, the activity was opened from inside the app and returns to
            // DashboardActivity only if a theme or language change is pending. With the extra, the
            // caller receives RESULT_OK.
            if (getIntent().getStringExtra("emp_intent_data") == null) {
                if (Global.reloadPending) {
                    Global.reloadPending = false;
                    Intent intent = new Intent(SettingsActivity.this, DashboardActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            } else {
                final Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs for user taps and for programmatic setChecked calls that change the state. The
        // toggle* methods depend on this to persist their flips.
        switch (buttonView.getId()) {
            case R.id.sc_login_authentication:

                onLoginAuthChanged();
                break;
            case R.id.sc_auto_launch_app:

                setAutoLaunchApp(isChecked);
                break;
            case R.id.sc_change_screen_name:

                setChangeScreenName(isChecked);
                break;
            case R.id.sc_event_log_tracing:

                setEventLogTrace(isChecked);
                break;
            case R.id.sc_interrupted_display:
                // The listener runs after the state has changed, so an unchecked switch here means
                // the user just turned interactive display off.
                if (!scIntDisplay.isChecked())
                    Utility.showWarning(this, getResources().getString(R.string.message_interactive_display));
                setInteractiveDisplay(isChecked);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Installed before super.onCreate so a crash during creation already goes to
        // ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
        super.onCreate(savedInstanceState);
        // Theme and locale setup runs before setContentView, ahead of layout inflation.
        Utility.applyTheme(this);
        Utility.applyLocale(SettingsActivity.this);
        utility = Utility.getInstance();
        setContentView(R.layout.activity_settings);
        uploadLogFileManager = new UploadLogFileManager(this);
        // Binding must happen after setContentView and before initViews, which uses the bound
        // views.
        ButterKnife.bind(this);
        //Event log manager
        EventLogManager.getInstance().logEvent(4, getClass().getSimpleName());
        if (savedInstanceState != null) {
            savedOrientation = savedInstanceState.getInt(orientationStateKey);
        } else {
            savedOrientation = getResources().getConfiguration().orientation;
        }
        // A fresh launch has no bundle, so this is false. Only a recreation that saved true
        // re-arms the refresh check.
        needsRefresh = savedInstanceState != null && savedInstanceState.getBoolean(refreshStateKey);
        EventLogManager.getInstance().logMessage(getClass().getSimpleName(), "On Create");
        initViews();
    }

    public void dismissProgressDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void showRemoteConfig() {
        showSettingFragment(RemoteConfigFragment.newInstance(getResources().getString(R.string.txt_server)));
    }


    @Override
    public void showHomeScreenDialog() {
        // The dialog reports back through onOptionSelected. This activity handles only the
        // ORIENTATION type there.
        RadioButtonCustomDialogFragment dialogFragment = RadioButtonCustomDialogFragment.newInstance(getResources().getString(R.string.txt_home_screen), DialogValue.HOME_SCREEN);
        dialogFragment.setClickListener(this);
        dialogFragment.show(getSupportFragmentManager(), "tag");

    }

    public void refreshRemoteConfig() {
        // Asks the server status to refresh only when the remote config screen is on top;
        // otherwise it does nothing.
        if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
            Fragment fragment = getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1);
            if (fragment instanceof RemoteConfigFragment) {
                ((RemoteConfigFragment) fragment).refreshServerStatus();
            }
        }
    }

    @Override
    public void showChangePinDialog() {
        ChangePinDialogFragment changePinDialogFragment = ChangePinDialogFragment.newInstance();
        changePinDialogFragment.show(getSupportFragmentManager(), "tag");
    }

    @Override
    public void showOrientationDialog() {
        // Disarms the orientation refresh check while the user picks a layout orientation in the
        // dialog.
        needsRefresh = false;
        RadioButtonCustomDialogFragment radioButtonCustomDialogFragment = RadioButtonCustomDialogFragment.newInstance(getResources().getString(R.string.txt_layout_orientation), DialogValue.ORIENTATION);
        radioButtonCustomDialogFragment.setClickListener(this);
        radioButtonCustomDialogFragment.show(getSupportFragmentManager(), "tag");
    }

    @Override
    public void showThemeDialog() {
        ThemeDialogFragment themeDialogFragment = ThemeDialogFragment.newInstance(getResources().getString(R.string.txt_theme), DialogValue.THEME_OPTIONS);
        themeDialogFragment.setThemeSelectionListener(this);
        themeDialogFragment.show(getSupportFragmentManager(), "tag");
    }

    @Override
    public void showLanguageDialog() {
        // The activity is passed as the LangListener, so the dialog calls onLanguageChanged or
        // onLanguageChanged2.
        LanguageDialogFragment langDialogFragment = LanguageDialogFragment.newInstance(getResources().getString(R.string.txt_select_language), SettingsActivity.this);
        langDialogFragment.show(getSupportFragmentManager(), "tag");
    }

    @Override
    public void showSwitchScreenConfig() {
        showSettingFragment(SwitchScreenConfigFragment.newInstance(getResources().getString(R.string.txt_switch_screen_config)));
    }

    @Override
    public void showExhibitionConfig() {
        // Marks exhibition config as open and clears the display flag. The occupancy flag is left
        // unchanged.
        isExhibitionConfigShown = true;
        isDisplayConfigShown = false;
        showSettingFragment(ExhibitionConfigurationFragment.newInstance(getResources().getString(R.string.txt_day_event_configuration)));
    }

    @Override
    public void showOccupancyConfig() {
        isOccupancyConfigShown = true;
        showSettingFragment(OccupancyOverviewConfigFragment.newInstance(getResources().getString(R.string.txt_occupancy_config)));
    }

    @Override
    public void showAdvertisementConfig() {
        showSettingFragment(AdvertisementFragment.newInstance(getResources().getString(R.string.txt_advertise_config)));
    }

    @Override
    public void showZoneSummaryConfig() {
        showSettingFragment(ZoneSummaryConfigFragment.newInstance(getResources().getString(R.string.txt_zone_summary_config)));
    }

    @Override
    public void showVisitorInfoConfig() {
        showSettingFragment(VisitorInfoConfigFragment.newInstance(getResources().getString(R.string.txt_visitor_info_config)));
    }

    @Override
    public void showSyncingState() {
        // Starts the blink animation loaded in initViews. resetSyncStatus clears it when syncing
        // ends.
        imgSyncData.startAnimation(syncAnimation);
        txtSyncData.setText(getResources().getString(R.string.txt_sync_status));
    }


    @Override
    public void onSyncComplete() {
        dismissProgressDialog();
        resetSyncStatus();
        // Only the toast is posted to the UI thread; resetSyncStatus posts its own view updates.
        runOnUiThread(() -> Utility.showLongToast(SettingsActivity.this, getResources().getString(R.string.txt_synced)));
    }

    @Override
    public void toggleEventLogTrace() {
        // Flips the switch, which lets onCheckedChanged run setEventLogTrace with the new value.
        scEventLogTrace.setChecked(!scEventLogTrace.isChecked());
    }

    @Override
    public void toggleLoginAuth() {
        scLoginAuth.setChecked(!scLoginAuth.isChecked());
        // Logged after the flip, so the entry records the new state.
        EventLogManager.getInstance().logEvent(6, "Login Authentication : " + scLoginAuth.isChecked());

    }

    @Override
    public void toggleInteractiveDisplay() {
        // Turning the setting off warns here, and onCheckedChanged warns again for the same
        // change.
        if (scIntDisplay.isChecked()) {
            scIntDisplay.setChecked(false);
            Utility.showWarning(this, getResources().getString(R.string.message_interactive_display));
        } else {
            scIntDisplay.setChecked(true);
        }
        EventLogManager.getInstance().logEvent(6, "Interactive Display : " + scIntDisplay.isChecked());

    }

    @Override
    public void toggleAutoLaunch() {
        scAutoLaunchApp.setChecked(!scAutoLaunchApp.isChecked());
        EventLogManager.getInstance().logEvent(6, "Auto Launch on Reboot : " + scAutoLaunchApp.isChecked());

    }

    @Override
    public ApiInterface createApiInterface() {
        // A new ApiInterface is built each call from the current service URL, so a changed server
        // URL takes effect on the next request.
        return ApiClient.getClient(ServiceUrlManager.getInstance().getServiceUrl()).create(ApiInterface.class);
    }


    @Override
    public void setOrientation(int orientation) {
        presenter.setOrientation(orientation);
    }

    /**
     * The orientation dialog has stored the choice under pref_key_orientation.
     */
    @Override
    public void onOptionSelected(int dialogType) {
        if (dialogType == DialogValue.ORIENTATION.getValue()) {
            // Falls back to the Landscape value when nothing is stored under the key. Other dialog
            // types are ignored.
            setOrientation(Prefs.getIntOrDefault(getResources().getString(R.string.pref_key_orientation), Orientation.Landscape.getValue()));
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void openConfiguration() {
        final Intent intent = new Intent(SettingsActivity.this, ConfigurationActivity.class);
        // The extra tells ConfigurationActivity it was opened from settings. This activity stays
        // on the back stack beneath it.
        intent.putExtra("Settings", true);
        startActivity(intent);
    }

    private void openEventLogFile() {
        // The file the event log writes to: its path under the app's Documents folder, as
        // EventLogManager stored it when tracing started.
        File external = getExternalFilesDir("Documents");
        String fileName = Prefs.getStringOrDefault(getResources().getString(R.string.event_log_current_file), "");
        File text = new File(external, fileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(text);
        intent.setDataAndType(uri, "text/plain");
        startActivity(intent);
    }

    private void setInteractiveDisplay(boolean isChecked) {
        Prefs.putBoolean(getResources().getString(R.string.pref_int_display), isChecked);

    }

    private void setAutoLaunchApp(boolean isChecked) {

        // Calling setChecked with the state the switch already has does not fire the listener
        // again, so this does not recurse.
        scAutoLaunchApp.setChecked(isChecked);
        Prefs.putBoolean(getResources().getString(R.string.pref_auto_launch_app), isChecked);
    }

    private void setChangeScreenName(boolean isChecked) {
        scChangeScreenNm.setChecked(isChecked);
        // The screen-name switch is stored under pref_calibrate_sensor, the same key
        // syncSwitchStates forces to true.
        Prefs.putBoolean(getResources().getString(R.string.pref_calibrate_sensor), isChecked);
    }

    private void setEventLogTrace(boolean isChecked) {
        // Turning tracing on persists it and starts log upload and tracking at once, without
        // waiting for the dialog. Confirming only shows the warning icon. Cancelling flips the
        // switch back, and that re-enters this method with false, which stops everything again.
        if (isChecked) {
            ConfirmDialogFragment.newTrackedInstance(getResources().getString(R.string.txt_event_log_trace), getResources().getString(R.string.message_enable_event_log_trace),
                    new ConfirmDialogFragment.DialogClickListener() {
                        @Override
                        public void onConfirm() {
                            updateTracingWarningVisibility();
                        }

                        @Override
                        public void onCancel() {
                            toggleEventLogTrace();
                        }
                    }, true).show(getSupportFragmentManager(), "tag");

            Prefs.putBoolean(getResources().getString(R.string.pref_event_log_trace), true);
            uploadLogFileManager.startUploading();
            EventLogManager.getInstance().startTracking();
        } else {
            // Turning tracing off undoes all three steps and hides the warning icon.
            Prefs.putBoolean(getResources().getString(R.string.pref_event_log_trace), false);
            uploadLogFileManager.stopUploading();
            EventLogManager.getInstance().stopTracking();
            updateTracingWarningVisibility();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the locale after a configuration change, because the activity handles the
        // change itself and is not recreated.
        Utility.applyLocale(SettingsActivity.this);
    }

    /*---------------------------------------------------------------------------
                                 Private Methods
    ---------------------------------------------------------------------------*/

    private void showSettingFragment(Fragment fragment) {
        // The screen fragment replaces the content of llLayoutMain and goes on the back stack
        // under the settings-child tag, which is what lets onBackPressed pop it. The four
        // animations are for enter, exit, pop-enter and pop-exit, in that order.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        getSupportActionBar().setTitle(getResources().getString(R.string.txt_settings));
        transaction.setCustomAnimations(R.anim.flip_in, R.anim.exit_slide_left, R.anim.enter_slide_right, R.anim.flip_out);
        transaction.replace(R.id.llLayoutMain, fragment, getResources().getString(R.string.txt_settings_child));
        transaction.addToBackStack(getResources().getString(R.string.txt_settings_child));
        transaction.commit();
    }

    private void onLoginAuthChanged() {
        // loginAuthEnabled is the value read in syncSwitchStates. The switch is stored as it shows;
        // the restart flag is set only while the switch differs from the loaded value. Flipping
        // back to the loaded value clears the flag, so back navigation does not restart the app.
        Prefs.putBoolean(getResources().getString(R.string.pref_login_auth), scLoginAuth.isChecked());
        if (loginAuthEnabled != scLoginAuth.isChecked()) {
            Utility.showWarning(SettingsActivity.this, getResources().getString(R.string.login_auth_message));
            Global.loginAuthChanged = true;
        } else {
            Global.loginAuthChanged = false;
        }
    }

    private void resetSyncStatus() {
        // Posted to the UI thread so sync callbacks from any thread can reset the icon and text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imgSyncData.clearAnimation();
                txtSyncData.setText(getResources().getString(R.string.label_sync_));
            }
        });
    }

    private void restartActivity() {
        Utility.applyLocale(SettingsActivity.this);
        // The activity finishes and then relaunches with the same intent, so the new locale and
        // cleared cache take effect on a fresh instance.
        Utility.clearCache();
        finish();
        startActivity(getIntent());
    }

    private void updateTracingWarningVisibility() {
        // The click handler is reassigned on every call. Tapping the warning icon closes all
        // settings sub-screens.
        ivAppTracingWarning.setOnClickListener(this::clearFragmentBackStack);

        if (Prefs.getBooleanByResId(R.string.pref_event_log_trace)) {
            ivAppTracingWarning.setVisibility(View.VISIBLE);
        } else {
            ivAppTracingWarning.setVisibility(View.GONE);
        }
    }

    private void clearFragmentBackStack(View view) {
        FragmentManager fm = getSupportFragmentManager();
        // popBackStack only queues a pop, so the count does not shrink during the loop. With three
        // entries, three pops are queued and the stack ends empty.
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }
    }

    private void applyOrientationSetting() {
        // The stored orientation defaults to the device's natural orientation. A stored value of 2
        // requests portrait, and any other value requests landscape.
        int defaultOrientation = Utility.isLandscapeDevice() ? Orientation.Landscape.getValue() : Orientation.Portrait.getValue();
        int orientation = Prefs.getIntOrDefault(getResources().getString(R.string.pref_orientation), defaultOrientation);
        if (orientation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void initViews() {
        // initialize presenter
        presenter = new SettingPresenter(this);

        // set up toolbar
        setupToolbar();

        // Gives the main layout focus on open, so no row starts out focused.
        findViewById(R.id.llMasterMain).requestFocus();

        // The presenter must exist before loadSettings. Listeners are attached afterwards, so
        // switch states set during loading do not run onCheckedChanged or write back to Prefs.
        presenter.loadSettings();

        //add click listeners
        llConfiguration.setOnClickListener(this);
        llSyncData.setOnClickListener(this);
        llLang.setOnClickListener(this);
        llLoginAuth.setOnClickListener(this);
        llIntDisplay.setOnClickListener(this);
        llChangePin.setOnClickListener(this);
        llChangeScreenNm.setOnClickListener(this);
        llChangeTheme.setOnClickListener(this);
        llSwitchScreen.setOnClickListener(this);
        llAdvertisement.setOnClickListener(this);
        llLayoutOrit.setOnClickListener(this);
        llAutoLaunchApp.setOnClickListener(this);
        llEventLogTrace.setOnClickListener(this);
        llRemoteConfig.setOnClickListener(this);
        llHomeScreen.setOnClickListener(this);
        llVisInfoType.setOnClickListener(this);
        llZoneSmmmInfoType.setOnClickListener(this);
        llBookingInfoType.setOnClickListener(this);
        llExhibitionInfoType.setOnClickListener(this);
        scLoginAuth.setOnCheckedChangeListener(this);
        scIntDisplay.setOnCheckedChangeListener(this);
        scChangeScreenNm.setOnCheckedChangeListener(this);
        scAutoLaunchApp.setOnCheckedChangeListener(this);
        scEventLogTrace.setOnCheckedChangeListener(this);

        llEventLogTrace.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Opens the log only while tracing is stored as on. The long press is consumed, so
                // the row's click does not also fire on release and flip tracing.
                if (Prefs.getBoolean(getResources().getString(R.string.pref_event_log_trace), false)) {
                    openEventLogFile();
                }
                return true;
            }
        });

        //Animate sync text
        syncAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);

        //Orientation Setting Visibility
        if (Utility.isLandscapeDevice()) {
            // Landscape devices never show the orientation row, so the orientation dialog can only
            // be reached on other devices.
            llLayoutOrit.setVisibility(View.GONE);
        } else {
            llLayoutOrit.setVisibility(View.VISIBLE);
        }

    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        CustomTextView textView = toolbar.findViewById(R.id.toolbar_title);
        // The title is shown in the custom toolbar text view, and the action bar's own title is
        // hidden below.
        textView.setText(getResources().getString(R.string.txt_settings_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.img_back_btn);
        // Tints the back arrow drawable with the icon color before it is set as the up indicator.
        upArrow.setColorFilter(getResources().getColor(R.color.color_icon), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        // Toolbar back runs the same fragment validation and exit logic as the system back button.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

}
