/*
 * Shows and edits the settings of the occupancy carousel: which places are chosen, their
 * activities, which fields each entry shows, the page cycle time, the occupancy duration, an
 * optional carousel name and whether the carousel is included. Most values live in Prefs, and the
 * place and activity lists come from InfoTypeDataManager. The activity summary is built on a
 * background thread and posted back to the UI thread. onCreateView loads the cycle time and the
 * data manager, then bindViews fills every summary row and wires the rows to onClick. Each row
 * opens a checkbox list, dialog, time picker or config activity, and the matching callback
 * re-reads preferences and refreshes only that row's text.
 */
package com.renvanor.infoplay.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.activity.BookingDisplayConfigActivity;
import com.renvanor.infoplay.activity.DynamicBookingConfigActivity;
import com.renvanor.infoplay.database.ActivityData;
import com.renvanor.infoplay.database.PlaceData;
import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.enums.BookingFields;
import com.renvanor.infoplay.enums.DialogValue;
import com.renvanor.infoplay.enums.DisplayValues;
import com.renvanor.infoplay.enums.PreviewOption;
import com.renvanor.infoplay.enums.ReaderZoneValue;
import com.renvanor.infoplay.enums.ValueInt;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.InfoTypeDataManager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.response.ListInfrastructuresResponse;
import com.renvanor.infoplay.timepicker.MyTimePickerDialog;
import com.renvanor.infoplay.timepicker.TimePicker;
import com.renvanor.infoplay.utility.Global;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CustomTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Listens to its own rows and switch, to the checkbox lists it opens (entry callbacks), to the
 * duration dialog (onOptionSelected) and to the rename dialog (saveName).
 */
public class OccupancyOverviewConfigFragment extends Fragment
        implements View.OnClickListener, ReaderDialogFragment.ReaderEntryClickListener,
        RadioButtonCustomDialogFragment.ClickListener, CompoundButton.OnCheckedChangeListener,
        ChangeNameDialogFragment.onNameSave {
    private InfoTypeDataManager dataManager;
    /**
     * Host activity stored by onAttach; onCreateView finds the shared toolbar through it, so
     * attachment must come first.
     */
    private Activity activity;
    private CustomTextView titleView;
    private CustomTextView activitiesView;
    private CustomTextView displayView;
    private CustomTextView cycleTimeView;
    private CustomTextView durationView;
    private CustomTextView placesView;
    private CustomTextView nameView;
    private LinearLayout nameRow;
    private View nameDivider;
    /**
     * Starting text for the rename dialog; read from preferences in bindViews and replaced by
     * saveName.
     */
    private String currentName;
    private SwitchCompat toggleSwitch;
    /**
     * Page cycle time split into parts. onCreateView fills them from preferences (default 0h 0m
     * 5s), and the time picker both opens on them and overwrites them.
     */
    private int hours;
    private int minutes;
    private int seconds;
    /**
     * Worker of the latest loadTitles call. Its run method reads this field to raise its own
     * priority, which works because the field is assigned before start.
     */
    private Thread loadThread;
    /**
     * Activities from the last load, sorted by title and handed to the activity checkbox list;
     * written only inside the UI-thread runnable.
     */
    private ArrayList<TitleData> titles;
    private int pageIndex = 0;
    /**
     * Becomes false when a load finds no activities, which keeps the activity row from opening an
     * empty list; it stays true until the first load ends.
     */
    private boolean hasSelection = true;
    /**
     * When true, an activity keeps the check state stored in its data; when false, every activity
     * of the selected places is built as checked. onEntryOpened and onEntryTapped switch it.
     */
    private boolean useSavedChecks = true;
    /**
     * Created by the first loadTitles call; later calls show the same dialog again instead of
     * making a new one.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Linear scan that compares ids without regard to case. It does not stop at the first match,
     * and an empty list gives false.
     */
    private boolean hasTitleId(ArrayList<TitleData> arrayList, String id) {
        boolean has = false;

        for (TitleData thisData : arrayList) {
            if (thisData.getId().equalsIgnoreCase(id)) {
                has = true;
            }
        }
        return has;
    }

    /**
     * Runs on the loadTitles worker thread. It walks only selected places and, for each allowed
     * activity id, makes one entry from that activity's id, name and check state. Example:
     * selected place A allowing x and y, plus B allowing y and z, gives x, y, z, because the
     * second y is skipped. The list goes to the data manager before loadTitles sorts it.
     */
    private ArrayList<TitleData> buildTitleList() {
        ArrayList<TitleData> titleDataArrayList = new ArrayList<TitleData>();
        ListInfrastructuresResponse listInfrastructuresResponse = InfoTypeDataManager.infrastructuresCache;
        ArrayList<PlaceData> related = dataManager.buildPlaceDataList();
        // Populate the list with selected obj.s
        for (PlaceData thisData : related) {
            if (thisData.isSelected()) {
                for (String activityId : thisData.getAllowedActivityIds()) {
                    ActivityData activityData = dataManager.getActivityData(activityId);
                    TitleData titleData;
                    // Saved checks keep earlier choices; otherwise a fresh place selection starts
                    // with all of its activities checked.
                    if (useSavedChecks) {
                        titleData = new TitleData(activityData.getId(), activityData.getName(),
                                activityData.isSelected());
                    } else {
                        titleData = new TitleData(activityData.getId(), activityData.getName(), true);
                    }
                    // An id already present, matched ignoring case, is skipped. An activity
                    // allowed by several selected places therefore appears once, with the state of
                    // its first occurrence.
                    if (titleDataArrayList.size() > 0) {
                        if (!hasTitleId(titleDataArrayList, titleData.getId())) {
                            titleDataArrayList.add(titleData);
                        }
                    } else {
                        titleDataArrayList.add(titleData);
                    }

                }
            }
        }

        dataManager.updateActivitySelection(titleDataArrayList);
        return titleDataArrayList;
    }

    /**
     * Preview layout stored in preferences, seven fields by default; updateBookingText uses it to
     * leave out fields the layout cannot show.
     */
    private int getPreviewMode() {
        return Prefs.getIntOrDefault(getResources().getString(R.string.preview_mode),
                PreviewOption.SEVEN_FIELDS.getValue());
    }

    private void loadToggleState() {
        // Off by default. bindViews calls this before the switch gets its listener, so restoring
        // the state does not run setToggle, rewrite the preference or log an event.
        boolean isChecked = Prefs.getBoolean(getResources().getString(R.string.include_in_carousel),
                false);
        toggleSwitch.setChecked(isChecked);
    }

    private void bindViews(View view) {
        nameView = (CustomTextView) view.findViewById(R.id.name);
        placesView = (CustomTextView) view.findViewById(R.id.places);
        durationView = (CustomTextView) view.findViewById(R.id.occupancy_duration);
        cycleTimeView = (CustomTextView) view.findViewById(R.id.cycle_time);
        LinearLayout divider_bg_2_rl = (LinearLayout) view.findViewById(R.id.divider_bg_2_rl);
        LinearLayout divider_bg_2_top = (LinearLayout) view.findViewById(R.id.divider_bg_2_top);
        LinearLayout divider_bg_rl = (LinearLayout) view.findViewById(R.id.divider_bg_rl);
        displayView = (CustomTextView) view.findViewById(R.id.display);
        LinearLayout divider_bg_sl_middle = (LinearLayout) view.findViewById(R.id.divider_bg_sl_middle);
        activitiesView = (CustomTextView) view.findViewById(R.id.activities);
        LinearLayout divider_bg_sl_top = (LinearLayout) view.findViewById(R.id.divider_bg_sl_top);
        nameRow = (LinearLayout) view.findViewById(R.id.name_row);
        LinearLayout pa_toggle = (LinearLayout) view.findViewById(R.id.pa_toggle);
        nameDivider = view.findViewById(R.id.name_divider);
        toggleSwitch = (SwitchCompat) view.findViewById(R.id.toggle_switch);
        // The listener returns false, so touches on the background view are not consumed.
        view.findViewById(R.id.bg_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return false;
            }
        });
        // These refreshes use dataManager, which onCreateView sets before calling here. loadTitles
        // returns at once and fills the activity row later.
        updatePlacesText();
        updateDisplayOrBookingText();
        updateCycleTimeText();
        updateDurationText();
        loadTitles();
        updateNameRow();
        loadToggleState();
        currentName = Prefs.getStringOrDefault(getResources().getString(R.string.occupancy_name),
                getResources().getString(R.string.default_occupancy_name));
        // In onClick, sl_top opens places, 2_rl opens activities, 2_top opens duration, rl opens
        // the cycle time and sl_middle opens display fields; name_row renames and pa_toggle flips
        // the switch.
        divider_bg_sl_top.setOnClickListener(this);
        divider_bg_2_rl.setOnClickListener(this);
        divider_bg_2_top.setOnClickListener(this);
        divider_bg_rl.setOnClickListener(this);
        divider_bg_sl_middle.setOnClickListener(this);
        nameRow.setOnClickListener(this);
        pa_toggle.setOnClickListener(this);
        // Attached last, after loadToggleState, so only later changes, by the user or the
        // pa_toggle row, reach onCheckedChanged.
        toggleSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Stores the toolbar title under "title". onCreateView reads that key from the arguments, so
     * the fragment needs arguments set this way.
     */
    public static OccupancyOverviewConfigFragment newInstance(String title) {
        OccupancyOverviewConfigFragment occupancyOverviewConfigFragment =
                new OccupancyOverviewConfigFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        occupancyOverviewConfigFragment.setArguments(args);
        return occupancyOverviewConfigFragment;

    }

    /**
     * Shows the progress dialog, builds the activity list off the UI thread, sorts it and joins
     * the titles of checked entries into the activity row. Example: Yoga checked, Gym unchecked
     * and Box checked sort to Box, Gym, Yoga, giving "Box, Yoga". titles and hasSelection are set
     * inside the posted runnable, and the dialog is dismissed after posting.
     */
    private void loadTitles() {
        if (progressDialog == null) {
            progressDialog = Utility.getInstance().showProgressDialog(getActivity());
        } else {
            progressDialog.show();
        }
        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadThread.setPriority(Thread.MAX_PRIORITY);

                final ArrayList<TitleData> loaded = buildTitleList();
                final int count = loaded.size();
                // Title comparison is case sensitive, unlike the place sort, so capitalised titles
                // sort before lower-case ones.
                Collections.sort(loaded, new Comparator<TitleData>() {
                    public int compare(TitleData titleData, TitleData titleData1) {
                        return titleData.getTitle().compareTo(titleData1.getTitle());
                    }
                });
                String names = "";
                for (int i = 0; i < count; i++) {
                    if (loaded.get(i).getIsChecked()) {
                        names += loaded.get(i).getTitle() + ", ";
                    }
                }
                // Drops the separator after the last checked title; with nothing checked the text
                // stays empty.
                if (names.endsWith(", ")) {
                    names = names.substring(0, names.length() - 2);
                }
                final String finalNames = names;
                // Once the fragment is detached, nothing is posted, so neither titles nor the row
                // change.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            titles = loaded;
                            // A non-empty list keeps hasSelection true even when nothing is
                            // checked; the row then shows empty text but still opens the list.
                            if (titles.size() > 0) {
                                activitiesView.setText(finalNames);
                                hasSelection = true;
                            } else {
                                activitiesView.setText(getResources().getString(
                                        R.string.no_entries_have_been_added));
                                hasSelection = false;
                            }
                        }
                    });
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
        loadThread.start();
    }

    /**
     * Each non-zero part adds a space, the number padded to width two, and its unit. The padding
     * doubles the space before one-digit numbers, and the replace collapses it. Example: 0h 1m 5s
     * builds "  1m  5s", which becomes " 1m 5s", and the leading space stays. Two-digit parts such
     * as 12m get no padding. If all parts are zero the text is empty.
     */
    private void updateCycleTimeText() {
        String cycleTime = "";
        if (hours > 0) {
            cycleTime += " " + String.format("%2d", hours) + "h";
        }
        if (minutes > 0) {
            cycleTime += " " + String.format("%2d", minutes) + "m";
        }
        if (seconds > 0) {
            cycleTime += " " + String.format("%2d", seconds) + "s";
        }
        cycleTime = cycleTime.replace("  ", " ");
        cycleTimeView.setText(cycleTime);
    }

    /**
     * Phone summary. Each display flag adds its label; name defaults to off and the others to on.
     * Activity, infrastructure, place and locker show the code label when their stored choice
     * equals CODE, which is the default, and the description label for any other value. With all
     * defaults the text lists surname, id, activity code, time, infra code, place code and locker
     * code.
     */
    private void updateDisplayText() {
        String text = "";
        boolean useName = Prefs.getBoolean(
                getResources().getString(R.string.occupancy_display_name), false);
        if (useName) {
            text += getResources().getString(R.string.use_name) + ", ";
        }
        boolean useSurname = Prefs.getBoolean(
                getResources().getString(R.string.occupancy_display_surname), true);
        if (useSurname) {
            text += getResources().getString(R.string.use_surname) + ", ";
        }
        boolean useId = Prefs.getBoolean(getResources().getString(R.string.occupancy_display_id),
                true);
        if (useId) {
            text += getResources().getString(R.string.use_id) + ", ";
        }
        boolean useActivity = Prefs.getBoolean(
                getResources().getString(R.string.occupancy_activity), true);
        if (useActivity) {
            int code = Prefs.getIntOrDefault(
                    getResources().getString(R.string.occupancy_activity_code_value),
                    DisplayValues.CODE.getValue());
            if (code == DisplayValues.CODE.getValue()) {
                text += getResources().getString(R.string.activity_code) + ", ";
            } else {
                text += getResources().getString(R.string.activity_desc) + ", ";
            }
        }
        boolean useTime = Prefs.getBoolean(
                getResources().getString(R.string.occupancy_display_time), true);
        if (useTime) {
            text += getResources().getString(R.string.time) + ", ";
        }
        boolean useInfra = Prefs.getBoolean(
                getResources().getString(R.string.occupancy_infrastructure), true);
        if (useInfra) {
            int code = Prefs.getIntOrDefault(
                    getResources().getString(R.string.occupancy_infra_code_value),
                    DisplayValues.CODE.getValue());
            if (code == DisplayValues.CODE.getValue()) {
                text += getResources().getString(R.string.infra_code) + ", ";
            } else {
                text += getResources().getString(R.string.infra_desc) + ", ";
            }
        }
        boolean usePlace = Prefs.getBoolean(
                getResources().getString(R.string.occupancy_place), true);
        if (usePlace) {
            int code = Prefs.getIntOrDefault(
                    getResources().getString(R.string.occupancy_place_code_value),
                    DisplayValues.CODE.getValue());
            if (code == DisplayValues.CODE.getValue()) {
                text += getResources().getString(R.string.place_code) + ", ";
            } else {
                text += getResources().getString(R.string.place_desc) + ", ";
            }
        }
        boolean useLocker = Prefs.getBoolean(getResources().getString(R.string.occupancy_locker),
                true);
        if (useLocker) {
            int code = Prefs.getIntOrDefault(
                    getResources().getString(R.string.occupancy_locker_code_value),
                    DisplayValues.CODE.getValue());
            if (code == DisplayValues.CODE.getValue()) {
                text += getResources().getString(R.string.locker_code) + ", ";
            } else {
                text += getResources().getString(R.string.locker_desc) + ", ";
            }
        }
        // Removes the trailing separator; with every flag off the row is empty.
        if (text.endsWith(", ")) {
            text = text.substring(0, text.length() - 2);
        }

        displayView.setText(text);
    }

    /**
     * Tablet summary built from booking field codes. Customer image is off by default, while name,
     * time, activity, additional info, infrastructure and place each show the text of their stored
     * code unless it is NONE. The preview mode then trims the list: three fields drops additional
     * info, infrastructure, place and locker; seven fields keeps all; any other mode keeps
     * additional info and locker but drops infrastructure and place.
     */
    private void updateBookingText() {
        String text = "";
        boolean useCustomerImage = Prefs.getBoolean(
                getResources().getString(R.string.config_display_booking_customer_image),
                false);
        if (useCustomerImage) {
            text += BookingFields.CUSTOMER_IMAGE.getText() + ", ";
        }
        int customerName = Prefs.getIntOrDefault(
                getResources().getString(R.string.config_display_booking_name_value),
                BookingFields.CUSTOMER_NAME.getCode());
        if (customerName != BookingFields.NONE.getCode()) {
            // The preference is read again for textForCode; it yields the value just compared with
            // NONE.
            text += BookingFields.textForCode(Prefs.getIntOrDefault(
                    getResources().getString(R.string.config_display_booking_name_value),
                    BookingFields.CUSTOMER_NAME.getCode())) + ", ";
        }
        int time = Prefs.getIntOrDefault(
                getResources().getString(R.string.config_display_booking_time_value),
                BookingFields.TIME.getCode());
        if (time != BookingFields.NONE.getCode()) {
            text += BookingFields.textForCode(Prefs.getIntOrDefault(
                    getResources().getString(R.string.config_display_booking_time_value),
                    BookingFields.TIME.getCode())) + ", ";
        }
        int activityCode = Prefs.getIntOrDefault(
                getResources().getString(R.string.config_display_booking_activity_value),
                BookingFields.ACTIVITY_CODE.getCode());
        if (activityCode != BookingFields.NONE.getCode()) {
            text += BookingFields.textForCode(Prefs.getIntOrDefault(
                    getResources().getString(R.string.config_display_booking_activity_value),
                    BookingFields.ACTIVITY_CODE.getCode())) + ", ";
        }
        int additionalInfo = Prefs.getIntOrDefault(
                getResources().getString(R.string.config_display_booking_additional_value),
                BookingFields.BOOKING_DESC.getCode());
        if (additionalInfo != BookingFields.NONE.getCode()) {
            if (getPreviewMode() != PreviewOption.THREE_FIELDS.getValue()) {
                text += BookingFields.textForCode(Prefs.getIntOrDefault(
                        getResources().getString(R.string.config_display_booking_additional_value),
                        BookingFields.BOOKING_DESC.getCode())) + ", ";
            }
        }
        int infraValue = Prefs.getIntOrDefault(
                getResources().getString(R.string.config_display_booking_infra_value),
                BookingFields.INFRA_CODE.getCode());
        if (infraValue != BookingFields.NONE.getCode()) {
            if (getPreviewMode() == PreviewOption.SEVEN_FIELDS.getValue()) {
                text += BookingFields.textForCode(Prefs.getIntOrDefault(
                        getResources().getString(R.string.config_display_booking_infra_value),
                        BookingFields.INFRA_CODE.getCode())) + ", ";
            }
        }
        int placeValue = Prefs.getIntOrDefault(
                getResources().getString(R.string.config_display_booking_place_value),
                BookingFields.PLACE_CODE.getCode());
        if (placeValue != BookingFields.NONE.getCode()) {
            if (getPreviewMode() == PreviewOption.SEVEN_FIELDS.getValue()) {
                text += BookingFields.textForCode(Prefs.getIntOrDefault(
                        getResources().getString(R.string.config_display_booking_place_value),
                        BookingFields.PLACE_CODE.getCode())) + ", ";
            }
        }
        // Read with getInt and no default. The locker code text appears only when the value equals
        // LOCKER_CODE, and any other non-NONE value shows the description text.
        int lockerCodeLabel = Prefs.getInt(getResources().getString(R.string.locker_label));
        if (lockerCodeLabel != BookingFields.NONE.getCode()) {
            if (getPreviewMode() != PreviewOption.THREE_FIELDS.getValue()) {
                if (Prefs.getInt(getResources().getString(R.string.locker_label))
                        == BookingFields.LOCKER_CODE.getCode()) {
                    text += BookingFields.LOCKER_CODE.getText() + ", ";
                } else {
                    text += BookingFields.LOCKER_DESC.getText() + ", ";
                }
            }
        }
        if (text.endsWith(", ")) {
            text = text.substring(0, text.length() - 2);
        }

        displayView.setText(text);
    }

    /**
     * Tablets summarise booking fields and phones summarise display flags. onClick uses the same
     * test to pick the config activity, so the row matches what that activity edits.
     */
    private void updateDisplayOrBookingText() {
        if (Utility.isTablet()) {
            updateBookingText();
        } else {
            updateDisplayText();
        }
    }

    /**
     * Defaults to 24. Values 1, 4 and 8 have their own labels; any other stored number, 24
     * included, shows the 24-hour label.
     */
    private void updateDurationText() {
        int duration = Prefs.getIntOrDefault(
                getResources().getString(R.string.occupancy_duration_value),
                ValueInt.TWENTY_FOUR.getValue());
        if (duration == ValueInt.ONE.getValue()) {
            durationView.setText(getResources().getString(R.string.one_hour));
        } else if (duration == ValueInt.FOUR.getValue()) {
            durationView.setText(getResources().getString(R.string.four_hours));
        } else if (duration == ValueInt.EIGHT.getValue()) {
            durationView.setText(getResources().getString(R.string.eight_hours));
        } else {
            durationView.setText(getResources().getString(R.string.twenty_four_hours));
        }
    }

    /**
     * Replaces the activity's container with the given fragment and adds the step to the back
     * stack, so Back returns here. The four animations cover entering, leaving and both directions
     * of popping.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.container, fragment, getResources().getString(
                R.string.occupancy_carousel));
        fragmentTransaction.addToBackStack(getResources().getString(
                R.string.occupancy_carousel));
        fragmentTransaction.commit();
    }

    /** Configure (toggle) the On/Off state of the toggle */
    private void setToggle(boolean toggleState) {
        // Called from onCheckedChanged once the switch has its new state, so this setChecked
        // changes nothing and the preference is written and logged once.
        toggleSwitch.setChecked(toggleState);
        Prefs.putBoolean((getResources().getString(R.string.include_in_carousel)), toggleState);
        EventLogManager.getInstance().logEvent(6, "");
    }

    private void updatePlacesText() {
        ArrayList<PlaceData> relatedPlaces = dataManager.buildPlaceDataList();
        // Places sort by name ignoring case. Only checked ones are listed, joined with
        // ", ".
        Collections.sort(relatedPlaces, new Comparator<PlaceData>() {
            public int compare(PlaceData obj1, PlaceData obj2) {
                return obj1.getName().toLowerCase().compareTo(obj2.getName().toLowerCase());
            }
        });
        String text = "";
        int size = relatedPlaces.size();
        for (int i = 0; i < size; i ++) {
            if (relatedPlaces.get(i).isSelected()) {
                text += relatedPlaces.get(i).getName() + ", ";
            }
        }
        // Example: selected places Pool and Court, after sorting, give "Court, Pool".
        if (text.endsWith(", ")) {
            text = text.substring(0, text.length() - 2);
        }
        placesView.setText(text);
    }

    /**
     * The row shows only while names are enabled for the carousel. Hiding it also hides its
     * divider; showing it leaves the divider as it is.
     */
    private void updateNameRow() {
        boolean isChecked = Prefs.getBoolean(
                getResources().getString(R.string.include_names_in_carousel), false);
        if (isChecked) {
            nameRow.setVisibility(View.VISIBLE);
            nameView.setText(Prefs.getStringOrDefault(
                    getResources().getString(R.string.occupancy_name),
                    getResources().getString(R.string.default_occupancy_name)));
        } else {
            nameRow.setVisibility(View.GONE);
            nameDivider.setVisibility(View.GONE);
        }
    }

    /** Display the time picker to set carousel cycle time */
    private void showTimePicker(View view) {
        // Only the cycle time row builds a dialog; any other id leaves it null and nothing is
        // shown.
        AlertDialog dialog = null;
        switch (view.getId()) {
            case R.id.divider_bg_rl:
                dialog = new MyTimePickerDialog(getActivity(), new MyTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute,
                                          int second) {
                        hours = hourOfDay;
                        minutes = minute;
                        seconds = second;
                        // The minimum cycle is five seconds. 0:00:04 shows a toast and leaves the
                        // text and preferences as they were, though the fields already hold the
                        // picked values. 0:00:05 and 0:01:00 are both accepted.
                        if ((hours == 0) && (minutes == 0) && (seconds < ValueInt.FIVE.getValue())) {
                            Utility.showShortToast(getActivity(),
                                    getResources().getString(R.string.time_picker_min_time));
                        } else {
                            updateCycleTimeText();
                            // Written under the keys onCreateView reads, so the next visit starts
                            // from this time.
                            Prefs.putInt(
                                    getResources().getString(R.string.occupancy_cycle_time_hours),
                                    hours);
                            Prefs.putInt(
                                    getResources().getString(R.string.occupancy_cycle_time_mins),
                                    minutes);
                            Prefs.putInt(
                                    getResources().getString(R.string.occupancy_cycle_time_seconds),
                                    seconds);
                            EventLogManager.getInstance().logEvent(6,
                                    "Page Cycle Time : " + hours + ":" + minutes
                                            + ":" + seconds);
                        }
                    }
                }, hours, minutes, seconds, true);
                break;
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onEntryAdded() {
        // Any change made in a checkbox list marks that a restart is needed.
        Global.restartRequired = true;
    }

    @Override
    public void onEntryDismissed() {
    }

    @Override
    public void onEntryOpened() {
        Global.restartRequired = true;
        // The next buildTitleList will check all activities of the chosen places. The place list
        // sits in its own container, so this view stays and its activities are reloaded here.
        useSavedChecks = false;
        updatePlacesText();
        loadTitles();
    }

    @Override
    public void saveName(String name) {
        // Keeping currentName makes the next rename dialog open on this name.
        currentName = name;
        nameView.setText(name);
        Prefs.putString(getResources().getString(R.string.occupancy_name), name);
    }

    @Override
    public void onEntryTapped() {
        // Brings back saved checks for the next list build; the activity row is not reloaded here.
        Global.restartRequired = true;
        useSavedChecks = true;
    }

    @Override
    public void onOptionSelected(int clickValue) {
        // Only the duration choice refreshes a row, and the text is re-read from preferences.
        if (clickValue == DialogValue.OCCUPANCY_DURATION.getValue()) {
            updateDurationText();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is what onClick passes when starting either display config activity; any
        // other result leaves the row unchanged.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            updateDisplayOrBookingText();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.toggle_switch) {
            // Reads the switch instead of the isChecked argument; both hold the new state.
            setToggle(toggleSwitch.isChecked());
        }
    }

    @Override
    public void onClick(View view) {
        CheckboxListFragment checkboxListFragment;
        switch (view.getId()) {
            case R.id.divider_bg_2_rl:
                // The activity list opens only when the last load found activities.
                if (hasSelection) {
                    checkboxListFragment = CheckboxListFragment.newInstance(
                            getResources().getString(R.string.edit_activities), titles,
                            ReaderZoneValue.ACTIVITY.getValue());
                    checkboxListFragment.setEntryClickListener(this);
                    showFragment(checkboxListFragment);
                }
                break;
            case R.id.divider_bg_rl:
                showTimePicker(view);
                break;
            case R.id.divider_bg_sl_middle:
                if (Utility.isTablet()) {
                    // Request code 0 routes the result to onActivityResult, which refreshes the
                    // display row.
                    startActivityForResult(new Intent(getActivity(), DynamicBookingConfigActivity.class), 0);
                } else {
                    startActivityForResult(new Intent(getActivity(), BookingDisplayConfigActivity.class), 0);
                }
                break;
            case R.id.divider_bg_sl_top:
                // The places list opens only when the data manager has places, and it is passed
                // null instead of a title list.
                if (dataManager.placeCount() > 0) {
                    checkboxListFragment = CheckboxListFragment.newInstance(
                            getResources().getString(R.string.edit_places), null,
                            ReaderZoneValue.PLACE.getValue());
                    checkboxListFragment.setEntryClickListener(this);
                    showFragment(checkboxListFragment);
                }
                break;
            case R.id.divider_bg_2_top:
                RadioButtonCustomDialogFragment radioButtonCustomDialogFragment = RadioButtonCustomDialogFragment.newInstance(
                        getResources().getString(R.string.duration),
                        DialogValue.OCCUPANCY_DURATION);
                radioButtonCustomDialogFragment.setClickListener(this);
                // The duration dialog reports back through onOptionSelected.
                radioButtonCustomDialogFragment.show(getActivity().getSupportFragmentManager(), "tag");
                break;
            case R.id.name_row:
                // The rename dialog opens on currentName and returns through saveName.
                ChangeNameDialogFragment.newInstance(this, currentName).show(getActivity().getSupportFragmentManager(), "tag");
                break;
            case R.id.pa_toggle:
                // Flipping the switch fires onCheckedChanged, which saves and logs the new state.
                toggleSwitch.setChecked(!toggleSwitch.isChecked());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_occupancy_overview_config, container,
                false);
        // Defaults of 0h 0m 5s match the five-second minimum the time picker enforces.
        hours = Prefs.getIntOrDefault(
                getResources().getString(R.string.occupancy_cycle_time_hours), 0);
        minutes = Prefs.getIntOrDefault(
                getResources().getString(R.string.occupancy_cycle_time_mins), 0);
        seconds = Prefs.getIntOrDefault(
                getResources().getString(R.string.occupancy_cycle_time_seconds),
                ValueInt.FIVE.getValue());
        // Must be set before bindViews, whose summary methods query it.
        dataManager = InfoTypeDataManager.getInstance(getActivity());
        // Called before bindViews fills the rows with resource strings.
        Utility.applyLocale(getActivity());
        String title = getArguments().getString("title");
        // The title view belongs to the activity's toolbar rather than this layout, so onDestroy
        // sets it back to the configuration title.
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_speed);
        titleView = (CustomTextView) toolbar.findViewById(R.id.custom_action_item);
        titleView.setText(title);
        bindViews(rootView);
        // Paired with the event logged in onDestroyView; both carry the class's simple name.
        EventLogManager.getInstance().logEvent(8,
                this.getClass().getSimpleName());
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts back the toolbar title that onCreateView replaced.
        titleView.setText(getResources().getString(R.string.config_occupancy_name));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventLogManager.getInstance().logEvent(9,
                this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, not only the first.
        Utility.trackScreen(this);
    }
}
