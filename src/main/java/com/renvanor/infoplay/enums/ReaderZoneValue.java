/*
 * Reader location kinds numbered 0 to 5, from entry through exposition, read through getValue.
 */
package com.renvanor.infoplay.enums;

public enum ReaderZoneValue {
    ENTRY(0),
    ZONE(1),
    VIS_ZONE(2),
    PLACE(3),
    ACTIVITY(4),
    EXPOSITION(5);
    private int value;

    ReaderZoneValue(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
