/*
 * Fetches reservations from the remote service and turns a response into the lists and screen
 * state that a BookingOverviewView shows. refresh resets the retry budget and calls
 * loadReservations, which runs the request on an IO thread and delivers results on the main
 * thread; each response goes to the view's showResponse. processReservations is the separate step
 * that filters, converts, time-ranges and sorts a response. The requestInFlight flag keeps
 * requests from overlapping, retryCount caps automatic retries, and the place and activity maps
 * are built on first use and then kept.
 */
package com.renvanor.infoplay.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Log;

import com.renvanor.infoplay.database.ActivityData;
import com.renvanor.infoplay.database.PlaceData;
import com.renvanor.infoplay.entities.Reservation;
import com.renvanor.infoplay.entities.ReservationData;
import com.renvanor.infoplay.enums.ValueInt;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.InfoTypeDataManager;
import com.renvanor.infoplay.manager.Manager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.manager.ServiceUrlManager;
import com.renvanor.infoplay.network.ApiClient;
import com.renvanor.infoplay.network.ApiInterface;
import com.renvanor.infoplay.response.FindReservationResponse;
import com.renvanor.infoplay.utility.Utility;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BookingOverviewPresenter {

    BookingOverviewView view;
    /**
     * Counts failed attempts since the last refresh. onError retries while it is below 3, so three
     * failures in a row end the retries: 1 and 2 retry, 3 stops. Only refresh sets it back to
     * zero.
     */
    private int retryCount = 0;
    /**
     * Built on the first availability check and then reused. Nothing here clears it, so the map
     * stays as it was on first use for the presenter's lifetime.
     */
    private HashMap<String, ActivityData> activities;
    private HashMap<String, PlaceData> places;
    /**
     * Set when a subscription starts and cleared in onError and onComplete. While it is true,
     * loadReservations returns at once.
     */
    private boolean requestInFlight = false;

    /**
     * The view's initViews runs during construction, so the view must be ready for it before it
     * creates the presenter.
     */
    public BookingOverviewPresenter(BookingOverviewView view){
        this.view = view;
        view.initViews();
    }

    /**
     * True only when the id is in the map and its entry is marked selected. Ids missing from the
     * map count as unavailable.
     */
    private boolean isActivityAvailable(String activityId){
        if (activities == null){
            activities = InfoTypeDataManager.getInstance(view.getContext()).buildActivityMap();
        }
        if (activities.containsKey(activityId) && activities.get(activityId).isSelected())
            return true;
        else
            return false;
    }

    /**
     * Same rule as isActivityAvailable, checked against the lazily built place map.
     */
    private boolean isPlaceAvailable(String placeId){
        if (places == null){
            places = InfoTypeDataManager.getInstance(view.getContext()).buildPlaceDataMap();
        }
        Log.d("2026", "contains place: "+places.containsKey(placeId));
        if (places.containsKey(placeId) && places.get(placeId).isSelected())
            return true;
        else
            return false;
    }

    public void loadReservations(){

        boolean filtered = view.isFilterEnabled();

        // Skips the call when offline or when a request is still pending. It also clears the
        // view's loading state so that an indicator does not stay on.
        if (!Utility.getInstance().isNetworkConnected() || requestInFlight){
            view.setLoading(false);
            EventLogManager.getInstance().logMessage("OccupancyFragment","2. callService return");
            return;
        }
        // The filter flag read from the view decides what goes into the request body.
        Observable<FindReservationResponse> request = ApiClient.getClient(ServiceUrlManager.getInstance().getServiceUrl())
                .create(ApiInterface.class)
                .findReservations(Manager.getInstance().buildReservRequest(filtered));
        EventLogManager.getInstance().logEvent(0, "Reservations/FindReservations");
        request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FindReservationResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        requestInFlight = true;
                    }

                    @Override
                    public void onNext(FindReservationResponse response) {
                        Log.d("2026", "onNext: "+response.getReserv().size());
                        view.hideProgress();
                        EventLogManager.getInstance().logMessage("FindReservations/Response", response.toString());
                        view.showResponse(response);
                    }

                    // After logging, the flag is cleared before the retry. Without that, the
                    // recursive loadReservations call would hit the in-flight guard and return
                    // without sending anything.
                    @Override
                    public void onError(Throwable e) {
                        view.hideError();
                        view.hideProgress();
                        EventLogManager.getInstance().logEvent(2, "Reservations/FindReservations");
                        EventLogManager.getInstance().logMessage("SERVICE_CALL_ERROR", "Reservations/FindReservations || " + e.fillInStackTrace());
                        requestInFlight = false;
                        retryCount++;
                        if(retryCount<3)
                            loadReservations();
                    }

                    @Override
                    public void onComplete() {
                        // Logs the success event and frees the in-flight guard for the next call.
                        EventLogManager.getInstance().logEvent(1, "Reservations/FindReservations");
                        requestInFlight = false;
                    }
                });
    }

    /**
     * A reservation is dropped if its place or activity is not selected, or if its place is a
     * dressing room. Every other reservation goes into the full list. The in-range list also gets
     * those that start no more than the configured number of hours from now. Past starts give
     * negative hours and always qualify. A null or empty response skips showReservations and leads
     * straight to the empty state.
     */
    public void processReservations(FindReservationResponse response){
        // The pattern has no zone, so the start time is read in the device's default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        float seconds;
        float hours;
        List<ReservationData> reservationDataList = new ArrayList<ReservationData>();

        List<ReservationData> inTimeRangeReservationDataList = new ArrayList<ReservationData>();

        if (response != null) {

            List<Reservation> reservationList = response.getReserv();

            int listSize = reservationList.size();

            if (listSize > 0) {

                for (int i = 0; i < listSize; i++) {
                    Log.d("2026", "reservationListID: " + reservationList.get(i).getPlace().getId());
                    if (!isPlaceAvailable(reservationList.get(i).getPlace().getId()))
                        continue;

                    if (!isActivityAvailable(reservationList.get(i).getReservationActivity().getId()))
                        continue;

                    if (reservationList.get(i).getPlace().isDressingRoom()){
                        continue; //exclude dressing room reservations
                    }

                    // Joins the name parts with one space only when both are present. For example,
                    // "Ana" with a null last name gives "Ana", and a null first name with "Ruiz"
                    // gives "Ruiz".
                    String full_name = "";

                    if (reservationList.get(i).getCustomer().getName().getFirst() != null) {
                        full_name += reservationList.get(i).getCustomer().getName().getFirst();
                    }

                    if (reservationList.get(i).getCustomer().getName().getLast() != null) {
                        if (full_name.isEmpty())
                            full_name += reservationList.get(i).getCustomer().getName().getLast();
                        else
                            full_name += " "+reservationList.get(i).getCustomer().getName().getLast();
                    }

                    ReservationData reservationData = new ReservationData();
                    reservationData.setReservationId(reservationList.get(i).getId())
                            .setActivityName(reservationList.get(i).getReservationActivity().getName())
                            .setBookingDescription(reservationList.get(i).getDescription())
                            .setActivityDescription(reservationList.get(i).getReservationActivity().getDescription())
                            .setCustomerName(full_name)
                            .setDressingRoom(reservationList.get(i).getPlace().isDressingRoom())
                            .setDressingRoomReservations(reservationList.get(i).getDressingRoomReservations())
                            .setImageUrl(reservationList.get(i).getCustomer().getPictureUrl())
                            .setInfrastructure(reservationList.get(i).getInfrastructure().getName())
                            .setInfrastructureDesc(reservationList.get(i).getInfrastructure().getDescription())
                            .setPlace(reservationList.get(i).getPlace().getName())
                            .setPlaceDesc(reservationList.get(i).getPlace().getDescription())
                            .setTimeFrom(Utility.normalizeDate(reservationList.get(i).getStartDateTime()))
                            .setTimeTo(Utility.normalizeDate(reservationList.get(i).getEndDateTime()))
                            .setDressingRoomGender(reservationList.get(i).getDressingRoomGender())
                            .setDressingRoomTeam(reservationList.get(i).getDressingRoomTeam());
                    Date timeFromDate = null;
                    // If the normalized start time cannot be parsed, the reservation still goes
                    // into the full list but is left out of the in-range list.
                    try {
                        timeFromDate = sdf.parse(reservationData.getTimeFrom());
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                        reservationDataList.add(reservationData);
                        continue;
                    }
                    Calendar c1 = Calendar.getInstance();
                    Calendar c2 = Calendar.getInstance();
                    c2.setTime(timeFromDate);
                    // The difference is in milliseconds, despite the variable's name. Dividing by
                    // 3,600,000 gives hours, so a start 90 minutes ahead gives 5,400,000 ms, which
                    // is 1.5 hours.
                    seconds = c2.getTimeInMillis() - c1.getTimeInMillis();
                    hours = seconds / (1000 * 60 * 60);
                    // The limit is an int read from Prefs under the view's key, with
                    // ValueInt.TWENTY_FOUR as the default.
                    if (hours <= Prefs.getIntOrDefault(view.getTimeRangeKey(), ValueInt.TWENTY_FOUR.getValue()))
                        inTimeRangeReservationDataList.add(reservationData);
                    reservationDataList.add(reservationData);
                }

                // Only the in-range list is sorted. The full list keeps the response order.
                Collections.sort(inTimeRangeReservationDataList, new DateComparator());
                view.showReservations(inTimeRangeReservationDataList,reservationDataList);
            }
        }
        // Content is shown only when at least one reservation is in range. The view's two-pane
        // flag then picks which list layout to show.
        if (inTimeRangeReservationDataList.size() > 0){
            view.showContent();
            if (view.isTwoPane())
                view.showTwoPaneList();
            else
                view.showList();
        }
        else {
            view.showEmptyState();
        }
    }


    /**
     * The retry count is reset before the loading check, so even a refresh that does nothing
     * starts the next load with a full retry budget.
     */
    public void refresh(){
        retryCount = 0;
        if (view.isLoading())
            return;
        if (!Utility.getInstance().isNetworkConnected()) {
            view.setLoading(false);
            return;
        }
        loadReservations();
    }


    /**
     * On devices with an accelerometer, the view's getOrientation value of 1 counts as landscape.
     * Otherwise the current resource configuration decides.
     */
    public boolean isLandscapeOrientation(){
        SensorManager sensorManager = (SensorManager) view.getContext().getSystemService(Context.SENSOR_SERVICE);
        // devices with an accelerometer report orientation through the view
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null)
        {
            return view.getOrientation() == 1;
        }
        return view.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Orders by start string, then end string, then customer name. All three are compared as
     * strings, so the order is only as chronological as the normalized time strings sort.
     */
    public static class DateComparator implements Comparator<ReservationData> {
        @Override
        public int compare(ReservationData r1, ReservationData r2) {
            int ret = r1.getTimeFrom().compareTo(r2.getTimeFrom());
            if (ret == 0)
                ret = r1.getTimeTo().compareTo(r2.getTimeTo());
            if (ret == 0)
                ret = r1.getCustomerName().compareTo(r2.getCustomerName());
            return ret;
        }
    }


}
