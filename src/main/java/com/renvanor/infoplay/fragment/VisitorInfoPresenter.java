/*
 * Loads visitor logs from the server, keeps a per-zone cache of them, and reports every result
 * through the VisitorInfoView it is given. fetchInfoPlayLogs sends its request on an RxJava io
 * thread and handles the reply on the main thread. When getGridSpan gives the tablet span, it
 * caches the reply at once; otherwise it chains fetchCustomData, whose reply is merged into the
 * first log before caching. cacheLogs keeps newest-first lists in the static
 * SplashActivity.visInfoByKey map, capped at the view's max log count, and deletes the image files
 * of entries it drops. Both paths wipe the image directory when the first log's creation day is
 * later than the view's last creation date, while the remaining methods turn view state into show
 * and hide calls.
 */
package com.renvanor.infoplay.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.activity.SplashActivity;
import com.renvanor.infoplay.database.ReaderData;
import com.renvanor.infoplay.database.ZoneData;
import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.entities.VisInfoResult;
import com.renvanor.infoplay.enums.GridList;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.InfoTypeDataManager;
import com.renvanor.infoplay.manager.Manager;
import com.renvanor.infoplay.manager.ServiceUrlManager;
import com.renvanor.infoplay.manager.VisitorInfoManager;
import com.renvanor.infoplay.network.ApiClient;
import com.renvanor.infoplay.network.ApiInterface;
import com.renvanor.infoplay.request.FindInfoPlayLogsRequest;
import com.renvanor.infoplay.request.GetCustomDataRequest;
import com.renvanor.infoplay.response.FindInfoPlayLogsResponse;
import com.renvanor.infoplay.response.GetCustomDataResponse;
import com.renvanor.infoplay.utility.DirectoryCleaner;
import com.renvanor.infoplay.utility.Global;
import com.renvanor.infoplay.utility.Utility;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class VisitorInfoPresenter {

    /**
     * Every screen update and every piece of UI state, such as the selected zone or the last
     * creation date, goes through this view.
     */
    VisitorInfoView view;
    /**
     * Parses only the day part of creation dates, so logs from the same day compare equal and the
     * image cache is cleared at most once per later day. DateFormat.parse ignores any text after
     * the day. It is used only from the onNext paths, which run on the main thread.
     */
    private SimpleDateFormat dateFormat;
    private InfoTypeDataManager infoTypeDataManager;

    /**
     * Keeps the given view for all later calls and gets the manager singleton with the application
     * context.
     */
    VisitorInfoPresenter(VisitorInfoView view) {
        this.view = view;
        infoTypeDataManager = InfoTypeDataManager.getInstance(AppController.getContext());
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * clear cached images
     */
    private void clearImageCache() {
        // This is the same directory that cacheLogs deletes single image files from; here the
        // whole directory goes.
        File file = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "InfoPlay" + File.separator + "Images");
        if (file.exists()) {
            // The directory is emptied first because File.delete removes a directory only when it
            // is empty.
            DirectoryCleaner d = new DirectoryCleaner(file);
            d.clean();
            file.delete();
        }
    }

    /**
     * update view when success response is received
     *
     * @param response GetCustomDataResponse
     * @param isActivation app opening status
     */
    private void handleCustomDataResponse(GetCustomDataResponse response, boolean isActivation) {
        // Reads the logs back from the view rather than from a parameter; in the fetchInfoPlayLogs
        // flow, showLogs receives the logs before this custom-data request is sent.
        FindInfoPlayLogsResponse logsResponse = view.getLogsResponse();
        // Needs a non-null, successful reply with at least one custom data entry; anything else
        // ends in showError and nothing is cached.
        if (response != null && response.isSucces() && response.getInfoPlayCustomData().size() > 0) {
            if (logsResponse.getResult().size() > 0) {
                // Only the first log gets custom data, and only the first custom data entry is
                // used, together with the reply's string form.
                logsResponse.getResult().get(0).setInfoPlayCustomData(response.getInfoPlayCustomData().get(0));
                logsResponse.getResult().get(0).setCustomDataJson(response.getStringFormat());
            }
            // Caches before the date check; cacheLogs returns by itself when there are no results.
            cacheLogs(logsResponse, isActivation);
            try {
                if (logsResponse.getResult().size() > 0) {
                    Date creationDate = dateFormat.parse(logsResponse.getResult().get(0).getCreationDate());
                    // Only a strictly later day counts: an equal day leaves both the cache and the
                    // stored date alone.
                    if (creationDate.compareTo(view.getLastCreationDate()) > 0) {
                        clearImageCache();
                        view.setLastCreationDate(creationDate);
                    }
                }

            } catch (ParseException e) {
                // A bad date only skips the cache wipe; hideLoading below still runs because the
                // catch is inside the success branch.
                e.printStackTrace();
            }
            view.hideLoading();
        } else
            view.showError();
    }

    /**
     * sort list by title
     *
     * @param list List of titles
     */
    private void sortByTitle(List<TitleData> list) {
        // Sorts in place with String.compareTo, which is case-sensitive, so "Zeta" comes before
        // "alpha".
        Collections.sort(list, new Comparator<TitleData>() {
            @Override
            public int compare(TitleData item1, TitleData item2) {
                return item1.getTitle().compareTo(item2.getTitle());
            }
        });
    }

    /**
     * show the text marked with asterisks in bold
     * @param context Context
     */
    public void showBoldTitle(Context context) {
        // Only position 0 gets the bold title; other positions leave the title as it is.
        if (view.getSelectedPosition() == 0) {
            String title = context.getString(R.string.my_location_);
            // start is the first asterisk and end the last, both measured in the string that still
            // has its asterisks.
            int start = title.indexOf("*");
            int end = title.lastIndexOf("*");
            // Example: for "ab*cd*", start is 2 and end is 5, the last index, so end becomes 4.
            // After the asterisks go the text is "abcd", and the span 2..4 bolds "cd". Without the
            // decrement, end 5 would lie past the length 4 of the stripped text.
            if (end == title.length() - 1)
                end--;
            title = title.replace("*", "");
            SpannableStringBuilder str = new SpannableStringBuilder(title);
            str.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setTitleText(str);
        }
    }

    /**
     * update visibility status
     */
    public void updateVisibility() {
        if (!view.hasZoneSelected()) {
            view.showSelectZone();
        } else {
            view.hideEmptyMessage();
        }
    }

    /**
     * update grid or list view
     */
    public void refreshLayout() {
        // The list is shown only when the mode is LIST, a filter is active and the device is in
        // landscape. In every other case the grid is shown if a filter is active, or the list is
        // hidden if not, and then the adapter is refreshed.
        if (view.getViewMode() == GridList.LIST.getValue() && view.isFilterActive() && view.isLandscape()) {
            view.showListView();
        } else {
            if (view.isFilterActive()) {
                view.showGridLayout();
            } else {
                view.hideListView();
            }
            view.refreshAdapter();
        }

    }

    /**
     * get grid span size
     *
     * @return grid span
     */
    public int getGridSpan() {
        // fetchInfoPlayLogs compares against the tablet span to decide whether to cache directly
        // or fetch custom data first.
        if (view.isTabletMode())
            return Global.GRID_SPAN_TABLET;
        return Global.GRID_SPAN_PHONE;
    }

    /**
     * load data from cache
     *
     * @param zoneCode zone code
     */
    public void loadCachedLogs(String zoneCode) {
        // Reads the per-zone list that cacheLogs maintains in the shared static map.
        LinkedList<VisInfoResult> list = SplashActivity.visInfoByKey.get(zoneCode);
        view.showCachedLogs(list);
    }

    /**
     * fetch custom data from server
     *
     * @param id              id
     * @param isActivation     activation status
     */
    public void fetchCustomData(String id, final boolean isActivation) {
        // Without a network, no request is made and no event is logged.
        if (!Utility.getInstance().isNetworkConnected()) {
            view.showNoNetwork();
            return;
        }

        GetCustomDataRequest request = Manager.getInstance().buildCustomDataRequest(id);
        ApiInterface apiInterface = ApiClient.getClient(ServiceUrlManager.getInstance().getServiceUrl()).create(ApiInterface.class);
        Observable<GetCustomDataResponse> call = apiInterface.getInfoPlayCustomData(request);
        // Event code 0 marks the request start; onComplete logs 1 and onError logs 2 for the same
        // name.
        EventLogManager.getInstance().logEvent(0, "Subscriptions/GetInfoPlayCustomData");
        // Network work runs on the io scheduler and every callback below on the main thread, so
        // all view calls happen on the UI thread.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetCustomDataResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(GetCustomDataResponse getCustomDataResponse) {
                        // Each reply goes through handleCustomDataResponse, which merges it into
                        // the view's current logs.
                        handleCustomDataResponse(getCustomDataResponse, isActivation);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showLoadError();
                        EventLogManager.getInstance().logEvent(2, "Subscriptions/GetInfoPlayCustomData");
                    }

                    @Override
                    public void onComplete() {
                        EventLogManager.getInstance().logEvent(1, "Subscriptions/GetInfoPlayCustomData");
                    }
                });
    }

    /**
     * fetch info play logs from server
     *
     * @param confirmationNumber    confirmation number
     * @param lastName              last name
     * @param startDate             start date
     * @param id                    id used to fetch custom data
     * @param zone                  selected zone
     * @param isActivation             activation status
     */
    public void fetchInfoPlayLogs(String confirmationNumber, String lastName, String startDate, final String id, final ZoneData zone, final boolean isActivation) {
        if (!Utility.getInstance().isNetworkConnected()) {
            view.showNoNetwork();
            return;
        }
        FindInfoPlayLogsRequest request = VisitorInfoManager.getInstance().buildRequest(AppController.getContext(), zone, lastName, confirmationNumber, startDate, isActivation);
        ApiInterface apiInterface = ApiClient.getClient(ServiceUrlManager.getInstance().getServiceUrl()).create(ApiInterface.class);
        Observable<FindInfoPlayLogsResponse> call = apiInterface.findInfoPlayLogs(request);
        // For this call only the start (0) and error (2) events are logged; onComplete logs
        // nothing.
        EventLogManager.getInstance().logEvent(0, "Reservations/FindInfoPlayLogs");
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FindInfoPlayLogsResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading indicator is hidden as soon as the subscription starts,
                        // before any reply arrives.
                        view.hideLoading();
                    }

                    @Override
                    public void onNext(FindInfoPlayLogsResponse response) {
                        // A null reply shows an error; a non-null one is always handed to the view
                        // first.
                        if (response != null) {
                            view.showLogs(response);
                            // With the tablet span the logs are cached and date-checked here.
                            // Otherwise the same caching and date check happen later in
                            // handleCustomDataResponse, after the custom data arrives.
                            if (getGridSpan() == Global.GRID_SPAN_TABLET) {
                                cacheLogs(response, isActivation);
                                try {
                                    if (response.getResult().size() > 0) {
                                        Date creationDate = dateFormat.parse(response.getResult().get(0).getCreationDate());
                                        if (creationDate.compareTo(view.getLastCreationDate()) > 0) {
                                            clearImageCache();
                                            view.setLastCreationDate(creationDate);
                                        }
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // The logs just passed to showLogs are what
                                // handleCustomDataResponse reads back from the view when this
                                // reply comes in.
                                fetchCustomData(id, isActivation);
                            }
                        } else {
                            view.showError();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The request failed outright, so nothing is cached.
                        view.showLoadError();
                        EventLogManager.getInstance().logEvent(2, "Reservations/FindInfoPlayLogs");

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * refresh logs
     */
    public void refreshLogs() {
        view.refreshLogs();
    }


    /**
     * load zones from db
     */
    public void loadZones() {
        // A null list leaves the zone list untouched; an empty one is still passed to the view.
        ArrayList<ZoneData> zoneDataList = infoTypeDataManager.buildZoneDataList();
        if (zoneDataList == null)
            return;
        view.showZones(zoneDataList);
    }

    /**
     * update views when no of result changes
     *
     * @param count no of logs
     */
    public void onLogCountChanged(int count) {
        // The records label is shown only when at least one log exists.
        if (count > 0)
            view.showRecordsLabel();
        else {
            view.hideRecordsLabel();
        }

        // Same three-part test as refreshLayout, but it switches between the list and grid layouts
        // without refreshing the adapter.
        if (view.getViewMode() == GridList.LIST.getValue() && view.isFilterActive() && view.isLandscape())
            view.showListLayout();
        else
            view.showGridView();
    }

    /**
     * cache logs
     *
     * @param response       response received
     * @param isActivation      activation status
     */
    public void cacheLogs(FindInfoPlayLogsResponse response, boolean isActivation) {
        // Does nothing without results or without a selected zone; notifyLogsChanged is called
        // once, after the loop has run.
        if (response != null && response.getResult().size() > 0) {
            ZoneData zoneData = view.getSelectedZone();
            if (zoneData == null)
                return;

            for (int i = 0; i < response.getResult().size(); i++) {
                VisInfoResult visInfoResult = response.getResult().get(i);
                // These are the reader ids selected for the zone; a result is cached only when its
                // reader id matches one of them, ignoring case.
                ArrayList<String> readerList = infoTypeDataManager.getSelectedReaderIds(zoneData.getZoneCode());
                for (int j = 0, count = readerList.size(); j < count; j++) {
                    if (visInfoResult.getReader().getId().equalsIgnoreCase(readerList.get(j))) {
                        // Only zones that already have a list in the map are updated; if no list
                        // exists, the result is not cached.
                        LinkedList<VisInfoResult> cachedLogs = SplashActivity.visInfoByKey.get(zoneData.getZoneCode());
                        if (cachedLogs != null) {
                            int size = cachedLogs.size();

                            //delete images from cache
                            File extDir = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "InfoPlay" + File.separator + "Images");
                            // Makes sure the image directory exists before file paths are built
                            // from it.
                            extDir.mkdirs();
                            // Trims from the tail, which holds the oldest entries because new ones
                            // go to the head, until the list is one below the limit. Each dropped
                            // entry's image, named from its id and formatted creation time plus
                            // .jpg, is deleted. Example: a limit of 3 with 5 cached gives 3
                            // removals and leaves 2, then addFirst makes 3.
                            if (size >= view.getMaxLogCount()) {
                                do {
                                    String fileName = cachedLogs.get(cachedLogs.size() - 1).getId() +
                                            Utility.formatFileTimestamp(cachedLogs.get(cachedLogs.size() - 1).getCreationDate()) + ".jpg";
                                    File file = new File(extDir.getAbsolutePath() + "/" + fileName);
                                    file.delete();
                                    cachedLogs.remove(cachedLogs.size() - 1);
                                } while (cachedLogs.size() >= view.getMaxLogCount());
                            }

                            // The result is stamped with the current time and the activation flag
                            // before it goes into the cache.
                            visInfoResult.setCurrentTime(Calendar.getInstance().getTime());
                            visInfoResult.setActivation(isActivation);
                            // Drops at most one entry with the same creation date string, ignoring
                            // case, so a re-sent log replaces its old copy. The break ends the
                            // for-each right after the removal, before the iterator moves on over
                            // the changed list.
                            for (VisInfoResult item : cachedLogs) {
                                if (item.getCreationDate().equalsIgnoreCase(visInfoResult.getCreationDate())) {
                                    cachedLogs.remove(item);
                                    break;
                                }
                            }
                            // Newest first, matching the tail-first trimming above.
                            cachedLogs.addFirst(visInfoResult);
                            // The list is put back under the zone code only when this reader is
                            // enabled, and then the reader loop stops; for a disabled reader, the
                            // loop goes on to the remaining ids.
                            ReaderData readerData = infoTypeDataManager.findReaderData(readerList.get(j), zoneData.getZoneCode());
                            if (readerData.isEnabled()) {
                                SplashActivity.visInfoByKey.put(zoneData.getZoneCode(), cachedLogs);
                                break;
                            }
                        }
                    }
                }
            }
            // Called even when no result matched a reader.
            view.notifyLogsChanged();
        }
    }

    /**
     * load and show titles(Reader name and address) in title dialog
     */
    public void loadTitles() {
        // Loading is hidden first, so it is hidden even when no zone is selected.
        view.hideLoading();
        if (!view.hasZoneSelected()) {
            return;
        }
        ZoneData zone = view.getSelectedZone();
        ArrayList<TitleData> titleList = new ArrayList<>();
        List<ReaderData> list = infoTypeDataManager.getReaderDataList(zone.getZoneCode());
        for (int i = 0, count = list.size(); i < count; i++) {
            // Only readers whose number is 0 become titles.
            if (list.get(i).getReaderNumber() == 0)
                titleList.add(new TitleData(list.get(i).getReaderName(), list.get(i).getReaderAddress(), list.get(i).isEnabled()));
        }
        sortByTitle(titleList);
        view.showTitles(titleList);
    }
}
