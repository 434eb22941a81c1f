/*
 * Settings screen for the visitor display. It shows the stored values for zones, view mode,
 * visible count, info types, reader, profile, name and auto-clear interval. bindViews hooks every
 * row to onClick, which opens a dialog, child screen or activity for that setting. Those dialogs
 * call back through the implemented listener interfaces, and each callback rereads Prefs through
 * the matching update*Text method. The auto-clear switch and interval picker write their own Prefs
 * keys, and the fields autoClearEnabled, intervalMinutes, intervalSeconds and visitorName cache
 * those values between callbacks. onCreateView must load the cached values before bindViews,
 * because the update methods read them.
 */
package com.renvanor.infoplay.fragment;

import android.app.Activity;
import android.content.Intent;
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

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.activity.DisplayVisInfoActivity;
import com.renvanor.infoplay.database.ZoneData;
import com.renvanor.infoplay.enums.DialogValue;
import com.renvanor.infoplay.enums.GridList;
import com.renvanor.infoplay.enums.ProfileValue;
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

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * DesCr : Visitor Config Info Setup Fragment
 */
public class VisitorInfoConfigFragment extends Fragment implements View.OnClickListener,
        RadioButtonCustomDialogFragment.ClickListener, CustomInvalidDialogFragment.OnClickCustInvalid,
        ReaderDialogFragment.ReaderEntryClickListener, ProfileDialogFragment.ProfileClickListener,
        ChangeNameDialogFragment.onNameSave, CompoundButton.OnCheckedChangeListener{

    /**
     * Value labels filled from Prefs by the update*Text methods; toolbarTitle belongs to the host
     * activity's toolbar, not to this fragment's layout.
     */
    private CustomTextView zonesText, viewModeText, visitorCountText, infoTypesText, profileText, readerText,
            toolbarTitle, nameText, intervalText;
    private LinearLayout profileLayout, nameLayout;
    private View nameDivider, profileDivider;
    /**
     * Host activity saved in onAttach so onCreateView can reach its toolbar.
     */
    private Activity activity;
    private SwitchCompat autoClearSwitch;
    /**
     * Mirrors the auto-clear switch; onClick uses it to decide whether the interval row opens the
     * picker.
     */
    private boolean autoClearEnabled;
    /**
     * Cached auto-clear interval shown by updateIntervalText and used as the picker's starting
     * minute and second.
     */
    private int intervalMinutes, intervalSeconds;
    /**
     * Current visitor name, passed to the rename dialog as its starting text.
     */
    private String visitorName;

    /**
     * The title argument is read back in onCreateView and put on the host toolbar.
     */
    public static VisitorInfoConfigFragment newInstance(String title) {
        VisitorInfoConfigFragment fragment = new VisitorInfoConfigFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onEntryAdded() {
        // A zone change flags Global.restartRequired before the zone label is rebuilt.
        Global.restartRequired = true;
        updateZonesText();
    }

    @Override
    public void onEntryTapped() {
        // do nothing
    }

    @Override
    public void onEntryOpened() {
        // do nothing
    }

    @Override
    public void onEntryDismissed() {
        // do nothing
    }

    @Override
    public void onProfileChanged() {
        updateProfileText();
    }

    @Override
    public void saveName(String newName) {
        // The cache, the label and Prefs are all updated, so reopening the rename dialog shows the
        // new name.
        visitorName = newName;
        nameText.setText(newName);
        Prefs.putString(getResources().getString(R.string.KEY_VISITOR_NAME), newName);
    }

    @Override
    public void onOptionSelected(int id) {
        // The dialog passes back the DialogValue id it was opened with, which picks the label to
        // refresh; other ids change nothing.
        if(id == DialogValue.VIEW_MODE.getValue())
            updateViewModeText();
        else if(id == DialogValue.NUMBER_OF_VISITOR.getValue())
            updateVisitorCountText();
    }

    @Override
    public void onInvalidOkClicked() {
        updateReaderText();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both labels are refreshed whatever the request or result code, so returning from any
        // started activity rereads them.
        super.onActivityResult(requestCode, resultCode, data);
        updateInfoTypesText();
        updateProfileText();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if(compoundButton.getId() == R.id.visitor_auto_clear_toggle) {
            // Besides writing the pref, setAutoClearEnabled toggles the interval label; its
            // setChecked call passes the state the switch already has, so this callback does not
            // fire again.
            autoClearEnabled = autoClearSwitch.isChecked();
            Prefs.putBoolean(getResources().getString(R.string.KEY_VISITOR_AUTO_CLEAR_ENABLED),
                    autoClearSwitch.isChecked());
            setAutoClearEnabled(autoClearSwitch.isChecked());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.visitor_zones:
                // With no zones the tap does nothing. Otherwise the list screen replaces this one
                // through showFragment and reports changes back through onEntryAdded.
                if (InfoTypeDataManager.getInstance(getActivity()).zoneCount() > 0) {
                    RadioListFragment frag = RadioListFragment.newInstance(
                            getResources().getString(R.string.select_valid_reader_zone),
                            null,
                            ReaderZoneValue.VIS_ZONE.getValue());
                    frag.setReaderEntryClickListener(this);
                    showFragment(frag);
                }
                break;

            case R.id.visitor_view_mode:
                RadioButtonCustomDialogFragment dialogViewMode = RadioButtonCustomDialogFragment.newInstance(
                                    getResources().getString(R.string.dialog_title_vis_info_view),
                                    DialogValue.VIEW_MODE);
                dialogViewMode.setClickListener(this);
                dialogViewMode.show(getActivity().getSupportFragmentManager(), "tag");
                break;

            case R.id.visitor_visible_number:
                RadioButtonCustomDialogFragment dialogVisNumber = RadioButtonCustomDialogFragment.newInstance(
                        getResources().getString(R.string.dialog_title_visible_number),
                        DialogValue.NUMBER_OF_VISITOR);
                dialogVisNumber.setClickListener(this);
                dialogVisNumber.show(getActivity().getSupportFragmentManager(), "tag");
                break;

            case R.id.visitor_info_types:
                // The result is handled in onActivityResult, which refreshes the info-type and
                // profile labels.
                startActivityForResult(new Intent(getActivity(), DisplayVisInfoActivity.class),
                        Global.visInfoRequestCode);
                break;

            case R.id.reader_config:
                CustomInvalidDialogFragment.newInstance(this).show(getActivity().getSupportFragmentManager(), "tag");
                break;

            case R.id.visitor_profile:
                ProfileDialogFragment.newInstance(this).show(getActivity().getSupportFragmentManager(),
                        "tag");
                break;

            case R.id.visitor_name:
                ChangeNameDialogFragment.newInstance(this, visitorName)
                        .show(getActivity().getSupportFragmentManager(), "tag");
                break;

            case R.id.visitor_interval_layout:
                // Taps on the interval row are ignored while auto-clear is off.
                if(autoClearEnabled)
                    showIntervalPicker();
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.visitor_info_config_layout, container, false);
        // The interval and switch state are loaded before bindViews, because updateIntervalText
        // reads these fields.
        intervalMinutes = Prefs.getIntOrDefault(getResources().getString(R.string.KEY_VISITOR_AUTO_CLEAR_INTERVAL_MINUTE),
                ValueInt.ONE.getValue());
        intervalSeconds = Prefs.getIntOrDefault(getResources().getString(R.string.KEY_VISITOR_AUTO_CLEAR_INTERVAL_SECOND),
                0);
        autoClearEnabled = Prefs.getBoolean(getResources().getString(R.string.KEY_VISITOR_AUTO_CLEAR_ENABLED),
                false);
        Utility.applyLocale(getActivity());
        String title = getArguments().getString("title");
        // The title goes on the activity's shared toolbar; onDestroy puts the visitor settings
        // title back.
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        toolbarTitle = (CustomTextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);
        bindViews(view);

        // Paired with the logEvent call in onDestroyView so creating and destroying this view are
        // both logged with the class name.
        EventLogManager.getInstance().logEvent(8, getClass().getSimpleName());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the shared toolbar title that onCreateView replaced.
        toolbarTitle.setText(getResources().getString(R.string.visitor_setting_title));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventLogManager.getInstance().logEvent(9, getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        Utility.trackScreen(this);
    }

    /**
     * Keeps switch, cached flag, Prefs and the interval label's visibility in step. INVISIBLE
     * keeps the label's space in the layout.
     */
    private void setAutoClearEnabled(boolean enable) {
        autoClearSwitch.setChecked(enable);
        autoClearEnabled = enable;
        Prefs.putBoolean(getResources().getString(R.string.KEY_VISITOR_AUTO_CLEAR_ENABLED), enable);
        if(enable)
            intervalText.setVisibility(View.VISIBLE);
        else
            intervalText.setVisibility(View.INVISIBLE);
    }

    private void updateIntervalText() {
        if(!autoClearEnabled)
            intervalText.setVisibility(View.INVISIBLE);
        else
            intervalText.setVisibility(View.VISIBLE);

        String text = "";
        // "%2d" pads to two places. For 5 minutes 30 seconds this gives "  5m 30s", and the
        // replace below turns it into " 5m 30s". For 10 minutes 0 seconds it gives " 10m". If both
        // are zero the label is empty.
        if(intervalMinutes > 0) {
            text += " "+String.format("%2d", intervalMinutes)+"m";
        }
        if(intervalSeconds > 0) {
            text += " "+String.format("%2d", intervalSeconds)+"s";
        }
        text = text.replace("  ", " ");
        intervalText.setText(text);
    }

    private void updateReaderText() {
        // Sets the shared Global.readerType as a side effect. A missing key yields the
        // invalid_value text, which is not empty, so the empty branch runs only for a stored empty
        // string.
        Global.readerType = Prefs.getStringOrDefault(getResources().getString(R.string.KEY_ACTIVE_READER_TYPE), getResources().getString(R.string.invalid_value));

        if(Global.readerType.isEmpty()){
            readerText.setText(getResources().getString(R.string.invalid_value));
        }else{
            // Rereads the same key with Global.readerType as the default, so the label shows the
            // stored reader type or, when the key is missing, invalid_value.
            readerText.setText(Prefs.getStringOrDefault(getResources().getString(R.string.KEY_ACTIVE_READER_TYPE), Global.readerType));
        }

    }

    private void updateInfoTypesText() {
        String text = "";
        // Three outcomes: with all info selected (default true), fixed labels are listed for each
        // enabled flag. Otherwise, in independent mode, the user-entered field names are listed.
        // With neither flag set, the label is emptied.
        if(Prefs.getBoolean(getResources().getString(R.string.KEY_VIS_INFO_ALL_INFO_SELECTED),
                true)){
            if(Prefs.getBoolean(getResources().getString(R.string.KEY_IS_ZONE_NAME_AVAILABLE), true))
                text += getResources().getString(R.string.toolbar_title_zone)+", ";
            if(Prefs.getBoolean(getResources().getString(R.string.KEY_IS_ORDERS_AVAILABLE), true))
                text += getResources().getString(R.string.order_caps)+", ";
            if(Prefs.getBoolean(getResources().getString(R.string.KEY_IS_VOICE_AVAILABLE), true))
                text += getResources().getString(R.string.voice_caps)+", ";
            if(Prefs.getBoolean(getResources().getString(R.string.KEY_IS_DATE_AVAILABLE), true))
                text += getResources().getString(R.string.date_caps)+", ";
            if(Prefs.getBoolean(getResources().getString(R.string.KEY_IS_VISITOR_INFO_AVILABLE), true))
                text += getResources().getString(R.string.visitor_intake_caps)+", ";

            // Each enabled item appends ", ", so two enabled items such as zone and date give
            // "Zone, Date, " before the trailing separator is cut.
            if(text.endsWith(", "))
                text = text.substring(0, text.length()-2);
        } else if(Prefs.getBoolean(getResources().getString(R.string.KEY_VIS_INFO_IS_INDEPENDENT),
                false)){
            if(Prefs.getBoolean(getResources().getString(R.string.KEY_IS_TITLE_AVAILABLE), true))
                text += Prefs.getStringOrDefault(getResources().getString(R.string.KEY_TITLE_STRING),"")+", ";
            if(Prefs.getBoolean(getResources().getString(R.string.KEY_IS_FNAME_AVAILABLE), true))
                text += Prefs.getStringOrDefault(getResources().getString(R.string.KEY_FIRSTNAME_STRING),"")+", ";
            if(Prefs.getBoolean(getResources().getString(R.string.KEY_IS_LNAME_AVAILABLE), true))
                text += Prefs.getStringOrDefault(getResources().getString(R.string.KEY_LASTNAME_STRING),"")+", ";
            if(Prefs.getBoolean(getResources().getString(R.string.KEY_IS_PNAME_AVAILABLE), true))
                text += Prefs.getStringOrDefault(getResources().getString(R.string.KEY_PARTICIPATE_NAME_STRING),"")+", ";
            if(Prefs.getBoolean(getResources().getString(R.string.KEY_IS_REM_AVAILABLE), true))
                text += Prefs.getStringOrDefault(getResources().getString(R.string.KEY_REMARKS_STRING),"")+", ";
            if(Prefs.getBoolean(getResources().getString(R.string.KEY_IS_ORDERS_AVAILABLE_INDEPENDENT), true))
                text += getResources().getString(R.string.order_caps)+", ";

            if(text.endsWith(", "))
                text = text.substring(0, text.length()-2);
        }

        infoTypesText.setText(text);
    }

    private void showFragment(Fragment fragmentRef) {
        // The child screen replaces the whole fragment_holder and goes on the back stack, so Back
        // returns to this settings screen.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down, R.anim.pop_slide_up, R.anim.pop_slide_down);
        ft.replace(R.id.fragment_holder, fragmentRef, getResources().getString(R.string.last_fragment_tag));
        ft.addToBackStack(getResources().getString(R.string.last_fragment_tag));
        ft.commit();
    }

    private void updateVisitorCountText() {
        // Any stored value other than ONE, TWO or FOUR, including a missing key, is shown as the
        // SIX value.
        int i = Prefs.getIntOrDefault(getResources().getString(R.string.KEY_VISITOR_NUMBER_OF_VISIBLE), ValueInt.SIX.getValue());
        if(i == ValueInt.ONE.getValue()) {
            visitorCountText.setText(String.valueOf(ValueInt.ONE.getValue()));
        } else if(i == ValueInt.TWO.getValue()) {
            visitorCountText.setText(String.valueOf(ValueInt.TWO.getValue()));
        } else if(i == ValueInt.FOUR.getValue()) {
            visitorCountText.setText(String.valueOf(ValueInt.FOUR.getValue()));
        } else {
            visitorCountText.setText(String.valueOf(ValueInt.SIX.getValue()));
        }
    }

    private void updateProfileText() {

        profileLayout.setVisibility(View.VISIBLE);
        profileDivider.setVisibility(View.VISIBLE);
        // The stored int is used as an index into ProfileValue.values(); a missing key gives index
        // 0, the first constant.
        ProfileValue profileValue = ProfileValue.values()[Prefs.getIntOrDefault(getResources().getString(R.string.KEY_VISITOR_PROFILE), 0)];
        switch (profileValue) {
            case VISITOR:
                profileText.setText(getResources().getString(R.string.non_picture_short_key));
                break;
            case ARTICLE_PICTURE:
                profileText.setText(getResources().getString(R.string.article_picture_short_key));
                break;
            case CUSTOM_PICTURE:
                profileText.setText(getResources().getString(R.string.custom_picture_short_key));
                break;
        }
    }

    private void updateNameText() {

        // When enabled, the name row is shown but its divider's visibility is left as it is. When
        // disabled, both are set to GONE so they take no space.
        if(Prefs.getBoolean(getResources().getString(R.string.KEY_VISITOR_PROFILE_NAME_ENABLED), false)) {
            nameLayout.setVisibility(View.VISIBLE);
            nameText.setText(Prefs.getStringOrDefault(getResources().getString(R.string.KEY_VISITOR_NAME), getResources().getString(R.string.none_caps)));
        } else {
            nameLayout.setVisibility(View.GONE);
            nameDivider.setVisibility(View.GONE);
        }

    }

    private void updateViewModeText() {
        int mode = Prefs.getIntOrDefault(getResources().getString(R.string.KEY_VISITOR_VIEW_MODE),
                                            GridList.GRID.getValue());
        // Any stored mode other than GRID, and GRID is also the default, is shown with the list
        // label.
        if(mode == GridList.GRID.getValue()) {
            viewModeText.setText(getResources().getString(R.string.grid_short));
        } else {
            viewModeText.setText(getResources().getString(R.string.list_short));
        }
    }

    private void updateZonesText() {
        String zones = "";
        // The list is sorted in place by zone name with case-sensitive String.compareTo. Only
        // restricted zones are joined, so restricted zones "beta" and "Alpha" give "Alpha, beta",
        // and uppercase names sort before lowercase ones.
        List<ZoneData> list = InfoTypeDataManager.getInstance(getActivity()).buildZoneDataList();
        sortZones(list);
        for(int i = 0 , l = list.size(); i<l; i++){
            if(list.get(i).isRestricted())
                zones += list.get(i).getZoneName()+", ";
        }
        if(zones.endsWith(", "))
            zones = zones.substring(0,zones.length()-2);
        zonesText.setText(zones);
    }

    private void showIntervalPicker() {
        // The picker opens at 0 hours with the cached minutes and seconds in 24-hour mode; the
        // callback accepts only intervals with no hour part.
        MyTimePickerDialog dialog = new MyTimePickerDialog(getActivity(), new MyTimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute, int second) {
                intervalMinutes = minute;
                intervalSeconds = second;
                // Examples: 0h 0m 0s is refused. 0h 0m 30s passes, since the seconds are non-zero.
                // 1h 5m is refused by the next branch. A refused pick leaves Prefs and the label
                // unchanged.
                if(hour == 0 && intervalMinutes < ValueInt.ONE.getValue() && intervalSeconds == 0){
                    Utility.showShortToast(getActivity(), getResources()
                            .getString(R.string.invalid_auto_clear_interval));
                    return;
                }else if(hour > 0){
                    Utility.showShortToast(getActivity(), getResources()
                                .getString(R.string.invalid_auto_clear_interval));
                    return;
                }
                // Runs before setAutoClearEnabled, so a picked interval that turns auto-clear on
                // is also shown on the label.
                updateIntervalText();
                Prefs.putInt(getResources().getString(R.string.KEY_VISITOR_AUTO_CLEAR_INTERVAL_MINUTE),
                                                intervalMinutes);
                Prefs.putInt(getResources().getString(R.string.KEY_VISITOR_AUTO_CLEAR_INTERVAL_SECOND),
                                                intervalSeconds);
                // Choosing a valid interval always turns auto-clear on, even though the picker is
                // only reachable while it is already on.
                setAutoClearEnabled(true);
                EventLogManager.getInstance().logEvent(6,
                        "Visitor Auto Clear Interval : "+intervalMinutes+":"+intervalSeconds);
            }
        }, 0, intervalMinutes, intervalSeconds, true);
        dialog.setInterval(ValueInt.FIVE.getValue());
        dialog.show();
    }

    private void sortZones(List<ZoneData> zoneList) {
        Collections.sort(zoneList, new Comparator<ZoneData>() {
            @Override
            public int compare(ZoneData lhs, ZoneData rhs) {
                // Returns the natural String ordering of zone names; equal names keep their list
                // order because Collections.sort is stable.
                return (lhs.getZoneName().compareTo(rhs.getZoneName()));
            }
        });
    }

    private void loadAutoClearState() {
        // Runs after the change listener is set. If the stored state differs from the layout's
        // initial state, onCheckedChanged fires and updates the flag, Prefs and the interval
        // label.
        autoClearSwitch.setChecked(Prefs.getBoolean(getResources().getString(R.string.KEY_VISITOR_AUTO_CLEAR_ENABLED), false));
    }

    private void bindViews(View view) {
        zonesText = (CustomTextView) view.findViewById(R.id.visitor_zones_text);
        viewModeText = (CustomTextView) view.findViewById(R.id.visitor_view_mode_text);
        visitorCountText = (CustomTextView) view.findViewById(R.id
                .visitor_visible_number_text);
        infoTypesText = (CustomTextView) view.findViewById(R.id.visitor_info_types_text);
        profileText = (CustomTextView) view.findViewById(R.id.visitor_profile_text);
        readerText = (CustomTextView) view.findViewById(R.id.reader_config_text);
        nameText = (CustomTextView) view.findViewById(R.id.visitor_name_text);
        intervalText = (CustomTextView) view.findViewById(R.id.visitor_auto_clear_interval_text);

        LinearLayout zoneLayout = (LinearLayout) view.findViewById(R.id.visitor_zones);
        LinearLayout viewModeLayout = (LinearLayout) view.findViewById(R.id.visitor_view_mode);
        LinearLayout visNumberLayout = (LinearLayout) view
                .findViewById(R.id.visitor_visible_number);
        LinearLayout visInfoTypesLayout = (LinearLayout) view.findViewById(R.id
                .visitor_info_types);
        LinearLayout readerConfigLayout = (LinearLayout) view.findViewById(R.id.reader_config);
        profileLayout = (LinearLayout) view.findViewById(R.id.visitor_profile);
        nameLayout = (LinearLayout) view.findViewById(R.id.visitor_name);
        nameDivider = (View) view.findViewById(R.id.visitor_name_divider_1);
        profileDivider = (View) view.findViewById(R.id.visitor_profile_divider);
        View intervalLayout = view.findViewById(R.id
                .visitor_interval_layout);
        autoClearSwitch = (SwitchCompat) view.findViewById(R.id.visitor_auto_clear_toggle);

        // Every row uses this fragment as its listener; onClick tells them apart by view id.
        zoneLayout.setOnClickListener(this);
        viewModeLayout.setOnClickListener(this);
        visNumberLayout.setOnClickListener(this);
        visInfoTypesLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        readerConfigLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        intervalLayout.setOnClickListener(this);
        autoClearSwitch.setOnCheckedChangeListener(this);

        // All labels are filled from Prefs once here; later changes refresh only the affected
        // label through the dialog callbacks.
        updateViewModeText();
        updateVisitorCountText();
        updateInfoTypesText();
        updateReaderText();
        updateProfileText();
        updateZonesText();
        updateNameText();
        updateIntervalText();
        loadAutoClearState();

        // Falls back to the none_caps text when no name is stored, and that text is what the
        // rename dialog then starts with.
        visitorName = Prefs.getStringOrDefault(getResources().getString(R.string.KEY_VISITOR_NAME),
                                                getResources().getString(R.string.none_caps));
    }

}
