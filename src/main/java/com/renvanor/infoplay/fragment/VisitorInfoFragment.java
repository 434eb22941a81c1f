package com.renvanor.infoplay.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.activity.DashboardActivity;
import com.renvanor.infoplay.activity.SplashActivity;
import com.renvanor.infoplay.adapter.VisitorAdapter;
import com.renvanor.infoplay.database.ZoneData;
import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.entities.VisInfoResult;
import com.renvanor.infoplay.enums.GridList;
import com.renvanor.infoplay.enums.ReaderZoneValue;
import com.renvanor.infoplay.enums.ValueInt;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.response.FindInfoPlayLogsResponse;
import com.renvanor.infoplay.utility.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

/**
 * Shows the latest visitors of the visitor zone chosen in the settings, newest first, as grid cells
 * or, in landscape list mode, as compact rows. It is the view for VisitorInfoPresenter. Real-time
 * events from the Dashboard fetch the new visit, which the presenter caches per zone in
 * SplashActivity.visInfoByKey; the screen always shows that cache.
 */
public class VisitorInfoFragment extends Fragment implements VisitorInfoView {

    private RecyclerView rvVisitors;
    private TextView txtTitle;
    private TextView txtEmpty;
    private View progressBar;

    private Context context;
    private DashboardActivity dashboardActivity;
    private VisitorInfoPresenter presenter;
    private final LinkedList<VisInfoResult> visits = new LinkedList<>();
    private ArrayList<ZoneData> zones = new ArrayList<>();
    private ZoneData selectedZone;
    private FindInfoPlayLogsResponse logsResponse;
    private Date lastCreationDate;
    /**
     * True while the compact list rows are shown, false for the grid.
     */
    private boolean compact;
    private final Handler handler = new Handler();
    /**
     * Empties the zone's cached visitors once the auto-clear interval has passed without a new one.
     */
    private final Runnable autoClearRunnable = new Runnable() {
        @Override
        public void run() {
            if (selectedZone != null && SplashActivity.visInfoByKey.get(selectedZone.getZoneCode()) != null)
                SplashActivity.visInfoByKey.get(selectedZone.getZoneCode()).clear();
            notifyLogsChanged();
        }
    };

    /**
     * Called by the Dashboard's timers: reads the zone settings and the cache again.
     */
    public void refreshVisitors() {
        presenter.refreshLogs();
    }

    /**
     * The toolbar filter: picks which readers of the zone are shown.
     */
    public void showFilter() {
        presenter.loadTitles();
    }

    /**
     * A visitor passed a reader: the visit is fetched and, once the presenter has cached it, shown.
     */
    public void markSubscription(String id, String subscriptionId, String readerId, String logId) {
        fetchVisit(id, subscriptionId, false);
    }

    /**
     * A subscription was activated at a reader; the visit is fetched as an activation.
     */
    public void markActivation(String activationLogId, String subscriptionId, String readerId, String logId) {
        fetchVisit(activationLogId, subscriptionId, true);
    }

    /**
     * The request names the log and its subscription (the presenter's confirmation number and last
     * name) and today as the start date; the subscription is also the entity whose custom data is
     * fetched on phones.
     */
    private void fetchVisit(String logId, String subscriptionId, boolean isActivation) {
        if (selectedZone == null)
            return;
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        presenter.fetchInfoPlayLogs(logId, subscriptionId, today, subscriptionId, selectedZone, isActivation);
    }

    /**
     * Network answers can arrive after the screen was replaced; they are then dropped.
     */
    private void showMessage(int resId) {
        hideLoading();
        if (isAdded())
            Utility.showShortToast(getActivity(), getString(resId));
    }

    private void applyMode(boolean list) {
        compact = list;
        rvVisitors.setVisibility(View.VISIBLE);
        if (list)
            rvVisitors.setLayoutManager(new LinearLayoutManager(context));
        else
            rvVisitors.setLayoutManager(new GridLayoutManager(context, presenter.getGridSpan()));
    }

    /**
     * Off, nothing is cleared. With no stored interval the minutes default to one, as the settings
     * show them. Example: 1 minute 30 seconds clears 90 s after the last change.
     */
    private void restartAutoClear() {
        handler.removeCallbacks(autoClearRunnable);
        if (!Prefs.getBoolean(context.getString(R.string.KEY_VISITOR_AUTO_CLEAR_ENABLED), false) || visits.isEmpty())
            return;
        long seconds = Prefs.getIntOrDefault(context.getString(R.string.KEY_VISITOR_AUTO_CLEAR_INTERVAL_MINUTE), ValueInt.ONE.getValue()) * 60L
                + Prefs.getIntOrDefault(context.getString(R.string.KEY_VISITOR_AUTO_CLEAR_INTERVAL_SECOND), 0);
        if (seconds > 0)
            handler.postDelayed(autoClearRunnable, seconds * 1000);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.dashboardActivity = (DashboardActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        presenter = new VisitorInfoPresenter(this);
        // Images of visits from earlier days are cleared when the first newer visit arrives.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        lastCreationDate = today.getTime();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visitor_info, container, false);
        rvVisitors = view.findViewById(R.id.rv_visitors);
        txtTitle = view.findViewById(R.id.txt_visitor_title);
        txtEmpty = view.findViewById(R.id.txt_visitor_empty);
        progressBar = view.findViewById(R.id.progress_visitor);
        refreshLogs();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventLogManager.getInstance().logEvent(8, getClass().getSimpleName());
        if (dashboardActivity != null)
            dashboardActivity.setProgressVisible(false);
        // The display settings may have changed while the screen was away.
        refreshAdapter();
        Utility.trackScreen(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(autoClearRunnable);
        EventLogManager.getInstance().logEvent(9, getClass().getSimpleName());
    }

    @Override
    public void showListView() {
        applyMode(true);
        refreshAdapter();
    }

    @Override
    public void hideLoading() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public void hideEmptyMessage() {
        txtEmpty.setVisibility(View.GONE);
    }

    @Override
    public void hideListView() {
        rvVisitors.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        showMessage(R.string.service_error);
    }

    @Override
    public void hideRecordsLabel() {
        txtTitle.setVisibility(View.GONE);
    }

    @Override
    public void showGridLayout() {
        applyMode(false);
    }

    @Override
    public void setTitleText(SpannableStringBuilder str) {
        txtTitle.setText(str);
    }

    /**
     * Zone selection and display settings may have changed, so all is read again.
     */
    @Override
    public void refreshLogs() {
        selectedZone = null;
        presenter.loadZones();
        presenter.updateVisibility();
        presenter.refreshLayout();
        notifyLogsChanged();
    }

    @Override
    public void showListLayout() {
        if (!compact || rvVisitors.getAdapter() == null)
            showListView();
    }

    @Override
    public void showSelectZone() {
        txtEmpty.setText(getString(R.string.error_msg_select_any_zone));
        txtEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRecordsLabel() {
        txtTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void notifyLogsChanged() {
        if (!isAdded())
            return;
        if (selectedZone != null)
            presenter.loadCachedLogs(selectedZone.getZoneCode());
        else
            showCachedLogs(null);
    }

    @Override
    public void showGridView() {
        if (compact || rvVisitors.getAdapter() == null) {
            applyMode(false);
            refreshAdapter();
        }
    }

    @Override
    public void refreshAdapter() {
        rvVisitors.setAdapter(new VisitorAdapter(context, visits, compact));
    }

    @Override
    public void showNoNetwork() {
        showMessage(R.string.error_network);
    }

    @Override
    public void showLoadError() {
        showMessage(R.string.error_connection);
    }

    /**
     * The zone marked for the visitor screen in the settings is shown; its cache list is started
     * here, since the presenter only adds to existing lists.
     */
    @Override
    public void showZones(ArrayList<ZoneData> list) {
        zones = list;
        for (ZoneData zone : list) {
            if (zone.isRestricted()) {
                selectedZone = zone;
                break;
            }
        }
        if (selectedZone == null)
            return;
        if (SplashActivity.visInfoByKey.get(selectedZone.getZoneCode()) == null)
            SplashActivity.visInfoByKey.put(selectedZone.getZoneCode(), new LinkedList<VisInfoResult>());
        txtTitle.setText(selectedZone.getZoneName());
        presenter.showBoldTitle(context);
    }

    @Override
    public void showLogs(FindInfoPlayLogsResponse response) {
        logsResponse = response;
    }

    @Override
    public void showTitles(ArrayList<TitleData> list) {
        ReaderDialogFragment.newInstance(list, ReaderZoneValue.ENTRY.getValue(), selectedZone)
                .show(getActivity().getSupportFragmentManager(), "tag");
    }

    @Override
    public void showCachedLogs(LinkedList<VisInfoResult> list) {
        visits.clear();
        if (list != null)
            visits.addAll(list);
        if (rvVisitors.getAdapter() != null)
            rvVisitors.getAdapter().notifyDataSetChanged();
        presenter.onLogCountChanged(visits.size());
        restartAutoClear();
    }

    @Override
    public ZoneData getSelectedZone() {
        return selectedZone;
    }

    @Override
    public int getViewMode() {
        return Prefs.getIntOrDefault(context.getString(R.string.KEY_VISITOR_VIEW_MODE), GridList.GRID.getValue());
    }

    @Override
    public int getSelectedPosition() {
        return zones.indexOf(selectedZone);
    }

    @Override
    public int getMaxLogCount() {
        return Prefs.getIntOrDefault(context.getString(R.string.KEY_VISITOR_NUMBER_OF_VISIBLE), ValueInt.SIX.getValue());
    }

    @Override
    public Date getLastCreationDate() {
        return lastCreationDate;
    }

    @Override
    public FindInfoPlayLogsResponse getLogsResponse() {
        return logsResponse;
    }

    @Override
    public boolean isLandscape() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public boolean isTabletMode() {
        return Utility.isTablet();
    }

    @Override
    public boolean hasZoneSelected() {
        return selectedZone != null;
    }

    /**
     * The visitors are shown only once a zone is chosen.
     */
    @Override
    public boolean isFilterActive() {
        return hasZoneSelected();
    }

    @Override
    public void setLastCreationDate(Date lastCreationDate) {
        this.lastCreationDate = lastCreationDate;
    }
}
