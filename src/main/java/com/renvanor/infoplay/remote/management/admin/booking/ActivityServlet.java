/*
 * Renders the booking activities page: a breadcrumb, a search box, a check-all box, and a table
 * with one row per activity holding a clickable title and a checkbox. The activities come from
 * CommonMethod, restricted to the static activityIds list when it is set and otherwise all of
 * them. A row is checked according to the static selectedActivityIds when that is non-null, else
 * by the activity's own checked flag. service builds the page while holding the lock on
 * CommonMethod.class, so these shared statics are read under that lock, and then writes the HTML.
 */
package com.renvanor.infoplay.remote.management.admin.booking;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.remote.management.admin.common.CommonMethod;
import com.renvanor.infoplay.remote.management.admin.common.HTMLDocument;
import com.renvanor.infoplay.remote.management.admin.dto.BookingPreferenceDTO;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import ro.polak.http.servlet.HttpServlet;
import ro.polak.http.servlet.HttpServletRequest;
import ro.polak.http.servlet.HttpServletResponse;

public class ActivityServlet extends HttpServlet {

    BookingPreferenceDTO bookingPreference = new BookingPreferenceDTO();

    private HTMLDocument buildActivityPage() {
 
        final HTMLDocument htmlDocument = new HTMLDocument(CommonMethod.getResourceString(R.string.remote_activities));
        htmlDocument.setActivePage(ActivityServlet.class.getSimpleName());
        // LinkedHashMap keeps insertion order, so the breadcrumb shows Bookings before Activities.
        LinkedHashMap<String, String> navigationPairs = new LinkedHashMap<String, String>(10);
 
        navigationPairs.put("Booking", CommonMethod.getResourceString(R.string.bookings));
        navigationPairs.put("Activities", CommonMethod.getResourceString(R.string.remote_activities));
        CommonMethod commonMethod = new CommonMethod();

        String navigation = htmlDocument.buildBreadcrumb(navigationPairs);
        StringBuilder generalPanel = new StringBuilder();
        generalPanel.append("<div class=\"col-sm-10 \">");
        generalPanel.append("<h3 class=\"page-header\">" + CommonMethod.getResourceString(R.string.remote_activities) + "</h3>");
        generalPanel.append(navigation);
        // The breadcrumb HTML itself is recorded as the text of event code 14.
        EventLogManager.getInstance().logEvent(14, navigation);
        // The page script searchZone runs on every key release to filter the table rows.
        generalPanel.append("<input style=\"width:90%;\" type=\"text\" id=\"searchZone\" onkeyup=\"searchZone()\" placeholder='" + CommonMethod.getResourceString(R.string.activity_hint) + "' >");
        // The group name 'bookingactivityids' is the same value every row passes to checkList and
        // checkCheckbox, tying the check-all box to the row boxes.
        generalPanel.append("<span style=\"width:10%;\"><input type=\"checkbox\" name='chackallnames' id='bookingactivityids' style=\"width: 10% !important;float: right;text-align: center;\" onclick=\"checkCheckboxAll('bookingactivityids')\"></span>");
        generalPanel.append("<div class='zoneTable-container' id=\"isAllCheckActivities\">");
        generalPanel.append("<table id=\"zoneTable\">");
        // The static list is read by reference, not copied; it stays consistent only because
        // service holds the CommonMethod.class lock while building.
        ArrayList<String> activityParams =  CommonMethod.activityIds;
        ArrayList<TitleData> activitiesTitleData;
        if (activityParams != null) {
         activitiesTitleData = commonMethod.getActivitiesByIds(activityParams);
        }else{
         activitiesTitleData = commonMethod.getActivities();
        }
        // A non-null selectedActivityIds overrides each activity's own flag. An activity whose
        // isChecked is true but whose id is not in the list is rendered unchecked.
        if (CommonMethod.selectedActivityIds != null) {
            for (TitleData titleData : activitiesTitleData) {
                // Membership uses the list's contains, so the ids must match by equals.
                if (CommonMethod.selectedActivityIds.contains(titleData.getId())) {
                 generalPanel.append("<tr>");
                    // Ids inside the quoted JavaScript arguments go through escapeJs. Titles and
                    // the unquoted name and id attributes go through escapeHtml. Each checkbox is
                    // named "zone" followed by the id.
                    generalPanel.append("<td  onclick=\"checkList('" + CommonMethod.escapeJs(titleData.getId()) + "','bookingactivityids')\" style=\"width:95%;\">" + CommonMethod.escapeHtml(titleData.getTitle()) + "</td>");
                    generalPanel.append("<td style=\"width:5%;\"><input type=\"checkbox\" onclick=\"checkCheckbox('" + CommonMethod.escapeJs(titleData.getId()) + "','bookingactivityids')\"  name=zone" + CommonMethod.escapeHtml(titleData.getId()) + " id=" + CommonMethod.escapeHtml(titleData.getId()) + " checked></td>");
                    generalPanel.append("</tr>");
                } else {
                    generalPanel.append("<tr >");
                    generalPanel.append("<td onclick=\"checkList('" + CommonMethod.escapeJs(titleData.getId()) + "','bookingactivityids')\" style=\"width:95%;\">" + CommonMethod.escapeHtml(titleData.getTitle()) + "</td>");
                    generalPanel.append("<td style=\"width:5%;\"><input type=\"checkbox\" onclick=\"checkCheckbox('" + CommonMethod.escapeJs(titleData.getId()) + "','bookingactivityids')\"  name=zone" + CommonMethod.escapeHtml(titleData.getId()) + " id=" + CommonMethod.escapeHtml(titleData.getId()) + " ></td>");
                    generalPanel.append("</tr>");
                }
            }
        } else{
             // Without a saved selection, the checked state comes from each TitleData's own flag,
             // with the same row markup as above.
             for (TitleData titleData : activitiesTitleData) {
                if (titleData.getIsChecked()) {
                    generalPanel.append("<tr>");
                    generalPanel.append("<td  onclick=\"checkList('" + CommonMethod.escapeJs(titleData.getId()) + "','bookingactivityids')\" style=\"width:95%;\">" + CommonMethod.escapeHtml(titleData.getTitle()) + "</td>");
                    generalPanel.append("<td style=\"width:5%;\"><input type=\"checkbox\" onclick=\"checkCheckbox('" + CommonMethod.escapeJs(titleData.getId()) + "','bookingactivityids')\"  name=zone" + CommonMethod.escapeHtml(titleData.getId()) + " id=" + CommonMethod.escapeHtml(titleData.getId()) + " checked></td>");
                    generalPanel.append("</tr>");
                } else {
                    generalPanel.append("<tr >");
                    generalPanel.append("<td onclick=\"checkList('" + CommonMethod.escapeJs(titleData.getId()) + "','bookingactivityids')\" style=\"width:95%;\">" + CommonMethod.escapeHtml(titleData.getTitle()) + "</td>");
                    generalPanel.append("<td style=\"width:5%;\"><input type=\"checkbox\" onclick=\"checkCheckbox('" + CommonMethod.escapeJs(titleData.getId()) + "','bookingactivityids')\"  name=zone" + CommonMethod.escapeHtml(titleData.getId()) + " id=" + CommonMethod.escapeHtml(titleData.getId()) + " ></td>");
                    generalPanel.append("</tr>");
                }
            }   
            
        }



        // These close the table, the zoneTable-container div, and the col-sm-10 panel div opened
        // at the top.
        generalPanel.append("</table>").append("            </div>").append("            </div>");
        htmlDocument.addContent(generalPanel.toString());
        return htmlDocument;
    }

    @Override
    public void service(HttpServletRequest request, HttpServletResponse response) {
        final HTMLDocument htmlDocument;
        // The lock covers only page building; the response write below happens after it is
        // released.
        synchronized (CommonMethod.class) {
            htmlDocument = buildActivityPage();
        }
        response.getWriter().print(htmlDocument.toString());
    }

}
