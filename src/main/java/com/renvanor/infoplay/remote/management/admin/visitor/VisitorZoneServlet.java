/*
 * Builds the visitor "Zone" page as HTML and writes it to the response. service calls
 * buildVisitorZoneHtml, which sets up the document, breadcrumb and a search box, then passes its
 * StringBuilder to renderZoneRows to fill the zone table. renderZoneRows loads all zones and, for
 * each zone, its readers. It writes a parent row with a radio button, then one child row per
 * reader with a checkbox, or a single placeholder row when the zone has no readers. A zone counts
 * as restricted through the shared static CommonMethod.visitorZoneIds when that list is non-null,
 * and through each zone's own flag otherwise; restricted zones render expanded and with their
 * radio checked.
 */
package com.renvanor.infoplay.remote.management.admin.visitor;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.database.ZoneData;
import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.remote.management.admin.common.CommonMethod;
import com.renvanor.infoplay.remote.management.admin.common.HTMLDocument;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import ro.polak.http.servlet.HttpServlet;
import ro.polak.http.servlet.HttpServletRequest;
import ro.polak.http.servlet.HttpServletResponse;

public class VisitorZoneServlet extends HttpServlet {

    /**
     * The request is not read; every call rebuilds the whole page from current data and prints it
     * in one write.
     */
    @Override
    public void service(HttpServletRequest req,
                  HttpServletResponse resp) {

        HTMLDocument doc = buildVisitorZoneHtml();
        resp.getWriter().print(doc.toString());

    }


    /**
     * Builds the page in a fixed order: the breadcrumb is built first so it can be embedded in the
     * content, rows are appended inside the open table, the content is set last, and the event is
     * logged only after that.
     */
    private HTMLDocument buildVisitorZoneHtml() {
        HTMLDocument doc = new HTMLDocument(CommonMethod.getResourceString(R.string.zone));
        doc.setActivePage(VisitorZoneServlet.class.getSimpleName());

        new CommonMethod();

        // LinkedHashMap keeps insertion order, so the breadcrumb shows Visitor before Zone.
        LinkedHashMap<String, String> items = new LinkedHashMap<>(10);

        items.put("Visitor", CommonMethod.getResourceString(R.string.vistior_info));
        items.put("Zone", CommonMethod.getResourceString(R.string.zone));

        String navigationBar = doc.buildBreadcrumb(items);

        StringBuilder sb = new StringBuilder();

        sb.append("<div class=\"col-sm-10 \">");

        //Header
        sb.append("<h3 class=\"page-header\">" + CommonMethod.getResourceString(R.string.zone) + "</h3>");

        sb.append(navigationBar);

        // The stored visitor search key is JS-escaped because it sits inside a single-quoted
        // JavaScript argument within a double-quoted onkeyup attribute.
        sb.append("<input type=\"text\" id=\"searchZone\" onkeyup=\"searchVisitorZone('" + CommonMethod.escapeJs(CommonMethod.getVisitorSearchInfo().getSearchKey()) + "')\"" +
                " placeholder='" + CommonMethod.getResourceString(R.string.search) + "' >");

        sb.append("<div class='zoneTable-container'>");

        // renderZoneRows appends all rows between this opening tag and the closing tag below.
        sb.append("<table id=\"zoneTable\">");


        renderZoneRows(sb);


        sb.append("</table>");

        // Closes the zoneTable-container div, and the next line closes the col-sm-10 div opened at
        // the start.
        sb.append("            </div>");

        sb.append("            </div>");

        doc.setContent(sb.toString());
        // Logged once per page build, after the content is in place.
        EventLogManager.getInstance().logEvent(14, "Visitor info >> Zones");
        return doc;
    }

    /**
     * Appends the table rows for every zone to sb and returns nothing; the caller must already
     * have opened the table element.
     */
    private void renderZoneRows(StringBuilder sb) {

        CommonMethod mMethod = new CommonMethod();

        // The loop expects a non-null list.
        ArrayList<ZoneData> zonesAL = mMethod.getAllZones();


        for (ZoneData zone : zonesAL) {
            // Readers are fetched once per zone; the list feeds both the count in the label and
            // the child rows.
            ArrayList<TitleData> readers = mMethod.getReadersForZone(zone.getZoneCode());

            boolean isZoneRestricted;

            // A non-null visitorZoneIds list overrides every zone's own restricted flag. The
            // stored flag decides only when the list is null.
            if (CommonMethod.visitorZoneIds != null) {
                isZoneRestricted = CommonMethod.visitorZoneIds.contains(zone.getZoneCode());
            } else {
                isZoneRestricted = zone.isRestricted();
            }
            // The HTML-escaped code goes into ids and class names, and the JS-escaped code into
            // the checkRadio and readerChanged arguments. For example, code A1 gives ids tr-A1,
            // td-A1 and collapse-A1, and class A1 on the child rows.
            String zoneCode = CommonMethod.escapeHtml(zone.getZoneCode());
            String zoneCodeJs = CommonMethod.escapeJs(zone.getZoneCode());
            String zoneName = CommonMethod.escapeHtml(zone.getZoneName());
            // All radios share the name zone, and under standard HTML form rules only one in a
            // group stays checked, so if several zones are restricted, the browser keeps only one
            // of them selected.
            if (isZoneRestricted) {
                sb.append("<tr class = \"parent\" id=\"tr-" + zoneCode + "\" data-toggle=\"collapse\"" +
                        "data-target=\"." + zoneCode + "\"" +
                        " onclick=\"checkRadio('" + zoneCodeJs + "')\">");

                // The label is the escaped zone name plus the reader count; a zone Lobby with 3
                // readers shows as Lobby (<readers text>:3).
                sb.append("<td id=\"td-" + zoneCode + "\" class=\"expanded\"  style=\"width:95%;\">"
                        + zoneName + " (" + AppController.getResourceString(R.string.readers) + ":" + readers.size() + ")"
                        + "</td>");

                sb.append("<td style=\"width:5%;\">" + "<input type=\"radio\" " +
                        "name=\"zone\" id=\"" + zoneCode + "\" checked></td>");
            } else {
                sb.append("<tr class = \"parent\" id=\"tr-" + zoneCode + "\" " +
                        "onclick=\"checkRadio('" + zoneCodeJs + "')\">");

                sb.append("<td id=\"td-" + zoneCode + "\" class=\"collapsed\"  style=\"width:95%;\">"
                        + zoneName + " (" + AppController.getResourceString(R.string.readers) + ":" + readers.size() + ")"
                        + "</td>");

                sb.append("<td style=\"width:5%;\">" + "<input type=\"radio\" " +
                        "name=\"zone\" id=\"" + zoneCode + "\"></td>");
            }
            sb.append("</tr>");
            // A zone with readers gets one row per reader; a zone without readers gets a single
            // placeholder row instead.
            if (readers.size() > 0) {
                for (TitleData reader : readers) {
                    String readerId = CommonMethod.escapeHtml(reader.getId());
                    String readerIdJs = CommonMethod.escapeJs(reader.getId());
                    // Child rows carry the class "collapse <zoneCode>", which the parent's
                    // data-target ".<zoneCode>" toggles. Restricted zones add "in" and
                    // aria-expanded="true" so their rows start visible.
                    if (isZoneRestricted) {
                        sb.append("<tr name=\"" + readerId + "\" "
                                + "id=\"collapse-" + zoneCode + "\" class = \"collapse " + zoneCode + " in \" aria-expanded=\"true\" " +
                                "onclick=\"readerChanged('" + readerIdJs + "','" + zoneCodeJs + "')\">");
                    } else {
                        sb.append("<tr name=\"" + readerId + "\" " +
                                "id=\"collapse-" + zoneCode + "\" class = \"collapse " + zoneCode + "\" " +
                                "onclick=\"readerChanged('" + readerIdJs + "','" + zoneCodeJs + "')\">");
                    }
                    sb.append("<td class=\"reader\" style=\"width:95%;\">" + CommonMethod.escapeHtml(reader.getTitle()) + "</td>");
                    // The checkbox state comes from reader.getIsChecked(). Its id joins zone and
                    // reader with a double dash (zone A1, reader 7 gives A1--7), and the
                    // checkbox-<zoneCode> class groups one zone's boxes.
                    if (reader.getIsChecked()) {
                        sb.append("<td style=\"width:5%;\">" + "<input type=\"checkbox\" " +
                                "name=\"reader\" class=\"checkbox-" + zoneCode + "\" " +
                                "id=\"" + zoneCode + "--" + readerId + "\" " +
                                "onclick=\"readerChanged('" + readerIdJs + "','" + zoneCodeJs + "')\" checked ></td>");
                    } else {
                        sb.append("<td style=\"width:5%;\">" + "<input type=\"checkbox\" " +
                                "name=\"reader\" class=\"checkbox-" + zoneCode + "\" " +
                                "id=\"" + zoneCode + "--" + readerId + "\" " +
                                "onclick=\"readerChanged('" + readerIdJs + "','" + zoneCodeJs + "')\"></td>");
                    }

                    sb.append("</tr>");

                }
            }else {
                // The placeholder row shows the "empty" resource text with no checkbox. It uses
                // the same collapse classes, so it expands and collapses with its parent like
                // reader rows.
                if (isZoneRestricted) {
                    sb.append("<tr id=\"collapse-" + zoneCode + "\" class = \"collapse "
                            + zoneCode + " in \" aria-expanded=\"true\">");
                } else {
                    sb.append("<tr id=\"collapse-" + zoneCode + "\" class = \"collapse "
                            + zoneCode + "\">");
                }
                sb.append("<td class=\"reader\" style=\"width:95%;\">" + AppController.getResourceString(R.string.empty) + "</td>");
                sb.append("<td style=\"width:5%;\"></td>");
                sb.append("</tr>");
            }
        }
    }
}
