/*
 * Three pages in order, each pairing a position from 0 to 2 with title and description resource
 * ids; the getters return raw ids, so callers resolve the text themselves.
 */
package com.renvanor.infoplay.enums;

import com.renvanor.infoplay.R;

public enum PageSequenceEnum {
    PAGE_1(0, R.string.page_1_title, R.string.page_1_description),
    PAGE_2(1,R.string.page_2_title,R.string.page_2_description),
    PAGE_3(2,R.string.page_3_title,R.string.page_3_description);

    private int index;
    private int titleRes;
    private int descriptionRes;

    PageSequenceEnum(int index, int titleRes, int descriptionRes) {
        this.index = index;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getDescriptionRes() {
        return descriptionRes;
    }
}
