package com.renvanor.infoplay.remote.management.admin.zoneSummary;

import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.remote.management.admin.common.CommonMethod;
import com.renvanor.infoplay.remote.management.admin.dto.ZoneSummaryDTO;
import com.renvanor.infoplay.remote.management.admin.enums.RouteAction;

import java.util.ArrayList;

import ro.polak.http.servlet.HttpServlet;
import ro.polak.http.servlet.HttpServletRequest;
import ro.polak.http.servlet.HttpServletResponse;

/**
 * Zone summary settings: stores the zones that the /Zone page selects (requesttype
 * "zonesummaryids") until the settings are applied; a page request goes on to /Zone.
 */
public class ZoneSummaryServlet extends HttpServlet {

    @Override
    public void service(HttpServletRequest request, HttpServletResponse response) {
        if ("zonesummaryids".equals(request.getParameter("requesttype"))) {
            ArrayList<String> zoneIds = CommonMethod.parseIdList(request.getParameter("selectedvalue"));
            CommonMethod.summaryZoneIds = zoneIds;
            new ZoneSummaryDTO().setZoneSummaryZoneIds(zoneIds);
            EventLogManager.getInstance().logEvent(13, "zonesummaryids");
            response.getWriter().print(true);
        } else {
            response.sendRedirect(RouteAction.Zone.getPath());
        }
    }
}
