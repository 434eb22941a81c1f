/*
 * Real-time event types, each with a fixed label string; NEW_RESERVATION uses "Reservation", the
 * same label as Notification.RESERVATION.
 */
package com.renvanor.infoplay.enums;

public enum RealTimeType {
    SUBSCRIPTION("Subscription"),
    NEW_RESERVATION("Reservation"),
    SUBSCRIPTION_ACTIVATION("SubscriptionActivationLogs");

    private String label;

    RealTimeType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
