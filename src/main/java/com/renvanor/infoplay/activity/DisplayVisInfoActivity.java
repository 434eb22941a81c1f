/*
 * Lets the user pick which visitor details are displayed, in one of two modes: a default set of
 * fixed fields with checkboxes, or a custom mode whose checkboxes pair with spinners that map each
 * detail to a field name fetched from the server. onCreate builds the API client and binds the
 * views, and binding starts the custom field request. Its success or failure handler restores
 * saved choices from Prefs and fills the spinners. Row taps toggle checkboxes or switch modes.
 * Back navigation checks that the active mode has at least one field ticked, then writes
 * everything to Prefs and returns a settings-changed result.
 */
package com.renvanor.infoplay.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.adapter.CustomFieldAdapter;
import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.enums.Orientation;
import com.renvanor.infoplay.enums.ProfileValue;
import com.renvanor.infoplay.fragment.ProfileDialogFragment;
import com.renvanor.infoplay.log.ExceptionHandler;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.Manager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.manager.ServiceUrlManager;
import com.renvanor.infoplay.network.ApiClient;
import com.renvanor.infoplay.network.ApiInterface;
import com.renvanor.infoplay.request.GetInfoPlayCustomFieldsRequest;
import com.renvanor.infoplay.response.GetInfoPlayCustomFieldsResponse;
import com.renvanor.infoplay.utility.Global;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CustomTextView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Acts as the single click listener for every option row, dispatching on view id, and as the
 * listener for ProfileDialogFragment so a profile choice can flip the profile picture option.
 */
public class DisplayVisInfoActivity extends BaseActivity implements View.OnClickListener, ProfileDialogFragment.ProfileClickListener {

    /**
     * resetButton restores defaults on screen only; settingsButton opens SettingsActivity and is
     * shown only while the useExitButton preference is on.
     */
    private ImageView resetButton, settingsButton;
    // main options
    private LinearLayout defaultOptionsLayout;
    /**
     * Holds the custom-mode rows; shown and enabled only while customOptionRadio is checked, the
     * mirror of defaultOptionsLayout.
     */
    private LinearLayout customOptionsLayout;
    /**
     * Kept as a field, unlike the other rows, because the load handlers call performClick on it to
     * force default mode.
     */
    private RelativeLayout defaultOptionRow;
    // default options or system specified
    private CheckBox visitorNameCheckBox;
    private CheckBox profilePicCheckBox;
    private CheckBox genderCheckBox;
    private CheckBox ageCheckBox;
    private CheckBox membershipCheckBox;
    private CheckBox languageCheckBox;
    // custom options
    private CheckBox customVisitorNameCheckBox;
    private CheckBox customProfilePicCheckBox;
    private CheckBox customGenderCheckBox;
    private CheckBox customAgeCheckBox;
    private CheckBox customMembershipCheckBox;
    private CheckBox customReaderNameCheckBox;
    // labels
    private TextView profileValueText;
    // radio buttons
    private RadioButton defaultOptionRadio, customOptionRadio;
    // spinners
    private Spinner visitorNameSpinner;
    private Spinner profilePicSpinner;
    private Spinner genderSpinner;
    private Spinner ageSpinner;
    private Spinner membershipSpinner;

    private ProgressDialog progressDialog;
    /**
     * Server custom field names, minus subjectId, in response order; one list backs the shared
     * spinner adapter, indexOfTitle and every spinner listener, so positions in all three refer to
     * the same entries.
     */
    private ArrayList<TitleData> titles;

    // field values
    private String visitorNameField;
    /**
     * Each of these holds the custom field name chosen for one visitor detail; it is read from
     * Prefs, overwritten by its spinner listener, cleared by resetOptions and written back in
     * savePreferences.
     */
    private String profilePicField;
    private String genderField;
    private String ageField;
    private String membershipField;

    /**
     * Created once in onCreate from the service URL current at that moment; the custom field
     * request uses this instance.
     */
    private ApiInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Installed before super.onCreate so failures during the rest of creation also reach
        // ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
        super.onCreate(savedInstanceState);
        // Theme and locale are applied before setContentView so the inflated layout uses them.
        Utility.applyTheme(this);
        Utility.applyLocale(this);
        setContentView(R.layout.activity_infoplay_display_visitor_info);
        EventLogManager.getInstance().logEvent(4, this.getClass().getSimpleName());
        apiInterface = ApiClient.getClient(ServiceUrlManager.getInstance().getServiceUrl()).create(ApiInterface.class);
        // Must exist before bindViews, because bindViews starts the request whose success handler
        // appends to this list.
        titles = new ArrayList<>();
        // Also called from onResume, so a change made on the settings screen applies when the user
        // returns.
        applyOrientation();
        setupToolbar();
        // Runs last because it finds every view and then starts the network load, whose handlers
        // touch those views.
        bindViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume because SettingsActivity, opened from this screen, can change the
        // stored orientation and exit-button preferences.
        applyOrientation();
        // The settings icon's visibility follows the stored useExitButton flag every time the
        // screen resumes.
        if(Prefs.getBooleanByResId(R.string.useExitButton)) {
            settingsButton.setVisibility(View.VISIBLE);
        } else {
            settingsButton.setVisibility(View.GONE);
        }
    }

    // Applies orientation to activity
    private void applyOrientation() {
        // The fallback depends on the device: landscape on a tablet and portrait otherwise; it
        // applies only when no orientation has been stored.
        int value = Utility.isTablet() ? Orientation.Landscape.getValue() : Orientation.Portrait.getValue();
        int orientationValue = Prefs.getIntOrDefault(getResources().getString(R.string.entity_orientation), value);
        // Only a value of 2 locks portrait; any other stored or fallback value locks landscape.
        if (orientationValue == 2) {  // portrait
            this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {    // landscape
            this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        CustomTextView title = toolbar.findViewById(R.id.tvToolbarTitle);
        title.setText(getResources().getString(R.string.visitor_info_display));
        // reset option
        resetButton = toolbar.findViewById(R.id.ivNightMode);
        resetButton.setVisibility(View.VISIBLE);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetOptions();
            }
        });
        // setting option
        settingsButton = toolbar.findViewById(R.id.ivSettings);
        // The settings icon is wired here, but onResume decides whether it is shown.
        settingsButton.setOnClickListener(this::openSettings);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The back arrow is tinted yellow with SRC_ATOP, which keeps the icon's shape and replaces
        // its color.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp);
        upArrow.setColorFilter(getResources().getColor(R.color.colorYellow), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.getChildAt(0).clearFocus();
        // The toolbar arrow goes through onBackPressed, so it gets the same validation and save as
        // the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void bindViews() {
        // layouts
        defaultOptionsLayout = findViewById(R.id.optionsList);
        customOptionsLayout = findViewById(R.id.customOptionsList);
        // default visitor info option rows
        defaultOptionRow = findViewById(R.id.rowDefaultOption);
        // Only the two mode rows and the field rows need click wiring, so they stay local; the
        // checkboxes, spinners and layouts are fields because other methods read or change them.
        RelativeLayout customOptionRow = findViewById(R.id.rowCustomOption);
        LinearLayout visitorNameRow = findViewById(R.id.rowVisitorName);
        LinearLayout languageRow = findViewById(R.id.rowLanguage);
        LinearLayout profilePicRow = findViewById(R.id.rowProfilePicture);
        LinearLayout genderRow = findViewById(R.id.rowGender);
        LinearLayout ageRow = findViewById(R.id.rowAge);
        LinearLayout membershipRow = findViewById(R.id.rowMembership);
        // custom visitor info option rows
        LinearLayout customVisitorNameRow = findViewById(R.id.rowCustomVisitorName);
        LinearLayout customGenderRow = findViewById(R.id.rowCustomGender);
        LinearLayout customAgeRow = findViewById(R.id.rowCustomAge);
        LinearLayout customMembershipRow = findViewById(R.id.rowCustomMembership);
        LinearLayout customReaderNameRow = findViewById(R.id.rowCustomReaderName);
        LinearLayout customProfilePicRow = findViewById(R.id.rowCustomProfilePicture);
        // spinners
        visitorNameSpinner = findViewById(R.id.spinnerVisitorName);
        profilePicSpinner = findViewById(R.id.spinnerProfilePicture);
        genderSpinner = findViewById(R.id.spinnerGender);
        ageSpinner = findViewById(R.id.spinnerAge);
        membershipSpinner = findViewById(R.id.spinnerMembership);
        // custom option checkboxes
        customVisitorNameCheckBox = findViewById(R.id.customOptionVisitorName);
        customProfilePicCheckBox = findViewById(R.id.customOptionProfilePicture);
        customGenderCheckBox = findViewById(R.id.customOptionGender);
        customAgeCheckBox = findViewById(R.id.customOptionAge);
        customMembershipCheckBox = findViewById(R.id.customOptionMembership);
        customReaderNameCheckBox = findViewById(R.id.customOptionReaderName);
        // default option checkboxes
        visitorNameCheckBox = findViewById(R.id.optionVisitorName);
        profilePicCheckBox = findViewById(R.id.optionProfilePicture);
        genderCheckBox = findViewById(R.id.optionGender);
        ageCheckBox = findViewById(R.id.optionAge);
        membershipCheckBox = findViewById(R.id.optionMembership);
        languageCheckBox = findViewById(R.id.optionLanguage);
        // text labels
        profileValueText = findViewById(R.id.tvProfileValue);
        // radio buttons
        defaultOptionRadio = findViewById(R.id.rbDefaultOption);
        customOptionRadio = findViewById(R.id.rbCustomOption);
        // Every row shares this activity as listener; onClick tells them apart by id, so a new row
        // needs a matching case there.
        defaultOptionRow.setOnClickListener(this);
        customOptionRow.setOnClickListener(this);
        visitorNameRow.setOnClickListener(this);
        languageRow.setOnClickListener(this);
        profilePicRow.setOnClickListener(this);
        genderRow.setOnClickListener(this);
        ageRow.setOnClickListener(this);
        membershipRow.setOnClickListener(this);
        customVisitorNameRow.setOnClickListener(this);
        customGenderRow.setOnClickListener(this);
        customAgeRow.setOnClickListener(this);
        customMembershipRow.setOnClickListener(this);
        customReaderNameRow.setOnClickListener(this);
        customProfilePicRow.setOnClickListener(this);
        // load the custom infoplay fields from server
        loadCustomFields();
    }

    // ProfileDialogFragment callback: toggles the profile picture option and updates its label
    @Override
    public void onProfileChanged() {
        // Flips the profile picture checkbox, then refreshes the label from the profile index
        // stored in Prefs.
        profilePicCheckBox.setChecked(!profilePicCheckBox.isChecked());
        updateProfileLabel();
    }

    // check if user selected required options
    @Override
    public void onBackPressed() {
        // The reset icon is hidden at the start of every back attempt, before the checks below.
        resetButton.setVisibility(View.GONE);
        // Custom mode passes if any of its six checkboxes is ticked; default mode counts five, so
        // a default setup with only language ticked shows the toast and the screen stays open.
        if(customOptionRadio.isChecked()) {
            boolean selected =  customVisitorNameCheckBox.isChecked()
                                || customProfilePicCheckBox.isChecked()
                                || customGenderCheckBox.isChecked()
                                || customAgeCheckBox.isChecked()
                                || customMembershipCheckBox.isChecked()
                                || customReaderNameCheckBox.isChecked();
            if(selected) {
                // Saving happens only after the check passes; a rejected back press leaves Prefs
                // untouched.
                savePreferences();
                // The result code tells the launching screen that display settings were written.
                setResult(Global.RESULT_SETTINGS_CHANGED);
                super.onBackPressed();
            } else {
                Utility.showShortToast(this, getResources().getString(R.string.fewElementsMustBeDisplayed));
            }
        } else if(defaultOptionRadio.isChecked()) {
            boolean selected =  visitorNameCheckBox.isChecked()
                                || profilePicCheckBox.isChecked()
                                || genderCheckBox.isChecked()
                                || ageCheckBox.isChecked()
                                || membershipCheckBox.isChecked();
            if(selected) {
                savePreferences();
                setResult(Global.RESULT_SETTINGS_CHANGED);
                super.onBackPressed();
            } else {
                Utility.showShortToast(this, getResources().getString(R.string.fewElementsMustBeDisplayed));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping anywhere on a row toggles its checkbox, so the whole row is the touch target.
        switch (v.getId()) {
            // switch from default options to custom list of options
            case R.id.rowCustomOption:
                // The two radios are checked and unchecked by these helpers, so every mode switch
                // calls one enable and the opposite disable to keep exactly one mode active.
                enableCustomOptions();
                disableDefaultOptions();
                break;
            // switch from custom options to default predefined options
            case R.id.rowDefaultOption:
                enableDefaultOptions();
                disableCustomOptions();
                break;
            // trigger corresponding visitor information field
            case R.id.rowCustomVisitorName:
                customVisitorNameCheckBox.setChecked(!customVisitorNameCheckBox.isChecked());
                break;
            case R.id.rowCustomProfilePicture:
                customProfilePicCheckBox.setChecked(!customProfilePicCheckBox.isChecked());
                break;
            case R.id.rowCustomGender:
                customGenderCheckBox.setChecked(!customGenderCheckBox.isChecked());
                break;
            case R.id.rowCustomAge:
                customAgeCheckBox.setChecked(!customAgeCheckBox.isChecked());
                break;
            case R.id.rowCustomMembership:
                customMembershipCheckBox.setChecked(!customMembershipCheckBox.isChecked());
                break;
            case R.id.rowCustomReaderName:
                customReaderNameCheckBox.setChecked(!customReaderNameCheckBox.isChecked());
                break;
            // default visitor fields
            case R.id.rowVisitorName:
                visitorNameCheckBox.setChecked(!visitorNameCheckBox.isChecked());
                break;
            case R.id.rowProfilePicture:
                profilePicCheckBox.setChecked(!profilePicCheckBox.isChecked());
                break;
            case R.id.rowGender:
                genderCheckBox.setChecked(!genderCheckBox.isChecked());
                break;
            case R.id.rowAge:
                ageCheckBox.setChecked(!ageCheckBox.isChecked());
                break;
            case R.id.rowMembership:
                membershipCheckBox.setChecked(!membershipCheckBox.isChecked());
                break;
            case R.id.rowLanguage:
                languageCheckBox.setChecked(!languageCheckBox.isChecked());
                break;
        }
    }

    // Enables custom option list
    private void enableCustomOptions() {
        // Each child row of the custom list is enabled and made clickable before the list is
        // shown, so its taps reach onClick.
        for(int i = 0; i < customOptionsLayout.getChildCount(); i++) {
            View row = customOptionsLayout.getChildAt(i);
            row.setEnabled(true);
            row.setClickable(true);
        }
        customOptionsLayout.setVisibility(View.VISIBLE);
        customOptionRadio.setChecked(true);
    }

    // Disables custom option list
    private void disableCustomOptions() {
        // Rows are made unclickable as well as hidden, so the inactive mode's rows cannot toggle
        // checkboxes.
        for(int i = 0; i < customOptionsLayout.getChildCount(); i++) {
            View row = customOptionsLayout.getChildAt(i);
            row.setEnabled(false);
            row.setClickable(false);
        }
        customOptionsLayout.setVisibility(View.GONE);
        customOptionRadio.setChecked(false);
    }

    // Enables default option list
    private void enableDefaultOptions() {
        // Same steps as enableCustomOptions, applied to the default list and radio.
        for(int i = 0; i < defaultOptionsLayout.getChildCount(); i++) {
            View row = defaultOptionsLayout.getChildAt(i);
            row.setEnabled(true);
            row.setClickable(true);
        }
        defaultOptionsLayout.setVisibility(View.VISIBLE);
        defaultOptionRadio.setChecked(true);
    }

    // Disables default option list
    private void disableDefaultOptions() {
        // Hides the default list and unchecks its radio; paired with enableCustomOptions when
        // switching modes.
        for(int i = 0; i < defaultOptionsLayout.getChildCount(); i++) {
            View row = defaultOptionsLayout.getChildAt(i);
            row.setEnabled(false);
            row.setClickable(false);
        }
        defaultOptionsLayout.setVisibility(View.GONE);
        defaultOptionRadio.setChecked(false);
    }

    // Method to load the custom infoplay fields from server
    private void loadCustomFields() {
        // The dialog is created on the first load and reused afterwards; the success and failure
        // handlers both hide it.
        if(progressDialog == null) {
            progressDialog = Utility.getInstance().showProgressDialog(this);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
        // Manager supplies the request body; the Observable comes from the Retrofit-style
        // ApiInterface built in onCreate.
        GetInfoPlayCustomFieldsRequest request = Manager.getInstance().buildInfoPlayCustomFieldsRequest();
        Observable<GetInfoPlayCustomFieldsResponse> resp = apiInterface.getInfoPlayCustomFields(request);
        // The request runs on the io scheduler and results are delivered on the main thread, so
        // the handlers can update views directly.
        resp.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetInfoPlayCustomFieldsResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GetInfoPlayCustomFieldsResponse getCustomFieldsResponse) {
                        // Each emitted response is handled in full here; onComplete has nothing
                        // left to do.
                        onFieldsLoaded(getCustomFieldsResponse);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Any error, whether from the network or from parsing, takes the fallback
                        // path that forces default mode.
                        onFieldsLoadFailed();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // Fields loaded from the server without error. Update the local list of titles with data from server.
    private void onFieldsLoaded(GetInfoPlayCustomFieldsResponse fieldsResponse) {
        // Hides the progress dialog rather than dismissing it, so a later load can call show on
        // the same instance again.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
        // Stored choices are restored before the titles are built, so the field names are already
        // set when setupSpinners selects matching items.
        restorePreferences();
        if(fieldsResponse != null) {
            for(GetInfoPlayCustomFieldsResponse.InfoPlayCustomField field: fieldsResponse.getInfoPlayCustomFields()) {
                // subjectId is excluded in any letter case, so it can never be offered as a
                // display field.
                if(!field.getName().equalsIgnoreCase("subjectId")) {
                    TitleData title = new TitleData("", field.getName());
                    titles.add(title);
                }
            }
            // The spinners get an adapter only when more than one title remains; a response with
            // only subjectId and one other field gives size 1, and the spinners stay empty.
            if(titles.size() > 1) {
                setupSpinners();
            }
        } else {
            // A null response is handled like a failure: clicking the default row runs onClick,
            // which switches to default mode.
            defaultOptionRow.performClick();
        }
    }

    // Returns the index of the title matching the given name, or 0 if none matches
    private int indexOfTitle(String title) {
        // Returns the first case-insensitive match and falls back to 0, so an empty or unknown
        // name selects the first title; with titles [Name, Age], "age" gives 1 and "" gives 0.
        int index = 0;
        for(int i = 0; i < titles.size(); i++) {
            if(titles.get(i).getTitle().equalsIgnoreCase(title)) {
                index = i;
                break;
            }
        }
        return index;
    }

    // Retrieves preferences from local storage
    private void restorePreferences() {
        // All visibility flags default to true, so the first visit shows every field ticked.
        visitorNameCheckBox.setChecked(Prefs.getBoolean(getResources().getString(R.string.entity_display_visitor_visitor_name_visible), true));
        profilePicCheckBox.setChecked(Prefs.getBoolean(getResources().getString(R.string.entity_display_visitor_profile_picture_visible), true));
        genderCheckBox.setChecked(Prefs.getBoolean(getResources().getString(R.string.entity_display_visitor_gender_visible), true));
        ageCheckBox.setChecked(Prefs.getBoolean(getResources().getString(R.string.entity_display_visitor_age_visible), true));
        membershipCheckBox.setChecked(Prefs.getBoolean(getResources().getString(R.string.entity_display_visitor_membership_visible), true));
        languageCheckBox.setChecked(Prefs.getBoolean(getResources().getString(R.string.entity_display_visitor_language_visible), true));
        customVisitorNameCheckBox.setChecked(Prefs.getBoolean(getResources().getString(R.string.entity_display_custom_field_visitor_name_visible),true));
        customProfilePicCheckBox.setChecked(Prefs.getBoolean(getResources().getString(R.string.entity_display_custom_field_profile_picture_visible),true));
        customGenderCheckBox.setChecked(Prefs.getBoolean(getResources().getString(R.string.entity_display_custom_field_gender_visible),true));
        customAgeCheckBox.setChecked(Prefs.getBoolean(getResources().getString(R.string.entity_display_custom_field_age_visible),true));
        customMembershipCheckBox.setChecked(Prefs.getBoolean(getResources().getString(R.string.entity_display_custom_field_membership_visible),true));
        customReaderNameCheckBox.setChecked(Prefs.getBoolean(getResources().getString(R.string.entity_display_custom_field_reader_name_visible),true));
        // Default mode is on and custom mode is off when nothing is stored; each radio and its
        // layout are read from the same key, so the two stay in step.
        customOptionRadio.setChecked(Prefs.getBoolean(getResources().getString(R.string.entity_display_custom_field_enabled), false));
        defaultOptionRadio.setChecked(Prefs.getBoolean(getResources().getString(R.string.entity_display_default_field_enabled), true));
        defaultOptionsLayout.setVisibility(Prefs.getBoolean(getResources().getString(R.string.entity_display_default_field_enabled),true) ? View.VISIBLE : View.GONE);
        customOptionsLayout.setVisibility(Prefs.getBoolean(getResources().getString(R.string.entity_display_custom_field_enabled),false) ? View.VISIBLE : View.GONE);
        // Field names default to "", which indexOfTitle later turns into the first spinner item.
        visitorNameField = Prefs.getStringOrDefault(getResources().getString(R.string.entity_display_custom_visitor_name_field), "");
        profilePicField = Prefs.getStringOrDefault(getResources().getString(R.string.entity_display_custom_profile_picture_field), "");
        genderField = Prefs.getStringOrDefault(getResources().getString(R.string.entity_display_custom_gender_field), "");
        ageField = Prefs.getStringOrDefault(getResources().getString(R.string.entity_display_custom_age_field), "");
        membershipField = Prefs.getStringOrDefault(getResources().getString(R.string.entity_display_custom_membership_field), "");
    }

    // Opens the settings screen
    private void openSettings(View view) {
        // Started without asking for a result; returning from it triggers only onResume, which
        // re-reads orientation and the exit-button flag.
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    // Loading of custom fields from server failed
    private void onFieldsLoadFailed() {
        // Same dialog handling as the success path, so the spinner stops whichever way the request
        // ends.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
        restorePreferences();
        // Without a field list the custom spinners cannot be filled, so default mode is forced
        // after restoring; a later save then records default mode.
        defaultOptionRow.performClick();
    }

    // Initiate loading and assignment of spinners
    private void setupSpinners() {
        // One adapter instance is shared by all five spinners, so each spinner's positions line up
        // with the titles list.
        ArrayAdapter<TitleData> adapter = new CustomFieldAdapter(this, R.layout.spinner_view, titles);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_view);
        visitorNameSpinner.setAdapter(adapter);
        profilePicSpinner.setAdapter(adapter);
        genderSpinner.setAdapter(adapter);
        ageSpinner.setAdapter(adapter);
        membershipSpinner.setAdapter(adapter);
        visitorNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each listener copies the title at the chosen position into its field; the
                // spinner also reports its selection after setSelection, so the field ends up
                // holding the title actually shown.
                visitorNameField = titles.get(position).getTitle();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        profilePicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same copy for the profile picture field; position indexes titles because the
                // adapter wraps that list.
                profilePicField = titles.get(position).getTitle();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The gender spinner writes genderField the same way.
                genderField = titles.get(position).getTitle();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        ageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The age spinner writes ageField the same way.
                ageField = titles.get(position).getTitle();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        membershipSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The membership spinner writes membershipField the same way.
                membershipField = titles.get(position).getTitle();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // Runs after the listeners are attached; a stored name with no match lands on index 0, and
        // that first title becomes the field value once the spinner reports it.
        selectSpinnerItems();
    }

    // Resets the options to their defaults
    private void resetOptions() {
        // Switches to default mode, clears the chosen field names and ticks the visibility boxes;
        // nothing reaches Prefs until the back press saves.
        enableDefaultOptions();
        disableCustomOptions();
        visitorNameField = "";
        ageField = "";
        genderField = "";
        profilePicField = "";
        membershipField = "";
        // With the names cleared, each spinner moves to index 0 through the fallback in
        // indexOfTitle, unless a title is itself empty.
        selectSpinnerItems();
        // check the option checkboxes
        visitorNameCheckBox.setChecked(true);
        genderCheckBox.setChecked(true);
        ageCheckBox.setChecked(true);
        profilePicCheckBox.setChecked(true);
        membershipCheckBox.setChecked(true);
        customVisitorNameCheckBox.setChecked(true);
        customGenderCheckBox.setChecked(true);
        customAgeCheckBox.setChecked(true);
        customProfilePicCheckBox.setChecked(true);
        customMembershipCheckBox.setChecked(true);
        customReaderNameCheckBox.setChecked(true);
    }

    /**
     * Positions every spinner from its field name; called once the adapter is set and again on
     * reset.
     */
    private void selectSpinnerItems() {
        visitorNameSpinner.setSelection(indexOfTitle(visitorNameField));
        genderSpinner.setSelection(indexOfTitle(genderField));
        profilePicSpinner.setSelection(indexOfTitle(profilePicField));
        ageSpinner.setSelection(indexOfTitle(ageField));
        membershipSpinner.setSelection(indexOfTitle(membershipField));
    }

    // Save preferences locally
    private void savePreferences() {
        // set visible status
        Prefs.putBoolean(getResources().getString(R.string.entity_display_visitor_visitor_name_visible),visitorNameCheckBox.isChecked());
        Prefs.putBoolean(getResources().getString(R.string.entity_display_visitor_profile_picture_visible),profilePicCheckBox.isChecked());
        Prefs.putBoolean(getResources().getString(R.string.entity_display_visitor_gender_visible),genderCheckBox.isChecked());
        Prefs.putBoolean(getResources().getString(R.string.entity_display_visitor_age_visible),ageCheckBox.isChecked());
        Prefs.putBoolean(getResources().getString(R.string.entity_display_visitor_membership_visible),membershipCheckBox.isChecked());
        Prefs.putBoolean(getResources().getString(R.string.entity_display_visitor_language_visible), languageCheckBox.isChecked());
        // set custom field visible status
        Prefs.putBoolean(getResources().getString(R.string.entity_display_custom_field_visitor_name_visible),customVisitorNameCheckBox.isChecked());
        Prefs.putBoolean(getResources().getString(R.string.entity_display_custom_field_profile_picture_visible),customProfilePicCheckBox.isChecked());
        Prefs.putBoolean(getResources().getString(R.string.entity_display_custom_field_gender_visible),customGenderCheckBox.isChecked());
        Prefs.putBoolean(getResources().getString(R.string.entity_display_custom_field_age_visible),customAgeCheckBox.isChecked());
        Prefs.putBoolean(getResources().getString(R.string.entity_display_custom_field_membership_visible),customMembershipCheckBox.isChecked());
        Prefs.putBoolean(getResources().getString(R.string.entity_display_custom_field_reader_name_visible),customReaderNameCheckBox.isChecked());
        // set field enabled status
        Prefs.putBoolean(getResources().getString(R.string.entity_display_custom_field_enabled),customOptionRadio.isChecked());
        Prefs.putBoolean(getResources().getString(R.string.entity_display_default_field_enabled),defaultOptionRadio.isChecked());
        // set the custom fields
        Prefs.putString(getResources().getString(R.string.entity_display_custom_visitor_name_field), visitorNameField);
        Prefs.putString(getResources().getString(R.string.entity_display_custom_profile_picture_field), profilePicField);
        Prefs.putString(getResources().getString(R.string.entity_display_custom_gender_field), genderField);
        Prefs.putString(getResources().getString(R.string.entity_display_custom_age_field), ageField);
        Prefs.putString(getResources().getString(R.string.entity_display_custom_membership_field), membershipField);
        // update log
        EventLogManager.getInstance().logEvent(6, "Visitor Display Option : " + (defaultOptionRadio.isChecked() ? "Default" : "Custom"));
        if(customOptionRadio.isChecked()) {
            EventLogManager.getInstance().logEvent(6, "Visitor Name (display) : " + customVisitorNameCheckBox.isChecked());
            EventLogManager.getInstance().logEvent(6, "Profile Pic (display) : " + customProfilePicCheckBox.isChecked());
            EventLogManager.getInstance().logEvent(6, "Gender (display) : " +  customGenderCheckBox.isChecked());
            EventLogManager.getInstance().logEvent(6, "Age (display) : " + customAgeCheckBox.isChecked());
            EventLogManager.getInstance().logEvent(6, "Membership (display) : " + customMembershipCheckBox.isChecked());
            EventLogManager.getInstance().logEvent(6, "Reader Name (display) : " + customReaderNameCheckBox.isChecked());
        } else {
            EventLogManager.getInstance().logEvent(6, "Visitor Name (display) : " + visitorNameCheckBox.isChecked());
            EventLogManager.getInstance().logEvent(6, "Profile Pic (display) : " + profilePicCheckBox.isChecked());
            EventLogManager.getInstance().logEvent(6, "Gender (display) : " +  genderCheckBox.isChecked());
            EventLogManager.getInstance().logEvent(6, "Age (display) : " + ageCheckBox.isChecked());
            EventLogManager.getInstance().logEvent(6, "Membership (display) : " + membershipCheckBox.isChecked());
            EventLogManager.getInstance().logEvent(6, "Language (display) : " + languageCheckBox.isChecked());
        }
    }

    // Updates profile label (Image selection label)
    private void updateProfileLabel() {
        // The stored value is used as an ordinal into ProfileValue, defaulting to 0, the first
        // constant; each of the three constants sets its own label text.
        int val = Prefs.getIntOrDefault(getResources().getString(R.string.entity_profile), 0);
        ProfileValue value = ProfileValue.values()[val];
        switch (value) {
            case VISITOR:
                profileValueText.setText(getResources().getString(R.string.visitor_picture));
                break;
            case ARTICLE_PICTURE:
                profileValueText.setText(getResources().getString(R.string.article_picture));
                break;
            case CUSTOM_PICTURE:
                profileValueText.setText(getResources().getString(R.string.custom_picture));
                break;
        }
    }
}
