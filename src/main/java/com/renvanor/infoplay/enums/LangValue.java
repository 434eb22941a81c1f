/*
 * Supported languages numbered 0 to 3, each with a label resource that getLabel resolves through
 * the AppController resources; FR points to the fr_be label resource.
 */
package com.renvanor.infoplay.enums;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;

public enum LangValue {
    EN(0, R.string.eng),
    NL(1,R.string.nl),
    FR(2,R.string.fr_be),
    DE(3,R.string.de);

    private int value;
    private int labelRes;

    LangValue(int value, int labelRes){
        this.value = value;
        this.labelRes = labelRes;
    }

    public String getLabel() {
        return AppController.getInstance().getResources().getString(labelRes);
    }
}
