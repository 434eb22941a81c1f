/*
 * Renders the checkbox list for choosing booking places, one table row per place returned by
 * CommonMethod.getPlaces. A box starts checked either from the shared selectedPlaceIds list that
 * BookingServlet maintains or from the place's own flag. Every row and the select-all box tag
 * their script calls with the group name bookingplaceids, the same string BookingServlet's service
 * accepts as a requesttype that replaces that list.
 */
package com.renvanor.infoplay.remote.management.admin.booking;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.database.PlaceData;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.remote.management.admin.common.CommonMethod;
import com.renvanor.infoplay.remote.management.admin.common.HTMLDocument;

import java.util.LinkedHashMap;

import ro.polak.http.servlet.HttpServlet;
import ro.polak.http.servlet.HttpServletRequest;
import ro.polak.http.servlet.HttpServletResponse;

public class PlacesServlet extends HttpServlet {

    // Escapes text for use in HTML content and in quoted attribute values.
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * Builds the two-level breadcrumb (Booking, then Places) and the table, then logs a view event
     * on each build. Unlike BookingServlet, it never assigns the shared id lists.
     */
    private HTMLDocument buildPage() {
        HTMLDocument htmlDoc = new HTMLDocument(CommonMethod.getResourceString(R.string.remote_places));
        htmlDoc.setActivePage(PlacesServlet.class.getSimpleName());
        // A fresh helper is created on each build and used only for the place lookup.
        CommonMethod commonMethod = new CommonMethod();
        LinkedHashMap<String, String> breadList = new LinkedHashMap<>(10);
        breadList.put("Booking", CommonMethod.getResourceString(R.string.bookings));
        breadList.put("Places", CommonMethod.getResourceString(R.string.remote_places));
        final String breadCrumb = htmlDoc.buildBreadcrumb(breadList);
        StringBuilder content = new StringBuilder();
        content.append("<div class=\"col-sm-10 \">");
        content.append("<h3 class=\"page-header\">Places</h3>");
        content.append(breadCrumb);
        // The hint goes into a double-quoted placeholder attribute, so quotes in the resource text
        // must be escaped to keep the attribute closed.
        content.append("<input style=\"width:90%;\"  type=\"text\" id=\"searchZone\" onkeyup=\"searchZone()\" placeholder=\"" + escapeHtml(CommonMethod.getResourceString(R.string.place_hint)) + "\" >");
        // The select-all box's id and the argument passed to checkCheckboxAll are both
        // bookingplaceids, matching the group name used in every row below.
        content.append("<span style=\"width:10%;\"><input type=\"checkbox\" name='chackallnames' id='bookingplaceids' style=\"width: 10% !important;float: right;text-align: center;\" onclick=\"checkCheckboxAll('bookingplaceids')\"></span>");
        content.append("<div class='zoneTable-container' id=\"isAllCheckPlaces\">");
        content.append("<table id=\"zoneTable\">");

        // A non-null stored list decides which boxes start checked. When it is null, each place's
        // isSelected() decides, as BookingServlet's fallback does. This page
        // does not write the list back, so ids that match no place stay in it.
        if (CommonMethod.selectedPlaceIds != null) {
            // Rows come out in the order getPlaces returns them. Each pair of appends differs only
            // in whether the checkbox carries the checked attribute.
            for (PlaceData place : commonMethod.getPlaces()) {
                if (CommonMethod.selectedPlaceIds.contains(place.getId())) {
                    content.append("<tr >");
                    // Clicking the name cell and clicking the checkbox pass the same place id and
                    // group name. The checkbox id is the bare place id.
                    content.append("<td onclick=\"checkList('" + place.getId() + "','bookingplaceids')\" style=\"width:95%;\">" + escapeHtml(place.getName()) + "</td>");
                    content.append("<td style=\"width:5%;\"><input type=\"checkbox\" class=\"lstPlaces\" onclick=\"checkCheckbox('" + place.getId() + "','bookingplaceids')\" name=lstPlaces" + place.getId() + " id=" + place.getId() + " checked></td>");
                    content.append("</tr>");
                } else {
                    content.append("<tr>");
                    content.append("<td  onclick=\"checkList('" + place.getId() + "','bookingplaceids')\" style=\"width:95%;\">" + escapeHtml(place.getName()) + "</td>");
                    content.append("<td style=\"width:5%;\"><input type=\"checkbox\" class=\"lstPlaces\"  onclick=\"checkCheckbox('" + place.getId() + "','bookingplaceids')\" name=lstPlaces" + place.getId() + " id=" + place.getId() + " ></td>");
                    content.append("</tr>");
                }
            }
        } else {
            // Same row markup as above, with the place's isSelected flag choosing the checked
            // state.
            for (PlaceData place : commonMethod.getPlaces()) {
                if (place.isSelected()) {
                    content.append("<tr >");
                    content.append("<td onclick=\"checkList('" + place.getId() + "','bookingplaceids')\" style=\"width:95%;\">" + escapeHtml(place.getName()) + "</td>");
                    content.append("<td style=\"width:5%;\"><input type=\"checkbox\" class=\"lstPlaces\" onclick=\"checkCheckbox('" + place.getId() + "','bookingplaceids')\" name=lstPlaces" + place.getId() + " id=" + place.getId() + " checked></td>");
                    content.append("</tr>");
                } else {
                    content.append("<tr>");
                    content.append("<td  onclick=\"checkList('" + place.getId() + "','bookingplaceids')\" style=\"width:95%;\">" + escapeHtml(place.getName()) + "</td>");
                    content.append("<td style=\"width:5%;\"><input type=\"checkbox\" class=\"lstPlaces\"  onclick=\"checkCheckbox('" + place.getId() + "','bookingplaceids')\" name=lstPlaces" + place.getId() + " id=" + place.getId() + " ></td>");
                    content.append("</tr>");
                }
            }
        }
        content.append("</table>");
        content.append("            </div>");
        content.append("            </div>");
        htmlDoc.setContent(content.toString());
        // The view is logged inside buildPage, so every page request is logged.
        EventLogManager.getInstance().logEvent(14, "Bookings >> Places");
        return htmlDoc;
    }

    @Override
    public void service(HttpServletRequest req, HttpServletResponse res) {
        // No lock is taken here. The build only reads the shared place list and never reassigns
        // it.
        final HTMLDocument htmlDoc = buildPage();
        res.getWriter().print(htmlDoc.toString());
    }

}
