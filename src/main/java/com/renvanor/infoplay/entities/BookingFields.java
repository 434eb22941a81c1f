package com.renvanor.infoplay.entities;

/**
 * One entry of the booking field picker: the code of an enums.BookingFields constant, its text and
 * whether it is enabled.
 */
public class BookingFields {

    private int id;
    private String name;
    private boolean enabled;

    public BookingFields(int id, String name, boolean enabled) {
        this.id = id;
        this.name = name;
        this.enabled = enabled;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
