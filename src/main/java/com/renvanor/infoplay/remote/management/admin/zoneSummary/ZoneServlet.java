/*
 * Builds the zone-summary "Zone" page, which lists every zone with a checkbox, and prints it as
 * HTML. service calls buildZoneHtml, which writes the breadcrumb, a search box and a select-all
 * checkbox, followed by one table row per zone. A zone's checkbox starts checked when its code is
 * in the shared static CommonMethod.summaryZoneIds, if that set is non-null; otherwise the zone's
 * enabled flag decides. A null zone list leaves the table empty.
 */
package com.renvanor.infoplay.remote.management.admin.zoneSummary;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.database.ZoneData;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.remote.management.admin.common.CommonMethod;
import com.renvanor.infoplay.remote.management.admin.common.HTMLDocument;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import ro.polak.http.servlet.HttpServlet;
import ro.polak.http.servlet.HttpServletRequest;
import ro.polak.http.servlet.HttpServletResponse;

public class ZoneServlet extends HttpServlet {

    /**
     * The request is not read; the page is rebuilt from current data and printed on each call.
     */
    @Override
    public void service(HttpServletRequest req,
                  HttpServletResponse resp) {

        HTMLDocument doc = buildZoneHtml();
        resp.getWriter().print(doc.toString());


    }

    private HTMLDocument buildZoneHtml() {
        HTMLDocument doc = new HTMLDocument(CommonMethod.getResourceString(R.string.zone));
        doc.setActivePage(ZoneServlet.class.getSimpleName());

        CommonMethod mMethod = new CommonMethod();

        // Insertion order makes the breadcrumb read ZoneSummary, then Zone.
        LinkedHashMap<String, String> items = new LinkedHashMap<>(10);

        items.put("ZoneSummary", CommonMethod.getResourceString(R.string.zone_summary));
        items.put("Zone", CommonMethod.getResourceString(R.string.zone));


        String navigationBar = doc.buildBreadcrumb(items);

        StringBuilder sb = new StringBuilder();

        sb.append("<div class=\"col-sm-10 \">");

        //Header
        sb.append("<h3 class=\"page-header\">" + CommonMethod.getResourceString(R.string.zone) + "</h3>");

        sb.append(navigationBar);


        // The search box takes 90% of the width so the select-all checkbox fits beside it.
        sb.append("<input style=\"width:90%;\" type=\"text\" id=\"searchZone\" onkeyup=\"searchZone()\"" +
                " placeholder='" + CommonMethod.getResourceString(R.string.search) + "' >");

        // The select-all checkbox id, zonesummaryids, is also passed as the second argument to
        // every row's checkList and checkCheckbox handler, which ties the rows to this box.
        sb.append("<span style=\"width:10%;\"><input type=\"checkbox\" name='chackallnames' id='zonesummaryids' style=\"width: 10% !important;float: right;text-align: center;\" onclick=\"checkCheckboxAll('zonesummaryids')\"></span>");


        sb.append("<div class='zoneTable-container' id=\"isAllCheckZones\">");

        sb.append("<table id=\"zoneTable\">");

        // Both branches below check this list for null before looping.
        ArrayList<ZoneData> zonesAL = mMethod.getAllZones();

        // A non-null selection set overrides the enabled flags, so a disabled zone still shows as
        // checked if it is listed, and an empty set leaves every box unchecked.
        if (CommonMethod.summaryZoneIds != null) { // if zoneids !=null
            if (zonesAL != null) {

                for (ZoneData zone : zonesAL) {


                    String zoneCode = CommonMethod.escapeHtml(zone.getZoneCode());
                    String zoneCodeJs = CommonMethod.escapeJs(zone.getZoneCode());

                    // Membership is tested on the raw zone code, not on the escaped copy.
                    if (CommonMethod.summaryZoneIds.contains(zone.getZoneCode())) {

                        sb.append("<tr >");
                        // Clicking the name cell calls checkList, and clicking the box calls
                        // checkCheckbox. The checkbox name is "zone" plus the code, so code B2
                        // gives name zoneB2 and id B2.
                        sb.append("<td style=\"width:95%;\" onclick=\"checkList('" + zoneCodeJs + "','" + "zonesummaryids" + "')\">"
                                + CommonMethod.escapeHtml(zone.getZoneName()) + "</td>");
                        sb.append("<td style=\"width:5%;\">" + "<input type=\"checkbox\" " +
                                "name=\"zone" + zoneCode + "\" " +
                                "id=\"" + zoneCode + "\"" +
                                " onclick=\"checkCheckbox('" + zoneCodeJs + "','" + "zonesummaryids" + "')\" checked></td>");
                        sb.append("</tr>");
                    } else

                    {
                        sb.append("<tr >");
                        sb.append("<td onclick=\"checkList('" + zoneCodeJs + "','" + "zonesummaryids" + "')\" style=\"width:95%;\">"
                                + CommonMethod.escapeHtml(zone.getZoneName()) + "</td>");
                        sb.append("<td style=\"width:5%;\">" + "<input type=\"checkbox\" " +
                                "name=\"zone" + zoneCode + "\" " +
                                "id=\"" + zoneCode + "\"" +
                                " onclick=\"checkCheckbox('" + zoneCodeJs + "','" + "zonesummaryids" + "')\"></td>");
                        sb.append("</tr>");

                    }

                }
            }

        } else { // if zoneids ==null display zoneCode in enable part


            // With no stored selection, each zone's enabled flag sets its initial checkbox state.
            if (zonesAL != null) {
                for (ZoneData zone : zonesAL) {
                    String zoneCode = CommonMethod.escapeHtml(zone.getZoneCode());
                    String zoneCodeJs = CommonMethod.escapeJs(zone.getZoneCode());
                    if (zone.isEnabled()) {
                        sb.append("<tr >");
                        sb.append("<td style=\"width:95%;\" onclick=\"checkList('" + zoneCodeJs + "','" + "zonesummaryids" + "')\">"
                                + CommonMethod.escapeHtml(zone.getZoneName()) + "</td>");
                        sb.append("<td style=\"width:5%;\">" + "<input type=\"checkbox\" " +
                                "name=\"zone" + zoneCode + "\" " +
                                "id=\"" + zoneCode + "\"" +
                                " onclick=\"checkCheckbox('" + zoneCodeJs + "','" + "zonesummaryids" + "')\" checked></td>");
                        sb.append("</tr>");
                    } else {
                        sb.append("<tr >");
                        sb.append("<td onclick=\"checkList('" + zoneCodeJs + "','" + "zonesummaryids" + "')\" style=\"width:95%;\">"
                                + CommonMethod.escapeHtml(zone.getZoneName()) + "</td>");
                        sb.append("<td style=\"width:5%;\">" + "<input type=\"checkbox\" " +
                                "name=\"zone" + zoneCode + "\" " +
                                "id=\"" + zoneCode + "\"" +
                                " onclick=\"checkCheckbox('" + zoneCodeJs + "','" + "zonesummaryids" + "')\"></td>");
                        sb.append("</tr>");
                    }
                }
            }
        }


        // Closes the table, then the container div, then the outer col-sm-10 div, in reverse order
        // of opening.
        sb.append("</table>");

        sb.append("            </div>");

        sb.append("            </div>");


        doc.setContent(sb.toString());
        // Logged once per build, after the content is set.
        EventLogManager.getInstance().logEvent(14, "Zone summary");
        return doc;
    }
}
