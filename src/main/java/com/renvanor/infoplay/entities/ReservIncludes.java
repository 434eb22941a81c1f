/*
 * Built for a reservation-list request and turned into JSON by Gson, where each true flag asks the
 * back end to add that part to every reservation. There are no getters, so only serialization
 * reads the flags, and nothing changes them after construction.
 */
package com.renvanor.infoplay.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Which parts of each reservation the back end adds to the list.
 */
public class ReservIncludes {

    @SerializedName("Users")
    @Expose
    private boolean users;

    @SerializedName("Activity")
    @Expose
    private boolean activity;

    @SerializedName("Customer")
    @Expose
    private boolean customer;

    @SerializedName("CustomerPicture")
    @Expose
    private boolean customerPicture;

    @SerializedName("Invoice")
    @Expose
    private boolean invoice;

    @SerializedName("Infrastructure")
    @Expose
    private boolean infrastructure;

    @SerializedName("Place")
    @Expose
    private boolean place;

    @SerializedName("Description")
    @Expose
    private boolean description;

    @SerializedName("DressingRoom")
    @Expose
    private boolean dressingRoom;

    @SerializedName("Payments")
    @Expose
    private boolean payments;

    @SerializedName("Articles")
    @Expose
    private boolean articles;

    @SerializedName("Participants")
    @Expose
    private boolean participants;

    @SerializedName("Comments")
    @Expose
    private boolean comments;

    @SerializedName("Extras")
    @Expose
    private boolean extras;

    @SerializedName("DressingRoomReservations")
    @Expose
    private boolean dressingRoomReservations;

    @SerializedName("DressingRoomTeam")
    @Expose
    private boolean dressingRoomTeam;

    @SerializedName("DressingRoomGender")
    @Expose
    private boolean dressingRoomGender;

    /**
     * The seventeen flags come in the same order as the fields. Every argument is a boolean, so
     * swapping two of them still compiles but requests the wrong parts, and callers must keep this
     * order.
     */
    public ReservIncludes(boolean users, boolean activity, boolean customer,
                          boolean customerPicture, boolean invoice, boolean infrastructure,
                          boolean place, boolean description, boolean dressingRoom,
                          boolean payments, boolean articles, boolean participants,
                          boolean comments, boolean extras, boolean dressingRoomReservations,
                          boolean dressingRoomTeam, boolean dressingRoomGender) {
        // Each argument goes straight to the field of the same name, which Gson writes as JSON
        // true or false.
        this.users = users;
        this.activity = activity;
        this.customer = customer;
        this.customerPicture = customerPicture;
        this.invoice = invoice;
        this.infrastructure = infrastructure;
        this.place = place;
        this.description = description;
        this.dressingRoom = dressingRoom;
        this.payments = payments;
        this.articles = articles;
        this.participants = participants;
        this.comments = comments;
        this.extras = extras;
        this.dressingRoomReservations = dressingRoomReservations;
        this.dressingRoomTeam = dressingRoomTeam;
        this.dressingRoomGender = dressingRoomGender;
    }
}
