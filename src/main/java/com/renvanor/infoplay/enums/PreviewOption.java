/*
 * How many fields a preview shows, three, five or seven, stored as 0, 1 and 2 rather than as the
 * count.
 */
package com.renvanor.infoplay.enums;

public enum PreviewOption {
    THREE_FIELDS(0),FIVE_FIELDS(1),SEVEN_FIELDS(2);
    private int value;

    PreviewOption(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
