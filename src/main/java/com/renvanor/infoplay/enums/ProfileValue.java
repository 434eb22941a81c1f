/*
 * Choices for the picture a profile shows: the visitor, an article picture or a custom picture,
 * numbered 0 to 2. Their labels are resolved through the AppController resources.
 */
package com.renvanor.infoplay.enums;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;

public enum ProfileValue {
    VISITOR(0, R.string.visitor),
    ARTICLE_PICTURE(1, R.string.article_picture),
    CUSTOM_PICTURE(2, R.string.custom_picture);

    private int value;
    private int labelRes;

    ProfileValue(int value, int labelRes){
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
     * Checks all three constants and returns the label of the one whose value equals x, or null
     * when none does; for example, 3 gives null.
     */
    public static String labelForValue(int x) {
        String temp = null;
        for(ProfileValue s : ProfileValue.values()){
            if(s.getValue() == x)
            {
                temp = s.getLabel();
            }
        }
        return temp;
    }
}
