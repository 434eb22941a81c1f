/*
 * Gson model of one reservation record as the back end sends it, with nested activity, customer,
 * infrastructure and place objects. Every field has a getter, but only place has a setter, so the
 * rest keep what parsing gave them. Dressing room reservations are a list of this same type, so
 * one reservation can carry child reservations.
 */
package com.renvanor.infoplay.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Reservation {

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("reservationActivity")
    @Expose
    private Activity reservationActivity;

    /**
     * Start and end times stay the raw JSON strings, so any parsing or formatting happens in the
     * caller.
     */
    @SerializedName("startDateTime")
    @Expose
    private String startDateTime;

    @SerializedName("endDateTime")
    @Expose
    private String endDateTime;

    @SerializedName("customer")
    @Expose
    private Customer customer;

    @SerializedName("infrastructure")
    @Expose
    private Infrastructure infrastructure;

    @SerializedName("place")
    @Expose
    private Place place;

    /**
     * Team and gender are boxed Integers, so a missing key gives null instead of 0, and unboxing
     * that null into an int throws NullPointerException.
     */
    @SerializedName("dressingRoomTeam")
    @Expose
    private Integer dressingRoomTeam;

    @SerializedName("dressingRoomGender")
    @Expose
    private Integer dressingRoomGender;

    /**
     * A list of Reservation inside Reservation lets Gson parse nested reservations to any depth,
     * and it is null when the key is missing.
     */
    @SerializedName("dressingRoomReservations")
    @Expose
    private ArrayList<Reservation> dressingRoomReservations;

    @SerializedName("id")
    @Expose
    private String id;

    public Customer getCustomer() {
        return customer;
    }

    public String getDescription() {
        return description;
    }

    public Integer getDressingRoomGender() {
        return dressingRoomGender;
    }

    public ArrayList<Reservation> getDressingRoomReservations() {
        return dressingRoomReservations;
    }

    public Integer getDressingRoomTeam() {
        return dressingRoomTeam;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public String getId() {
        return id;
    }

    public Infrastructure getInfrastructure() {
        return infrastructure;
    }

    public Place getPlace() {
        return place;
    }

    public Activity getReservationActivity() {
        return reservationActivity;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    /**
     * Lets a caller swap the nested place after parsing, and it is the only field here that can be
     * changed that way.
     */
    public void setPlace(Place place) {
        this.place = place;
    }
}
