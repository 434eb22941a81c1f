/*
 * Identifies each settings dialog by a fixed integer, 1 to 10 in declaration order, which getValue
 * returns so a dialog can be told apart by number.
 */
package com.renvanor.infoplay.enums;

public enum DialogValue {
    HOME_SCREEN(1),
    VIEW_MODE(2),
    NUMBER_OF_VISITOR(3),
    OCCUPANCY_DURATION(4),
    THEME_OPTIONS(5),
    SWITCH_SCREEN(6),
    ORIENTATION(7),
    DISPLAY_EXHIBITION(8),
    SLOT_TYPE(9),
    ZONE_SUMMARY_FILTER(10);
    private int value;

    DialogValue(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
