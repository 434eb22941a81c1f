/*
 * Keeps the device's selections of access zones, readers, infrastructures, places, activities,
 * expositions, audiences and exposition types in stored files, refreshing them from the API and
 * saving user changes. init starts a chain in which each fetch step queues a serialized response
 * in pendingContents from onNext, starts the next step, and queues its file key in pendingKeys
 * from onComplete; the exposition-type step flushes both queues. Where a stored file exists, a
 * step carries its selections over to the fresh response; otherwise it applies configuration
 * preferences, picks a default, or keeps the server's flags. Static caches hold parsed file
 * contents, load lazily and are cleared after each flush. Most save and update methods edit loaded
 * data, queue one key and content pair, and flush.
 */
package com.renvanor.infoplay.manager;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.database.ActivityData;
import com.renvanor.infoplay.database.InfraData;
import com.renvanor.infoplay.database.PlaceData;
import com.renvanor.infoplay.database.ReaderData;
import com.renvanor.infoplay.database.ZoneData;
import com.renvanor.infoplay.entities.Activity;
import com.renvanor.infoplay.entities.Audiences;
import com.renvanor.infoplay.entities.Exposition;
import com.renvanor.infoplay.entities.ExpositionType;
import com.renvanor.infoplay.entities.Infrastructure;
import com.renvanor.infoplay.entities.Place;
import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.entities.configuration.Configurations;
import com.renvanor.infoplay.enums.InfoDataError;
import com.renvanor.infoplay.enums.ReaderZoneValue;
import com.renvanor.infoplay.network.ApiInterface;
import com.renvanor.infoplay.response.AccessZone;
import com.renvanor.infoplay.response.ExpositionAudienceResponse;
import com.renvanor.infoplay.response.ExpositionTypeResponse;
import com.renvanor.infoplay.response.ListActivityResponse;
import com.renvanor.infoplay.response.ListExpositionResponse;
import com.renvanor.infoplay.response.ListInfrastructuresResponse;
import com.renvanor.infoplay.response.ListPlacesResponse;
import com.renvanor.infoplay.response.ListReaderResponse;
import com.renvanor.infoplay.response.Reader;
import com.renvanor.infoplay.response.Readers;
import com.renvanor.infoplay.response.ZoneReaderResponse;
import com.renvanor.infoplay.response.expositionnew.ListExpositionResponseNew;
import com.renvanor.infoplay.utility.Global;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.utility.VersionUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Has two ways to be built. getInstance gives an object with only a context, which serves the
 * load, read and save methods. The public constructor also takes the API service and a listener,
 * which the fetch chain needs: every fetch step calls apiService, and its error callbacks report
 * through processListener.
 */
public class InfoTypeDataManager {
    /**
     * Passed to Utility.readFile and Utility.writeToFile for every stored file. The singleton
     * keeps the context of the first getInstance call.
     */
    private Context context;
    private ApiInterface apiService;
    /**
     * Told when a flush or single write finishes and when a fetch step or a write fails. The fetch
     * chain has no other way to report its end.
     */
    private InfoTypeDataProcessInterface processListener;
    /**
     * Content half of the pending pairs. A content string is added by a step's onNext, and its key
     * is added later by that step's onComplete. The flush matches them by position, so the n-th
     * content is written under the n-th key.
     */
    private volatile ArrayList<String> pendingContents;
    /**
     * Key half of the pending pairs; each entry names the stored file that the content at the same
     * position is written to. Keys must be appended in the same order as their contents, or a
     * flush writes contents to the wrong files.
     */
    private ArrayList<String> pendingKeys;
    /**
     * Filled only by init. Until then it is null, and the steps skip every branch that reads
     * preferences and fall back to stored selections, defaults or server flags.
     */
    private Configurations configurations;
    /**
     * Created lazily by getInstance. buildTitlesForPlaces reads and writes through this field
     * rather than through this, so getInstance must have been called before it is used.
     */
    private static InfoTypeDataManager instance;

    /**
     * Parsed stored infrastructure file. It is public, and like the caches below it is static, so
     * every manager object shares it. A flush sets it back to null so the next read goes to disk.
     */
    public static ListInfrastructuresResponse infrastructuresCache;
    /**
     * The caches below are filled on first use by the matching load method and set to null by both
     * write observers once their writes finish. While a cache is set, edits made to the object it
     * holds are seen by every later read, even before they are written.
     */
    private static ZoneReaderResponse zoneReaderCache;
    private static ListPlacesResponse placesCache;
    private static ListReaderResponse readerCache;
    private static ListActivityResponse activityCache;
    private static ListExpositionResponse expositionCache;
    private static ExpositionAudienceResponse audienceCache;
    private static ExpositionTypeResponse expositionTypeCache;

    /**
     * Callback for the owner of a fetching manager.
     */
    public interface InfoTypeDataProcessInterface {
        /**
         * Called after the queued writes or a single file write complete, once the caches have
         * been reset.
         */
        void onLoadComplete();

        /**
         * Receives the key of an InfoDataError value naming the step or file operation that
         * failed.
         */
        void onError(String sender);
    }

    /**
     * Used only by getInstance. apiService and processListener stay null, so this object can read
     * and save stored data but cannot fetch.
     */
    private InfoTypeDataManager(Context context) {
        this.context = context;
        pendingContents = new ArrayList<>();
        pendingKeys = new ArrayList<>();
    }

    /**
     * Builds a manager that can run the fetch chain and report through the given listener.
     * configurations stays null until init runs.
     */
    public InfoTypeDataManager(Context context, ApiInterface apiService, InfoTypeDataProcessInterface processListener) {
        this.context = context;
        this.apiService = apiService;
        pendingContents = new ArrayList<>();
        pendingKeys = new ArrayList<>();
        this.processListener = processListener;
    }

    /**
     * Not synchronized. Two threads calling it for the first time at once can each build an
     * object, and only the last one stays in the field.
     */
    public static InfoTypeDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new InfoTypeDataManager(context);
        }
        return instance;
    }

    /**
     * Requests the access zones and chooses one of three selection sources. Stored zone data comes
     * first, then the configured zone summary preference, then a default. The chosen response is
     * queued and passed to fetchReaders along with isChainCall. With isChainCall false, the chain
     * ends after the reader step and that step flushes.
     */
    public void fetchZoneReaders(boolean isChainCall) {
        apiService
                .findAccessZones(Manager.getInstance().buildZoneRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<ZoneReaderResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ZoneReaderResponse zoneResponse) {
                        // buildZoneDataList reads the stored zone file through zoneReaderCache, so
                        // this test asks whether zones were saved before. Null means no file could
                        // be parsed. An empty list counts as nothing saved.
                        if (buildZoneDataList() != null && buildZoneDataList().size() > 0) {
                            // applyZoneSelection changes the given response in place and returns
                            // it. Both calls therefore work on the same object, and the queued
                            // string and the response given to fetchReaders carry the same flags.
                            pendingContents.add(applyZoneSelection(zoneResponse).getStringFormat());
                            fetchReaders(applyZoneSelection(zoneResponse), isChainCall);
                        } else if (configurations != null && configurations.getZoneSummaryPreference().getZoneId() != null
                                && configurations.getZoneSummaryPreference().getZoneId().size() > 0) {
                            // Reached only when there is no stored zone data and the zone summary
                            // preference lists at least one id.
                            pendingContents.add(applyZoneSummarySelection(zoneResponse).getStringFormat());
                            fetchReaders(applyZoneSummarySelection(zoneResponse), isChainCall
                            );
                        } else {
                            // Default for a first run without preferences. Zones are ordered by
                            // code and only the first one is marked for visitors. An empty zone
                            // list is queued unchanged with nothing selected.
                            if (zoneResponse.getAccessZones().size() > 0) {
                                // String.compareTo orders codes by character value and is case
                                // sensitive. For codes "B2", "A7" and "a1", the order is "A7",
                                // "B2", "a1", so "A7" is marked for visitors.
                                Collections.sort(zoneResponse.getAccessZones(), new Comparator<AccessZone>() {
                                    @Override
                                    public int compare(AccessZone accessZone, AccessZone t1) {
                                        return accessZone.getCode().compareTo(t1.getCode());
                                    }
                                });
                                zoneResponse.getAccessZones().get(0).setSelectedForVisitor(true);
                            }
                            // The sort also changed the order of the list, so the zones are stored
                            // in code order.
                            pendingContents.add(zoneResponse.getStringFormat());
                            fetchReaders(zoneResponse, isChainCall);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The chain stops here. No later step runs, no flush happens, and nothing
                        // is queued for this step. Entries queued earlier stay in the queues until
                        // the next flush.
                        if (processListener != null)
                            processListener.onError(InfoDataError.ZONE_READER.getKey());
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext, so the zone key follows the zone content.
                        // fetchReaders was already started from onNext and adds its own content
                        // and key on the main thread.
                        pendingKeys.add(Global.ZONE_READER_FILE);
                    }


                });
    }

    public void init() {
        // Read before the chain starts, because several steps test this field when they choose how
        // to set selections.
        configurations = AppController.getInstance().getConfigurations();
        // true keeps every step passing control to the next one. Only the final exposition-type
        // step flushes, so all pairs from one run are written in a single flush.
        fetchZoneReaders(true);
    }

    //ZONE
    private ZoneReaderResponse applyZoneSelection(ZoneReaderResponse latestResponse) {
        // For each fresh zone, the stored ZoneData with the same id (ignoring case) supplies both
        // flags: enabled becomes selected and restricted becomes selectedForVisitor. Zones missing
        // from the stored list keep the server's flags. Example: stored Z1 is enabled and
        // unrestricted, and fresh [Z1, Z2] arrive. Z1 becomes selected and not visitor selected,
        // and Z2 is left as sent.
        ArrayList<ZoneData> zoneDataList = buildZoneDataList();
        // Becomes true once any fresh zone matches a stored one. When none match, the stored data
        // is treated as stale and the default below is used.
        boolean valueFound = false;
        for (int i = 0; i < latestResponse.getAccessZones().size(); i++) {
            AccessZone zone = latestResponse.getAccessZones().get(i);
            for (ZoneData zoneData : zoneDataList) {
                if (zone.getId().equalsIgnoreCase(zoneData.getZoneCode())) {
                    zone.setSelected(zoneData.isEnabled());
                    zone.setSelectedForVisitor(zoneData.isRestricted());
                    valueFound = true;
                    break;
                }
            }
            // Puts back the same object; its flags were already changed in place.
            latestResponse.getAccessZones().set(i, zone);
        }
        // Same default as in fetchZoneReaders: sort by code, then mark only the first zone for
        // visitors. Flags set by the server on the other zones are left as they are.
        if (!valueFound && latestResponse.getAccessZones().size() > 0) {
            Collections.sort(latestResponse.getAccessZones(), new Comparator<AccessZone>() {
                @Override
                public int compare(AccessZone accessZone, AccessZone t1) {
                    return accessZone.getCode().compareTo(t1.getCode());
                }
            });
            latestResponse.getAccessZones().get(0).setSelectedForVisitor(true);
        }
        return latestResponse;
    }

    /**
     * Sets flags from two configured id lists that are matched exactly. A zone in the visitor list
     * gets selectedForVisitor set to true and nothing else changed. This holds even if the zone is
     * also in the summary list. A zone only in the summary list gets selected set to true. A zone
     * in neither list has both flags cleared. Example: visitor [Z1], summary [Z1, Z2], zones Z1,
     * Z2, Z3. Z1 is marked for visitors only, Z2 is selected, Z3 is cleared.
     */
    private ZoneReaderResponse applyZoneSummarySelection(ZoneReaderResponse latestResponse) {
        List<String> visitorZoneIds = configurations.getVisitorInfoPreferences().getZoneId();
        List<String> zoneIds = configurations.getZoneSummaryPreference().getZoneId();
        boolean valueFound = false;
        for (int i = 0; i < latestResponse.getAccessZones().size(); i++) {
            AccessZone zone = latestResponse.getAccessZones().get(i);
            if (visitorZoneIds.contains(zone.getId())) {
                zone.setSelectedForVisitor(true);
            } else if (zoneIds.contains(zone.getId())) {
                zone.setSelected(true);
            } else {
                zone.setSelected(false);
                zone.setSelectedForVisitor(false);
            }
            latestResponse.getAccessZones().set(i, zone);
            valueFound = true;
        }
        if (!valueFound && latestResponse.getAccessZones().size() > 0) {
            Collections.sort(latestResponse.getAccessZones(), new Comparator<AccessZone>() {
                @Override
                public int compare(AccessZone accessZone, AccessZone t1) {
                    return accessZone.getCode().compareTo(t1.getCode());
                }
            });
            latestResponse.getAccessZones().get(0).setSelectedForVisitor(true);
        }
        return latestResponse;
    }

    /**
     * Makes no request of its own. It emits an empty ListReaderResponse and fills it from the
     * readers nested in each zone of the given response. The result is a map from zone id to that
     * zone's ReaderData list. A reader already in the stored file under the same zone keeps its
     * stored enabled state; a new reader takes the server's selected flag.
     */
    private void fetchReaders(ZoneReaderResponse zoneResponse, boolean isChainCall) {
        Observable.just(new ListReaderResponse())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListReaderResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListReaderResponse listReaderResponse) {
                        // Keyed by zone id. A reader listed under two zones gets one entry in each
                        // zone's list, and each entry keeps its own enabled state.
                        HashMap<String, ArrayList<ReaderData>> readerDataMap = new HashMap<>();
                        for (AccessZone zone : zoneResponse.getAccessZones()) {
                            ArrayList<ReaderData> readerDataList = new ArrayList<>();
                            for (int i = 0; i < zone.getReaders().size(); i++) {
                                Reader reader = zone.getReaders().get(i).getReader();
                                ReaderData readerData = new ReaderData();
                                // The reader id is stored as readerName. hasReader, findReaderData
                                // and the selection methods all look readers up by this field.
                                readerData.setReaderName(reader.getId());
                                readerData.setReaderCode(reader.getShortName());
                                readerData.setReaderLocation(zone.getId());
                                readerData.setReaderAddress(reader.getDescription());
                                // hasReader compares names ignoring case, while findReaderData
                                // compares them exactly.
                                if (hasReader(reader.getId(), zone.getId())) {
                                    ReaderData existReaderData = findReaderData(reader.getId(), zone.getId());
                                    readerData.setEnabled(existReaderData.isEnabled());
                                } else {
                                    readerData.setEnabled(reader.isSelected());
                                }
                                readerDataList.add(readerData);
                            }
                            // A zone without readers still gets an entry, holding an empty list.
                            readerDataMap.put(zone.getId(), readerDataList);
                        }
                        listReaderResponse.setReaderMap(readerDataMap);
                        pendingContents.add(listReaderResponse.getStringFormat());
                        // Started from onNext, before this step's key is added in onComplete.
                        if (isChainCall)
                            fetchInfrastructures(isChainCall);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // With isChainCall false, the chain ends here. The flush writes the zone
                        // and reader pairs queued by this run, plus any pairs still queued from
                        // before.
                        pendingKeys.add(Global.READER_FILE);
                        if (!isChainCall)
                            flushPendingFiles();
                    }
                });
    }

    //INFRASTRUCTURE
    private void fetchInfrastructures(boolean isChainCall) {
        // Fetches the infrastructures. If a stored infrastructure file with at least one entry
        // exists, its selections are carried over; otherwise the server's flags are kept. The
        // chosen response then goes to fetchPlaces, which builds the place list from the places
        // nested in it.
        apiService
                .listInfrastructures(Manager.getInstance().buildInfraRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListInfrastructuresResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListInfrastructuresResponse infraResponse) {
                        // Debug log of how many infrastructures the API returned.
                        Log.d("2026", "infraResponse from API: " + infraResponse.getInfrastructures().size());
                        // infrastructureCount reads the stored infrastructure file through
                        // infrastructuresCache and returns 0 when it is absent.
                        if (infrastructureCount() > 0) {
                            pendingContents.add(applyInfrastructureSelection(infraResponse).getStringFormat());
                            // applyInfrastructureSelection works in place, so both calls change
                            // the same response, and fetchPlaces sees the flags that were queued.
                            fetchPlaces(applyInfrastructureSelection(infraResponse), isChainCall);
                        } else {
                            pendingContents.add(infraResponse.getStringFormat());
                            fetchPlaces(infraResponse, isChainCall);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        processListener.onError(InfoDataError.INFRASTRUCTURES.getKey());
                    }

                    @Override
                    public void onComplete() {
                        // This key is added after the places step was started from onNext.
                        pendingKeys.add(Global.INFRASTRUCTURE_FILE);
                    }
                });
    }

    /**
     * Copies the stored enabled flag onto the fresh infrastructure whose id equals the stored
     * infraCode, ignoring case. The first match wins because of the break. Infrastructures not in
     * the stored file keep the server's selected flag.
     */
    private ListInfrastructuresResponse applyInfrastructureSelection(ListInfrastructuresResponse latestResponse) {
        List<InfraData> existInfraDataList = buildInfraDataList();
        for (int i = 0; i < latestResponse.getInfrastructures().size(); i++) {
            Infrastructure infrastructure = latestResponse.getInfrastructures().get(i);
            for (InfraData infraData : existInfraDataList) {
                if (infrastructure.getId().equalsIgnoreCase(infraData.getInfraCode())) {
                    infrastructure.setSelected(infraData.isEnabled());
                    break;
                }
            }
            latestResponse.getInfrastructures().set(i, infrastructure);
        }
        return latestResponse;
    }
    ///fetch places
    private void fetchPlaces(ListInfrastructuresResponse infraResponse, boolean isChainCall) {

        // Makes no request of its own. It emits an empty ListPlacesResponse and fills it from the
        // places nested in each infrastructure of the given response, keyed by place id.
        Observable.just(new ListPlacesResponse())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListPlacesResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListPlacesResponse placesResponse) {
                        HashMap<String, PlaceData> placeDataMap = new HashMap<>();
                        // Debug log of the infrastructure count.
                        List<Infrastructure> infrastructures = infraResponse.getInfrastructures();
                        Log.d("2026", "infrastructureList size: " + infrastructures.size());
                        // Places are gathered across all infrastructures. If two infrastructures
                        // list the same place id, the later one replaces the earlier in the map.
                        for (Infrastructure infrastructure : infrastructures) {
                            for (int index = 0; index < infrastructure.getPlaces().size(); index++) {
                                Place place = infrastructure.getPlaces().get(index);
                                PlaceData placeData = new PlaceData();
                                placeData.clear();
                                placeData.setId(place.getId());
                                // The display name joins the place and its infrastructure. A place
                                // "Hall 2" in infrastructure "North" is named "Hall 2 - North".
                                placeData.setName(place.getName() + " - " + infrastructure.getName());
                                placeData.setDressingRoom(place.isDressingRoom());
                                // A place saved before keeps its stored selection. Only new places
                                // take it from the booking preference or the server.
                                if (hasPlace(place.getId())) {
                                    PlaceData existingPlaceData = getPlaceData(place.getId());
                                    placeData.setSelected(existingPlaceData.isSelected());
                                } else {
                                    // When the booking preference lists place ids, a new place is
                                    // selected only if its id is in that list. When the preference
                                    // is missing or empty, the server's flag is used.
                                    if (configurations != null
                                            && configurations.getBookingPreference().getPlaceId() != null
                                            && configurations.getBookingPreference().getPlaceId().size() > 0) {
                                        if (configurations.getBookingPreference().getPlaceId().contains(place.getId())) {
                                            placeData.setSelected(true);
                                        } else {
                                            placeData.setSelected(false);
                                        }
                                    } else {
                                        placeData.setSelected(place.isSelected());
                                    }
                                }
                                // Kept so buildTitlesForPlaces can list the activities each
                                // selected place allows.
                                placeData.setAllowedActivityIds(place.getAllowedReservationActivityIds());
                                placeDataMap.put(place.getId(), placeData);
                            }
                        }
                        placesResponse.setPlaceMap(placeDataMap);
                        // Debug log of the number of places in the map.
                        Log.d("2026", "getPlaces TOTAL: "+placeDataMap.size());
                        pendingContents.add(placesResponse.getStringFormat());
                        if (isChainCall) {
                            // Starts the activity step from onNext, before the places key is
                            // added.
                            fetchActivities(isChainCall);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        pendingKeys.add(Global.PLACES_FILE);
                        // When not chained, this flush writes the infrastructure and places pairs
                        // queued by this run.
                        if (!isChainCall) {
                            flushPendingFiles();
                        }
                    }
                });
    }
    /**
     * Reads the stored places file through placesCache. The lookup is an exact HashMap key match,
     * so ids differing only in case count as different places. It returns false when there is no
     * stored file.
     */
    private boolean hasPlace(String placeId) {
        ListPlacesResponse placesResponse = loadPlacesResponse();
        return placesResponse != null && placesResponse.getPlaceMap().containsKey(placeId);
    }

    /**
     * Searches only the reader list stored for the given zone and compares names ignoring case. It
     * returns false when there is no stored file, no entry for the zone, or an empty list.
     */
    private boolean hasReader(String readerId, String zoneId) {
        ListReaderResponse readerResponse = loadReaderResponse();
        if (readerResponse != null) {
            ArrayList<ReaderData> readerDataList = readerResponse.getReaderMap().get(zoneId);
            if (readerDataList != null && readerDataList.size() > 0) {
                for (ReaderData data : readerDataList) {
                    if (data.getReaderName().equalsIgnoreCase(readerId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Writes the pairs queued so far, each content under the key queued at the same position, and
     * takes only those off the queues; then resets all caches. Any save method that queues a pair
     * relies on this to reach disk. Writes run one at a time, in the order of the saves, so the
     * last save of a file is the one it keeps.
     */
    private void flushPendingFiles() {
        // Only complete pairs are taken. Example: with three contents and two keys queued, pairs 0
        // and 1 are written, and the third content stays at the head of the queue to pair with the
        // next key.
        int count = Math.min(pendingKeys.size(), pendingContents.size());
        // subList is a view of the queue, so it is copied into a new list before the view is
        // cleared. Clearing the view removes those entries from the queue itself.
        List<String> keys = new ArrayList<>(pendingKeys.subList(0, count));
        List<String> contents = new ArrayList<>(pendingContents.subList(0, count));
        pendingKeys.subList(0, count).clear();
        pendingContents.subList(0, count).clear();
        // Emits the indices 0 to count - 1 on the single-thread scheduler. When count is 0, only
        // onComplete runs, so the caches are still reset and onLoadComplete still fires.
        Observable.range(0, count)
                .subscribeOn(Schedulers.single())
                .subscribe(fileSaveObserver(keys, contents));
    }

    /**
     * Writes one file directly, outside the pending queues.
     */
    private void saveSingleFile(String key, String content) {
        // Schedulers.single is the same one-thread scheduler that flushPendingFiles uses. The
        // write therefore runs after any flush writes submitted before it.
        stringObservable(content)
                .subscribeOn(Schedulers.single())
                .subscribe(singleFileObserver(key));
    }

    /**
     * Emits the content once, then completes.
     */
    private Observable<String> stringObservable(String content) {
        return Observable.just(content);
    }

    /**
     * Receives indices from flushPendingFiles and writes the pair at each index.
     */
    private Observer<Integer> fileSaveObserver(List<String> keys, List<String> contents) {
        return new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer index) {
                // keys and contents are the copies taken during the flush, so later additions to
                // the queues do not affect this run.
                writeFile(keys.get(index), contents.get(index));
            }

            @Override
            public void onError(Throwable e) {
                // An exception thrown by a write ends the sequence here. Remaining pairs are not
                // written, the caches are not reset and onLoadComplete is not called.
                processListener.onError(InfoDataError.FILE_OPERATION.getKey());
            }

            @Override
            public void onComplete() {
                // Resetting every cache makes the next load reread the files just written, instead
                // of returning objects that may have been edited since.
                zoneReaderCache = null;
                infrastructuresCache = null;
                placesCache = null;
                readerCache = null;
                activityCache = null;
                expositionCache = null;
                audienceCache = null;
                expositionTypeCache = null;
                if (processListener != null)
                    processListener.onLoadComplete();
            }
        };
    }

    /**
     * Writes the single emitted content under the given key. On success it clears every cache
     * except readerCache, then notifies the listener.
     */
    private Observer<String> singleFileObserver(String key) {
        return new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String content) {
                writeFile(key, content);
            }

            @Override
            public void onError(Throwable e) {
                // A failed write reports FILE_OPERATION. The caches are left as they were and
                // onLoadComplete is not called.
                processListener.onError(InfoDataError.FILE_OPERATION.getKey());
            }

            @Override
            public void onComplete() {
                // readerCache keeps its value here.
                zoneReaderCache = null;
                infrastructuresCache = null;
                placesCache = null;
                activityCache = null;
                expositionCache = null;
                audienceCache = null;
                expositionTypeCache = null;
                if (processListener != null)
                    processListener.onLoadComplete();
            }
        };
    }

    private void writeFile(String key, String content) {
        // The key names the stored file; the same Global constants are used when the file is read
        // back.
        Utility.writeToFile(content, context, key);
    }

    //ACTIVITY
    private ListActivityResponse loadActivityResponse() {
        // Loads and parses the file only while the cache is empty. The cached object itself is
        // returned, so callers that change it change what later reads see. A null parse result is
        // not kept, and the next call reads the file again.
        if (activityCache == null) {
            String activityPref = Utility.readFile(context, Global.ACTIVITY_FILE);
            activityCache = (ListActivityResponse) ParseManager.parseResponse(RequestType.LIST_ACTIVITY, activityPref);
        }
        return activityCache;
    }

    private ListExpositionResponse loadExpositionResponse() {
        // The cache is filled the same way as the other files.
        if (expositionCache == null) {
            String activityPref = Utility.readFile(context, Global.EXPOSITION_FILE_NAME);
            expositionCache = (ListExpositionResponse) ParseManager.parseResponse(RequestType.LIST_EXPOSITIONS, activityPref);
        }
        // Returns what Utility.deepCopy makes of the cache rather than the cached object. Each
        // call hands back a separate object, and changes to it reach the file only when it is
        // queued or written.
        return (ListExpositionResponse) Utility.deepCopy(expositionCache);
    }

    private ExpositionAudienceResponse loadAudienceResponse() {
        // Returns the cached object itself, so updateAudienceSelection and callers of
        // getAudienceList change the shared cache.
        if (audienceCache == null) {
            String activityPref = Utility.readFile(context, Global.AUDIENCE_FILE);
            audienceCache = (ExpositionAudienceResponse) ParseManager.parseResponse(RequestType.AUDIENCES, activityPref);
        }
        return audienceCache;
    }

    private ExpositionTypeResponse loadExpositionTypeResponse() {
        // Returns the cached object itself. updateExpositionTypeSelection edits it directly before
        // writing.
        if (expositionTypeCache == null) {
            String activityPref = Utility.readFile(context, Global.EXPOSITION_TYPE_FILE);
            expositionTypeCache = (ExpositionTypeResponse) ParseManager.parseResponse(RequestType.EXPOSITION_TYPE, activityPref);
        }
        return expositionTypeCache;
    }

    private ListPlacesResponse loadPlacesResponse() {
        // The PlaceData objects in the returned map are the cached ones. buildPlaceDataList and
        // buildPlaceDataMap hand them out without copying them.
        if (placesCache == null) {
            String placePref = Utility.readFile(context, Global.PLACES_FILE);
            placesCache = (ListPlacesResponse) ParseManager.parseResponse(RequestType.LIST_PLACES, placePref);
        }
        return placesCache;
    }

    private ListReaderResponse loadReaderResponse() {
        // Backs every reader lookup. saveReaderSelection and updateReaderSelection edit this
        // object in place.
        if (readerCache == null) {
            String readerPref = Utility.readFile(context, Global.READER_FILE);
            readerCache = (ListReaderResponse) ParseManager.parseResponse(RequestType.LIST_READER, readerPref);
        }
        return readerCache;
    }

    private ListInfrastructuresResponse loadInfrastructureResponse() {
        // Read by infrastructureCount and buildInfraDataList when a fresh infrastructure response
        // is merged with stored selections.
        if (infrastructuresCache == null) {
            String infraPref = Utility.readFile(context, Global.INFRASTRUCTURE_FILE);
            infrastructuresCache = (ListInfrastructuresResponse) ParseManager.parseResponse(RequestType.LIST_INFRASTRUCTURES, infraPref);
        }
        return infrastructuresCache;
    }

    public ZoneReaderResponse loadZoneReaderResponse() {
        // Public because callers outside this code read zones directly. The returned object is the
        // shared cache.
        if (zoneReaderCache == null) {
            String readerPref = Utility.readFile(context, Global.ZONE_READER_FILE);
            zoneReaderCache = (ZoneReaderResponse) ParseManager.parseResponse(RequestType.ZONE_READER, readerPref);
        }
        return zoneReaderCache;
    }

    //Zone
    public ArrayList<ZoneData> buildZoneDataList() {
        // Turns each stored zone into a ZoneData. The id becomes zoneCode and the code becomes
        // zoneName. selected maps to enabled and selectedForVisitor maps to restricted. Each zone
        // must carry occupancy data. The result is null when there is no stored zone file.
        ZoneReaderResponse zoneReaderResponse = loadZoneReaderResponse();
        if (zoneReaderResponse == null)
            return null;
        ArrayList<ZoneData> zoneDataList = new ArrayList<>();
        for (int i = 0; i < zoneReaderResponse.getAccessZones().size(); i++) {
            AccessZone zone = zoneReaderResponse.getAccessZones().get(i);
            ZoneData zoneData = new ZoneData();
            zoneData.setZoneCode(zone.getId());
            zoneData.setZoneName(zone.getCode());
            zoneData.setMaxVisitors(zone.getOccupancy().getMaxVisitors());
            zoneData.setMaxVisitorsPerDay(zone.getOccupancy().getMaxVisitorsPerDay());
            zoneData.setVisitorsToday(zone.getOccupancy().getVisitorsToday());
            zoneData.setVisitorsCurrent(zone.getOccupancy().getVisitorsCurrent());
            zoneData.setEnabled(zone.isSelected());
            zoneData.setRestricted(zone.isSelectedForVisitor());
            zoneDataList.add(zoneData);
        }
        return zoneDataList;
    }

    /**
     * Unlike buildZoneDataList, this does not check for a missing file, so the zone file must
     * exist and parse.
     */
    public int zoneCount() {
        return loadZoneReaderResponse().getAccessZones().size();
    }

    /**
     * Builds ZoneData the same way as buildZoneDataList but keeps only the zones selected for
     * visitors. The list is empty when none are, and null when there is no stored file.
     */
    public ArrayList<ZoneData> buildVisitorZoneDataList() {
        ZoneReaderResponse zoneReaderResponse = loadZoneReaderResponse();
        if (zoneReaderResponse == null)
            return null;
        ArrayList<ZoneData> zoneDataList = new ArrayList<>();
        for (int i = 0; i < zoneReaderResponse.getAccessZones().size(); i++) {
            AccessZone zone = zoneReaderResponse.getAccessZones().get(i);
            ZoneData zoneData = new ZoneData();
            zoneData.setZoneCode(zone.getId());
            zoneData.setZoneName(zone.getCode());
            zoneData.setMaxVisitors(zone.getOccupancy().getMaxVisitors());
            zoneData.setMaxVisitorsPerDay(zone.getOccupancy().getMaxVisitorsPerDay());
            zoneData.setVisitorsToday(zone.getOccupancy().getVisitorsToday());
            zoneData.setVisitorsCurrent(zone.getOccupancy().getVisitorsCurrent());
            zoneData.setEnabled(zone.isSelected());
            zoneData.setRestricted(zone.isSelectedForVisitor());
            if (zone.isSelectedForVisitor())
                zoneDataList.add(zoneData);
        }
        return zoneDataList;
    }

    /**
     * Sets selected from exact membership in the given ids; an empty list clears every zone.
     * Visitor flags are untouched. A null list or missing file saves nothing. The cached object is
     * changed before the write is queued, so reads see the new state at once.
     */
    public void saveZoneSelection(ArrayList<String> selectedIds) {
        ZoneReaderResponse latestReponse = loadZoneReaderResponse();
        if (latestReponse == null)
            return;
        if (selectedIds == null)
            return;
        for (int i = 0; i < latestReponse.getAccessZones().size(); i++) {
            AccessZone zone = latestReponse.getAccessZones().get(i);
            if (selectedIds.contains(zone.getId())) {
                zone.setSelected(true);
            } else {
                zone.setSelected(false);
            }
            latestReponse.getAccessZones().set(i, zone);
        }
        pendingContents.add(latestReponse.getStringFormat());
        pendingKeys.add(Global.ZONE_READER_FILE);
        flushPendingFiles();
    }

    /**
     * Same as saveZoneSelection but for selectedForVisitor, leaving the selected flag untouched.
     * An empty list clears the visitor flag on every zone.
     */
    public void saveVisitorZoneSelection(ArrayList<String> selectedIds) {
        ZoneReaderResponse latestReponse = loadZoneReaderResponse();
        if (latestReponse == null)
            return;
        if (selectedIds == null)
            return;
        for (int i = 0; i < latestReponse.getAccessZones().size(); i++) {
            AccessZone zone = latestReponse.getAccessZones().get(i);
            if (selectedIds.contains(zone.getId())) {
                zone.setSelectedForVisitor(true);
            } else {
                zone.setSelectedForVisitor(false);
            }
            latestReponse.getAccessZones().set(i, zone);
        }
        pendingContents.add(latestReponse.getStringFormat());
        pendingKeys.add(Global.ZONE_READER_FILE);
        flushPendingFiles();
    }

    /**
     * Unlike the zone savers, a null or empty id list returns without saving, so this method
     * cannot clear every place at once. Other places are deselected when the list holds ids that
     * are not among them.
     */
    public void savePlaceSelection(List<String> selectedIds) {
        HashMap<String, PlaceData> placeDataMap = new HashMap<>();
        ListPlacesResponse latestReponse = loadPlacesResponse();
        if (latestReponse == null) {
            return;
        }
        if (selectedIds == null || selectedIds.size() == 0) {
            return;
        }
        // Each place is checked by its own id field, not by the map key. The new map reuses the
        // same keys and PlaceData objects.
        HashMap<String, PlaceData> placeMap = latestReponse.getPlaceMap();
        for (String key : placeMap.keySet()) {
            PlaceData placeData = placeMap.get(key);
            if (selectedIds.contains(placeData.getId())) {
                placeData.setSelected(true);
            } else {
                placeData.setSelected(false);
            }
            placeDataMap.put(key, placeData);
        }
        latestReponse.setPlaceMap(placeDataMap);
        pendingContents.add(latestReponse.getStringFormat());
        pendingKeys.add(Global.PLACES_FILE);
        flushPendingFiles();
    }

    /**
     * Builds a map from activity id to a new ActivityData. If ids repeat, the later activity
     * replaces the earlier. The stored activity file must exist, because the result of the load is
     * not checked for null.
     */
    public HashMap<String, ActivityData> buildActivityMap() {
        ListActivityResponse latestReponse = loadActivityResponse();
        HashMap<String, ActivityData> activityDataMap = new HashMap<>();
        for (int i = 0; i < latestReponse.getActivityData().size(); i++) {
            Activity activity = latestReponse.getActivityData().get(i);
            ActivityData activityData = new ActivityData();
            activityData.setId(activity.getId());
            activityData.setName(activity.getName());
            activityData.setSelected(activity.isSelected());
            activityDataMap.put(activityData.getId(), activityData);
        }
        return activityDataMap;
    }

    /**
     * selectedIds must not be null. An empty list deselects every activity. Ids are matched
     * exactly.
     */
    public void saveActivitySelection(List<String> selectedIds) {
        ListActivityResponse latestReponse = loadActivityResponse();
        if (latestReponse == null) {
            return;
        }
        for (int i = 0; i < latestReponse.getActivityData().size(); i++) {
            Activity activity = latestReponse.getActivityData().get(i);
            if (selectedIds.contains(activity.getId())) {
                activity.setSelected(true);
            } else {
                activity.setSelected(false);
            }
            latestReponse.getActivityData().set(i, activity);
        }
        pendingContents.add(latestReponse.getStringFormat());
        pendingKeys.add(Global.ACTIVITY_FILE);
        flushPendingFiles();
    }

    /**
     * Works on the separate object from loadExpositionResponse. The changes reach expositionCache
     * only after the flush resets it and the written file is read again. selectedIds must not be
     * null.
     */
    public void saveExpositionSelection(List<String> selectedIds) {
        ListExpositionResponse latestReponse = loadExpositionResponse();
        if (latestReponse == null)
            return;
        for (Exposition exposition : latestReponse.getExposition()) {
            if (selectedIds.contains(exposition.getId())) {
                exposition.isSelected = true;
            } else {
                exposition.isSelected = false;
            }
            // indexOf finds the position of the exposition being visited, so set puts it back
            // where it came from.
            latestReponse.getExposition().set(latestReponse.getExposition().indexOf(exposition), exposition);
        }
        pendingContents.add(latestReponse.getStringFormat());
        pendingKeys.add(Global.EXPOSITION_FILE_NAME);
        flushPendingFiles();
    }

    /**
     * Null when there is no stored exposition type file. Otherwise it is the list inside the
     * shared cache.
     */
    public List<ExpositionType> getExpositionTypes() {
        if (loadExpositionTypeResponse() == null) {
            return null;
        }
        return loadExpositionTypeResponse().getExpositionTypes();
    }

    /**
     * For every stored place whose id is in selectedPlaceIds, collects its allowed activities as
     * titles, skipping ids already present ignoring case. Places come from a HashMap, so the title
     * order follows its iteration order. Example: P1 allows [A1, A2] and P2 allows [A2, A3],
     * giving three titles A1, A2, A3 in some order. The titles are then written back through
     * updateActivitySelection with each activity's current flag.
     */
    public ArrayList<TitleData> buildTitlesForPlaces(ArrayList<String> selectedPlaceIds) {
        ArrayList<TitleData> recentTitles = new ArrayList<>();
        ArrayList<PlaceData> placeDataList = instance.buildPlaceDataList();
        for (PlaceData placeData : placeDataList) {
            // Place ids are matched exactly against the given list.
            if (selectedPlaceIds.contains(placeData.getId())) {
                List<String> activityIds = placeData.getAllowedActivityIds();
                for (String activityId : activityIds) {
                    ActivityData activityData = instance.getActivityData(activityId);
                    // getActivityData returns null for an id missing from the activity file, so
                    // every allowed activity id must exist there.
                    TitleData titleData = new TitleData(activityData.getId(), activityData.getName(), activityData.isSelected());
                    if (recentTitles.size() > 0) {
                        boolean containsTitle = containsTitle(recentTitles, titleData.getId());
                        if (!containsTitle) {
                            recentTitles.add(titleData);
                        }
                    } else {
                        recentTitles.add(titleData);
                    }
                }
            }
        }
        // The titles carry the flags each activity already had, so the activity file is rewritten
        // with unchanged selections. updateActivitySelection runs before this method returns.
        instance.updateActivitySelection(recentTitles);
        return recentTitles;
    }

    /**
     * Compares ids ignoring case and checks the whole list before answering.
     */
    private boolean containsTitle(ArrayList<TitleData> titles, String id) {
        boolean isPresent = false;
        for (TitleData d : titles) {
            if (d.getId().equalsIgnoreCase(id)) {
                isPresent = true;
            }
        }
        return isPresent;
    }

    /**
     * Builds a new ActivityData for the id, compared ignoring case. If several activities match,
     * the last one wins. It returns null when none match, and needs the stored activity file to
     * exist.
     */
    public ActivityData getActivityData(String activityId) {
        ListActivityResponse latestReponse = loadActivityResponse();
        List<Activity> activityList = latestReponse.getActivityData();
        ActivityData data = null;
        for (Activity activity : activityList) {
            if (activity.getId().equalsIgnoreCase(activityId)) {
                data = new ActivityData();
                data.setId(activity.getId());
                data.setName(activity.getName());
                data.setSelected(activity.isSelected());
            }
        }
        return data;
    }

    /**
     * Each call to loadExpositionResponse makes a new object, so the null check and the returned
     * list come from two separate objects. Changes to this list are not saved by themselves.
     */
    public List<Exposition> getExpositions() {
        if (loadExpositionResponse() == null) {
            return null;
        }
        return loadExpositionResponse().getExposition();
    }

    /**
     * Returns the list inside the shared audience cache, so changing it changes later reads. Null
     * when there is no stored audience file.
     */
    public List<Audiences> getAudienceList() {
        if (loadAudienceResponse() == null) {
            return null;
        }
        return loadAudienceResponse().getAudiences();
    }

    /**
     * Zero when the stored file is missing, which sends fetchInfrastructures down the branch that
     * keeps server flags.
     */
    private int infrastructureCount() {
        if (loadInfrastructureResponse() == null)
            return 0;
        return loadInfrastructureResponse().getInfrastructures().size();
    }

    /**
     * Needs the stored infrastructure file. In this code it is only reached after
     * infrastructureCount found at least one entry.
     */
    private ArrayList<InfraData> buildInfraDataList() {
        ListInfrastructuresResponse infraResponse = loadInfrastructureResponse();
        ArrayList<InfraData> infraDataList = new ArrayList<>();
        for (int i = 0; i < infraResponse.getInfrastructures().size(); i++) {
            Infrastructure infrastructure = infraResponse.getInfrastructures().get(i);
            InfraData infraData = new InfraData();
            infraData.setInfraCode(infrastructure.getId());
            infraData.setInfraName(infrastructure.getName());
            infraData.setEnabled(infrastructure.isSelected());
            infraDataList.add(infraData);
        }
        return infraDataList;
    }

    /**
     * Lists the cached PlaceData objects in HashMap iteration order, so changing them changes
     * placesCache. The stored places file must exist.
     */
    public ArrayList<PlaceData> buildPlaceDataList() {
        ListPlacesResponse placesResponse = loadPlacesResponse();
        ArrayList<PlaceData> placesDataList = new ArrayList<>();
        for (PlaceData placeData : placesResponse.getPlaceMap().values()) {
            placesDataList.add(placeData);
        }
        return placesDataList;
    }

    /**
     * Rekeys the cached places by their own id field and skips a null map. The returned map is
     * new, but its values are the cached objects.
     */
    public HashMap<String, PlaceData> buildPlaceDataMap() {
        ListPlacesResponse placesResponse = loadPlacesResponse();
        HashMap<String, PlaceData> placesDataMap = new HashMap<>();
        if (placesResponse.getPlaceMap() != null) {
            for (PlaceData data : placesResponse.getPlaceMap().values()) {
                placesDataMap.put(data.getId(), data);
            }
        }
        return placesDataMap;
    }

    /**
     * The stored places file must exist. The result is the number of places in it.
     */
    public int placeCount() {
        ListPlacesResponse placesResponse = loadPlacesResponse();
        if (placesResponse.getPlaceMap().size() > 0) {
            return placesResponse.getPlaceMap().size();
        }
        return 0;
    }

    /**
     * Null when the id is not stored. fetchPlaces calls it only after hasPlace found the id.
     */
    private PlaceData getPlaceData(String placeId) {
        ListPlacesResponse placesResponse = loadPlacesResponse();
        HashMap<String, PlaceData> placeDataMap = placesResponse.getPlaceMap();
        PlaceData placeData = placeDataMap.get(placeId);
        return placeData;
    }

    /**
     * An empty list when there is no stored file or the map is empty. Null when the map has no
     * entry for zoneId.
     */
    public ArrayList<ReaderData> getReaderDataList(String zoneId) {
        ListReaderResponse readerResponse = loadReaderResponse();
        ArrayList<ReaderData> readerDataList = new ArrayList<>();
        if (readerResponse != null && readerResponse.getReaderMap().size() > 0) {
            readerDataList = readerResponse.getReaderMap().get(zoneId);
        }
        return readerDataList;
    }

    /**
     * Unlike hasReader, this compares names exactly. If several entries match, the last one wins,
     * and the result is null when none match. The zone must have an entry once the map is
     * non-empty.
     */
    public ReaderData findReaderData(String readerId, String zoneId) {
        ListReaderResponse readerResponse = loadReaderResponse();
        ReaderData readerData = null;
        if (readerResponse != null && readerResponse.getReaderMap().size() > 0) {
            ArrayList<ReaderData> readers = loadReaderResponse().getReaderMap().get(zoneId);
            for (ReaderData d : readers) {
                if (d.getReaderName().equals(readerId)) {
                    readerData = d;
                }
            }
        }
        return readerData;
    }

    /**
     * Package-private. Lists the names of every reader stored for the zone, in stored order.
     */
    ArrayList<String> getReaderIds(String zoneId) {
        ListReaderResponse readerResponse = loadReaderResponse();
        ArrayList<String> readerIds = new ArrayList<>();
        if (readerResponse != null && readerResponse.getReaderMap().size() > 0) {
            for (ReaderData readerData : readerResponse.getReaderMap().get(zoneId)) {
                readerIds.add(readerData.getReaderName());
            }
        }
        return readerIds;
    }

    /**
     * Names of the enabled readers in the zone. Null when there is no stored file. The zone must
     * have an entry in the map.
     */
    public ArrayList<String> getSelectedReaderIds(String zoneId) {
        ListReaderResponse readerResponse = loadReaderResponse();
        if (readerResponse == null) {
            return null;
        }
        ArrayList<String> readerIds = new ArrayList<>();
        for (ReaderData readerData : readerResponse.getReaderMap().get(zoneId)) {
            if (readerData.isEnabled()) {
                readerIds.add(readerData.getReaderName());
            }
        }
        return readerIds;
    }

    /**
     * Ids of the zones with selected set. Null when there is no stored zone file, and empty when
     * none are selected.
     */
    public ArrayList<String> getSelectedZoneIds() {
        ZoneReaderResponse zoneReaderResponse = loadZoneReaderResponse();
        if (zoneReaderResponse == null) {
            return null;
        }
        ArrayList<String> zoneIds = new ArrayList<>();
        for (AccessZone zone : zoneReaderResponse.getAccessZones()) {
            if (zone.isSelected()) {
                zoneIds.add(zone.getId());
            }
        }
        return zoneIds;
    }

    /**
     * Ids of the zones marked for visitors. Null when there is no stored zone file.
     */
    public ArrayList<String> getSelectedVisitorZoneIds() {
        ZoneReaderResponse zoneReaderResponse = loadZoneReaderResponse();
        if (zoneReaderResponse == null) {
            return null;
        }
        ArrayList<String> zoneIds = new ArrayList<>();
        for (AccessZone zone : zoneReaderResponse.getAccessZones()) {
            if (zone.isSelectedForVisitor()) {
                zoneIds.add(zone.getId());
            }
        }
        return zoneIds;
    }

    /**
     * Ids of the selected activities in stored order. Null when there is no stored activity file.
     */
    public ArrayList<String> getSelectedActivityIds() {
        ListActivityResponse activityResponse = loadActivityResponse();
        if (activityResponse == null) {
            return null;
        }
        ArrayList<String> activityIds = new ArrayList<>();
        for (Activity activity : activityResponse.getActivityData()) {
            if (activity.isSelected()) {
                activityIds.add(activity.getId());
            }
        }
        return activityIds;
    }

    /**
     * Package-private. Ids of the selected audiences. Null when there is no stored audience file.
     */
    ArrayList<String> getSelectedAudienceIds() {
        if (loadAudienceResponse() == null) {
            return null;
        }
        ArrayList<String> audienceIds = new ArrayList<>();
        for (Audiences audiences : loadAudienceResponse().getAudiences()) {
            if (audiences.isSelected()) {
                audienceIds.add(audiences.getId());
            }
        }
        return audienceIds;
    }

    /**
     * Unlike most of the other getSelected methods, a missing file gives an empty list rather than
     * null.
     */
    public ArrayList<String> getSelectedExpositionIds() {
        if (loadExpositionResponse() == null) {
            return new ArrayList<>();
        }
        ArrayList<String> expositionIds = new ArrayList<>();
        for (Exposition exposition : loadExpositionResponse().getExposition()) {
            if (exposition.isSelected) {
                expositionIds.add(exposition.getId());
            }
        }
        return expositionIds;
    }

    /**
     * The returned expositions come from the object that loadExpositionResponse creates, not from
     * the cache. Changing them does not change stored state. A missing file gives an empty list.
     */
    public LinkedList<Exposition> getSelectedExpositions() {
        if (loadExpositionResponse() == null) {
            return new LinkedList<>();
        }
        LinkedList<Exposition> expositions = new LinkedList<>();
        for (Exposition exposition : loadExpositionResponse().getExposition()) {
            if (exposition.isSelected) {
                expositions.add(exposition);
            }
        }
        return expositions;
    }

    /**
     * Package-private. Ids of the selected exposition types. Null when there is no stored type
     * file.
     */
    ArrayList<String> getSelectedExpositionTypeIds() {
        if (loadExpositionTypeResponse() == null) {
            return null;
        }
        ArrayList<String> typeIds = new ArrayList<>();
        for (ExpositionType type : loadExpositionTypeResponse().getExpositionTypes()) {
            if (type.isSelected()) {
                typeIds.add(type.getId());
            }
        }
        return typeIds;
    }

    /**
     * Ids of the selected places in HashMap iteration order. Null when there is no stored places
     * file.
     */
    public ArrayList<String> getSelectedPlaceIds() {
        ListPlacesResponse placesResponse = loadPlacesResponse();
        if (placesResponse == null) {
            return null;
        }
        ArrayList<String> placeIds = new ArrayList<>();
        for (PlaceData placeData : placesResponse.getPlaceMap().values()) {
            if (placeData.isSelected()) {
                placeIds.add(placeData.getId());
            }
        }
        return placeIds;
    }

    public void updatePlaceSelection(TitleData titleData) {
        // loadPlacesResponse runs right away on the calling thread, as the argument to just. The
        // observer runs on the main thread. The title id must be a stored place id, matched
        // exactly, because the looked-up place is used without a null check.
        Observable.just(loadPlacesResponse())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListPlacesResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListPlacesResponse placesResponse) {
                        PlaceData pd = placesResponse.getPlaceMap().get(titleData.getId());
                        pd.setSelected(titleData.getIsChecked());
                        placesResponse.getPlaceMap().put(pd.getId(), pd);
                        pendingContents.add(placesResponse.getStringFormat());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // The key follows the content queued in onNext, and the flush then writes
                        // this pair with any earlier ones.
                        pendingKeys.add(Global.PLACES_FILE);
                        flushPendingFiles();
                    }
                });
    }

    /**
     * Updates the selection of the places matching the given titles.
     */
    public void updatePlaceSelections(ArrayList<TitleData> selectedTitles) {
        // Runs like updatePlaceSelection but for many titles, matching ids ignoring case. If two
        // titles name the same place, the later one's flag wins. Places not named keep their
        // flags. The edits are made on the cached objects.
        Observable.just(loadPlacesResponse())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListPlacesResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ListPlacesResponse placesResponse) {
                        HashMap<String, PlaceData> placeDataMap = placesResponse.getPlaceMap();
                        for (String pData : placeDataMap.keySet()) {
                            PlaceData pd = placeDataMap.get(pData);
                            for (int i = 0; i < selectedTitles.size(); i++) {
                                TitleData td = selectedTitles.get(i);
                                if (pd.getId().equalsIgnoreCase(td.getId())) {
                                    pd.setSelected(td.getIsChecked());
                                }
                            }
                        }
                        // The map is the cached one already edited in place, so setting it again
                        // changes nothing else.
                        placesResponse.setPlaceMap(placeDataMap);
                        pendingContents.add(placesResponse.getStringFormat());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        pendingKeys.add(Global.PLACES_FILE);
                        flushPendingFiles();
                    }
                });
    }

    public synchronized void updateZoneSelection(ArrayList<TitleData> selectedTitles, String type) {
        // No scheduler is given, so the whole subscription runs on the calling thread inside this
        // synchronized method, and two calls cannot interleave their queue additions. The write
        // itself still runs later, on the single-thread scheduler.
        Observable.just(loadZoneReaderResponse())
                .subscribe(new Observer<ZoneReaderResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        EventLogManager.getInstance().logEvent(

                                6,
                                "Visitor Zone selection");

                    }

                    @Override
                    public void onNext(ZoneReaderResponse zoneReaderResponse) {
                        List<AccessZone> accessZones = zoneReaderResponse.getAccessZones();
                        StringBuilder nameBuilder = new StringBuilder();
                        for (AccessZone zone : accessZones) {
                            for (int i = 0; i < selectedTitles.size(); i++) {
                                TitleData td = selectedTitles.get(i);
                                if (zone.getId().equalsIgnoreCase(td.getId())) {
                                    // type picks the flag to change: VIS_ZONE sets
                                    // selectedForVisitor and ZONE sets selected. Any other value
                                    // changes no flag, but the zone file is still queued and
                                    // flushed.
                                    if (type.equalsIgnoreCase(ReaderZoneValue.VIS_ZONE.name())) {
                                        zone.setSelectedForVisitor(td.getIsChecked());
                                    } else if (type.equalsIgnoreCase(ReaderZoneValue.ZONE.name())) {
                                        zone.setSelected(td.getIsChecked());
                                    }
                                    // One log line per matched zone, joined into one event below.
                                    nameBuilder.append("\nZone : " + zone.getCode() + ", selected : " + zone.isSelected());
                                }
                            }
                        }
                        EventLogManager.getInstance().logEvent(

                                6,
                                nameBuilder.toString());

                        zoneReaderResponse.setAccessZones(accessZones);
                        pendingContents.add(zoneReaderResponse.getStringFormat());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        pendingKeys.add(Global.ZONE_READER_FILE);
                        flushPendingFiles();
                    }
                });
    }

    /**
     * Selects the readers of the given zone whose ids are in the list and deselects the others.
     */
    public synchronized void saveReaderSelection(ArrayList<String> selectedIds, String zoneId) {
        // Runs synchronously like updateZoneSelection. Only the given zone's readers change. Each
        // reader there is enabled exactly when its name is in selectedIds, and readers of other
        // zones are untouched. An empty list disables every reader in that zone.
        Observable.just(loadReaderResponse())
                .subscribe(new Observer<ListReaderResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        EventLogManager.getInstance().logEvent(

                                6,
                                "Reader selection Changed");

                    }

                    @Override
                    public void onNext(ListReaderResponse readerResponse) {
                        HashMap<String, ArrayList<ReaderData>> readerDataMap = readerResponse.getReaderMap();
                        StringBuilder nameBuilder = new StringBuilder();
                        for (String readerKey : readerDataMap.keySet()) {
                            if (readerKey.equals(zoneId)) {
                                ArrayList<ReaderData> readerList = readerDataMap.get(readerKey);
                                for (ReaderData rData : readerList) {
                                    // Names are matched exactly here, unlike
                                    // updateReaderSelection, which ignores case.
                                    rData.setEnabled(selectedIds.contains(rData.getReaderName()));
                                    nameBuilder.append("\nReader : " + rData.getReaderAddress() + ", selected : " + rData.isEnabled());
                                }
                            }
                        }

                        EventLogManager.getInstance().logEvent(

                                6,
                                nameBuilder.toString());

                        readerResponse.setReaderMap(readerDataMap);
                        pendingContents.add(readerResponse.getStringFormat());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        pendingKeys.add(Global.READER_FILE);
                        flushPendingFiles();
                    }
                });

    }

    public synchronized void updateReaderSelection(ArrayList<TitleData> selectedTitles, String zoneId) {
        // Changes only the readers in the zone that a title names, ignoring case, and sets them to
        // the title's checked flag. The others keep their state. Only changed readers appear in
        // the event log.
        Observable.just(loadReaderResponse())
                .subscribe(new Observer<ListReaderResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        EventLogManager.getInstance().logEvent(

                                6,
                                "Reader selection Changed");

                    }

                    @Override
                    public void onNext(ListReaderResponse readerResponse) {
                        HashMap<String, ArrayList<ReaderData>> readerDataMap = readerResponse.getReaderMap();
                        StringBuilder nameBuilder = new StringBuilder();
                        for (String readerKey : readerDataMap.keySet()) {
                            if (readerKey.equals(zoneId)) {
                                ArrayList<ReaderData> readerList = readerDataMap.get(readerKey);
                                for (ReaderData rData : readerList) {
                                    for (int i = 0; i < selectedTitles.size(); i++) {
                                        TitleData td = selectedTitles.get(i);
                                        if (rData.getReaderName().equalsIgnoreCase(td.getId())) {
                                            rData.setEnabled(td.getIsChecked());
                                            nameBuilder.append("\nReader : " + rData.getReaderAddress() + ", selected : " + rData.isEnabled());
                                        }
                                    }
                                }
                            }
                        }

                        EventLogManager.getInstance().logEvent(

                                6,
                                nameBuilder.toString());

                        readerResponse.setReaderMap(readerDataMap);
                        pendingContents.add(readerResponse.getStringFormat());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        pendingKeys.add(Global.READER_FILE);
                        flushPendingFiles();
                    }
                });
    }

    public synchronized void updateActivitySelection(ArrayList<TitleData> selectedTitles) {
        // Runs synchronously, so when buildTitlesForPlaces calls it, the activity pair is queued
        // and the flush started before that method returns. Activities not named by a title keep
        // their flags.
        Observable.just(loadActivityResponse())
                .subscribe(new Observer<ListActivityResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        EventLogManager.getInstance().logEvent(

                                6,
                                "Activity selection Changed");

                    }

                    @Override
                    public void onNext(ListActivityResponse activityResponse) {
                        List<Activity> activityList = activityResponse.getActivityData();
                        StringBuilder nameBuilder = new StringBuilder();
                        for (Activity activity : activityList) {
                            for (int i = 0; i < selectedTitles.size(); i++) {
                                TitleData td = selectedTitles.get(i);
                                if (activity.getId().equalsIgnoreCase(td.getId())) {
                                    activity.setSelected(td.getIsChecked());
                                    nameBuilder.append("\nActivity : " + activity.getDescription() + ", selected : " + activity.isSelected());
                                }
                            }
                        }
                        activityResponse.setActivities(activityList);
                        pendingContents.add(activityResponse.getStringFormat());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        pendingKeys.add(Global.ACTIVITY_FILE);
                        flushPendingFiles();
                    }
                });
    }

    /**
     * Serialises with Gson and writes straight to EXPOSITION_FILE_NAME through saveSingleFile instead
     * of the pending queues. The changes are made on the copy from loadExpositionResponse.
     */
    public synchronized void updateExpositionSelection(ArrayList<TitleData> selectedTitles) {
        // Loads on the calling thread, then edits and writes on the io scheduler. Titles are
        // applied in order, so if two name the same exposition, the later flag wins. The event log
        // lists every selected exposition, not only those changed.
        Observable.just(loadExpositionResponse())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ListExpositionResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        EventLogManager.getInstance().logEvent(

                                6,
                                "Exhibition selection Changed");

                    }

                    @Override
                    public void onNext(ListExpositionResponse expositionResponse) {
                        List<Exposition> expositionList = expositionResponse.getExposition();
                        StringBuilder nameBuilder = new StringBuilder();
                        if (expositionList != null) {
                            for (int i = 0; i < selectedTitles.size(); i++) {
                                for (Exposition exposition : expositionList) {
                                    if (exposition.getId().equalsIgnoreCase(selectedTitles.get(i).getId())) {
                                        exposition.isSelected = selectedTitles.get(i).getIsChecked();
                                    }
                                }
                            }

                            for (Exposition exposition : expositionList) {
                                if (exposition.isSelected) {
                                    nameBuilder.append("\nExhibition : " + exposition.getCode() + ", selected : " + exposition.isSelected);
                                }
                            }

                        }

                        EventLogManager.getInstance().logEvent(

                                6,
                                nameBuilder.toString());
                        expositionResponse.setExposition(expositionList);
                        String content = new Gson().toJson(expositionResponse);
                        // The listener hears of this write through singleFileObserver, not through
                        // a flush.
                        saveSingleFile(Global.EXPOSITION_FILE_NAME, content);


                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void updateAudienceSelection(ArrayList<TitleData> selectedTitles) {
        // Edits the cached audience objects on the main thread, then queues and flushes. Audiences
        // not named by a title keep their flags.
        Observable.just(loadAudienceResponse())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ExpositionAudienceResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ExpositionAudienceResponse audienceResponse) {
                        List<Audiences> audienceList = audienceResponse.getAudiences();
                        for (int i = 0; i < selectedTitles.size(); i++) {
                            for (Audiences audience : audienceList) {
                                if (audience.getId().equalsIgnoreCase(selectedTitles.get(i).getId())) {
                                    audience.setSelected(selectedTitles.get(i).getIsChecked());
                                }
                            }
                        }
                        audienceResponse.setAudiences(audienceList);
                        pendingContents.add(audienceResponse.getStringFormat());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        pendingKeys.add(Global.AUDIENCE_FILE);
                        flushPendingFiles();
                    }
                });
    }

    public void updateExpositionTypeSelection(ArrayList<TitleData> selectedTitles) {
        // Same pattern as updateAudienceSelection, for exposition types. The cached objects change
        // before the write.
        Observable.just(loadExpositionTypeResponse())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ExpositionTypeResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ExpositionTypeResponse typeResponse) {
                        List<ExpositionType> typeList = typeResponse.getExpositionTypes();
                        for (int i = 0; i < selectedTitles.size(); i++) {
                            for (ExpositionType type : typeList) {
                                if (type.getId().equalsIgnoreCase(selectedTitles.get(i).getId())) {
                                    type.setSelected(selectedTitles.get(i).getIsChecked());
                                }
                            }
                        }
                        typeResponse.setExpositionTypes(typeList);
                        pendingContents.add(typeResponse.getStringFormat());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        pendingKeys.add(Global.EXPOSITION_TYPE_FILE);
                        flushPendingFiles();
                    }
                });
    }


    /**
     * Chooses the activity selections in order. Stored activities come first, then the booking
     * preference's activity ids, then the server's flags. When chained, it then starts one of the
     * two exposition steps.
     */
    private void fetchActivities(boolean isChainCall) {
        apiService.listReservationActivities(Manager.getInstance().buildActivityRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<ListActivityResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListActivityResponse activityResponse) {
                        // activityCount reads the stored activity file, so once activities have
                        // been saved, their flags take priority over the booking preference.
                        if (activityCount() > 0) {
                            pendingContents.add(applyActivitySelection(activityResponse));
                        } else {
                            if (configurations != null
                                    && configurations.getBookingPreference().getActivitiesId() != null
                                    && configurations.getBookingPreference().getActivitiesId().size() > 0) {
                                pendingContents.add(selectBookedActivities(activityResponse));
                            } else {
                                pendingContents.add(activityResponse.getStringFormat());
                            }
                        }
                        if (isChainCall) {

                            // The stored active version picks between the two exposition
                            // endpoints. Both queue their result under EXPOSITION_FILE_NAME.
                            VersionUtils utils = new VersionUtils(Prefs.getString(context.getResources().getString(R.string.active_version)));
                            // VersionUtils compares the stored version string with the version it
                            // requires. Only the chosen step runs.
                            if (utils.isAtRequiredVersion()) {
                                fetchExpositionsNew(isChainCall);
                            } else {
                                fetchExpositions(isChainCall);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        processListener.onError(InfoDataError.ACTIVITY.getKey());

                    }

                    @Override
                    public void onComplete() {
                        // When not chained, the flush writes only the activity pair from this
                        // step, plus any pairs still queued.
                        pendingKeys.add(Global.ACTIVITY_FILE);
                        if (!isChainCall)
                            flushPendingFiles();
                    }
                });
    }

    /**
     * Chooses the exposition selections in order. Stored expositions come first, then the
     * exhibition preference's ids, then the server's flags. Called with false, it runs alone and
     * flushes its own pair. Called with true, it goes on to audiences.
     */
    public void fetchExpositions(boolean isChainCall) {
        apiService.findExpositions(Manager.getInstance().buildListExpositionRequest(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<ListExpositionResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListExpositionResponse expositionResponse) {
                        // Each getExpositions call loads a separate object, so this check reads
                        // the stored exposition file twice.
                        if (getExpositions() != null && getExpositions().size() > 0) {
                            pendingContents.add(applyExpositionSelection(expositionResponse));
                        } else {
                            if (configurations != null
                                    && configurations.getExhibitionPreference().getExhibitionId() != null
                                    && configurations.getExhibitionPreference().getExhibitionId().size() > 0) {
                                pendingContents.add(selectPreferredExpositions(expositionResponse));
                            } else {
                                pendingContents.add(expositionResponse.getStringFormat());
                            }
                        }
                        if (isChainCall)
                            fetchAudiences();
                    }

                    @Override
                    public void onError(Throwable e) {
                        processListener.onError(InfoDataError.EXPOSITIONS.getKey());
                    }

                    @Override
                    public void onComplete() {
                        pendingKeys.add(Global.EXPOSITION_FILE_NAME);
                        if (!isChainCall)
                            flushPendingFiles();
                    }
                });
    }

    public void fetchExpositionsNew(boolean isChainCall) {
        // Same choices as fetchExpositions, applied to the response's result object.
        apiService.findExpositionsNew(Manager.getInstance().buildListExpositionRequest(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<ListExpositionResponseNew>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListExpositionResponseNew expositionResponse) {
                        // The finally block makes the chain go on to audiences even when queuing
                        // the result throws.
                        try {
                            if (getExpositions() != null && getExpositions().size() > 0) {
                                pendingContents.add(applyExpositionSelection(expositionResponse.getResult()));
                            } else {
                                if (configurations != null
                                        && configurations.getExhibitionPreference().getExhibitionId() != null
                                        && configurations.getExhibitionPreference().getExhibitionId().size() > 0) {
                                    pendingContents.add(selectPreferredExpositions(expositionResponse.getResult()));
                                } else {
                                    pendingContents.add(expositionResponse.getResult().getStringFormat());
                                }
                            }
                        } catch (Exception e) {
                            // An empty exposition list is queued on any failure, so that the
                            // EXPOSITION_FILE_NAME key added in onComplete still pairs with one content
                            // string.
                            String expJsonResponse = "{\"expositions\":[]}";
                            pendingContents.add(expJsonResponse);
                            // The stack trace goes to standard error; the listener is not told.
                            e.printStackTrace();
                        } finally {
                            if (isChainCall)
                                fetchAudiences();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        processListener.onError(InfoDataError.EXPOSITIONS.getKey());
                    }

                    @Override
                    public void onComplete() {
                        pendingKeys.add(Global.EXPOSITION_FILE_NAME);
                        if (!isChainCall)
                            flushPendingFiles();
                    }
                });
    }

    private void fetchAudiences() {
        // Reached only from the exposition steps when chained. If the stored audience list has
        // entries, their flags are carried over; otherwise the server's flags are kept. The step
        // then always starts fetchExpositionTypes.
        apiService.listAudiences(Manager.getInstance().buildExpositionAudienceRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<ExpositionAudienceResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ExpositionAudienceResponse audienceResponse) {
                        if (getAudienceList() != null && getAudienceList().size() > 0) {
                            pendingContents.add(applyAudienceSelection(audienceResponse));
                        } else {
                            pendingContents.add(audienceResponse.getStringFormat());
                        }
                        fetchExpositionTypes();
                    }

                    @Override
                    public void onError(Throwable e) {
                        processListener.onError(InfoDataError.AUDIENCES.getKey());
                    }

                    @Override
                    public void onComplete() {
                        // The audience key follows the content from onNext.
                        pendingKeys.add(Global.AUDIENCE_FILE);
                    }
                });
    }

    private void fetchExpositionTypes() {
        // Last step of the chain. Its onComplete flushes everything the chain queued. If every
        // step succeeds, that is eight pairs: zones, readers, infrastructures, places, activities,
        // expositions, audiences and exposition types.
        apiService.listExpositionTypes(Manager.getInstance().buildExpositionTypesRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<ExpositionTypeResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ExpositionTypeResponse expositionTypeResponse) {
                        // The branch is chosen by whether the stored audience list has entries. In
                        // that branch, selectExpositionTypes reads the stored exposition type
                        // file.
                        if (getAudienceList() != null && getAudienceList().size() > 0) {
                            pendingContents.add(selectExpositionTypes(expositionTypeResponse));
                        } else {
                            pendingContents.add(expositionTypeResponse.getStringFormat());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        processListener.onError(InfoDataError.EXPOSITION_TYPE.getKey());
                    }

                    @Override
                    public void onComplete() {
                        pendingKeys.add(Global.EXPOSITION_TYPE_FILE);
                        // A failed step stops the chain before this point, so its queued pairs
                        // wait for the next flush.
                        flushPendingFiles();
                    }
                });
    }

    /**
     * Copies isSelected from the stored exposition with the same id, ignoring case. The loop does
     * not stop at a match, so the last stored match wins. Fresh expositions with no stored match
     * keep the server's flag. Returns the response as a string for the queue.
     */
    private String applyExpositionSelection(ListExpositionResponse latestResponse) {
        List<Exposition> existExpositions = getExpositions();
        for (int i = 0; i < latestResponse.getExposition().size(); i++) {
            Exposition exposition = latestResponse.getExposition().get(i);
            for (Exposition existingExp : existExpositions) {
                if (exposition.getId().equalsIgnoreCase(existingExp.getId())) {
                    exposition.isSelected = existingExp.isSelected;
                }
                latestResponse.getExposition().set(i, exposition);
            }
        }
        return latestResponse.getStringFormat();
    }

    /**
     * Sets each exposition's flag from exact membership in the exhibition preference, replacing
     * the server's flags.
     */
    private String selectPreferredExpositions(ListExpositionResponse latestResponse) {
        List<String> preferredExpIds = configurations.getExhibitionPreference().getExhibitionId();
        for (int i = 0; i < latestResponse.getExposition().size(); i++) {
            Exposition exposition = latestResponse.getExposition().get(i);
            if (preferredExpIds.contains(exposition.getId())) {
                exposition.isSelected = true;
            } else {
                exposition.isSelected = false;
            }
        }
        return latestResponse.getStringFormat();
    }

    /**
     * Copies selected from the stored type with the same id, ignoring case, and the last match
     * wins. Types with no stored match keep the server's flag. The stored type file must exist.
     */
    private String selectExpositionTypes(ExpositionTypeResponse latestResponse) {
        List<ExpositionType> existTypes = loadExpositionTypeResponse().getExpositionTypes();
        for (int i = 0; i < latestResponse.getExpositionTypes().size(); i++) {
            ExpositionType type = latestResponse.getExpositionTypes().get(i);
            for (ExpositionType exTypes : existTypes) {
                if (type.getId().equalsIgnoreCase(exTypes.getId())) {
                    type.setSelected(exTypes.isSelected());
                }
                latestResponse.getExpositionTypes().set(i, type);
            }
        }
        return latestResponse.getStringFormat();
    }

    /**
     * Sets each activity's flag from exact membership in the booking preference's activity ids.
     * Example: preference [A1] with activities A1, A2 leaves A1 selected and A2 not.
     */
    private String selectBookedActivities(ListActivityResponse latestResponse) {
        List<String> preferredActivityIds = configurations.getBookingPreference().getActivitiesId();
        for (int i = 0; i < latestResponse.getActivityData().size(); i++) {
            Activity activity = latestResponse.getActivityData().get(i);
            if (preferredActivityIds.contains(activity.getId())) {
                activity.setSelected(true);
            } else {
                activity.setSelected(false);
            }
            latestResponse.getActivityData().set(i, activity);
        }
        return latestResponse.getStringFormat();
    }

    /**
     * Copies the stored selected flag onto each fresh activity with the same id, ignoring case.
     * The first match wins because of the break. New activities keep the server's flag.
     */
    private String applyActivitySelection(ListActivityResponse latestResponse) {
        List<ActivityData> activityDataList = buildActivityDataList();
        for (int i = 0; i < latestResponse.getActivityData().size(); i++) {
            Activity activity = latestResponse.getActivityData().get(i);
            for (ActivityData data : activityDataList) {
                if (activity.getId().equalsIgnoreCase(data.getId())) {
                    activity.setSelected(data.isSelected());
                    break;
                }
            }
            latestResponse.getActivityData().set(i, activity);
        }
        return latestResponse.getStringFormat();
    }

    /**
     * Zero when no stored activity file parses, which sends fetchActivities to the preference or
     * server branch.
     */
    private int activityCount() {
        if (loadActivityResponse() == null) {
            return 0;
        }
        return loadActivityResponse().getActivityData().size();
    }

    /**
     * Makes new ActivityData objects from the stored activity file, which must exist. In this code
     * it is only reached after activityCount found entries.
     */
    private ArrayList<ActivityData> buildActivityDataList() {

        ListActivityResponse latestResponse = loadActivityResponse();
        ArrayList<ActivityData> activityDataList = new ArrayList<>();
        for (int i = 0; i < latestResponse.getActivityData().size(); i++) {
            Activity activity = latestResponse.getActivityData().get(i);
            ActivityData activityData = new ActivityData();
            activityData.setId(activity.getId());
            activityData.setName(activity.getName());
            activityData.setSelected(activity.isSelected());
            activityDataList.add(activityData);
        }
        return activityDataList;
    }

    /**
     * Copies selected from the stored audience with the same id, ignoring case. The last stored
     * match wins, and audiences with no match keep the server's flag.
     */
    private String applyAudienceSelection(ExpositionAudienceResponse latestResponse) {
        List<Audiences> audiencesList = getAudienceList();
        for (int i = 0; i < latestResponse.getAudiences().size(); i++) {
            Audiences audiences = latestResponse.getAudiences().get(i);
            for (Audiences exp : audiencesList) {
                if (audiences.getId().equalsIgnoreCase(exp.getId())) {
                    audiences.setSelected(exp.isSelected());
                }
                latestResponse.getAudiences().set(i, audiences);
            }
        }
        return latestResponse.getStringFormat();
    }
}
