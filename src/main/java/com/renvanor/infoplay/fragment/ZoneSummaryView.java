/*
 * Screen contract the presenter drives: init, loading toggles, zone list, error text, reset.
 */
package com.renvanor.infoplay.fragment;

import com.renvanor.infoplay.entities.ZoneSummaryData;

import java.util.List;

public interface ZoneSummaryView {
    void reset();
    void init();
    void hideLoading();
    void showError(String s);
    void showZones(List<ZoneSummaryData> zones);
    void showLoading();
}
