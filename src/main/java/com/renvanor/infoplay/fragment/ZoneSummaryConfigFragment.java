/*
 * Settings screen for the zone summary: it shows the enabled zones as a sorted comma list, an
 * optional name row, an auto-slide switch and the slide interval, and stores each change in Prefs
 * under keys taken from string resources. onCreateView loads the interval into hours, minutes and
 * seconds before bindViews renders them. The time picker writes them back and turns auto-slide on,
 * and turning the switch on while no interval is stored opens the picker instead. Picking zones
 * opens CheckboxListFragment in the activity's container, and its callbacks set
 * Global.restartRequired. The toolbar subtitle shows the title argument and is reset to the
 * settings text in onDestroy.
 */
package com.renvanor.infoplay.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.database.ZoneData;
import com.renvanor.infoplay.enums.ReaderZoneValue;
import com.renvanor.infoplay.enums.ValueInt;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.InfoTypeDataManager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.timepicker.MyTimePickerDialog;
import com.renvanor.infoplay.timepicker.TimePicker;
import com.renvanor.infoplay.utility.Global;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CustomTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ZoneSummaryConfigFragment extends Fragment implements View.OnClickListener, ReaderDialogFragment.ReaderEntryClickListener, CompoundButton.OnCheckedChangeListener, ChangeNameDialogFragment.onNameSave {

    private CustomTextView nameView;
    private CustomTextView zonesView;
    private CustomTextView titleView;
    private CustomTextView intervalView;
    private LinearLayout nameLayout;
    private View nameDivider;
    private SwitchCompat autoSlideSwitch;

    /**
     * In-memory slide interval. It is loaded in onCreateView with a seconds default of 5, while
     * onCheckedChanged reads missing values as 0. So with nothing stored, the text shows 5s yet
     * turning the switch on still opens the picker.
     */
    private int hours;
    private int minutes;
    private int seconds;

    /**
     * Set in onAttach, which runs before onCreateView uses it to find the toolbar.
     */
    private Activity activity;
    /**
     * Current name handed to the rename dialog; saveName keeps it in step with Prefs.
     */
    private String zoneName;

    /**
     * The title is read back from the arguments in onCreateView, so instances need this factory.
     */
    public static ZoneSummaryConfigFragment newInstance(String title) {
        ZoneSummaryConfigFragment fragment = new ZoneSummaryConfigFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * save auto slide status
     */
    private void saveAutoSlide(boolean enabled) {
        // The listener is attached at this point, so a change of state re-enters onCheckedChanged.
        // The interval is already stored by then, so that call takes the saving branch.
        autoSlideSwitch.setChecked(enabled);
        Prefs.putBoolean(getResources().getString(R.string.auto_slide), enabled);
    }

    /**
     * update interval text
     */
    private void updateIntervalText() {
        String str = "";
        // Example: 1 h, 0 m, 30 s builds "  1h 30s" because %2d pads 1 to " 1", and the replace
        // then gives " 1h 30s". Zero parts are left out, so an all-zero interval shows empty text.
        if (hours > 0) {
            str = str + " " + String.format("%2d", hours) + "h";
        }

        if (minutes > 0) {
            str = str + " " + String.format("%2d", minutes) + "m";

        }

        if (seconds > 0) {
            str = str + " " + String.format("%2d", seconds) + "s";

        }

        str = str.replace("  ", " ");
        intervalView.setText(str);
    }

    /**
     * load auto slide configuration
     */
    private void loadAutoSlide() {
        // With nothing stored, the switch starts on.
        autoSlideSwitch.setChecked(Prefs.getBoolean(getResources().getString(R.string.auto_slide), true));
    }

    /**
     * initiate views
     */
    private void bindViews(View v) {
        nameView = (CustomTextView) v.findViewById(R.id.et_name);
        zonesView = (CustomTextView) v.findViewById(R.id.tv_zones);
        intervalView = (CustomTextView) v.findViewById(R.id.tv_time_interval);
        LinearLayout zoneLayout = (LinearLayout) v.findViewById(R.id.ll_select_zones);
        LinearLayout intervalLayout = (LinearLayout) v.findViewById(R.id.ll_interval);
        autoSlideSwitch = (SwitchCompat) v.findViewById(R.id.switch_auto_slide);
        nameLayout = (LinearLayout) v.findViewById(R.id.ll_name);
        nameDivider = (View) v.findViewById(R.id.divider);

        zoneLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        intervalLayout.setOnClickListener(this);
        // These run after onCreateView has loaded the interval fields that updateIntervalText
        // reads.
        updateIntervalText();
        loadAutoSlide();
        updateZonesText();
        updateNameVisibility();
        zoneName = Prefs.getStringOrDefault(getResources().getString(R.string.zone_summary_name), getResources().getString(R.string.reader_zone_summary));
        // Attached last so the setChecked in loadAutoSlide does not trigger onCheckedChanged.
        autoSlideSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * show fragment
     *
     * @param fragment Fragment
     */
    private void showFragment(Fragment fragment) {
        // Replaces the content of the activity's fl_manage_reader_list container and adds the
        // change to the back stack, so Back returns to this screen.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.back_slide_in, R.anim.back_slide_out);
        fragmentTransaction.replace(R.id.fl_manage_reader_list, fragment, getResources().getString(R.string.tag_falcon_config));
        fragmentTransaction.addToBackStack(getResources().getString(R.string.tag_falcon_config));
        fragmentTransaction.commit();
    }

    /**
     * update name visibility
     */
    private void updateNameVisibility() {
        // Hidden by default; when the row is shown, the divider's visibility is not changed here.
        boolean isVisible = Prefs.getBoolean(getResources().getString(R.string.zone_summary_enabled), false);
        if (isVisible) {
            nameLayout.setVisibility(View.VISIBLE);
            nameView.setText(Prefs.getStringOrDefault(getResources().getString(R.string.zone_summary_name), getResources().getString(R.string.reader_zone_summary)));
        } else {
            nameLayout.setVisibility(View.GONE);
            nameDivider.setVisibility(View.GONE);
        }
    }

    /**
     * update text of selected zones
     */
    private void updateZonesText() {
        // Rebuilt from the manager each time and sorted by name, then the enabled zones are
        // joined. Example: enabled A and C give "A, C, ", and the trim leaves "A, C". With no zone
        // enabled, the text is empty.
        ArrayList<ZoneData> zones = InfoTypeDataManager.getInstance(getActivity()).buildZoneDataList();
        sortZonesByName(zones);
        String text = "";
        for (int i = 0, count = zones.size(); i < count; i++) {
            if (zones.get(i).isEnabled())
                text = text + zones.get(i).getZoneName() + ", ";
        }

        if (text.endsWith(", "))
            text = text.substring(0, text.length() - 2);

        zonesView.setText(text);
    }

    /**
     * show time picker dialog
     *
     * @param view view
     */
    private void showTimePicker(View view) {
        AlertDialog ad = null;
        // Only the switch and the interval row open the picker; any other view leaves ad null and
        // nothing is shown.
        switch (view.getId()) {

            case R.id.switch_auto_slide:
            case R.id.ll_interval:
                // The dialog starts at the current in-memory interval.
                ad = new MyTimePickerDialog(getActivity(), new MyTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute, int second) {
                        // The fields take the picked values before validation, so a rejected value
                        // stays in memory and presets the next picker, but it is neither stored
                        // nor shown.
                        hours = hourOfDay;
                        minutes = minute;
                        seconds = second;

                        // Intervals below five seconds are rejected: 0:00:03 shows a toast, while
                        // 0:01:00 passes because minutes is non-zero.
                        if (hours == 0 && minutes == 0 && seconds < ValueInt.FIVE.getValue()) {
                            Utility.showShortToast(getActivity(), getResources().getString(R.string.auto_slide_time_));
                            return;
                        }
                        updateIntervalText();
                        Prefs.putInt(getResources().getString(R.string.timer_hours), hours);
                        Prefs.putInt(getResources().getString(R.string.timer_minutes), minutes);
                        Prefs.putInt(getResources().getString(R.string.timer_seconds), seconds);
                        // Setting a valid interval always turns auto-slide on.
                        saveAutoSlide(true);
                        EventLogManager.getInstance().logEvent(6, "Auto Slide Interval : " + hours + ":" + minutes + ":" + seconds);
                    }
                }, hours, minutes, seconds, true);
                break;

        }
        if (ad != null) {
            ad.show();
        }
    }


    /**
     * sort zones by name
     *
     * @param conversations List of ZoneData
     */
    private void sortZonesByName(List<ZoneData> conversations) {
        // Case-sensitive String order, so upper-case names sort before lower-case ones.
        Collections.sort(conversations, new Comparator<ZoneData>() {
            @Override
            public int compare(ZoneData obj1, ZoneData obj2) {
                return obj1.getZoneName().compareTo(obj2.getZoneName());
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////////Listeners/////////////////////////////////////////////////////////////
    @Override
    public void onEntryAdded() {
        // Only flags that a restart is needed.
        Global.restartRequired = true;
    }

    @Override
    public void saveName(String name) {
        // Updates memory, the row text and Prefs together, so the dialog opens with the saved name
        // next time.
        zoneName = name;
        nameView.setText(name);
        Prefs.putString(getResources().getString(R.string.zone_summary_name), name);
    }

    @Override
    public void onEntryOpened() {
    }

    @Override
    public void onEntryDismissed() {
        // The zone selection may have changed, so the summary text is rebuilt.
        Global.restartRequired = true;
        updateZonesText();
    }

    @Override
    public void onEntryTapped() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {

            case R.id.switch_auto_slide:
                // Missing values count as 0 here. With no stored interval, the switch is put back
                // off with the listener detached, so the revert does not call this method again,
                // and the picker opens. Choosing a valid time then turns the switch on through
                // saveAutoSlide.
                if (Prefs.getIntOrDefault(getResources().getString(R.string.timer_hours), 0) == 0 && Prefs.getIntOrDefault(getResources().getString(R.string.timer_minutes), 0) == 0 && Prefs.getIntOrDefault(getResources().getString(R.string.timer_seconds), 0) == 0) {
                    autoSlideSwitch.setOnCheckedChangeListener(null);
                    autoSlideSwitch.setChecked(false);
                    autoSlideSwitch.setOnCheckedChangeListener(this);
                    showTimePicker(buttonView);
                } else {
                    // Setting the same state changes nothing; the real work is persisting it.
                    autoSlideSwitch.setChecked(autoSlideSwitch.isChecked());
                    saveAutoSlide(autoSlideSwitch.isChecked());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_select_zones:
                // With no zones, tapping the row does nothing.
                if (InfoTypeDataManager.getInstance(getActivity()).zoneCount() > 0) {
                    CheckboxListFragment fragment = CheckboxListFragment.newInstance(getResources().getString(R.string.select_zone), null, ReaderZoneValue.ZONE.getValue());
                    fragment.setEntryClickListener(this);
                    showFragment(fragment);
                }
                break;

            case R.id.ll_interval:
                showTimePicker(v);
                break;

            case R.id.ll_name:
                // This fragment receives the new name through saveName.
                ChangeNameDialogFragment.newInstance(this, zoneName).show(getActivity().getSupportFragmentManager(), "tag");
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_zone_summary_config, container, false);

        // Read here, before bindViews, because updateIntervalText and the picker use these fields.
        hours = Prefs.getIntOrDefault(getResources().getString(R.string.timer_hours), 0);
        minutes = Prefs.getIntOrDefault(getResources().getString(R.string.timer_minutes), 0);
        seconds = Prefs.getIntOrDefault(getResources().getString(R.string.timer_seconds), ValueInt.FIVE.getValue());
        // Applied to the activity before the views are bound and filled.
        Utility.applyLocale(getActivity());

        //get title
        String title = getArguments().getString("title");

        //set title
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.tool_bar);
        // The subtitle lives in the activity's toolbar, not in this layout, which is why onDestroy
        // resets it.
        titleView = (CustomTextView) toolbar.findViewById(R.id.tv_subtitle);
        titleView.setText(title);

        bindViews(v);
        // Event 8 marks the view as created; onDestroyView logs 9.
        EventLogManager.getInstance().logEvent(8, getClass().getSimpleName());
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts the shared toolbar subtitle back to the settings text when this screen goes away.
        titleView.setText(getResources().getString(R.string.settings));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventLogManager.getInstance().logEvent(9, getClass().getSimpleName());

    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked on every resume, not only when the view is created.
        Utility.trackScreen(this);
    }

}
