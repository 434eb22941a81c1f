/*
 * Presenter that fetches access-zone occupancy from the server and passes a filtered list to a
 * ZoneSummaryView. setFilterType picks the time window. loadZoneSummary calls buildRequest, which
 * turns that window into from/until timestamps, and sends the request on RxJava. On the main
 * thread, the returned zones go through applyZoneSummaries, which keeps only zones enabled in
 * local zone data and then calls view.showZones. The view's loading, error and reset calls are
 * made around each request and on release.
 */
package com.renvanor.infoplay.fragment;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.database.ZoneData;
import com.renvanor.infoplay.entities.ZoneIncludes;
import com.renvanor.infoplay.entities.ZoneSummaryData;
import com.renvanor.infoplay.enums.ThemeOptions;
import com.renvanor.infoplay.enums.ZoneSummaryFilter;
import com.renvanor.infoplay.manager.InfoTypeDataManager;
import com.renvanor.infoplay.manager.Manager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.manager.ServiceUrlManager;
import com.renvanor.infoplay.network.ApiClient;
import com.renvanor.infoplay.network.ApiInterface;
import com.renvanor.infoplay.request.ZoneCriteria;
import com.renvanor.infoplay.request.ZoneRequest;
import com.renvanor.infoplay.response.AccessZone;
import com.renvanor.infoplay.response.ZoneReaderResponse;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CustomTextView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ZoneSummaryPresenter {


    ZoneSummaryView view;
    private Context context;
    /**
     * Shared by both time helpers and returned by getDateFormat. The pattern has no zone offset,
     * so timestamps are local device time: 2:30 pm is written as T14:30:00.
     */
    public SimpleDateFormat dateFormat;
    /**
     * Compared against ZoneSummaryFilter values. It stays 0 until setFilterType is called, so set
     * it before loadZoneSummary.
     */
    private int filterType;

    ZoneSummaryPresenter(ZoneSummaryView zoneView) {
        this.view = zoneView;
        context = AppController.getContext();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // init() runs inside the constructor, so the view must be ready to initialise as soon as
        // it creates this presenter.
        zoneView.init();
    }

    /**
     * Start of the occupancy window: the current time minus the selected preset. With LAST_2_HOUR
     * at 14:30 this returns T12:30:00. ONE_DAY steps back one calendar day and keeps the clock
     * time.
     */
    private String occupancyFromTime() {
        Calendar cal = Calendar.getInstance();
        if (filterType == ZoneSummaryFilter.LAST_1_HOUR.getValue()) {
            cal.add(Calendar.HOUR, -1);
        } else if (filterType == ZoneSummaryFilter.LAST_2_HOUR.getValue()) {
            cal.add(Calendar.HOUR, -2);
        } else if (filterType == ZoneSummaryFilter.LAST_3_HOUR.getValue()) {
            cal.add(Calendar.HOUR, -3);
        } else if (filterType == ZoneSummaryFilter.LAST_12_HOUR.getValue()) {
            cal.add(Calendar.HOUR, -12);
        } else if (filterType == ZoneSummaryFilter.ONE_DAY.getValue()) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        } else {
            // CUSTOM, and any value matching none of the presets, reads the saved start time. If
            // nothing is saved, it falls back to now.
            String occupancyFrom = Prefs.getStringOrDefault(AppController.getResourceString(R.string.occupancy_from_time), dateFormat.format(cal.getTime()));
            return occupancyFrom;
        }
        return dateFormat.format(cal.getTime());
    }


    /**
     * End of the window: now for every filter except CUSTOM, which uses the saved end time or now.
     * A filter value matching no preset therefore gets a saved start but a current end.
     */
    private String occupancyUntilTime() {
        Calendar cal = Calendar.getInstance();
        String occupancyUntil = "";
        if (filterType != ZoneSummaryFilter.CUSTOM.getValue()) {
            occupancyUntil = dateFormat.format(cal.getTime());
        } else {
            occupancyUntil = Prefs.getStringOrDefault(AppController.getResourceString(R.string.occupancy_until_time), dateFormat.format(cal.getTime()));
        }
        return occupancyUntil;
    }

    private int getSavedTheme() {
        int themeValue = Prefs.getIntOrDefault(AppController.getContext().getResources().getString(R.string.theme_key), ThemeOptions.Theme_Regal_Blue_Light.getValue());
        return themeValue;
    }

    /**
     * Collects the zone codes of locally enabled zones. applyZoneSummaries checks each server
     * zone's AccessZone id against this list.
     */
    private ArrayList<String> getEnabledZoneIds() {
        ArrayList<String> zoneCodes = new ArrayList<>();
        List<ZoneData> zoneDataList = InfoTypeDataManager.getInstance(AppController.getContext()).buildZoneDataList();
        for (ZoneData zoneData : zoneDataList) {
            if (zoneData.isEnabled()) {
                zoneCodes.add(zoneData.getZoneCode());
            }
        }
        return zoneCodes;
    }

    /**
     * Builds the list shown on screen from a server response. An empty response still calls
     * showZones, with an empty list, so the view is cleared.
     */
    private void applyZoneSummaries(List<AccessZone> accessZones) {
        List<ZoneSummaryData> summaryData = new ArrayList<>();
        List<String> enabledZoneIds = getEnabledZoneIds();
        int len = accessZones.size();
        if (len > 0) {
            if (summaryData.size() == 0) {
                for (int i = 0; i < len; i++) {
                    // Zones keep the server's order, and a zone is dropped unless its id is in the
                    // enabled list. Every kept zone must carry occupancy with all four counters,
                    // because each counter is unboxed with intValue.
                    if (enabledZoneIds.contains(accessZones.get(i).getId())) {
                        summaryData.add(new ZoneSummaryData(accessZones.get(i).getCode(), accessZones.get(i).getName(), accessZones.get(i).getNumber(), accessZones.get(i).getOccupancy().getMaxVisitors().intValue(), accessZones.get(i).getOccupancy().getMaxVisitorsPerDay().intValue(), accessZones.get(i).getOccupancy().getVisitorsToday().intValue(), accessZones.get(i).getOccupancy().getVisitorsCurrent().intValue()));
                    }
                }
            } else {
                int summSize = summaryData.size();
                for (int i = 0; i < len; i++) {
                    boolean isNonExistentZone = true;
                    ZoneSummaryData zoneSummaryData = new ZoneSummaryData(accessZones.get(i).getCode(), accessZones.get(i).getName(), accessZones.get(i).getNumber(), accessZones.get(i).getOccupancy().getMaxVisitors().intValue(), accessZones.get(i).getOccupancy().getMaxVisitorsPerDay().intValue(), accessZones.get(i).getOccupancy().getVisitorsToday().intValue(), accessZones.get(i).getOccupancy().getVisitorsCurrent().intValue());
                    for (int j = 0; j < summSize; j++) {
                        if (summaryData.get(j).getZoneCode().equalsIgnoreCase(accessZones.get(i).getCode())) {
                            summaryData.remove(j);
                            summaryData.add(j, zoneSummaryData);
                            isNonExistentZone = false;
                            break;
                        }
                    }
                    if (isNonExistentZone) {
                        if (getEnabledZoneIds().contains(accessZones.get(i).getId())) {
                            summaryData.add(zoneSummaryData);
                        }
                    }
                }
            }
        }
        view.showZones(summaryData);
    }

    /**
     * Both timestamps are computed at call time, so each request uses the current clock and the
     * current filter.
     */
    public ZoneRequest buildRequest() {
        ZoneIncludes zoneIncludes = new ZoneIncludes(true, false, true, true);
        ZoneCriteria zoneCriteria = new ZoneCriteria();
        zoneCriteria.setIncludes(zoneIncludes);
        zoneCriteria.setOccupancyFrom(occupancyFromTime());
        zoneCriteria.setOccupancyUntil(occupancyUntilTime());
        ZoneRequest zoneRequest = new ZoneRequest(Manager.getInstance().getServiceContext(), zoneCriteria);
        return zoneRequest;
    }

    /**
     * A saved dark theme always gives white. Otherwise useDark chooses white or the heading
     * colour.
     */
    public void applyTextColor(CustomTextView customTextView, boolean useDark) {
        if (getSavedTheme() == ThemeOptions.Theme_Regal_Blue_Dark.getValue()) {
            customTextView.setTextColor(ContextCompat.getColor(AppController.getContext(), R.color.white));
        } else {
            customTextView.setTextColor(ContextCompat.getColor(AppController.getContext(), useDark ? R.color.white : R.color.font_heading_color));
        }
    }

    /**
     * When there is no network, this returns without showing loading or an error, and the view
     * stays as it was.
     */
    public void loadZoneSummary() {
        if (!Utility.getInstance().isNetworkConnected()) {
            return;
        }
        // Every terminal callback below hides the loading indicator again. On success both onNext
        // and onComplete do so, so the view's hideLoading must tolerate being called twice.
        this.view.showLoading();
        ApiInterface apiInterface = ApiClient.getClient(ServiceUrlManager.getInstance().getServiceUrl()).create(ApiInterface.class);
        // observeOn(mainThread) makes every view call in the callbacks below run on the UI thread.
        apiInterface.findAccessZones(buildRequest()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation()).subscribe(new Observer<ZoneReaderResponse>() {
            @Override
            public void onError(Throwable e) {
                // A network or parsing failure only hides loading; no error text is shown.
                view.hideLoading();
            }

            @Override
            public void onNext(ZoneReaderResponse zoneReaderResponse) {
                view.hideLoading();
                if (zoneReaderResponse != null) {
                    List<AccessZone> accessZones = zoneReaderResponse.getAccessZones();
                    applyZoneSummaries(accessZones);
                } else {
                    // A null body is reported with the generic error string.
                    view.showError(context.getResources().getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onComplete() {
                view.hideLoading();
            }

            // The Disposable is not kept, so release() does not stop a request that is already
            // running.
            @Override
            public void onSubscribe(Disposable d) {
            }
        });

    }

    public SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    /**
     * Only resets the view; filterType and the other fields keep their values.
     */
    public void release() {
        view.reset();
    }
}
