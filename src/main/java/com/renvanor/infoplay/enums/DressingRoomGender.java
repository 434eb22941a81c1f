/*
 * Gender choices for a dressing room, each a stored integer from 0 to 2 plus a label resource id;
 * NONE (0) carries the none-selected label.
 */
package com.renvanor.infoplay.enums;

import com.renvanor.infoplay.R;

public enum DressingRoomGender {
    NONE(0, R.string.none_selected),
    MALE(1, R.string.male),
    FEMALE(2, R.string.female);



    private final int value;
    private final int labelRes;

    DressingRoomGender(int value, int labelRes) {
        this.value = value;
        this.labelRes = labelRes;
    }

    public int getValue() {
        return value;
    }

    public int getLabelRes() {
        return labelRes;
    }
}
