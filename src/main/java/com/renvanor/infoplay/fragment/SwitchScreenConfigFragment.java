/*
 * Settings screen for automatic page switching. The user reorders and enables pages in a drag
 * list, picks an idle time and a switch interval, and turns switching on or off, and each choice
 * is written straight to Prefs. onCreateView loads the stored times and sets the host toolbar's
 * title, then initViews builds the list and rows before loadSequences fills the page list. Drag
 * ends and switch changes both call saveSequence, which stores the first three list positions and
 * their enabled flags. A valid time pick stores that time and turns the switch on.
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
import androidx.recyclerview.widget.LinearLayoutManager;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.adapter.ScreenSequenceItemAdapter;
import com.renvanor.infoplay.entities.PageSequence;
import com.renvanor.infoplay.enums.DisplayScreens;
import com.renvanor.infoplay.enums.HomeValue;
import com.renvanor.infoplay.enums.PageSequenceEnum;
import com.renvanor.infoplay.enums.ValueInt;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.timepicker.MyTimePickerDialog;
import com.renvanor.infoplay.timepicker.TimePicker;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CustomTextView;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;

public class SwitchScreenConfigFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private String title;
    /**
     * titleView is a view in the host activity's toolbar, not in this fragment's layout, which is
     * why onDestroy resets its text.
     */
    private CustomTextView titleView, page1Text,page2Text,page3Text,idleText,intervalText;
    private Activity activity;
    private ArrayList<PageSequence> pageSequences;
    private ScreenSequenceItemAdapter adapter;
    private LinearLayout page1Row, page2Row, page3Row, switchRow ,idleRow ,intervalRow;
    private SwitchCompat switchCompat;

    /**
     * Loaded in onCreateView before initViews, with defaults of 0 hours, 0 minutes and
     * ValueInt.FIVE seconds, so the summary texts show stored values.
     */
    private int idleHours, idleMinutes, idleSeconds;
    private int intervalHours, intervalMinutes, intervalSeconds;
    private String summary;

    /**
     * onCreateView reads "title" through getArguments, so the fragment must be created through
     * this method.
     */
    public static SwitchScreenConfigFragment newInstance(String param1) {
        SwitchScreenConfigFragment fragment = new SwitchScreenConfigFragment();
        Bundle args = new Bundle();
        args.putString("title", param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requires pageSequences to exist and the time fields to be loaded, because the adapter and
     * the summary texts use them right away.
     */
    private void initViews(View view){
        final DragListView dragListView = (DragListView) view.findViewById(R.id.drag_list_view);
        dragListView.setDragListListener(new DragListView.DragListListener() {
            @Override
            public void onItemDragging(int itemPosition, float x, float y) {}

            @Override
            public void onItemDragEnded(int itemPosition, int toPosition) {
                // Saves on every drag end, even when an item is dropped back at its starting
                // position.
                saveSequence();
            }

            @Override
            public void onItemDragStarted(int itemPosition) {}
        });
        dragListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ScreenSequenceItemAdapter(getActivity(), pageSequences, R.layout.grid_item, R.id.text, false);
        dragListView.setAdapter(adapter, true);
        dragListView.setCanDragHorizontally(false);
        idleText     = (CustomTextView) view.findViewById(R.id.idle_text);
        intervalText = (CustomTextView) view.findViewById(R.id.interval_text);
        page1Text    = (CustomTextView) view.findViewById(R.id.page_1_text);
        page2Text    = (CustomTextView) view.findViewById(R.id.page_2_text);
        page3Text    = (CustomTextView) view.findViewById(R.id.page_3_text);
        page1Row     = (LinearLayout) view.findViewById(R.id.page_1_row);
        page2Row     = (LinearLayout) view.findViewById(R.id.page_2_row);
        page3Row     = (LinearLayout) view.findViewById(R.id.page_3_row);
        idleRow      = (LinearLayout) view.findViewById(R.id.idle_row);
        intervalRow  = (LinearLayout) view.findViewById(R.id.interval_row);
        switchRow    = (LinearLayout) view.findViewById(R.id.switch_row);
        switchCompat = (SwitchCompat) view.findViewById(R.id.check_switch);

        page1Row.setOnClickListener(this);
        page2Row.setOnClickListener(this);
        page3Row.setOnClickListener(this);
        idleRow.setOnClickListener(this);
        intervalRow.setOnClickListener(this);

        updateIdleText();
        updateIntervalText();
        // The stored state is applied before the listener is attached below, so restoring it does
        // not trigger a save or a log entry.
        updateSwitchFromPrefs();

        summary = getResources().getString(R.string.switch_screen_summary);
        switchCompat.setOnCheckedChangeListener(this);
    }

    private void updateSwitchFromPrefs(){
        // Switching is off when nothing has been stored yet.
        boolean value = Prefs.getBoolean(getResources().getString(R.string.switch_state), false);
        switchCompat.setChecked(value);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_switch_screen, container, false);
        idleHours    = Prefs.getIntOrDefault(getResources().getString(R.string.idle_hours), 0);
        idleMinutes  = Prefs.getIntOrDefault(getResources().getString(R.string.idle_minutes),0);
        idleSeconds  = Prefs.getIntOrDefault(getResources().getString(R.string.idle_seconds), ValueInt.FIVE.getValue());
        intervalHours    = Prefs.getIntOrDefault(getResources().getString(R.string.interval_hours), 0);
        intervalMinutes  = Prefs.getIntOrDefault(getResources().getString(R.string.interval_minutes),0);
        intervalSeconds  = Prefs.getIntOrDefault(getResources().getString(R.string.interval_seconds), ValueInt.FIVE.getValue());
        Utility.applyLocale(getActivity());
        pageSequences = new ArrayList<>();
        title = getArguments().getString("title");
        // Uses the activity stored in onAttach. The host layout must contain main_toolbar, and its
        // title view is shared with other screens.
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.main_toolbar);
        titleView = toolbar.findViewById(R.id.txt_action_bar_title);
        titleView.setText(title);
        initViews(view);
        loadSequences();

        EventLogManager.getInstance().logEvent(8, getClass().getSimpleName());
        return view;
    }

    private void loadSequences() {
        // A value of 0 means no order has been stored, because stored ids are never below 10.
        int prefInts = Prefs.getIntOrDefault(getResources().getString(R.string.key_page_1),0);


        // Stored page ids are screen indexes offset by 10
        if(prefInts == 0){
            for (int i = 0; i < DisplayScreens.values().length; i++) {
                // Every screen is added enabled, except the one whose code matches the stored
                // full-screen value plus 10. For example, a stored value of 2 skips the screen
                // with code 12.
                if (DisplayScreens.values()[i].getCode() != (Prefs.getIntOrDefault(getResources().getString(R.string.full_screen), HomeValue.VISITOR_INFO.getValue()) + 10))
                    pageSequences.add(new PageSequence(i + 10,
                            getResources().getString(DisplayScreens.values()[i].getTitleRes()), true));
            }
        }else{
            DisplayScreens screens1,screens2,screens3;
            // A stored 11 selects values()[1]. Each of the three keys must hold an id of 10 or
            // more here, because a 0 would give a negative index.
            screens1 = DisplayScreens.values()[Prefs.getIntOrDefault(getResources().getString(R.string.key_page_1), 0) - 10 ];
             screens2 = DisplayScreens.values()[Prefs.getIntOrDefault(getResources().getString(R.string.key_page_2), 0) - 10 ];
             screens3 = DisplayScreens.values()[Prefs.getIntOrDefault(getResources().getString(R.string.key_page_3), 0) - 10 ];
            // Enabled flags default to true and are read from the same PageSequenceEnum
            // description keys that saveSequence writes.
            pageSequences.add(new PageSequence(screens1.getCode(),
                    getResources().getString(screens1.getTitleRes()), Prefs.getBoolean(getResources().getString(PageSequenceEnum.PAGE_1.getDescriptionRes()),true)));
            pageSequences.add(new PageSequence(screens2.getCode(),
                    getResources().getString(screens2.getTitleRes()), Prefs.getBoolean(getResources().getString(PageSequenceEnum.PAGE_2.getDescriptionRes()),true)));
            pageSequences.add(new PageSequence(screens3.getCode(),
                    getResources().getString(screens3.getTitleRes()), Prefs.getBoolean(getResources().getString(PageSequenceEnum.PAGE_3.getDescriptionRes()),true)));

        }
    }

    /**
     * setChecked calls onCheckedChanged only when the state actually changes. So calling this from
     * that callback with the current value does not loop.
     */
    private void saveSwitchState(boolean state) {
        switchCompat.setChecked(state);
        Prefs.putBoolean(getResources().getString(R.string.switch_state), state);
    }

    /**
     * Each non-zero part becomes a space, a width-2 number and a unit. Because of the padding,
     * single digits produce a double space that the replace call collapses: 1h 30m 5s builds "  1h
     * 30m  5s" and ends as " 1h 30m 5s". When all parts are zero, the text is empty.
     */
    private void updateIdleText() {
        String text = "";
        if(idleHours > 0) {
            text += " " + String.format("%2d", idleHours) + "h";
        }

        if(idleMinutes > 0){
            text += " "+String.format("%2d", idleMinutes)+"m";
        }

        if(idleSeconds > 0){
            text += " "+String.format("%2d", idleSeconds)+"s";
        }

        text = text.replace("  ", " ");

        idleText.setText(text);
    }

    /**
     * Formats the interval in the same way as the idle time.
     */
    private void updateIntervalText() {
        String text = "";
        if(intervalHours > 0) {
            text += " " + String.format("%2d", intervalHours) + "h";
        }

        if(intervalMinutes > 0){
            text += " "+String.format("%2d", intervalMinutes)+"m";
        }

        if(intervalSeconds > 0){
            text += " "+String.format("%2d", intervalSeconds)+"s";
        }

        text = text.replace("  ", " ");

        intervalText.setText(text);
    }

    /**
     * Each dialog opens preset to the currently held values. Ids other than the two rows leave
     * alertDialog null, so nothing is shown.
     */
    private void showTimePicker(final View view) {
        AlertDialog alertDialog = null;
        switch (view.getId()){
            case R.id.interval_row:
                alertDialog = new MyTimePickerDialog(getActivity(), new MyTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {
                        intervalHours   = hourOfDay;
                        intervalMinutes = minute;
                        intervalSeconds = seconds;
                        // Anything under five seconds in total is refused with a toast, and
                        // nothing is stored. For example, 0h 0m 4s is refused, while 0h 1m 0s is
                        // accepted because its minutes are non-zero.
                        if(intervalHours == 0 && intervalMinutes == 0 && intervalSeconds < ValueInt.FIVE.getValue()){
                            Utility.showShortToast(getActivity(), getResources().getString(R.string.min_seek_value_is_invalid_error));
                            return;
                        }
                        updateIntervalText();
                        Prefs.putInt(getResources().getString(R.string.interval_hours), intervalHours);
                        Prefs.putInt(getResources().getString(R.string.interval_minutes), intervalMinutes);
                        Prefs.putInt(getResources().getString(R.string.interval_seconds), intervalSeconds);
                        // Turning the switch on also fires onCheckedChanged if it was off, which
                        // then saves the page sequence as well.
                        saveSwitchState(true);
                        EventLogManager.getInstance().logEvent(6, "Switch Screen Interval : "+ intervalHours+":"+intervalMinutes+":"+ intervalSeconds);
                    }
                }, intervalHours, intervalMinutes, intervalSeconds, true);

                break;
            case R.id.idle_row:
                alertDialog = new MyTimePickerDialog(getActivity(), new MyTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {
                        idleHours   = hourOfDay;
                        idleMinutes = minute;
                        idleSeconds = seconds;
                        if(idleHours == 0 && idleMinutes == 0 && idleSeconds < ValueInt.FIVE.getValue()){
                            Utility.showShortToast(getActivity(), getResources().getString(R.string.min_seek_value_is_invalid_error));
                            return;
                        }
                        // The idle pick follows the same minimum-time rule and save steps as the
                        // interval pick.
                        updateIdleText();
                        Prefs.putInt(getResources().getString(R.string.idle_hours), idleHours);
                        Prefs.putInt(getResources().getString(R.string.idle_minutes), idleMinutes);
                        Prefs.putInt(getResources().getString(R.string.idle_seconds), idleSeconds);
                        saveSwitchState(true);
                        EventLogManager.getInstance().logEvent(6, "Switch Screen Idle : "+ idleHours+":"+idleMinutes+":"+ idleSeconds);
                    }
                }, idleHours, idleMinutes, idleSeconds, true);
                break;
        }
        if(alertDialog!=null) {
            alertDialog.show();
        }
    }

    /**
     * Assumes the adapter holds at least three items. Positions 0 to 2 become pages 1 to 3: item
     * ids go under the PageSequenceEnum title keys, and enabled flags go under the description
     * keys.
     */
    private void saveSequence() {
        Prefs.putInt(getResources().getString(PageSequenceEnum.PAGE_1.getTitleRes()), (int) adapter.getItemId(0));
        Prefs.putInt(getResources().getString(PageSequenceEnum.PAGE_2.getTitleRes()), (int) adapter.getItemId(1));
        Prefs.putInt(getResources().getString(PageSequenceEnum.PAGE_3.getTitleRes()), (int) adapter.getItemId(2));

        Prefs.putBoolean(getResources().getString(PageSequenceEnum.PAGE_1.getDescriptionRes()), adapter.isItemEnabled(0));
        Prefs.putBoolean(getResources().getString(PageSequenceEnum.PAGE_2.getDescriptionRes()), adapter.isItemEnabled(1));
        Prefs.putBoolean(getResources().getString(PageSequenceEnum.PAGE_3.getDescriptionRes()), adapter.isItemEnabled(2));
        EventLogManager.getInstance().logEvent(6, "Sequence");
        EventLogManager.getInstance().logEvent(6, "Page 1 : "+adapter.getItemList().get(0).getPageName()+", Checked : "+adapter.isItemEnabled(0));
        EventLogManager.getInstance().logEvent(6, "Page 2 : "+adapter.getItemList().get(1).getPageName()+", Checked : "+adapter.isItemEnabled(1));
        EventLogManager.getInstance().logEvent(6, "Page 3 : "+adapter.getItemList().get(2).getPageName()+", Checked : "+adapter.isItemEnabled(2));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for onCreateView, which looks up the toolbar through it.
        this.activity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utility.trackScreen(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.check_switch:
                // Saving the switch state also stores the current page order, so the two stay
                // consistent.
                saveSwitchState(switchCompat.isChecked());
                EventLogManager.getInstance().logEvent(6, "Switch Screen : "+switchCompat.isChecked());
                saveSequence();
                break;
        }
    }

    @Override
    public void onClick(View view) {

        // Both rows share showTimePicker, which checks the row id again to pick the dialog.
        switch (view.getId()){
            case R.id.interval_row:
                showTimePicker(view);
                break;
            case R.id.idle_row:
                showTimePicker(view);
                break;
        }

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventLogManager.getInstance().logEvent(9, getClass().getSimpleName());
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts the shared toolbar title back to the settings text that onCreateView replaced.
        titleView.setText(getResources().getString(R.string.string_settings));
    }
}
