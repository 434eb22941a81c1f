/*
 * Lets the user choose which booking fields are shown and whether activity, locker, infrastructure
 * and place appear as a code or a description, stored as Prefs booleans and ints. onCreate binds
 * the views, fixes the orientation, builds the toolbar and registers row listeners, ending with
 * loadSettings, which restores every widget from Prefs with a default for each key. Row taps go
 * through onClick, which toggles checkboxes, keeps each code/description pair exclusive and hides
 * a pair while its parent is off. Both the back key and the toolbar arrow reach validateAndSave,
 * which writes and logs through saveSettings and closes only when at least two fields are checked.
 * Otherwise nothing is stored and the screen stays open.
 */
package com.renvanor.infoplay.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.enums.DisplayValues;
import com.renvanor.infoplay.enums.Orientation;
import com.renvanor.infoplay.log.ExceptionHandler;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CustomTextView;

/**
 * Implements View.OnClickListener itself, so a single onClick switch serves all sixteen rows
 * registered in setClickListeners.
 */
public class BookingDisplayConfigActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tappable rows that wrap a checkbox or radio button; tapping anywhere on the row changes
     * state through onClick. The *_code and *_desc rows are visible only while their parent
     * checkbox is checked.
     */
    @BindView(R.id.ll_cust_img)
    LinearLayout llCustImage;
    @BindView(R.id.ll_cust_name)
    LinearLayout llCustName;
    @BindView(R.id.ll_time)
    LinearLayout llTime;
    @BindView(R.id.ll_activity)
    LinearLayout llActivity;
    @BindView(R.id.ll_activity_code)
    LinearLayout llActivityCode;
    @BindView(R.id.ll_activity_desc)
    LinearLayout llActivityDesc;
    @BindView(R.id.ll_locker)
    LinearLayout llLocker;
    @BindView(R.id.ll_locker_code)
    LinearLayout llLockerCode;
    @BindView(R.id.ll_locker_desc)
    LinearLayout llLockerDesc;
    @BindView(R.id.ll_booking_desc)
    LinearLayout llBookingDesc;
    @BindView(R.id.ll_infrastructure)
    LinearLayout llInfrastructure;
    @BindView(R.id.ll_infrastructure_code)
    LinearLayout llInfraCode;
    @BindView(R.id.ll_infrastructure_desc)
    LinearLayout llInfraDesc;
    @BindView(R.id.ll_place)
    LinearLayout llPlace;
    @BindView(R.id.ll_place_code)
    LinearLayout llPlaceCode;
    @BindView(R.id.ll_place_desc)
    LinearLayout llPlaceDesc;
    /**
     * Checkboxes for the ten displayable fields. Their state is read directly when saving, so the
     * widgets themselves hold the working copy of the settings until validateAndSave writes them.
     */
    @BindView(R.id.cb_cust_img)
    CheckBox cbCustImage;
    @BindView(R.id.cb_cust_name)
    CheckBox cbCustName;
    @BindView(R.id.cb_time)
    CheckBox cbTime;
    @BindView(R.id.cb_activity)
    CheckBox cbActivity;
    @BindView(R.id.cb_locker)
    CheckBox cbLocker;
    @BindView(R.id.cb_booking_desc)
    CheckBox cbBookingDesc;
    @BindView(R.id.cb_infra)
    CheckBox cbInfrastructure;
    @BindView(R.id.cb_place)
    CheckBox cbPlace;
    /**
     * Four code/description pairs. Each row tap in onClick leaves exactly one button of its pair
     * checked, and saveSettings stores CODE when the code button is checked and DESCRIPTION
     * otherwise.
     */
    @BindView(R.id.rb_activity_code)
    RadioButton rbActivityCode;
    @BindView(R.id.rb_activity_desc)
    RadioButton rbActivityDesc;
    @BindView(R.id.rb_locker_code)
    RadioButton rbLockerCode;
    @BindView(R.id.rb_locker_desc)
    RadioButton rbLockerDesc;
    @BindView(R.id.rb_infrastructure_code)
    RadioButton rbInfraCode;
    @BindView(R.id.rb_infrastructure_desc)
    RadioButton rbInfraDesc;
    @BindView(R.id.rb_place_code)
    RadioButton rbPlaceCode;
    @BindView(R.id.rb_place_desc)
    RadioButton rbPlaceDesc;

    /**
     * Unlike the other checkboxes, these two have no row listener, so onClick never changes them;
     * they are still loaded, saved and counted during validation.
     */
    @BindView(R.id.cb_dressing_room_gender)
    CheckBox cbDressingRoomGender;

    @BindView(R.id.cb_dressing_room_team)
    CheckBox cbDressingRoomTeam;

    /**
     * Looked up by hand in setupToolbar rather than bound by ButterKnife, so it stays null until
     * onCreate has run; onResume relies on that order.
     */
    private ImageView settingsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Installed before super.onCreate so that uncaught exceptions during the rest of startup
        // already reach ExceptionHandler; the handler is process-wide and is replaced each time
        // this activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
        super.onCreate(savedInstanceState);
        // Theme and locale are applied before setContentView so the inflated layout picks up both.
        Utility.applyTheme(this);
        Utility.applyLocale(this);
        setContentView(R.layout.activity_activity_config);
        // Fills every @BindView field through the generated binding class; each call below touches
        // those fields, so all of them must follow this one.
        ButterKnife.bind(this);

        EventLogManager.getInstance().logEvent(4, BookingDisplayConfigActivity.class.getSimpleName());

        applyOrientation();

        setupToolbar();

        // Runs last because it ends by calling loadSettings, which needs the bound views.
        setClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume rather than once, so a change to the enable-config preference
        // made in SettingsActivity takes effect when the user comes back.
        if (Prefs.getBooleanByResId(R.string.prefs_enable_config)) {
            settingsButton.setVisibility(View.VISIBLE);
        } else
            settingsButton.setVisibility(View.GONE);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        CustomTextView toolbarTextView = (CustomTextView) toolbar
                .findViewById(R.id.textview_title_toolbar);
        // Kept in a field so onResume can show or hide it later.
        settingsButton = (ImageView) toolbar.findViewById(R.id.imageview_config);
        settingsButton.setOnClickListener(v -> openSettings(v));
        toolbarTextView.setText(getResources().getString(R.string.booking_config_toolbar_title));

        // setSupportActionBar must come first, because getSupportActionBar returns the
        // toolbar-backed bar only after it.
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The up arrow is tinted with SRC_ATOP, so the drawable keeps its shape and alpha while
        // its visible pixels take the report color.
        Drawable upArrow = ContextCompat.getDrawable(BookingDisplayConfigActivity.this,
                R.drawable.ic_keyboard_backspace_white_24dp);
        upArrow.setColorFilter(getResources().getColor(R.color.color_report_collor),
                PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        View view = toolbar.getChildAt(0);
        view.clearFocus();
        // The navigation arrow routes through onBackPressed, so it faces the same two-field check
        // as the hardware back key and cannot leave the screen with fewer than two fields checked.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Restores every widget from Prefs. With nothing stored, customer image and both dressing-room
     * options start unchecked and the other seven start checked, so a first visit already passes
     * validation.
     */
    private void loadSettings() {
        cbCustName.setChecked(
                Prefs.getBoolean(getResources().getString(R.string.prefs_booking_cust_name), true));
        cbCustImage.setChecked(
                Prefs.getBoolean(getResources().getString(R.string.prefs_booking_cust_image), false));
        cbTime.setChecked(
                Prefs.getBoolean(getResources().getString(R.string.prefs_booking_time), true));
        cbActivity.setChecked(
                Prefs.getBoolean(getResources().getString(R.string.prefs_booking_activity), true));
        cbLocker.setChecked(
                Prefs.getBoolean(getResources().getString(R.string.prefs_booking_locker), true));
        cbInfrastructure.setChecked(
                Prefs.getBoolean(getResources().getString(R.string.prefs_booking_infrastructure), true));
        cbPlace.setChecked(
                Prefs.getBoolean(getResources().getString(R.string.prefs_booking_place), true));
        cbBookingDesc.setChecked(
                Prefs.getBoolean(getResources().getString(R.string.prefs_booking_desc), true));

        cbDressingRoomGender.setChecked(
                Prefs.getBoolean(getResources().getString(R.string.prefs_booking_dressing_room_gender), false));

        cbDressingRoomTeam.setChecked(
                Prefs.getBoolean(getResources().getString(R.string.prefs_booking_dressing_room_team), false));

        // Each radio button is checked by comparing the stored display value, which defaults to
        // CODE, with its own constant. A missing key therefore gives code checked and description
        // unchecked. A stored value equal to neither constant leaves both unchecked, and
        // saveSettings would then write DESCRIPTION because the code button is off.
        rbInfraCode.setChecked(
                Prefs.getIntOrDefault(getResources().getString(R.string.prefs_booking_infrastructure_display),
                        DisplayValues.CODE.getValue()) == DisplayValues.CODE.getValue());
        rbInfraDesc.setChecked(Prefs.getIntOrDefault(
                getResources().getString(R.string.prefs_booking_infrastructure_display),
                DisplayValues.CODE.getValue()) == DisplayValues.DESCRIPTION.getValue());

        rbPlaceCode.setChecked(
                Prefs.getIntOrDefault(getResources().getString(R.string.prefs_booking_place_display),
                        DisplayValues.CODE.getValue()) == DisplayValues.CODE.getValue());
        rbPlaceDesc.setChecked(
                Prefs.getIntOrDefault(getResources().getString(R.string.prefs_booking_place_display),
                        DisplayValues.CODE.getValue()) == DisplayValues.DESCRIPTION.getValue());

        rbActivityCode.setChecked(
                Prefs.getIntOrDefault(getResources().getString(R.string.prefs_booking_activity_display),
                        DisplayValues.CODE.getValue()) == DisplayValues.CODE.getValue());
        rbActivityDesc.setChecked(
                Prefs.getIntOrDefault(getResources().getString(R.string.prefs_booking_activity_display),
                        DisplayValues.CODE.getValue()) == DisplayValues.DESCRIPTION.getValue());

        rbLockerCode.setChecked(
                Prefs.getIntOrDefault(getResources().getString(R.string.prefs_booking_locker_display),
                        DisplayValues.CODE.getValue()) == DisplayValues.CODE.getValue());
        rbLockerDesc.setChecked(
                Prefs.getIntOrDefault(getResources().getString(R.string.prefs_booking_locker_display),
                        DisplayValues.CODE.getValue()) == DisplayValues.DESCRIPTION.getValue());

        // Sub-rows follow their parent checkbox from the start, matching what onClick does each
        // time a parent is toggled.
        llInfraCode.setVisibility(cbInfrastructure.isChecked() ? View.VISIBLE : View.GONE);
        llInfraDesc.setVisibility(cbInfrastructure.isChecked() ? View.VISIBLE : View.GONE);

        llPlaceCode.setVisibility(cbPlace.isChecked() ? View.VISIBLE : View.GONE);
        llPlaceDesc.setVisibility(cbPlace.isChecked() ? View.VISIBLE : View.GONE);

        llActivityCode.setVisibility(cbActivity.isChecked() ? View.VISIBLE : View.GONE);
        llActivityDesc.setVisibility(cbActivity.isChecked() ? View.VISIBLE : View.GONE);

        llLockerCode.setVisibility(cbLocker.isChecked() ? View.VISIBLE : View.GONE);
        llLockerDesc.setVisibility(cbLocker.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * Registers this activity on the eight parent rows and the eight sub-rows; no click listener
     * is set on the checkboxes or radio buttons themselves.
     */
    private void setClickListeners() {
        llCustImage.setOnClickListener(this);
        llCustName.setOnClickListener(this);
        llTime.setOnClickListener(this);
        llActivity.setOnClickListener(this);
        llLocker.setOnClickListener(this);
        llBookingDesc.setOnClickListener(this);
        llPlace.setOnClickListener(this);
        llInfrastructure.setOnClickListener(this);

        llInfraDesc.setOnClickListener(this);
        llInfraCode.setOnClickListener(this);
        llPlaceCode.setOnClickListener(this);
        llPlaceDesc.setOnClickListener(this);
        llLockerCode.setOnClickListener(this);
        llLockerDesc.setOnClickListener(this);
        llActivityCode.setOnClickListener(this);
        llActivityDesc.setOnClickListener(this);

        // Restoring after registration does not trigger onClick, because setChecked on the widgets
        // does not click the rows. Being called only from onCreate, it restores widget state once
        // per creation and not on resume.
        loadSettings();
    }

    /**
     * Starts SettingsActivity without waiting for a result; the button that calls this is visible
     * only when onResume found config enabled.
     */
    private void openSettings(View v) {
        Intent i = new Intent(BookingDisplayConfigActivity.this, SettingsActivity.class);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped row's id; an id with no case has no effect.
        switch (v.getId()) {
            case R.id.ll_booking_desc: {
                cbBookingDesc.setChecked(!cbBookingDesc.isChecked());
                break;
            }

            // Toggling a parent also shows or hides its two sub-rows. The code/description choice
            // is kept while hidden and is still saved.
            case R.id.ll_activity: {
                cbActivity.setChecked(!cbActivity.isChecked());
                llActivityCode.setVisibility(cbActivity.isChecked() ? View.VISIBLE : View.GONE);
                llActivityDesc.setVisibility(cbActivity.isChecked() ? View.VISIBLE : View.GONE);
                break;
            }
            // Guarded by the parent checkbox, so a sub-row does nothing while its field is off.
            // The partner is derived from the new state: with code on and description off, a tap
            // turns code off, then sets description to !false = true. Each tap therefore swaps the
            // pair and leaves exactly one checked.
            case R.id.ll_activity_code: {
                if (cbActivity.isChecked()) {
                    rbActivityCode.setChecked(!rbActivityCode.isChecked());
                    rbActivityDesc.setChecked(!rbActivityCode.isChecked());
                }
                break;
            }
            // The same swap seen from the description side: description flips first, then code is
            // set to its inverse.
            case R.id.ll_activity_desc: {
                if (cbActivity.isChecked()) {
                    rbActivityDesc.setChecked(!rbActivityDesc.isChecked());
                    rbActivityCode.setChecked(!rbActivityDesc.isChecked());
                }
                break;
            }

            case R.id.ll_cust_img: {
                cbCustImage.setChecked(!cbCustImage.isChecked());
                break;
            }
            case R.id.ll_cust_name: {
                cbCustName.setChecked(!cbCustName.isChecked());
                break;
            }

            // The same guarded swap as the activity pair, applied to the infrastructure buttons.
            case R.id.ll_infrastructure_code: {
                if (cbInfrastructure.isChecked()) {
                    rbInfraCode.setChecked(!rbInfraCode.isChecked());
                    rbInfraDesc.setChecked(!rbInfraCode.isChecked());
                }
                break;
            }
            case R.id.ll_infrastructure_desc: {
                if (cbInfrastructure.isChecked()) {
                    rbInfraDesc.setChecked(!rbInfraDesc.isChecked());
                    rbInfraCode.setChecked(!rbInfraDesc.isChecked());
                }
                break;
            }

            // The same parent toggle as activity: sub-row visibility follows the new checkbox
            // state.
            case R.id.ll_infrastructure: {
                cbInfrastructure.setChecked(!cbInfrastructure.isChecked());
                llInfraCode.setVisibility(cbInfrastructure.isChecked() ? View.VISIBLE : View.GONE);
                llInfraDesc.setVisibility(cbInfrastructure.isChecked() ? View.VISIBLE : View.GONE);
                break;
            }

            case R.id.ll_locker: {
                cbLocker.setChecked(!cbLocker.isChecked());
                llLockerCode.setVisibility(cbLocker.isChecked() ? View.VISIBLE : View.GONE);
                llLockerDesc.setVisibility(cbLocker.isChecked() ? View.VISIBLE : View.GONE);
                break;
            }
            // The same guarded swap for the locker pair; the description case below mirrors it.
            case R.id.ll_locker_code: {
                if (cbLocker.isChecked()) {
                    rbLockerCode.setChecked(!rbLockerCode.isChecked());
                    rbLockerDesc.setChecked(!rbLockerCode.isChecked());
                }
                break;
            }
            case R.id.ll_locker_desc: {
                if (cbLocker.isChecked()) {
                    rbLockerDesc.setChecked(!rbLockerDesc.isChecked());
                    rbLockerCode.setChecked(!rbLockerDesc.isChecked());
                }
                break;
            }

            // The same guarded swap for the place pair.
            case R.id.ll_place_code: {
                if (cbPlace.isChecked()) {
                    rbPlaceCode.setChecked(!rbPlaceCode.isChecked());
                    rbPlaceDesc.setChecked(!rbPlaceCode.isChecked());
                }
                break;
            }
            case R.id.ll_place_desc: {
                if (cbPlace.isChecked()) {
                    rbPlaceDesc.setChecked(!rbPlaceDesc.isChecked());
                    rbPlaceCode.setChecked(!rbPlaceDesc.isChecked());
                }
                break;
            }

            case R.id.ll_place: {
                cbPlace.setChecked(!cbPlace.isChecked());
                llPlaceCode.setVisibility(cbPlace.isChecked() ? View.VISIBLE : View.GONE);
                llPlaceDesc.setVisibility(cbPlace.isChecked() ? View.VISIBLE : View.GONE);
                break;
            }

            case R.id.ll_time: {
                cbTime.setChecked(!cbTime.isChecked());
                break;
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super directly. Leaving happens only inside validateAndSave once the
        // selection passes, so a rejected back press keeps the activity open.
        validateAndSave();
    }

    /**
     * Writes the widgets' current state to Prefs whatever their visibility, so a code/description
     * choice under an unchecked parent is stored too. It is reached only from validateAndSave
     * after the count check passes.
     */
    private void saveSettings() {

        Prefs.putBoolean(getResources().getString(R.string.prefs_booking_activity),
                cbActivity.isChecked());
        Prefs.putBoolean(getResources().getString(R.string.prefs_booking_cust_image),
                cbCustImage.isChecked());
        Prefs.putBoolean(getResources().getString(R.string.prefs_booking_cust_name),
                cbCustName.isChecked());
        Prefs.putBoolean(getResources().getString(R.string.prefs_booking_desc),
                cbBookingDesc.isChecked());
        Prefs.putBoolean(getResources().getString(R.string.prefs_booking_locker),
                cbLocker.isChecked());
        Prefs.putBoolean(getResources().getString(R.string.prefs_booking_time),
                cbTime.isChecked());
        Prefs.putBoolean(getResources().getString(R.string.prefs_booking_infrastructure),
                cbInfrastructure.isChecked());
        Prefs.putBoolean(getResources().getString(R.string.prefs_booking_place),
                cbPlace.isChecked());

        Prefs.putBoolean(getResources().getString(R.string.prefs_booking_dressing_room_gender),
                cbDressingRoomGender.isChecked());
        Prefs.putBoolean(getResources().getString(R.string.prefs_booking_dressing_room_team),
                cbDressingRoomTeam.isChecked());

        // The description value is written whenever the code button is unchecked, which includes
        // the case where neither button of the pair is checked.
        if (rbInfraCode.isChecked()) {
            Prefs.putInt(getResources().getString(R.string.prefs_booking_infrastructure_display),
                    DisplayValues.CODE.getValue());
        } else {
            Prefs.putInt(getResources().getString(R.string.prefs_booking_infrastructure_display),
                    DisplayValues.DESCRIPTION.getValue());
        }

        if (rbPlaceCode.isChecked()) {
            Prefs.putInt(getResources().getString(R.string.prefs_booking_place_display),
                    DisplayValues.CODE.getValue());
        } else {
            Prefs.putInt(getResources().getString(R.string.prefs_booking_place_display),
                    DisplayValues.DESCRIPTION.getValue());
        }

        if (rbActivityCode.isChecked()) {
            Prefs.putInt(getResources().getString(R.string.prefs_booking_activity_display),
                    DisplayValues.CODE.getValue());
        } else {
            Prefs.putInt(getResources().getString(R.string.prefs_booking_activity_display),
                    DisplayValues.DESCRIPTION.getValue());
        }

        if (rbLockerCode.isChecked()) {
            Prefs.putInt(getResources().getString(R.string.prefs_booking_locker_display),
                    DisplayValues.CODE.getValue());
        } else {
            Prefs.putInt(getResources().getString(R.string.prefs_booking_locker_display),
                    DisplayValues.DESCRIPTION.getValue());
        }

        // After the writes, each setting is logged as event type 6 with a readable label: one
        // entry per value, fourteen in all.
        EventLogManager.getInstance().logEvent(6, "Customer Name : " + cbCustName.isChecked());
        EventLogManager.getInstance().logEvent(6, "Customer Image : " + cbCustImage.isChecked());
        EventLogManager.getInstance().logEvent(6, "Time : " + cbTime.isChecked());
        EventLogManager.getInstance().logEvent(6, "Activity : " + cbActivity.isChecked());
        EventLogManager.getInstance().logEvent(6, "Booking Description : " + cbBookingDesc.isChecked());
        EventLogManager.getInstance().logEvent(6, "Infrastructure : " + cbInfrastructure.isChecked());
        EventLogManager.getInstance().logEvent(6, "Place : " + cbPlace.isChecked());
        EventLogManager.getInstance().logEvent(6, "Locker : " + cbLocker.isChecked());
        EventLogManager.getInstance().logEvent(6, "Dressing Room Gender : " + cbDressingRoomGender.isChecked());
        EventLogManager.getInstance().logEvent(6, "Dressing Room Team : " + cbDressingRoomTeam.isChecked());
        EventLogManager.getInstance().logEvent(6,
                "Booking Infra Display : " + (rbInfraCode.isChecked() ? "Code" : "Description"));
        EventLogManager.getInstance().logEvent(6,
                "Booking Place Display : " + (rbPlaceCode.isChecked() ? "Code" : "Description"));
        EventLogManager.getInstance().logEvent(6,
                "Booking Activity Display : " + (rbActivityCode.isChecked() ? "Code" : "Description"));
        EventLogManager.getInstance().logEvent(6,
                "Booking Locker Display : " + (rbLockerCode.isChecked() ? "Code" : "Description"));
    }

    // Saves and closes only when more than one field is selected for display
    private void validateAndSave() {
        // Counts checked boxes among all ten fields, including the two dressing-room options that
        // have no row. Example: checking only customer name and time gives 2, which passes;
        // checking only customer name gives 1, which shows the toast and stores nothing.
        int checkedCount = 0;
        if (cbCustName.isChecked()) {
            checkedCount++;
        }
        if (cbCustImage.isChecked()) {
            checkedCount++;
        }
        if (cbTime.isChecked()) {
            checkedCount++;
        }
        if (cbActivity.isChecked()) {
            checkedCount++;
        }
        if (cbLocker.isChecked()) {
            checkedCount++;
        }

        if (cbDressingRoomGender.isChecked()) {
            checkedCount++;
        }
        if (cbDressingRoomTeam.isChecked()) {
            checkedCount++;
        }

        if (cbBookingDesc.isChecked()) {
            checkedCount++;
        }
        if (cbInfrastructure.isChecked()) {
            checkedCount++;
        }
        if (cbPlace.isChecked()) {
            checkedCount++;
        }

        if (checkedCount > 1) {
            saveSettings();

            // The result is set before finish so the caller receives RESULT_OK; the Intent carries
            // no extras.
            setResult(RESULT_OK, new Intent());
            finish();

            // Then runs the base back handling on the activity, which is already finishing.
            super.onBackPressed();
        } else {
            Utility.showShortToast(BookingDisplayConfigActivity.this,
                    getResources().getString(R.string.booking_config_select_atleast_2));
        }
    }

    /**
     * Called from onCreate before the toolbar is built. When no orientation is stored, the
     * fallback is the enum value for the device kind (landscape on tablets, portrait otherwise),
     * and that fallback goes through the same comparison as a stored value.
     */
    private void applyOrientation() {
        Orientation orientation = Utility.isTablet() ? Orientation.Landscape : Orientation.Portrait;
        int selectedOrientation = Prefs.getIntOrDefault(
                getResources().getString(R.string.prefs_orientation), orientation.getValue());

        // A stored value of 2 selects portrait, anything else landscape
        if (selectedOrientation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

}
