/*
 * Screen orientations, with landscape as 1 and portrait as 2, each with a label resource that is
 * resolved through the AppController resources whenever getLabel is called.
 */
package com.renvanor.infoplay.enums;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;

public enum Orientation {
    Landscape(1, R.string.landscape),
    Portrait(2,R.string.portrait);

    private int value;
    private int labelRes;

    Orientation(int value, int labelRes){
        this.value = value;
        this.labelRes = labelRes;

    }

    public String getLabel() {
        return AppController.getInstance().getResources().getString(labelRes);
    }

    public int getValue() {
        return value;
    }

}
