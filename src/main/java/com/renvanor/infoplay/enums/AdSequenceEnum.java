/*
 * Holds the four ad screens in order, each pairing a position number with string-resource ids for
 * its title and a subtitle; the getters hand back the raw ids, so callers resolve the text
 * themselves.
 */
package com.renvanor.infoplay.enums;

import com.renvanor.infoplay.R;

public enum AdSequenceEnum {
    AD_1(0, R.string.ad_1_title, R.string.ad_1_sub_title),
    AD_2(1,R.string.ad_2_title,R.string.ad_2_sub_title),
    AD_3(2,R.string.ad_3_title,R.string.ad_3_sub_title),
    AD_4(3,R.string.ad_4_title,R.string.ad_4_sub_title);

    private int index;
    private int titleRes;
    private int subtitleRes;

    AdSequenceEnum(int index, int titleRes, int subtitleRes) {
        this.index = index;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getSubtitleRes() {
        return subtitleRes;
    }
}
