/*
 * Shows a rotating summary of visitor capacity per zone: a horizontal strip of zone titles and,
 * for the selected zone, two animated rings with figures for current visitors and for the chosen
 * time window. onCreateView builds the list, picker and tabs from the state that init prepared,
 * then asks the presenter to load data. The presenter answers through showZones, which refills the
 * adapter, shows the current zone and restarts a handler loop (zoneRotator) that steps through the
 * zones on a timer until onPause removes it. Filter choices come back through onOptionSelected, or
 * through two time-picker steps for a custom range; they are stored in Prefs before each reload.
 */
package com.renvanor.infoplay.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.activity.DashboardActivity;
import com.renvanor.infoplay.adapter.ZoneSummaryAdapter;
import com.renvanor.infoplay.entities.ZoneSummaryData;
import com.renvanor.infoplay.enums.DialogValue;
import com.renvanor.infoplay.enums.ZoneStatus;
import com.renvanor.infoplay.enums.ZoneSummaryFilter;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.utility.DateUtils;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CustomLayoutManager;
import com.renvanor.infoplay.widget.CustomTextView;
import com.renvanor.infoplay.zone.summary.Circle;
import com.renvanor.infoplay.zone.summary.CircleAngleAnimation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ZoneSummaryFragment extends Fragment implements ZoneSummaryAdapter.ZoneClickI, ZoneSummaryView, View.OnClickListener, RadioButtonCustomDialogFragment.ClickListener, TimePickerDialogFragment.TimeSetListener {

    @BindView(R.id.rvZoneTitle)
    RecyclerView rvZoneTitle;

    @BindView(R.id.circleCurrentZone)
    Circle circleCurrentZone;

    @BindView(R.id.circleTodayZone)
    Circle circleTodayZone;

    @BindView(R.id.llZoneInfo)
    RelativeLayout llZoneInfo;

    @BindView(R.id.txtZoneNumber)
    CustomTextView txtZoneNumber;

    @BindView(R.id.tvCurrentVisTitle)
    CustomTextView tvCurrentVisTitle;

    @BindView(R.id.tvCurrentZoneAvailableTitle)
    CustomTextView tvCurrentZoneAvailableTitle;

    @BindView(R.id.tvMaxVisPerDayTitle)
    CustomTextView tvMaxVisPerDayTitle;

    @BindView(R.id.tvVisPerDayTitle)
    CustomTextView tvVisPerDayTitle;

    @BindView(R.id.tvTodayAvailableTitle)
    CustomTextView tvTodayAvailableTitle;

    @BindView(R.id.tvMaxVis)
    CustomTextView tvMaxVis;

    @BindView(R.id.tvMaxVisTitle)
    CustomTextView tvMaxVisTitle;

    @BindView(R.id.txtTodayZone)
    CustomTextView txtTodayZone;

    @BindView(R.id.txtCurrentZone)
    CustomTextView txtCurrentZone;

    @BindView(R.id.llCurrentZoneInfo)
    LinearLayout llCurrentZoneInfo;

    @BindView(R.id.llTodayZoneInfo)
    LinearLayout llTodayZoneInfo;

    @BindView(R.id.tvCurrentVis)
    CustomTextView tvCurrentVis;

    @BindView(R.id.tvMaxVisPerDay)
    CustomTextView tvMaxVisPerDay;

    @BindView(R.id.tvVisPerDay)
    CustomTextView tvVisPerDay;

    @BindView(R.id.tvCurrentZoneAvailable)
    CustomTextView tvCurrentZoneAvailable;

    @BindView(R.id.tvTodayAvailable)
    CustomTextView tvTodayAvailable;

    /**
     * The hosting activity, stored in onCreate and used for resources, the adapter and the layout
     * manager.
     */
    private Context context;
    private ZoneSummaryPresenter presenter;
    private ZoneSummaryAdapter adapter;
    private List<ZoneSummaryData> zoneList;
    private CustomLayoutManager layoutManager;
    /**
     * Delay in milliseconds between automatic zone steps, recomputed from the timer preferences on
     * every startAutoSlide.
     */
    private long refreshInterval = 0;
    /**
     * currentPosition indexes zoneList and is kept below zoneCount, which mirrors the size of the
     * last list given to showZones; zoneStatus picks the visible tab and selectedFilter holds a
     * ZoneSummaryFilter value.
     */
    private int currentPosition = 0, zoneStatus, selectedFilter, zoneCount = 0;

    private ProgressDialog progressDialog = null;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs it;
     * zoneRotator and the removeCallbacks calls must use this same instance.
     */
    private Handler handler = new Handler();
    /**
     * Advances to the next zone, wrapping to 0, and reposts itself, so it runs until
     * removeCallbacks stops it; with 3 zones the positions go 1, 2, 0, 1.
     */
    private Runnable zoneRotator = new Runnable() {
        @Override
        public void run() {
            currentPosition++;
            if (currentPosition >= zoneCount)
                currentPosition = 0;
            showZone(currentPosition);
            handler.postDelayed(this, refreshInterval);
        }
    };
    private DashboardActivity dashboardActivity;

    private RadioButtonCustomDialogFragment filterDialog;
    private TimePickerDialogFragment timePickerDialog;
    private SimpleDateFormat dateFormat;

    /**
     * isAdded is checked first because getActivity() is null once the fragment is detached. The
     * stored zone title is used only while the screen-name switch of the settings is on, and it
     * falls back to the default title.
     */
    private String getHeaderTitle() {
        if (isAdded() && dashboardActivity != null && Prefs.getBoolean(getActivity().getResources().getString(R.string.enable_screen_offline), false))
            return Prefs.getStringOrDefault(dashboardActivity.getResources().getString(R.string.zone_title), dashboardActivity.getResources().getString(R.string.zone_summary_title));
        return context.getResources().getString(R.string.zone_summary_title);
    }

    /**
     * Shows the zone at position in the title strip, the info panel and the adapter's selection.
     */
    private void showZone(int position) {
        // Scrolling is enabled for the programmatic scroll even when the user setting turns it
        // off; the delayed task below puts the setting back afterwards.
        layoutManager.setScrollEnabled(true);
        layoutManager.smoothScrollToPosition(rvZoneTitle, null, position);
        // The 500 ms delay lets the smooth scroll start before scrolling may be locked again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                applyScrollPreference();
            }
        }, 500);
        if (dashboardActivity != null)
            updateZoneInfo(position);
        adapter.selectZone(position);
    }

    /**
     * Restarts the dashboard's idle timer; only onZoneClicked calls it, and only with the autoZoom
     * preference on.
     */
    private void notifyDashboard() {
        if (dashboardActivity != null)
            ((DashboardActivity) getActivity()).restartIdleTimer();
    }

    /**
     * Fills the info panel from zoneList.get(position); the list must be non-empty and position in
     * range, and an empty or null list hides the panel instead.
     */
    private void updateZoneInfo(int position) {
        if (zoneList == null || zoneList.isEmpty()) {
            llZoneInfo.setVisibility(View.GONE);
            return;
        }
        txtZoneNumber.setText(context.getResources().getString(R.string.zone_text) + ": " + zoneList.get(position).getZoneNumber());
        llZoneInfo.setVisibility(View.VISIBLE);

        // The ring gets remaining capacity against the maximum, e.g. max 50 with 20 present gives
        // 30 of 50.
        circleCurrentZone.setValues(zoneList.get(position).getMaxVisitors() - zoneList.get(position).getVisitorsCurrent(), zoneList.get(position).getMaxVisitors());
        // Each call starts a fresh 360-degree sweep lasting 1000 ms, so every zone change or
        // rotation step replays the animation.
        Animation anim = new CircleAngleAnimation(circleCurrentZone, 360);
        anim.setDuration(1000);
        circleCurrentZone.startAnimation(anim);

        circleTodayZone.setValues(zoneList.get(position).getMaxVisitorsPerDay() - zoneList.get(position).getVisitorsToday(), zoneList.get(position).getMaxVisitorsPerDay());
        Animation anim1 = new CircleAngleAnimation(circleTodayZone, 360);
        anim1.setDuration(1000);
        circleTodayZone.startAnimation(anim1);

        tvMaxVis.setText(String.valueOf(zoneList.get(position).getMaxVisitors()));
        tvCurrentVis.setText(String.valueOf(zoneList.get(position).getVisitorsCurrent()));
        // The available figures pass through getInt, so 55 visitors against a max of 50 shows 0
        // rather than -5.
        tvCurrentZoneAvailable.setText(String.valueOf(getInt(zoneList.get(position).getMaxVisitors() - zoneList.get(position).getVisitorsCurrent())));

        tvMaxVisPerDay.setText(String.valueOf(zoneList.get(position).getMaxVisitorsPerDay()));
        tvVisPerDay.setText(String.valueOf(zoneList.get(position).getVisitorsToday()));
        tvTodayAvailable.setText(String.valueOf(getInt(zoneList.get(position).getMaxVisitorsPerDay() - zoneList.get(position).getVisitorsToday())));
        updateFilterTitles();
    }

    /**
     * Clamps negative counts to zero for display.
     */
    private int getInt(int number) {
        return number < 0 ? 0 : number;
    }

    /**
     * Builds the window-dependent labels: hour filters join the prefix, the "last" word and the
     * filter's label; ONE_DAY and any unmatched value keep the default daily wording; CUSTOM uses
     * the stored date range. Only the second and third labels are written, to the today-tab
     * titles.
     */
    private void updateFilterTitles() {
        String first = AppController.getResourceString(R.string.str_max_vis);
        String second = AppController.getResourceString(R.string.str_available);
        String third = AppController.getResourceString(R.string.str_vis_per_day);
        if (selectedFilter == ZoneSummaryFilter.LAST_1_HOUR.getValue()) {
            first = AppController.getResourceString(R.string.current) + AppController.getResourceString(R.string.str_last) + ZoneSummaryFilter.LAST_1_HOUR.getLabel();
            third = AppController.getResourceString(R.string.str_actual) + AppController.getResourceString(R.string.str_last) + ZoneSummaryFilter.LAST_1_HOUR.getLabel();
            second = AppController.getResourceString(R.string.text_availables) + AppController.getResourceString(R.string.str_last) + ZoneSummaryFilter.LAST_1_HOUR.getLabel();
        } else if (selectedFilter == ZoneSummaryFilter.LAST_2_HOUR.getValue()) {
            first = AppController.getResourceString(R.string.current) + AppController.getResourceString(R.string.str_last) + ZoneSummaryFilter.LAST_2_HOUR.getLabel();
            third = AppController.getResourceString(R.string.str_actual) + AppController.getResourceString(R.string.str_last) + ZoneSummaryFilter.LAST_2_HOUR.getLabel();
            second = AppController.getResourceString(R.string.text_availables) + AppController.getResourceString(R.string.str_last) + ZoneSummaryFilter.LAST_2_HOUR.getLabel();
        } else if (selectedFilter == ZoneSummaryFilter.LAST_3_HOUR.getValue()) {
            first = AppController.getResourceString(R.string.current) + AppController.getResourceString(R.string.str_last) + ZoneSummaryFilter.LAST_3_HOUR.getLabel();
            third = AppController.getResourceString(R.string.str_actual) + AppController.getResourceString(R.string.str_last) + ZoneSummaryFilter.LAST_3_HOUR.getLabel();
            second = AppController.getResourceString(R.string.text_availables) + AppController.getResourceString(R.string.str_last) + ZoneSummaryFilter.LAST_3_HOUR.getLabel();
        } else if (selectedFilter == ZoneSummaryFilter.LAST_3_HOUR.getValue()) {
            first = AppController.getResourceString(R.string.current) + AppController.getResourceString(R.string.str_last) + ZoneSummaryFilter.LAST_3_HOUR.getLabel();
            third = AppController.getResourceString(R.string.str_actual) + AppController.getResourceString(R.string.str_last) + ZoneSummaryFilter.LAST_3_HOUR.getLabel();
            second = AppController.getResourceString(R.string.text_availables) + AppController.getResourceString(R.string.str_last) + ZoneSummaryFilter.LAST_3_HOUR.getLabel();
        } else if (selectedFilter == ZoneSummaryFilter.LAST_12_HOUR.getValue()) {
            first = AppController.getResourceString(R.string.current) + AppController.getResourceString(R.string.str_last) + ZoneSummaryFilter.LAST_12_HOUR.getLabel();
            third = AppController.getResourceString(R.string.str_actual) + AppController.getResourceString(R.string.str_last) + ZoneSummaryFilter.LAST_12_HOUR.getLabel();
            second = AppController.getResourceString(R.string.text_availables) + AppController.getResourceString(R.string.str_last) + ZoneSummaryFilter.LAST_12_HOUR.getLabel();
        } else if (selectedFilter == ZoneSummaryFilter.ONE_DAY.getValue()) {
            first = AppController.getResourceString(R.string.str_max_vis);
            second = AppController.getResourceString(R.string.str_available);
            third = AppController.getResourceString(R.string.str_vis_per_day);
        } else if (selectedFilter == ZoneSummaryFilter.CUSTOM.getValue()) {
            // A missing start or end date falls back to the current date, so a range with nothing
            // stored reads as today to today.
            String startDate = Prefs.getStringOrDefault(AppController.getResourceString(R.string.from), DateUtils.getCurrentDate()),
                    endDate = Prefs.getStringOrDefault(AppController.getResourceString(R.string.to), DateUtils.getCurrentDate());
            String range = DateUtils.formatDate(startDate) + " To " + DateUtils.formatDate(endDate);
            first = AppController.getResourceString(R.string.current) + AppController.getResourceString(R.string.str_last) + range.toLowerCase();
            third = AppController.getResourceString(R.string.str_actual) + AppController.getResourceString(R.string.str_last) + range.toLowerCase();
            second = AppController.getResourceString(R.string.text_availables) + AppController.getResourceString(R.string.str_last) + range.toLowerCase();
        }
        tvTodayAvailableTitle.setText(second);
        tvVisPerDayTitle.setText(third);
    }

    private void hideDashboardPanel() {
        if (dashboardActivity != null)
            ((DashboardActivity) getActivity()).dismissVisitorInfo();
    }

    /**
     * Switches the two tabs as a pair: selected background, visible panel and text colour always
     * move together, and any value other than CURRENT selects the today tab.
     */
    public void updateZoneTabs() {
        if (zoneStatus == ZoneStatus.CURRENT.getValue()) {
            txtCurrentZone.setBackgroundResource(R.drawable.ic_tab_selected_left);
            txtTodayZone.setBackgroundResource(R.drawable.ic_tab_unselected_right);
            llCurrentZoneInfo.setVisibility(View.VISIBLE);
            llTodayZoneInfo.setVisibility(View.GONE);
            presenter.applyTextColor(txtCurrentZone, true);
            presenter.applyTextColor(txtTodayZone, false);
        } else {
            txtCurrentZone.setBackgroundResource(R.drawable.ic_tab_unselected_left);
            txtTodayZone.setBackgroundResource(R.drawable.ic_tab_selected_right);
            llCurrentZoneInfo.setVisibility(View.GONE);
            llTodayZoneInfo.setVisibility(View.VISIBLE);
            presenter.applyTextColor(txtCurrentZone, false);
            presenter.applyTextColor(txtTodayZone, true);
        }
    }

    /**
     * Runs 500 ms after showZone, so the isAdded check covers a fragment detached in between; the
     * scroll setting defaults to enabled.
     */
    public void applyScrollPreference() {
        if (!isAdded())
            return;
        if (dashboardActivity != null)
            layoutManager.setScrollEnabled(Prefs.getBoolean(dashboardActivity.getResources().getString(R.string.scroll_enable), true));
    }

    @Override
    public void reset() {
        // Opens the filter chooser; the chosen value returns through onOptionSelected.
        filterDialog = RadioButtonCustomDialogFragment.newInstance(getResources().getString(R.string.str_filter), DialogValue.ZONE_SUMMARY_FILTER);
        filterDialog.setClickListener(this);
        filterDialog.show(getActivity().getSupportFragmentManager(), "tag");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires a DashboardActivity host; any other activity makes this cast throw
        // ClassCastException.
        this.dashboardActivity = (DashboardActivity) getActivity();
    }

    @Override
    public void onClick(View view) {
        // imgMenu belongs to the activity's toolbar and is wired to this listener in onCreateView;
        // the tab clicks set zoneStatus before redrawing, since updateZoneTabs reads it.
        switch (view.getId()) {
            case R.id.imgMenu:
                presenter.release();
                break;
            case R.id.txtCurrentZone:
                zoneStatus = ZoneStatus.CURRENT.getValue();
                updateZoneTabs();
                break;
            case R.id.txtTodayZone:
                zoneStatus = ZoneStatus.TODAY.getValue();
                updateZoneTabs();
                break;
        }
    }

    @Override
    public void onEndTimeSelected(String date) {
        Prefs.putInt(getResources().getString(R.string.filter_type), selectedFilter);
        Prefs.putString(getResources().getString(R.string.to), date);
        presenter.loadZoneSummary();
    }

    @Override
    public void init() {
        zoneList = new ArrayList<>();
        zoneStatus = ZoneStatus.CURRENT.getValue();
        layoutManager = new CustomLayoutManager(context, 0, -1, -1);
        selectedFilter = Prefs.getIntOrDefault(AppController.getResourceString(R.string.filter_type), ZoneSummaryFilter.LAST_12_HOUR.getValue());
    }

    @Override
    public void showLoading() {
        if (progressDialog == null) {
            progressDialog = Utility.getInstance().showProgressDialog(dashboardActivity);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
    }

    @Override
    public void onStartTimeSelected(String date) {
        if (timePickerDialog.getDialog() != null && timePickerDialog.getDialog().isShowing())
            return;
        timePickerDialog.setMode(1);
        timePickerDialog.show(getFragmentManager(), "timePicker");
        Prefs.putString(getResources().getString(R.string.from), date);
    }

    @Override
    public void showZones(final List<ZoneSummaryData> zones) {
        this.zoneList = zones;
        zoneCount = zones.size();
        // Keeps the position valid when the new list is shorter, e.g. position 4 with 3 zones
        // restarts at 0.
        if (currentPosition >= zoneCount)
            currentPosition = 0;
        dashboardActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                llZoneInfo.setVisibility(View.VISIBLE);
                adapter.setZones(zones);
                showZone(currentPosition);
                startAutoSlide();
            }
        });
    }

    /**
     * With auto slide on (the settings' default), the zones are stepped through every timer_*
     * interval; the settings refuse an interval of zero.
     */
    private void startAutoSlide() {
        // Removing any pending rotation first keeps repeated loads from running several loops at
        // once.
        handler.removeCallbacks(zoneRotator);
        // Hours, minutes and seconds are summed in seconds with long arithmetic, then scaled to
        // ms: 0 h, 1 m, 30 s gives (0 + 60 + 30) * 1000 = 90000.
        refreshInterval = (Prefs.getIntOrDefault(context.getResources().getString(R.string.timer_hours), 0) * 3600L
                + Prefs.getIntOrDefault(context.getResources().getString(R.string.timer_minutes), 0) * 60L
                + Prefs.getIntOrDefault(context.getResources().getString(R.string.timer_seconds), 0)) * 1000;
        if (Prefs.getBoolean(context.getResources().getString(R.string.auto_slide), true) && refreshInterval > 0)
            handler.postDelayed(zoneRotator, refreshInterval);
    }

    @Override
    public void onZoneClicked(int zoneIndex) {
        if (!Prefs.getBoolean(context.getResources().getString(R.string.scroll_enable), true))
            return;
        currentPosition = zoneIndex;
        showZone(zoneIndex);
        if (Prefs.getBoolean(context.getResources().getString(R.string.autoZoom), false))
            notifyDashboard();
        hideDashboardPanel();
    }

    @Override
    public void onOptionSelected(int filterValue) {
        selectedFilter = filterValue;
        presenter.setFilterType(filterValue);
        if (filterValue == ZoneSummaryFilter.CUSTOM.getValue()) {
            timePickerDialog.setMode(0);
            timePickerDialog.show(getFragmentManager(), "timePicker");
        } else {
            Prefs.putInt(getResources().getString(R.string.filter_type), filterValue);
            Prefs.putString(getResources().getString(R.string.from), "");
            Prefs.putString(getResources().getString(R.string.to), "");
            presenter.loadZoneSummary();
        }
    }

    @Override
    public void hideLoading() {
        if (dashboardActivity == null)
            return;
        dashboardActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.hide();
                }
            }
        });
    }

    @Override
    public void showError(final String errorMsg) {
        CustomDialogFragment dialogFragment = CustomDialogFragment.newInstance(null, errorMsg);
        dialogFragment.show(getActivity().getSupportFragmentManager(), "tag");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        presenter = new ZoneSummaryPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zone_summary, container, false);
        ButterKnife.bind(this, view);
        txtTodayZone.setOnClickListener(this);
        txtCurrentZone.setOnClickListener(this);
        dashboardActivity.imgMenu.setOnClickListener(this);
        rvZoneTitle.setLayoutManager(layoutManager);
        adapter = new ZoneSummaryAdapter(context, zoneList, this);
        rvZoneTitle.setAdapter(adapter);
        // With scrolling disabled the strip is locked at once and the activity's name text set to
        // the default title.
        if (!Prefs.getBoolean(context.getResources().getString(R.string.scroll_enable), true)) {
            layoutManager.setScrollEnabled(Prefs.getBoolean(context.getResources().getString(R.string.scroll_enable), true));
            ((DashboardActivity) getActivity()).setNameText(context.getResources().getString(R.string.zone_summary_title));
        }
        // Simulates a tap on the current tab so zoneStatus and the tab visuals start in the
        // CURRENT state through onClick.
        txtCurrentZone.performClick();
        dateFormat = presenter.getDateFormat();

        // The picker is built here with the presenter's date format, so the filter callbacks that
        // show it need the view to exist.
        timePickerDialog = new TimePickerDialogFragment();
        timePickerDialog.setListener(this);
        timePickerDialog.setDateFormat(dateFormat);
        // The filter must reach the presenter before loadZoneSummary, which starts the data flow
        // into showZones.
        presenter.setFilterType(selectedFilter);
        presenter.loadZoneSummary();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing the dialog with the view and clearing the field makes showLoading build a new
        // one next time.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        EventLogManager.getInstance().logEvent(9, getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops rotation while paused; only startAutoSlide, reached through showZones, schedules
        // it again.
        handler.removeCallbacks(zoneRotator);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventLogManager.getInstance().logEvent(8, getClass().getSimpleName());
        // With scrolling disabled the header goes to the activity's name text, otherwise to its
        // toolbar title; both use getHeaderTitle.
        if (!Prefs.getBoolean(context.getResources().getString(R.string.scroll_enable), true)) {
            layoutManager.setScrollEnabled(Prefs.getBoolean(context.getResources().getString(R.string.scroll_enable), true));
            ((DashboardActivity) getActivity()).setNameText(getHeaderTitle());
        } else
            ((DashboardActivity) getActivity()).setToolbarTitle(getHeaderTitle());
        dashboardActivity.setProgressVisible(false);
        Utility.trackScreen(this);
    }
}
