/*
 * Gson fills one list from the JSON key reservations, and getReserv hands it out unchanged, or
 * null if the key was missing.
 */
package com.renvanor.infoplay.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.Reservation;

import java.util.List;

/**
 * Reply of Reservations/FindReservations.
 */
public class FindReservationResponse {

    @SerializedName("reservations")
    @Expose
    private List<Reservation> reservations;

    public List<Reservation> getReserv() {
        return reservations;
    }
}
