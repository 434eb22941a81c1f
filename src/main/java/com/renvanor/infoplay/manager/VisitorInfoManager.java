package com.renvanor.infoplay.manager;

import android.content.Context;

import com.renvanor.infoplay.database.ZoneData;
import com.renvanor.infoplay.entities.Paging;
import com.renvanor.infoplay.entities.VisitorIncludes;
import com.renvanor.infoplay.entities.VizitorCriteria;
import com.renvanor.infoplay.request.FindInfoPlayLogsRequest;

/**
 * Builds the visitor log request of a zone: the logs of the zone's selected readers, with the
 * visitor, reader and subscription of each log.
 */
public class VisitorInfoManager {

    private static final VisitorInfoManager instance = new VisitorInfoManager();

    public static VisitorInfoManager getInstance() {
        return instance;
    }

    /**
     * subscriptionId and logId narrow the search to one subscription's log (a real-time event),
     * creationDate to the logs since then; null leaves a criterion out. With isActivation the log
     * id is an activation log's.
     */
    public FindInfoPlayLogsRequest buildRequest(Context context, ZoneData zone, String subscriptionId, String logId,
                                                String creationDate, boolean isActivation) {
        VizitorCriteria criteria = new VizitorCriteria(new Paging(0, 1000), subscriptionId, logId, zone.getZoneCode(),
                InfoTypeDataManager.getInstance(context).getSelectedReaderIds(zone.getZoneCode()),
                new VisitorIncludes(true, true, true), creationDate, isActivation);
        criteria.setAccessZoneId(zone.getZoneCode());
        return new FindInfoPlayLogsRequest(Manager.getInstance().getServiceContext(), criteria);
    }
}
