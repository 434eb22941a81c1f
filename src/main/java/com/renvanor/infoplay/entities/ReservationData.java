/*
 * Flattened, display-ready view of a reservation: names, times, codes, descriptions and flags held
 * as strings and booleans. Most setters return this, so a caller can build an instance in one
 * chain, such as new ReservationData().setActivityName("Swim").setTimeFrom("10:00"). setCurrent,
 * setDisplayDate and setDisplayTime return void and end such a chain. A few accessor names differ
 * from the field names they use, so match them by field, not by name.
 */
package com.renvanor.infoplay.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class ReservationData implements Serializable {

    public String getActivityDescription() {
        return activityDescription;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getBookingDescription() {
        return bookingDescription;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public String getDisplayTime() {
        return displayTime;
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

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns infrastructureCode, the code and not the text, and getInfrastructureDesc gives the
     * descriptive text.
     */
    public String getInfrastructure() {
        return infrastructureCode;
    }

    public String getInfrastructureDesc() {
        return infrastructureDesc;
    }

    /**
     * Reads isDressingRoom, which is written by setDressingRoom or the nine-argument constructor.
     */
    public boolean getIsDress() {
        return isDressingRoom;
    }

    /**
     * Returns placeCode, and the readable text comes from getPlaceDesc.
     */
    public String getPlace() {
        return placeCode;
    }

    public String getPlaceDesc() {
        return placeDesc;
    }

    public String getReservationId() {
        return reservationId;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    public String getTimeTo() {
        return timeTo;
    }

    /**
     * isCurrent is false until setCurrent(true) is called, and neither constructor sets it.
     */
    public boolean isCurrent() {
        return isCurrent;
    }

    /**
     * Returning this on each setter is what makes the chained build possible, and every call
     * changes the same object.
     */
    public ReservationData setActivityDescription(String activityDescription) {
        this.activityDescription = activityDescription;
        return this;
    }

    public ReservationData setActivityName(String activityName) {
        this.activityName = activityName;
        return this;
    }

    public ReservationData setBookingDescription(String bookingDescription) {
        this.bookingDescription = bookingDescription;
        return this;
    }

    /**
     * Returns void, so it must be called as its own statement after any chain.
     */
    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public ReservationData setCustomerName(String customerName) {
        this.customerName = customerName;
        return this;
    }

    /**
     * Display date and time are separate from timeFrom and timeTo and are not derived from them
     * here, so the caller keeps the two in step.
     */
    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    /**
     * Writes isDressingRoom, which getIsDress reads back.
     */
    public ReservationData setDressingRoom(boolean dressingRoom) {
        isDressingRoom = dressingRoom;
        return this;
    }

    public ReservationData setDressingRoomGender(Integer dressingRoomGender) {
        this.dressingRoomGender = dressingRoomGender;
        return this;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through this
     * object.
     */
    public ReservationData setDressingRoomReservations(ArrayList<Reservation> dressingRoomReservations) {
        this.dressingRoomReservations = dressingRoomReservations;
        return this;
    }

    public ReservationData setDressingRoomTeam(Integer dressingRoomTeam) {
        this.dressingRoomTeam = dressingRoomTeam;
        return this;
    }

    public ReservationData setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    /**
     * The parameter is stored as infrastructureCode, and getInfrastructure reads the same field.
     */
    public ReservationData setInfrastructure(String infrastructure) {
        this.infrastructureCode = infrastructure;
        return this;
    }

    public ReservationData setInfrastructureDesc(String infrastructureDesc) {
        this.infrastructureDesc = infrastructureDesc;
        return this;
    }

    /**
     * Stores the place code in placeCode, which getPlace returns.
     */
    public ReservationData setPlace(String place) {
        this.placeCode = place;
        return this;
    }

    public ReservationData setPlaceDesc(String placeDesc) {
        this.placeDesc = placeDesc;
        return this;
    }

    public ReservationData setReservationId(String reservationId) {
        this.reservationId = reservationId;
        return this;
    }

    public ReservationData setTimeFrom(String timeFrom) {
        this.timeFrom = timeFrom;
        return this;
    }

    public ReservationData setTimeTo(String timeTo) {
        this.timeTo = timeTo;
        return this;
    }

    /**
     * Fields are declared after the methods. Java allows this, and the order makes no difference
     * to behaviour.
     */
    private String activityName;
    private String activityDescription;
    private String timeFrom;
    private String timeTo;
    private String infrastructureCode;
    private String placeCode;
    private String customerName;
    private String bookingDescription;
    private ArrayList<Reservation> dressingRoomReservations;
    private Integer dressingRoomTeam;
    private Integer dressingRoomGender;
    private boolean isDressingRoom;

    private String reservationId;
    private String infrastructureDesc;
    private String placeDesc;

    private String displayTime;
    private String displayDate;

    private boolean isCurrent;

    private String imageUrl;

    /**
     * Leaves every String, Integer and list null and both booleans false until setters run.
     */
    public ReservationData() {

    }

    /**
     * Fills nine fields, and reservationId, bookingDescription, team, gender, the two
     * descriptions, display date and time and imageUrl stay null. For example, a call with
     * isDressingRoom true and a list of two reservations makes getIsDress() true and returns that
     * same list object.
     */
    public ReservationData(String activityName, String activityDescription, String timeFrom, String timeTo, String infrastructure, String place, String customerName, boolean isDressingRoom, ArrayList<Reservation> dressingRoomReservations) {

        this.activityName = activityName;
        this.activityDescription = activityDescription;
        this.timeFrom = timeFrom;
        this.timeTo = timeTo;
        this.infrastructureCode = infrastructure;
        this.placeCode = place;
        this.customerName = customerName;
        this.isDressingRoom = isDressingRoom;
        this.dressingRoomReservations = dressingRoomReservations;

    }
}
