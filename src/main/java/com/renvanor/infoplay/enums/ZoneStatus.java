/*
 * Zone status periods, current (0) and today (1), each holding the resource id of its label.
 */
package com.renvanor.infoplay.enums;

import com.renvanor.infoplay.R;

public enum ZoneStatus {
    CURRENT(0, R.string.current),
    TODAY(1, R.string.today);

    private int value;
    private int labelRes;

    ZoneStatus(int value, int labelRes) {
        this.value = value;
        this.labelRes = labelRes;
    }

    public int getValue() {
        return value;
    }

}
