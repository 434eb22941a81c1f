/*
 * Shows a non-cancelable settings dialog whose body is a single-choice list, built for one of
 * several setting kinds chosen by the integer passed through newInstance. onCreateDialog reads the
 * current value of that setting from Prefs and builds a TitleData row per choice, marking the row
 * that matches the stored value as checked. RadioDialogAdapter shows these rows and updates their
 * checked flags. When OK is pressed, the first checked row is written back to Prefs and logged
 * through EventLogManager. Then any registered ClickListener is told which dialog finished, and
 * the dialog closes.
 */
package com.renvanor.infoplay.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.adapter.RadioDialogAdapter;
import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.enums.DialogValue;
import com.renvanor.infoplay.enums.DisplayScreens;
import com.renvanor.infoplay.enums.ExhibitionDisplay;
import com.renvanor.infoplay.enums.GridList;
import com.renvanor.infoplay.enums.HomeValue;
import com.renvanor.infoplay.enums.Orientation;
import com.renvanor.infoplay.enums.ThemeOptions;
import com.renvanor.infoplay.enums.ValueInt;
import com.renvanor.infoplay.enums.ZoneSummaryFilter;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CustomButton;
import com.renvanor.infoplay.widget.CustomTextView;

import java.util.ArrayList;

public class RadioButtonCustomDialogFragment extends DialogFragment implements RadioDialogAdapter.RadioClickListener {

    /**
     * The DialogValue code taken from the "pos" argument; every branch in onCreateDialog and in
     * the OK handler is chosen by comparing it.
     */
    private int dialogType;
    private String title;
    private Activity activity;
    private CustomTextView titleView, messageView;
    private ListView listView;
    private RadioDialogAdapter adapter;
    private CustomButton okButton, cancelButton;
    /**
     * Rows shared with the adapter; the adapter changes their checked flags and the OK handler
     * reads those flags back, so both must keep using this same list.
     */
    private ArrayList<TitleData> options;
    /**
     * Optional callback; it stays null unless setClickListener is called before OK is pressed.
     */
    private ClickListener clickListener;

    /**
     * Stores the title and the dialog kind as fragment arguments, so onCreateDialog can rebuild
     * the same dialog when the fragment is recreated.
     */
    public static RadioButtonCustomDialogFragment newInstance(String title, DialogValue value) {
        RadioButtonCustomDialogFragment frag = new RadioButtonCustomDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("pos", value.getValue());

        frag.setArguments(args);
        return frag;
    }


    /**
     * Receives a HomeValue value and writes the three display-screen slots from the DisplayScreens
     * codes that remain after removing the one tied to the new home screen, then turns on content
     * for all three slots.
     */
    private void saveDisplayScreenPrefs(int selectedValueIndex) {
        ArrayList<Integer> intArrayList = new ArrayList();
        for (int i = 0; i < DisplayScreens.values().length; i++) {
            // A screen is tied to a home value by code = value + 10; for example, if the value
            // passed is 2, any screen whose code is 12 is left out.
            if (DisplayScreens.values()[i].getCode() != selectedValueIndex + 10) {
                intArrayList.add(DisplayScreens.values()[i].getCode());
            }
        }
        // At least three codes must remain after the exclusion, or get(2) throws; the slots are
        // filled in DisplayScreens declaration order.
        Prefs.putInt(getResources().getString(R.string.pref_key_display_screen1), intArrayList.get(0));
        Prefs.putInt(getResources().getString(R.string.pref_key_display_screen2), intArrayList.get(1));
        Prefs.putInt(getResources().getString(R.string.pref_key_display_screen3), intArrayList.get(2));
        Prefs.putBoolean(getResources().getString(R.string.pref_key_content_display_screen1), true);
        Prefs.putBoolean(getResources().getString(R.string.pref_key_content_display_screen2), true);
        Prefs.putBoolean(getResources().getString(R.string.pref_key_content_display_screen3), true);
    }

    /**
     * Called by the adapter only for the home-screen dialog, because only that adapter is given
     * this listener with notify-on-select turned on. The message appears when the clicked row
     * position differs from the stored home value, and nothing here hides it again.
     */
    @Override
    public void onItemSelected(int position) {
        int prevSelectedValueIndex = Prefs.getIntOrDefault(getResources().getString(R.string.pref_key_home), HomeValue.VISITOR_INFO.getValue());
        if (dialogType == DialogValue.HOME_SCREEN.getValue() && prevSelectedValueIndex != position)
            messageView.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the host activity, because the dialog and several resource lookups below are built
     * from it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    /**
     * Rebuilds the whole dialog from the arguments each time it is called. The views, the rows and
     * the adapter are recreated, and the rows are re-checked from the current Prefs values.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        title = getArguments().getString("title");
        dialogType = getArguments().getInt("pos");


        final Dialog dialog = new Dialog(activity);
        //setting custom layout to dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.radio_custom_dialog_listview);
        dialog.setCancelable(false);
        // DialogFragment applies its own cancelable flag to the dialog it shows, so the flag is
        // set here as well as on the dialog. Together they make OK or Cancel the only way to close
        // the dialog.
        setCancelable(false);


        titleView = dialog.findViewById(R.id.fm_title);
        messageView = dialog.findViewById(R.id.fm_message);
        listView = dialog.findViewById(R.id.lv_numberplate);
        okButton = dialog.findViewById(R.id.btn_ok);
        cancelButton = dialog.findViewById(R.id.btn_cancel);


        // Each branch fills options in a fixed order. In the home and view-mode branches the row
        // index is later used as an index into the enum's values(), so those rows must follow the
        // enum's declaration order.
        if (dialogType == DialogValue.HOME_SCREEN.getValue()) {
            options = new ArrayList<>();
            // With no stored home value, visitor info is treated as selected; if the stored value
            // matches no row, no row starts checked.
            int keyIndex = Prefs.getIntOrDefault(getResources().getString(R.string.pref_key_home), HomeValue.VISITOR_INFO.getValue());
            TitleData visitorInfo = new TitleData("", activity.getResources().getString(R.string.home_visitors_info), keyIndex == HomeValue.VISITOR_INFO.getValue());
            TitleData zoneSummary = new TitleData("", activity.getResources().getString(R.string.home_zone_summary), keyIndex == HomeValue.ZONE_SUMMARY.getValue());
            TitleData bookings = new TitleData("", activity.getResources().getString(R.string.home_bookings), keyIndex == HomeValue.BOOKINGS.getValue());
            TitleData exhibition = new TitleData("", activity.getResources().getString(R.string.home_exhibition), keyIndex == HomeValue.EXHIBITION.getValue());

            options.add(visitorInfo);
            options.add(zoneSummary);
            options.add(bookings);
            options.add(exhibition);

            // Only this adapter reports item clicks back to onItemSelected, so the change message
            // can show before OK is pressed.
            adapter = new RadioDialogAdapter(activity, options, this::onItemSelected);
            adapter.setNotifyOnSelect(true);
        } else if (dialogType == DialogValue.VIEW_MODE.getValue()) {
            options = new ArrayList<>();
            // Grid is the default view mode when nothing has been stored yet.
            int keyIndex = Prefs.getIntOrDefault(getResources().getString(R.string.pref_key_view_mode), GridList.GRID.getValue());
            TitleData gridView = new TitleData("", activity.getResources().getString(R.string.grid_view), keyIndex == GridList.GRID.getValue());
            TitleData listView = new TitleData("", activity.getResources().getString(R.string.list_view), keyIndex == GridList.LIST.getValue());
            options.add(gridView);
            options.add(listView);
            adapter = new RadioDialogAdapter(activity, options);
        } else if (dialogType == DialogValue.NUMBER_OF_VISITOR.getValue()) {
            options = new ArrayList<>();
            // Six visitors is the default. These rows have empty ids, so the OK handler reads the
            // number from the row title instead.
            int keyIndex = Prefs.getIntOrDefault(getResources().getString(R.string.pref_key_number_of_visitors), ValueInt.SIX.getValue());
            TitleData single = new TitleData("", activity.getResources().getString(R.string.single), keyIndex == ValueInt.ONE.getValue());
            TitleData twovisitor = new TitleData("", activity.getResources().getString(R.string.two_visitors), keyIndex == ValueInt.TWO.getValue());
            TitleData four = new TitleData("", activity.getResources().getString(R.string.four), keyIndex == ValueInt.FOUR.getValue());
            TitleData six = new TitleData("", activity.getResources().getString(R.string.six), keyIndex == ValueInt.SIX.getValue());

            options.add(single);
            options.add(twovisitor);
            options.add(four);
            options.add(six);

            adapter = new RadioDialogAdapter(activity, options);

        } else if (dialogType == DialogValue.OCCUPANCY_DURATION.getValue()) {
            options = new ArrayList<>();
            // The row id holds the numeric ValueInt value as text, so the OK handler can parse it
            // straight back into the value to store.
            int keyIndex = Prefs.getIntOrDefault(getResources().getString(R.string.pref_key_occupancy_duration), ValueInt.TWENTY_FOUR.getValue());

            TitleData one = new TitleData(String.valueOf(ValueInt.ONE.getValue()), getResources().getString(R.string.one), keyIndex == ValueInt.ONE.getValue());
            TitleData four = new TitleData(String.valueOf(ValueInt.FOUR.getValue()), getResources().getString(R.string.four_hours), keyIndex == ValueInt.FOUR.getValue());
            TitleData eight = new TitleData(String.valueOf(ValueInt.EIGHT.getValue()), getResources().getString(R.string.eight), keyIndex == ValueInt.EIGHT.getValue());
            TitleData twelve_four = new TitleData(String.valueOf(ValueInt.TWENTY_FOUR.getValue()), getResources().getString(R.string._24), keyIndex == ValueInt.TWENTY_FOUR.getValue());

            options.add(one);
            options.add(four);
            options.add(eight);
            options.add(twelve_four);

            adapter = new RadioDialogAdapter(activity, options);
        } else if (dialogType == DialogValue.THEME_OPTIONS.getValue()) {
            options = new ArrayList<>();
            // Each theme row id is the ThemeOptions value as text; regal blue light is checked
            // when no theme has been stored.
            int themeValue = Prefs.getIntOrDefault(getResources().getString(R.string.pref_key_theme), ThemeOptions.Theme_Regal_Blue_Light.getValue());
            TitleData regal_blue_dark = new TitleData(String.valueOf(ThemeOptions.Theme_Regal_Blue_Dark.getValue()), getResources().getString(R.string.reagal_blue_dark), themeValue == ThemeOptions.Theme_Regal_Blue_Dark.getValue());
            TitleData regal_blue_light = new TitleData(String.valueOf(ThemeOptions.Theme_Regal_Blue_Light.getValue()), getResources().getString(R.string.reagal_blue_light), themeValue == ThemeOptions.Theme_Regal_Blue_Light.getValue());
            TitleData martinique_dark = new TitleData(String.valueOf(ThemeOptions.Theme_Martinique_Light.getValue()), getResources().getString(R.string.martinique_dark), themeValue == ThemeOptions.Theme_Martinique_Light.getValue());
            TitleData teal_light = new TitleData(String.valueOf(ThemeOptions.Theme_Teal_Light.getValue()), getResources().getString(R.string.teal_light), themeValue == ThemeOptions.Theme_Teal_Light.getValue());


            options.add(regal_blue_dark);
            options.add(regal_blue_light);
            options.add(martinique_dark);
            options.add(teal_light);

            adapter = new RadioDialogAdapter(activity, options);
        } else if (dialogType == DialogValue.ORIENTATION.getValue()) {
            options = new ArrayList<>();
            // The default depends on the device: landscape on tablets, portrait otherwise.
            int themeValue = Prefs.getIntOrDefault(getResources().getString(R.string.pref_key_orientation), Utility.isTablet() ? Orientation.Landscape.getValue() : Orientation.Portrait.getValue());
            TitleData landscape = new TitleData(String.valueOf(Orientation.Landscape.getValue()), getResources().getString(R.string.landscape), themeValue == Orientation.Landscape.getValue());
            TitleData portrait = new TitleData(String.valueOf(Orientation.Portrait.getValue()), getResources().getString(R.string.portrait), themeValue == Orientation.Portrait.getValue());

            options.add(landscape);
            options.add(portrait);

            adapter = new RadioDialogAdapter(activity, options);
        } else if (dialogType == DialogValue.DISPLAY_EXHIBITION.getValue()) {
            options = new ArrayList<>();
            int keyIndex = Prefs.getIntOrDefault(getResources().getString(R.string.pref_key_default_exhibition), ExhibitionDisplay.AVAILABLE.getValue());
            TitleData available = new TitleData(String.valueOf(ExhibitionDisplay.AVAILABLE.getValue()), getResources().getString(R.string.available), keyIndex == ExhibitionDisplay.AVAILABLE.getValue());
            TitleData occupied = new TitleData(String.valueOf(ExhibitionDisplay.OCCUPIED.getValue()), getResources().getString(R.string.occupied), keyIndex == ExhibitionDisplay.OCCUPIED.getValue());

            options.add(available);
            options.add(occupied);

            adapter = new RadioDialogAdapter(activity, options);
        } else if (dialogType == DialogValue.SLOT_TYPE.getValue()) {
            options = new ArrayList<>();
            // A single boolean drives both rows: true checks the create-time row and false checks
            // the end-time row, so exactly one row starts checked.
            boolean createdTimeEnabled = Prefs.getBoolean(getResources().getString(R.string.pref_key_slot_time), true);
            TitleData created = new TitleData(getString(R.string.create_time), getResources().getString(R.string.create_time), createdTimeEnabled);
            TitleData end = new TitleData(getString(R.string.end_time), getResources().getString(R.string.end_time), !createdTimeEnabled);

            options.add(created);
            options.add(end);

            adapter = new RadioDialogAdapter(activity, options);
        } else if (dialogType == DialogValue.ZONE_SUMMARY_FILTER.getValue()) {
            options = new ArrayList<>();
            listView = dialog.findViewById(R.id.lv_numberplate);
            // The last 12 hours is the default filter. Each row id is the ZoneSummaryFilter value
            // as text, and its label comes from the enum's label resource.
            int savedFilterValue = Prefs.getIntOrDefault(getResources().getString(R.string.pref_key_zone_summary_filter), ZoneSummaryFilter.LAST_12_HOUR.getValue());
            TitleData lastOneHour = new TitleData(String.valueOf(ZoneSummaryFilter.LAST_1_HOUR.getValue()), getResources().getString(ZoneSummaryFilter.LAST_1_HOUR.getLabelRes()), savedFilterValue == ZoneSummaryFilter.LAST_1_HOUR.getValue());
            TitleData lastTwoHour = new TitleData(String.valueOf(ZoneSummaryFilter.LAST_2_HOUR.getValue()), getResources().getString(ZoneSummaryFilter.LAST_2_HOUR.getLabelRes()), savedFilterValue == ZoneSummaryFilter.LAST_2_HOUR.getValue());
            TitleData lastThreeHour = new TitleData(String.valueOf(ZoneSummaryFilter.LAST_3_HOUR.getValue()), getResources().getString(ZoneSummaryFilter.LAST_3_HOUR.getLabelRes()), savedFilterValue == ZoneSummaryFilter.LAST_3_HOUR.getValue());
            TitleData lastTwelveHour = new TitleData(String.valueOf(ZoneSummaryFilter.LAST_12_HOUR.getValue()), getResources().getString(ZoneSummaryFilter.LAST_12_HOUR.getLabelRes()), savedFilterValue == ZoneSummaryFilter.LAST_12_HOUR.getValue());
            TitleData oneDay = new TitleData(String.valueOf(ZoneSummaryFilter.ONE_DAY.getValue()), getResources().getString(ZoneSummaryFilter.ONE_DAY.getLabelRes()), savedFilterValue == ZoneSummaryFilter.ONE_DAY.getValue());
            TitleData custom = new TitleData(String.valueOf(ZoneSummaryFilter.CUSTOM.getValue()), getResources().getString(ZoneSummaryFilter.CUSTOM.getLabelRes()), savedFilterValue == ZoneSummaryFilter.CUSTOM.getValue());

            options.add(lastOneHour);
            options.add(lastTwoHour);
            options.add(lastThreeHour);
            options.add(lastTwelveHour);
            options.add(oneDay);
            options.add(custom);
            adapter = new RadioDialogAdapter(activity, options);
            // Only the zone-summary filter list turns on the adapter's date-range option.
            adapter.setDateRangeEnabled(true);

        }
        titleView.setText(title);
        listView.setAdapter(adapter);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 when no option is checked; nothing is saved then
                int selectedValueIndex = -1;
                // Takes the first checked row. If none is checked, the index stays -1, nothing is
                // saved, and the listener below still fires for every kind except the zone-summary
                // filter.
                for (int i = 0; i < options.size(); i++) {
                    if (options.get(i).getIsChecked()) {
                        selectedValueIndex = i;
                        break;
                    }
                }
                if (selectedValueIndex >= 0) {
                    if (dialogType == DialogValue.HOME_SCREEN.getValue()) {
                        int prevSelectedValueIndex = Prefs.getIntOrDefault(getResources().getString(R.string.pref_key_home), HomeValue.VISITOR_INFO.getValue());
                        // Maps the row index to a HomeValue by position in values(). For example,
                        // row 1 selects the second declared constant.
                        int currentValueIndex = HomeValue.values()[selectedValueIndex].getValue();
                        Prefs.putInt(getResources().getString(R.string.pref_key_home), currentValueIndex);

                        // The display-screen slots are rewritten only when the home screen
                        // actually changes, so pressing OK on the same choice keeps any custom
                        // slot setup.
                        if (prevSelectedValueIndex != currentValueIndex)
                            saveDisplayScreenPrefs(HomeValue.values()[selectedValueIndex].getValue());
                        EventLogManager.getInstance().logEvent(6, "Home Screen : " + HomeValue.values()[selectedValueIndex]);

                    } else if (dialogType == DialogValue.VIEW_MODE.getValue()) {
                        // Like the home case, the row index picks the GridList constant by
                        // position, so row 0 is the first declared constant.
                        Utility.log(6, "view value " + GridList.values()[selectedValueIndex].getValue());
                        Prefs.putInt(getResources().getString(R.string.pref_key_view_mode), GridList.values()[selectedValueIndex].getValue());
                        EventLogManager.getInstance().logEvent(6, "View Mode : " + GridList.values()[selectedValueIndex]);
                    } else if (dialogType == DialogValue.NUMBER_OF_VISITOR.getValue()) {
                        Prefs.putInt(getResources().getString(R.string.pref_key_number_of_visitors), Integer.parseInt(options.get(selectedValueIndex).getTitle()));
                        EventLogManager.getInstance().logEvent(6, "Number of Visitors : " + options.get(selectedValueIndex).getTitle());
                    } else if (dialogType == DialogValue.OCCUPANCY_DURATION.getValue()) {
                        // Parses the numeric id stored when the row was built, so the saved value
                        // is the enum value, not the shown label.
                        Prefs.putInt(getResources().getString(R.string.pref_key_occupancy_duration), Integer.parseInt(options.get(selectedValueIndex).getId()));
                        EventLogManager.getInstance().logEvent(6, "Occupancy Duration : " + options.get(selectedValueIndex).getTitle());
                    } else if (dialogType == DialogValue.THEME_OPTIONS.getValue()) {
                        Prefs.putInt(getResources().getString(R.string.pref_key_theme), Integer.parseInt(options.get(selectedValueIndex).getId()));
                        EventLogManager.getInstance().logEvent(6, "Theme : " + options.get(selectedValueIndex).getTitle());
                    } else if (dialogType == DialogValue.ORIENTATION.getValue()) {
                        Prefs.putInt(getResources().getString(R.string.pref_key_orientation), Integer.parseInt(options.get(selectedValueIndex).getId()));
                        EventLogManager.getInstance().logEvent(6, "Orientation : " + options.get(selectedValueIndex).getTitle());
                    } else if (dialogType == DialogValue.DISPLAY_EXHIBITION.getValue()) {
                        Prefs.putInt(getResources().getString(R.string.pref_key_default_exhibition), Integer.parseInt(options.get(selectedValueIndex).getId()));
                        EventLogManager.getInstance().logEvent(6, "Display Exhibition : " + options.get(selectedValueIndex).getTitle());
                    } else if (dialogType == DialogValue.SLOT_TYPE.getValue()) {
                        // The slot row id is the create-time string itself, so matching it stores
                        // true, and any other row stores false.
                        if (options.get(selectedValueIndex).getId().equals(getString(R.string.create_time))) {
                            Prefs.putBoolean(getResources().getString(R.string.pref_key_slot_time), true);
                        } else
                            Prefs.putBoolean(getResources().getString(R.string.pref_key_slot_time), false);

                        EventLogManager.getInstance().logEvent(6, "Display Exhibition : " + options.get(selectedValueIndex).getTitle());
                    } else if (dialogType == DialogValue.ZONE_SUMMARY_FILTER.getValue()) {
                        // This kind does not save to Prefs. The parsed filter value goes to the
                        // listener, which is called here without a null check, so a listener must
                        // be set first.
                        clickListener.onOptionSelected(Integer.parseInt(options.get(selectedValueIndex).getId()));
                        EventLogManager.getInstance().logEvent(6, "Zone summary filter: " + options.get(selectedValueIndex).getTitle());
                    }
                }


                // For every other kind, the listener gets the dialog kind so the caller can reload
                // the matching setting.
                if (clickListener != null && dialogType != DialogValue.ZONE_SUMMARY_FILTER.getValue())
                    clickListener.onOptionSelected(dialogType);
                dismiss();
            }
        });
        // Cancel closes the dialog without touching Prefs or the listener.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        return dialog;
    }

    /**
     * Adds no view of its own; the dialog built in onCreateDialog supplies the content.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * Must be called before OK is pressed for the listener to be told; for the zone-summary filter
     * it is required.
     */
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * onOptionSelected gets the dialog kind for most dialogs, but the chosen filter value for the
     * zone-summary filter.
     */
    public interface ClickListener {
        void onOptionSelected(int dialogType);
    }
}
