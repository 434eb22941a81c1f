/*
 * Defines the callbacks the presenter uses to drive the screen: loading and progress state, list
 * and empty-state display, plus the context, orientation, filter and time-range settings it reads.
 */
package com.renvanor.infoplay.fragment;

import android.content.Context;

import com.renvanor.infoplay.entities.ReservationData;
import com.renvanor.infoplay.response.FindReservationResponse;

import java.util.List;

public interface BookingOverviewView {

    void initViews();

    void setLoading(boolean isLoading);

    boolean isLoading();

    boolean isFilterEnabled();

    void hideProgress();

    void showResponse(FindReservationResponse response);

    void showContent();

    void showTwoPaneList();

    void showEmptyState();

    void showList();

    void hideError();

    Context getContext();

    Context getViewContext();

    int getOrientation();

    String getTimeRangeKey();

    boolean isTwoPane();

    /**
     * The first list holds the in-range reservations, sorted. The second holds every reservation
     * that passed the filters, in response order.
     */
    void showReservations(List<ReservationData> inRangeReservationsList, List<ReservationData> allReservationsList);
}
