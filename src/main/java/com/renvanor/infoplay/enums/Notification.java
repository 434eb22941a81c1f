/*
 * Notification categories, each with a fixed label string; ALL ("All") stands beside the three
 * single categories.
 */
package com.renvanor.infoplay.enums;

public enum Notification {
    SUBSCRIPTION("Subscription"),
    RESERVATION("Reservation"),
    SETTING("Setting"),
    ALL("All");

    private String label;

    Notification(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
