/*
 * Contract between the visitor-info screen and VisitorInfoPresenter: commands that show or hide
 * parts of the screen, plus getters for the state the presenter decides on, such as the selected
 * zone, view mode, orientation and filter.
 */
package com.renvanor.infoplay.fragment;

import android.text.SpannableStringBuilder;

import com.renvanor.infoplay.database.ZoneData;
import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.entities.VisInfoResult;
import com.renvanor.infoplay.response.FindInfoPlayLogsResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

public interface VisitorInfoView {

    void showListView();
    void hideLoading();
    void hideEmptyMessage();
    void hideListView();
    void showError();
    void hideRecordsLabel();
    void showGridLayout();
    void setTitleText(SpannableStringBuilder str);
    void refreshLogs();
    void showListLayout();
    void showSelectZone();
    void showRecordsLabel();
    void notifyLogsChanged();
    void showGridView();
    void refreshAdapter();
    void showNoNetwork();
    void showLoadError();
    void showZones(ArrayList<ZoneData> list);
    void showLogs(FindInfoPlayLogsResponse response);
    void showTitles(ArrayList<TitleData> list);
    void showCachedLogs(LinkedList<VisInfoResult> list);

    ZoneData getSelectedZone();

    int getViewMode();
    int getSelectedPosition();
    /**
     * Upper bound on each zone's cached log list kept by the presenter.
     */
    int getMaxLogCount();

    /**
     * Read and advanced by the presenter to decide when to clear cached images.
     */
    Date getLastCreationDate();

    FindInfoPlayLogsResponse getLogsResponse();

    boolean isLandscape();
    boolean isTabletMode();
    boolean hasZoneSelected();
    boolean isFilterActive();

    void setLastCreationDate(Date lastCreationDate);
}
