/*
 * Team choices for a dressing room, each a stored integer from 0 to 2 plus a label resource id;
 * NONE (0) carries the none-selected label.
 */
package com.renvanor.infoplay.enums;

import com.renvanor.infoplay.R;

public enum DressingRoomTeam {

    NONE(0, R.string.none_selected),
    HOME(1, R.string.home),
    AWAY(2, R.string.away);


    private final int value;
    private final int labelRes;

    DressingRoomTeam(int value, int labelRes) {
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
