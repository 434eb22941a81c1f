/*
 * Settings screen for how exhibitions are shown: cycle time, title row, display mode, slot type,
 * slot status labels, selected expositions, and switches for display, past exhibitions and ticket
 * price. onCreateView loads the cycle time from Prefs, sets the activity toolbar title and calls
 * bindViews, which reads every other preference into the views and attaches click listeners. A row
 * tap either flips a switch or opens a dialog or the checkbox list fragment, whose callback writes
 * Prefs and refreshes the matching label. Switch changes go through onCheckedChanged to setters
 * that store the preference, and two of them also log an event.
 */
package com.renvanor.infoplay.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.activity.SettingsActivity;
import com.renvanor.infoplay.entities.Exposition;
import com.renvanor.infoplay.enums.DialogValue;
import com.renvanor.infoplay.enums.ExhibitionDisplay;
import com.renvanor.infoplay.enums.ReaderZoneValue;
import com.renvanor.infoplay.enums.ValueInt;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.InfoTypeDataManager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.timepicker.MyTimePickerDialog;
import com.renvanor.infoplay.timepicker.TimePicker;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CustomTextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Passes itself as the listener to each dialog and fragment it opens, so every result comes back
 * to this instance.
 */
public class ExhibitionConfigurationFragment extends Fragment implements View.OnClickListener, ChangeNameDialogFragment.onNameSave,
        RadioButtonCustomDialogFragment.ClickListener, ReaderDialogFragment.ReaderEntryClickListener,
        CompoundButton.OnCheckedChangeListener, SlotStatusTextDialogFragment.StatusTextChangeListener {

    private CustomTextView nameText, cycleTimeText, expositionText, displayText, optionText;
    private Activity activity;
    /**
     * Stored page title from pref_title, handed to the name dialog. It is separate from the local
     * title in onCreateView, which comes from the arguments and goes to the toolbar.
     */
    private String title;
    /**
     * Cycle time as shown and last picked. It is loaded in onCreateView with defaults of 0, 0 and
     * ValueInt.FIVE, and saved only when a picked time passes the five-second check.
     */
    private int cycleHours, cycleMinutes, cycleSeconds;
    private CustomTextView toolbarTitle;
    private LinearLayout nameLayout;
    private View divider;
    private CustomTextView firstNameText, secondNameText, thirdNameText;
    private SwitchCompat displayExhibitionSwitch, pastExhibitionSwitch, ticketPriceSwitch;

    /**
     * Defaults to shown when the preference is absent. Switch listeners are already attached when
     * this runs, so a change of state fires onCheckedChanged, which writes the same value back and
     * logs it.
     */
    private void loadTicketPriceSwitch() {
        ticketPriceSwitch.setChecked(Prefs.getBoolean(getResources().getString(R.string.pref_tag_show_ticket_price_exp), true));
    }

    /**
     * Slot type is stored as a boolean: true, which is also the default, shows the available
     * label, and false shows the empty label.
     */
    private void updateOptionLabel() {
        boolean isAvailable = Prefs.getBoolean(getResources().getString(R.string.pref_tag_slot_type), true);
        optionText.setText(isAvailable ? getString(R.string.slot_type_available) : getString(R.string.slot_type_empty));
    }

    public static ExhibitionConfigurationFragment newInstance(String title) {
        ExhibitionConfigurationFragment fragment = new ExhibitionConfigurationFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.exhibition_configuration, container, false);
        String title = getArguments().getString("title");

        cycleHours = Prefs.getIntOrDefault(getResources().getString(R.string.pref_tag_cycle_hours), 0);
        cycleMinutes = Prefs.getIntOrDefault(getResources().getString(R.string.pref_tag_cycle_minutes), 0);
        cycleSeconds = Prefs.getIntOrDefault(getResources().getString(R.string.pref_tag_cycle_seconds), ValueInt.FIVE.getValue());

        // The toolbar belongs to the host activity, so its title is overwritten here and set back
        // to the settings title in onDestroy.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);
        bindViews(view);
        // Logged with code 8 when the view is created; onDestroyView logs code 9 with the same
        // class name.
        EventLogManager.getInstance().logEvent(8, this.getClass().getSimpleName());
        return view;
    }

    private void bindViews(View view) {
        nameText = view.findViewById(R.id.name_text);
        cycleTimeText = view.findViewById(R.id.cycle_time_text);
        expositionText = view.findViewById(R.id.exposition_text);
        displayText = view.findViewById(R.id.display_text);
        optionText = view.findViewById(R.id.option_text);
        LinearLayout dispalyExhibition = view.findViewById(R.id.display_exhibition);
        LinearLayout past_exp = view.findViewById(R.id.pas_exp);
        LinearLayout cycleTimeLayout = view.findViewById(R.id.cycle_time_layout);
        nameLayout = view.findViewById(R.id.name_layout);
        LinearLayout show_ticket_price = view.findViewById(R.id.show_ticket_price);
        LinearLayout status = view.findViewById(R.id.status);
        LinearLayout optionLayout = view.findViewById(R.id.option_layout);
        LinearLayout exposition_part = view.findViewById(R.id.exposition_part);
        divider = view.findViewById(R.id.divider);

        firstNameText = view.findViewById(R.id.first_text);
        secondNameText = view.findViewById(R.id.second_text);
        thirdNameText = view.findViewById(R.id.third_text);
        ticketPriceSwitch = view.findViewById(R.id.ticket_price_switch);
        displayExhibitionSwitch = view.findViewById(R.id.exh_switch);
        pastExhibitionSwitch = view.findViewById(R.id.past_exh_switch);

        // Listeners are attached before the load calls below, so loading stored states goes
        // through onCheckedChanged whenever a switch's state actually changes.
        ticketPriceSwitch.setOnCheckedChangeListener(this);
        displayExhibitionSwitch.setOnCheckedChangeListener(this);
        pastExhibitionSwitch.setOnCheckedChangeListener(this);

        // Each update reads Prefs directly. bindViews runs again when this fragment's view is
        // rebuilt after returning from the back stack, which refreshes every label.
        updateCycleTimeText();
        updateExpositionList();
        updateNameVisibility();
        loadSlotNames();
        updateDisplayText();
        loadTicketPriceSwitch();
        loadShowPastExhibition();
        loadDisplayExhibition();
        updateOptionLabel();

        // Read after updateNameVisibility, which reads the same key on its own; the field is kept
        // for onEditName.
        title = Prefs.getStringOrDefault(getResources().getString(R.string.pref_title), getResources().getString(R.string.pref_title_default_value));

        cycleTimeLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        dispalyExhibition.setOnClickListener(this);
        show_ticket_price.setOnClickListener(this);
        status.setOnClickListener(this);
        optionLayout.setOnClickListener(this);
        past_exp.setOnClickListener(this);
        exposition_part.setOnClickListener(this);
    }

    /**
     * Builds the label from the non-zero parts with %2d padding, then turns double spaces into
     * one. Example: 0h 5m 30s gives "  5m 30s" before the replace and " 5m 30s" after; all zero
     * gives an empty label.
     */
    private void updateCycleTimeText() {
        String cycle = "";
        if (cycleHours > 0) {
            cycle = " " + String.format("%2d", cycleHours) + "h";
        }
        if (cycleMinutes > 0) {
            cycle = cycle + " " + String.format("%2d", cycleMinutes) + "m";
        }
        if (cycleSeconds > 0) {
            cycle = cycle + " " + String.format("%2d", cycleSeconds) + "s";
        }

        cycle = cycle.replace("  ", " ");

        cycleTimeText.setText(cycle);
    }

    private void updateDisplayText() {

        String key28 = getResources().getString(R.string.pref_tag_dis_value_exp);
        // A missing key counts as AVAILABLE; any other stored value shows the all-exhibitions
        // label.
        if (Prefs.getIntOrDefault(key28, ExhibitionDisplay.AVAILABLE.getValue()) == ExhibitionDisplay.AVAILABLE.getValue()) {
            displayText.setText(getString(R.string.exp_dis_available));
        } else {
            displayText.setText(getString(R.string.exp_dis_all));
        }

        // Also refreshes the slot type label, so one call shows the results of both radio dialogs.
        updateOptionLabel();
    }

    private void updateExpositionList() {
        // Sorts the list returned by the manager in place, case-insensitively by name, and joins
        // the selected names. Example: with "beta" and "Alpha" selected the label is "Alpha,
        // beta"; with none selected it is empty.
        List<Exposition> expositions = InfoTypeDataManager.getInstance(getActivity()).getExpositions();
        int i, len;
        len = expositions.size();

        Collections.sort(expositions, new Comparator<Exposition>() {
            @Override
            public int compare(Exposition exp1, Exposition exp2) {
                return exp1.getName().toLowerCase().compareTo(exp2.getName().toLowerCase());
            }
        });

        String list = "";

        for (i = 0; i < len; i++) {
            if (expositions.get(i).isSelected) {
                list = list + expositions.get(i).getName() + ", ";
            }
        }

        // Removes the separator after the last name; it is present whenever at least one name was
        // added.
        if (list.endsWith(", ")) {
            list = list.substring(0, list.length() - 2);
        }

        expositionText.setText(list);
    }

    @Override
    public void onClick(View v) {
        // The two switch rows toggle their switch; every other row opens a dialog or fragment
        // whose callback updates this screen.
        switch (v.getId()) {
            case R.id.show_ticket_price:
                // Tapping the row flips the switch. setChecked then fires onCheckedChanged, which
                // writes the preference and logs the event. The same applies to the
                // past-exhibition row.
                ticketPriceSwitch.setChecked(!ticketPriceSwitch.isChecked());
                break;
            case R.id.name_layout:
                onEditName();
                break;
            case R.id.cycle_time_layout:
                showTimePicker(v);
                break;
            case R.id.display_exhibition:
                onExhibitionDisplay();
                break;
            case R.id.status:
                showSlotStatusDialog();
                break;
            case R.id.option_layout:
                onSlotType();
                break;
            case R.id.pas_exp:
                pastExhibitionSwitch.setChecked(!pastExhibitionSwitch.isChecked());
                break;
            case R.id.exposition_part:
                showReaderZoneSelectFragment();
                break;
        }
    }

    /**
     * Replaces the settings container and adds the change to the back stack, so Back pops the list
     * and rebuilds this fragment's view, which reruns bindViews. The four animations are enter,
     * exit, pop-enter and pop-exit.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_panel_in, R.anim.slide_left_panel_out, R.anim.slide_right_panel_in, R.anim.slide_right_panel_out);
        transaction.replace(R.id.setting_fragment_frame_layout, fragment, getResources().getString(R.string.title_reader_zone));
        transaction.addToBackStack(getResources().getString(R.string.title_reader_zone));
        transaction.commit();
    }

    private void showReaderZoneSelectFragment() {
        // Opens the list in EXPOSITION mode with this fragment as entry listener. The four entry
        // callbacks here are empty, so a new selection appears only when this view is rebuilt on
        // return.
        CheckboxListFragment readerFragment = CheckboxListFragment.newInstance(getResources().getString(R.string.pref_title_default_value),
                null, ReaderZoneValue.EXPOSITION.getValue());
        readerFragment.setEntryClickListener(this);
        showFragment(readerFragment);
    }

    private void onExhibitionDisplay() {
        // Both radio dialogs use one class. The DialogValue passed here comes back as
        // selectedValue in onOptionSelected and says which dialog finished.
        RadioButtonCustomDialogFragment displayExhFragment = RadioButtonCustomDialogFragment.newInstance(getResources().getString(R.string.display_exhibition_title),
                DialogValue.DISPLAY_EXHIBITION);
        displayExhFragment.setClickListener(this);
        displayExhFragment.show(getActivity().getSupportFragmentManager(), "tag");
    }

    private void onSlotType() {
        RadioButtonCustomDialogFragment displayExpFragment = RadioButtonCustomDialogFragment.newInstance(getResources().getString(R.string.display_exhibition_slot_title),
                DialogValue.SLOT_TYPE);
        displayExpFragment.setClickListener(this);
        displayExpFragment.show(getActivity().getSupportFragmentManager(), "tag");
    }

    private void onEditName() {
        // Passes the current title as the starting text and this fragment as onNameSave, so
        // saveName receives the result.
        ChangeNameDialogFragment dialogFragment = ChangeNameDialogFragment.newInstance(this, title);
        dialogFragment.show(getActivity().getSupportFragmentManager(), "tag");
    }

    /**
     * When the title preference is off, both the row and its divider are hidden. When it is on,
     * the divider keeps its layout visibility and the row shows the stored title or the default.
     */
    private void updateNameVisibility() {
        String key = getResources().getString(R.string.pref_tag_show_title_exp);
        if (Prefs.getBoolean(key, false)) {
            nameLayout.setVisibility(View.VISIBLE);
            String key1 = getResources().getString(R.string.pref_title);
            String value = Prefs.getStringOrDefault(key1, getResources().getString(R.string.pref_title_default_value));
            nameText.setText(value);
        } else {
            nameLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE keeps the display label's space in the layout, unlike GONE. Unlike the other two
     * setters, this one logs no event.
     */
    private void setDisplayExhibition(boolean isCheck) {
        displayExhibitionSwitch.setChecked(isCheck);
        Prefs.putBoolean(getResources().getString(R.string.pref_tag_display_exh), isCheck);
        if (isCheck) {
            displayText.setVisibility(View.VISIBLE);
        } else {
            displayText.setVisibility(View.INVISIBLE);
        }
    }

    private void setShowPastExhibition(boolean isCheck) {
        // Called from onCheckedChanged with the switch's own state, so setChecked changes nothing
        // and does not fire the listener again.
        pastExhibitionSwitch.setChecked(isCheck);
        Prefs.putBoolean(getResources().getString(R.string.pref_tag_show_past_exh), isCheck);
        EventLogManager.getInstance().logEvent(6, "Show Past Exhibition : " + isCheck);
    }

    private void setShowTicketPrice(boolean isCheck) {
        ticketPriceSwitch.setChecked(isCheck);
        Prefs.putBoolean(getResources().getString(R.string.pref_tag_show_ticket_price_exp), isCheck);
        EventLogManager.getInstance().logEvent(6, "Show Ticket Price : " + isCheck);
    }

    /**
     * Only the cycle time row opens a picker; any other view leaves dialog null and nothing is
     * shown.
     */
    private void showTimePicker(View view) {
        AlertDialog dialog = null;

        switch (view.getId()) {
            case R.id.cycle_time_layout:
                dialog = new MyTimePickerDialog(getActivity(), new MyTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute, int second) {
                        // The fields take the picked values before the check. A rejected time is
                        // neither shown nor saved, but the picker opens with it next time.
                        // Example: 0:00:03 is rejected, while 0:00:05 and 0:01:00 are accepted,
                        // since any non-zero hour or minute passes whatever the seconds.
                        cycleHours = hour;
                        cycleMinutes = minute;
                        cycleSeconds = second;

                        // Cycle times shorter than five seconds are rejected
                        if (cycleHours == 0 && cycleMinutes == 0 && cycleSeconds < ValueInt.FIVE.getValue()) {
                            Utility.showShortToast(getActivity(), getResources().getString(R.string.cycle_time_error));
                        } else {
                            // The label, all three Prefs keys and the event log are updated
                            // together, and only for accepted times.
                            updateCycleTimeText();
                            Prefs.putInt(getResources().getString(R.string.pref_tag_cycle_hours), cycleHours);
                            Prefs.putInt(getResources().getString(R.string.pref_tag_cycle_minutes), cycleMinutes);
                            Prefs.putInt(getResources().getString(R.string.pref_tag_cycle_seconds), cycleSeconds);
                            EventLogManager.getInstance().logEvent(6, "Page Cycle Time : " + cycleHours + ":" + cycleMinutes + ":" + cycleSeconds);
                        }
                    }
                }, cycleHours, cycleMinutes, cycleSeconds, true);
                break;
        }

        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Reads the same resource keys that onStatusTextChanged writes through putStringByResId, so
     * saved labels come back when the view is rebuilt. Unset keys fall back to the default
     * strings.
     */
    private void loadSlotNames() {
        firstNameText.setText(Prefs.getStringOrDefault(AppController.getResourceString(R.string.first_name), AppController.getResourceString(R.string.first_default)));
        secondNameText.setText(Prefs.getStringOrDefault(AppController.getResourceString(R.string.second_name), AppController.getResourceString(R.string.second_default)));
        thirdNameText.setText(Prefs.getStringOrDefault(AppController.getResourceString(R.string.third_name), AppController.getResourceString(R.string.third_default)));
    }

    private void showSlotStatusDialog() {
        SlotStatusTextDialogFragment statusDialogFragment = SlotStatusTextDialogFragment.newInstance(getResources().getString(R.string.status_title));
        statusDialogFragment.setStatusTextChangeListener(this);
        statusDialogFragment.show(getActivity().getSupportFragmentManager(), "tag");
    }

    private void loadDisplayExhibition() {
        // Defaults to off when unset; the label's visibility follows the switch, as in
        // setDisplayExhibition.
        displayExhibitionSwitch.setChecked(Prefs.getBoolean(getResources().getString(R.string.pref_tag_display_exh), false));

        if (displayExhibitionSwitch.isChecked()) {
            displayText.setVisibility(View.VISIBLE);
        } else {
            displayText.setVisibility(View.INVISIBLE);
        }
    }

    private void loadShowPastExhibition() {
        // Defaults to on when unset, like the ticket price switch.
        pastExhibitionSwitch.setChecked(Prefs.getBoolean(getResources().getString(R.string.pref_tag_show_past_exh), true));
    }

    @Override
    public void saveName(String name) {
        // Updates the label, the title field used by the next onEditName, and the preference
        // together.
        nameText.setText(name);
        title = name;
        Prefs.putString(getResources().getString(R.string.pref_title), name);
    }

    @Override
    public void onOptionSelected(int selectedValue) {
        // selectedValue identifies which dialog finished, not the option chosen. The choice is
        // read back from Prefs by updateDisplayText and updateOptionLabel. Finishing the display
        // dialog also turns the display switch on.
        if (selectedValue == DialogValue.DISPLAY_EXHIBITION.getValue()) {
            setDisplayExhibition(true);
            updateDisplayText();
        } else if (selectedValue == DialogValue.SLOT_TYPE.getValue()) {
            updateDisplayText();
        }
    }

    @Override
    public void onEntryAdded() {

    }

    @Override
    public void onEntryTapped() {

    }

    @Override
    public void onEntryDismissed() {

    }

    @Override
    public void onEntryOpened() {

    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        // The cast requires the host to be SettingsActivity; attaching to any other activity
        // throws ClassCastException here.
        activity = (SettingsActivity) mContext;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the toolbar text changed in onCreateView once this fragment is destroyed.
        toolbarTitle.setText(getResources().getString(R.string.setting_title));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventLogManager.getInstance().logEvent(9, this.getClass().getSimpleName());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case reads the switch's current state, which equals isChecked, and passes it to the
        // matching setter.
        int id = buttonView.getId();

        switch (id) {
            case R.id.exh_switch:
                setDisplayExhibition(displayExhibitionSwitch.isChecked());
                break;
            case R.id.past_exh_switch:
                setShowPastExhibition(pastExhibitionSwitch.isChecked());
                break;
            case R.id.ticket_price_switch:
                setShowTicketPrice(ticketPriceSwitch.isChecked());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the activity's showRector view each time this screen resumes.
        activity.findViewById(R.id.showRector).setVisibility(View.GONE);
        Utility.trackScreen(this);
    }

    @Override
    public void onStatusTextChanged(String firstText, String secondText, String thirdText) {
        firstNameText.setText(firstText);
        secondNameText.setText(secondText);
        thirdNameText.setText(thirdText);

        // Writes the keys that loadSlotNames reads, after the three labels are updated.
        Prefs.putStringByResId(R.string.first_name, firstText);
        Prefs.putStringByResId(R.string.second_name, secondText);
        Prefs.putStringByResId(R.string.third_name, thirdText);
    }
}
