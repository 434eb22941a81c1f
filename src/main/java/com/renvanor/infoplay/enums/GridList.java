/*
 * Layout choice between grid (0) and list (1), each with a label resource that getLabel resolves
 * on demand through the AppController resources.
 */
package com.renvanor.infoplay.enums;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;

public enum GridList {
    GRID(0, R.string.grid),
    LIST(1, R.string.list);

    private int value;
    private int labelRes;

    GridList(int value, int labelRes) {
        this.value = value;
        this.labelRes = labelRes;
    }

    public String getLabel() {
        return AppController.getInstance().getResources().getString(labelRes);
    }

    public int getValue() {
        return value;
    }

    /**
     * Checks both constants and returns the label of the one whose value equals x, or null for any
     * other value, such as 2.
     */
    public static String labelForValue(int x) {
        String temp = null;
        for(GridList s : GridList.values()){
            if(s.getValue() == x)
            {
                temp = s.getLabel();
            }
        }
        return temp;
    }
}
