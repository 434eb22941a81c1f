/*
 * Exhibition display states, with available as 1 and occupied as 2, read through getValue.
 */
package com.renvanor.infoplay.enums;

public enum ExhibitionDisplay {
    AVAILABLE(1),
    OCCUPIED(2);
    private int value;

    ExhibitionDisplay(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
