/*
 * Available colour themes numbered 1 to 4, each with a label resource that getLabel resolves
 * through the AppController resources. Numbering starts at 1, unlike the zero-based GridList and
 * HomeValue.
 */
package com.renvanor.infoplay.enums;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;

public enum ThemeOptions {
    Theme_Regal_Blue_Dark(1, R.string.theme_regal_blue_dark),
    Theme_Regal_Blue_Light(2,R.string.theme_regal_blue_light),
    Theme_Martinique_Light(3,R.string.theme_martinique_light),
    Theme_Teal_Light(4,R.string.theme_teal_light);

    private int value;
    private int labelRes;
    ThemeOptions(int value, int labelRes){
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
