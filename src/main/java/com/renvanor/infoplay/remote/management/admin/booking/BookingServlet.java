/*
 * Serves the booking settings admin page and the small update requests its controls send back.
 * service looks for a requesttype parameter. When it is present, one value is stored into the
 * servlet's BookingPreferenceDTO or into CommonMethod's static place and activity id lists, and
 * the reply is true. When it is absent, buildPage renders the whole page and service prints it.
 * While building, buildPage also rewrites those static id lists so they keep only ids it matched.
 * Both the list updates and the page build run under the CommonMethod class lock, so a build never
 * reads a list half-replaced by an update.
 */
package com.renvanor.infoplay.remote.management.admin.booking;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.database.PlaceData;
import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.enums.ValueInt;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.remote.management.admin.common.CommonMethod;
import com.renvanor.infoplay.remote.management.admin.common.HTMLDocument;
import com.renvanor.infoplay.remote.management.admin.dto.BookingPreferenceDTO;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import ro.polak.http.servlet.HttpServlet;
import ro.polak.http.servlet.HttpServletRequest;
import ro.polak.http.servlet.HttpServletResponse;

public class BookingServlet extends HttpServlet {
    /**
     * Booking settings written by the update branches of service and read back by buildPage to
     * fill each row and dialog of the page.
     */
    BookingPreferenceDTO bookingPreference = new BookingPreferenceDTO();
    /**
     * Instance used for the place and activity lookups and the select builders. The shared id
     * lists are static and are reached through the class, not through this object.
     */
    CommonMethod commonMethod = new CommonMethod();

    // Escapes text for use in HTML content and in quoted attribute values.
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        // The ampersand is replaced first so the entities added by the later replacements are not
        // escaped again: "<" becomes "&lt;", not "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * Builds the page top to bottom: screen name, places, activities, cancel window, occupancy
     * duration, show toggle, and page cycle time. It reads CommonMethod.selectedPlaceIds and
     * selectedActivityIds and also assigns both, so the caller must hold the CommonMethod class
     * lock, as service does. Places are resolved before activities because the activity lookup is
     * passed the place ids just stored.
     */
    private HTMLDocument buildPage() {
        HTMLDocument htmlDoc = new HTMLDocument(CommonMethod.getResourceString(R.string.bookings));
        htmlDoc.setActivePage(BookingServlet.class.getSimpleName());
        // Only one breadcrumb entry is added. LinkedHashMap keeps insertion order, which the crumb
        // trail relies on when it has more than one entry.
        LinkedHashMap<String, String> breadList = new LinkedHashMap<>(10);
        breadList.put("Booking", CommonMethod.getResourceString(R.string.bookings));
        final String breadCrumb = htmlDoc.buildBreadcrumb(breadList);
        final StringBuilder content = new StringBuilder();
        content.append("<div class=\"col-sm-10 booking\">");
        content.append("<h3 class=\"page-header\">" + CommonMethod.getResourceString(R.string.bookings) + "</h3>");
        content.append(breadCrumb);
        content.append("<div class=\"list-group\">");
//        SCREEN NAME
        content.append("                    <a href=\"/Booking#\" class=\"list-group-item \" data-toggle=\"modal\" data-target=\"#screen-name\">");
        content.append("                        <label>" + CommonMethod.getResourceString(R.string.remote_screen_name) + "  </label> <br />");
        content.append("                        <span class=\"glyphicon glyphicon-chevron-right pull-right font-size-25 \" style=\"line-height: 0px;\"></span>");
        // If the title is null, escapeHtml returns null and string concatenation writes the text
        // null into the span.
        content.append("                        <span id=\"spanBookingScreenName\">" + escapeHtml(bookingPreference.getBookingTitle()) + "</span>");
        content.append("                    </a>");
        content.append("                    <div id=\"screen-name\" class=\"modal fade\" role=\"dialog\">");
        content.append("                        <div class=\"modal-dialog\">");
        content.append("                            <!-- Modal content-->");
        content.append("                            <div class=\"modal-content\">");
        content.append("                                <div class=\"modal-header\">");
        content.append("                                    <button type=\"button\" class=\"close\" data-dismiss=\"modal\">&times;</button>");
        content.append("                                    <h4 class=\"modal-title\">" + CommonMethod.getResourceString(R.string.remote_screen_name) + "</h4>");
        content.append("                                </div>");
        content.append("                                <div class=\"modal-body\">");
        content.append("                                    <div class=\"form\">");
        content.append("                                        <div class=\"form-group\">");
        // The value attribute is single-quoted, which is why escapeHtml also turns ' into &#39;.
        content.append("                                            <input type=\"text\" id=\"txtBookingScreenName\" class=\"form-control input-lg\" value='" + escapeHtml(bookingPreference.getBookingTitle()) + "'>");
        content.append("                                        </div>");
        content.append("                                        <div class=\"form-group\">");
        content.append("                                        <span id=\"spanScreenNameError\" class=\"error-message\" ></span>");
        content.append("                                        </div>");
        content.append("                                    </div>");
        content.append("                                </div>");
        content.append("                                <div class=\"modal-footer\">");
        content.append("                                    <button type=\"button\" class=\"btn btn-default\" id=\"bookingScreenOk\">" + CommonMethod.getResourceString(R.string.ok) + "</button>");
        content.append("                                    <button type=\"button\" class=\"btn btn-default\" data-dismiss=\"modal\">" + CommonMethod.getResourceString(R.string.cancel) + "</button>");
        content.append("                                </div>");
        content.append("                            </div>");
        content.append("                        </div>");
        content.append("                    </div>");
//        PLACES
        content.append("                    <a href=\"/Places#\" class=\"list-group-item\">");
        content.append("                        <label>" + CommonMethod.getResourceString(R.string.remote_places) + "</label><br />");
        content.append("                        <span class=\"glyphicon glyphicon-chevron-right pull-right font-size-25 \" style=\"line-height: 0px;\"></span>");
        content.append("<span style=\"display: block;white-space: nowrap;width:98%;overflow: hidden;\">");
        // The chosen place names are collected with a trailing comma after each, and the matching
        // ids are collected in place order.
        StringBuilder placesName = new StringBuilder();
        ArrayList<String> SelectedID = new ArrayList<>();
        // A stored id list takes priority. Only ids that still match a returned place are kept.
        // For example, stored ids 3 and 9 with places 3 and 5 give names for place 3 only and a
        // new list holding just 3.
        if (CommonMethod.selectedPlaceIds != null) {
            for (PlaceData place : commonMethod.getPlaces()) {
                if (CommonMethod.selectedPlaceIds.contains(place.getId())) {
                    SelectedID.add(place.getId());
                    placesName.append(place.getName()).append(",");
                }
            }
        } else {
            // When no list has been stored yet, for example after a bookingplaceids update cleared
            // nothing or at first use, each place's own isSelected flag decides.
            for (PlaceData place : commonMethod.getPlaces()) {
                if (place.isSelected()) {
                    placesName.append(place.getName()).append(",");
                    SelectedID.add(place.getId());
                }
            }
        }
        // Writing the filtered list back drops ids that no longer match any place. It also means
        // the isSelected fallback is used only while the list is null; after the first build the
        // list is no longer null.
        CommonMethod.selectedPlaceIds = SelectedID;
        String places = placesName.toString();
        // Removes the final comma, so "Hall,Court," becomes "Hall,Court". An empty string is left
        // as is, because substring would otherwise be called with an end index of -1.
        if (!places.equals(""))
            places = places.substring(0, places.length() - 1);
        // Place names are escaped because they are inserted into the page as text.
        content.append(escapeHtml(places));
        content.append("</span>");
        content.append("                    </a>");
//        ACTIVITIES
        content.append("                    <a href=\"/Activities#\" class=\"list-group-item\">");
        content.append("                        <label>" + CommonMethod.getResourceString(R.string.remote_activities) + "</label><br />");
        content.append("                        <span class=\"glyphicon glyphicon-chevron-right pull-right font-size-25 \" style=\"line-height: 0px;\"></span>");
        content.append("<span style=\"display: block;white-space: nowrap;width:98%;overflow: hidden;\">");
        StringBuilder activitiesName = new StringBuilder();
        ArrayList<String> SelectedIDA = new ArrayList<>();
        if (CommonMethod.selectedActivityIds != null) {
            // Activities are looked up with the place ids stored just above. Any stored activity
            // id whose activity is not returned for those places is dropped from the rewritten
            // list.
            for (TitleData titleData : commonMethod.getActivities(CommonMethod.selectedPlaceIds)) {
                if (CommonMethod.selectedActivityIds.contains(titleData.getId())) {
                    SelectedIDA.add(titleData.getId());
                    activitiesName.append(titleData.getTitle()).append(",");
                }
            }
        } else {
            // With no stored activity list, each activity's getIsChecked flag decides. This is the
            // state right after a bookingplaceids update, which sets the activity list to null.
            for (TitleData titleData : commonMethod.getActivities(CommonMethod.selectedPlaceIds)) {
                if (titleData.getIsChecked()) {
                    activitiesName.append(titleData.getTitle()).append(",");
                    SelectedIDA.add(titleData.getId());
                }
            }
        }
        // Stored back so the next build and the Activities page see only ids that matched, in the
        // order the lookup returned them.
        CommonMethod.selectedActivityIds = SelectedIDA;
        String activities = activitiesName.toString();
        // Same trailing comma trim as for places: "Yoga,Swim," becomes "Yoga,Swim", and empty
        // stays empty.
        if (!activities.equals(""))
            activities = activities.substring(0, activities.length() - 1);
        content.append(escapeHtml(activities));
        content.append("</span>");
        content.append("                    </a>");
        content.append("                    <a href=\"/BookingDetail#\" class=\"list-group-item\">");
        content.append("                        <label>" + CommonMethod.getResourceString(R.string.remote_display) + "</label> <br />");
        content.append("                        <span class=\"glyphicon glyphicon-chevron-right pull-right font-size-25 \" style=\"line-height: 0px;\"></span>");
        // A cancel window of 0 shows the none text and 1 shows the one text. Every other value,
        // including negative numbers, shows the day text.
        if (bookingPreference.getCancelWindow() == 0)
            content.append("                        <span>" + CommonMethod.getResourceString(R.string.remote_cancel_window_none) + "</span>");
        else if (bookingPreference.getCancelWindow() == 1)
            content.append("                        <span>" + CommonMethod.getResourceString(R.string.remote_cancel_window_one) + "</span>");
        else
            content.append("                        <span>" + CommonMethod.getResourceString(R.string.remote_cancel_window_day) + "</span>");
        content.append("                    </a>");
//        DISPLAY OCCUPANCES
        content.append("                    <a href=\"/Booking#\" class=\"list-group-item\" data-toggle=\"modal\" data-target=\"#displayOcuupacies\">");
        content.append("                        <label>" + CommonMethod.getResourceString(R.string.remote_occupancy_duration) + "</label>");
        content.append("                        <br />");
        content.append("                        <span class=\"glyphicon glyphicon-chevron-right pull-right font-size-25 \" style=\"line-height: 0px;\"></span>");
        // The stored slot duration is compared with four ValueInt values. If it matches none of
        // them, no span is written, so the row shows no value and the element with id
        // spanBookingDisplayOcuupancy is absent from the page.
        if (bookingPreference.getSlotDuration() == ValueInt.TWENTY_FOUR.getValue())
            content.append("                        <span id=\"spanBookingDisplayOcuupancy\"> " + CommonMethod.getResourceString(R.string.twenty_four_hours) + "</span>");
        else if (bookingPreference.getSlotDuration() == ValueInt.ONE.getValue())
            content.append("                        <span id=\"spanBookingDisplayOcuupancy\"> " + CommonMethod.getResourceString(R.string.one_hour) + "</span>");
        else if (bookingPreference.getSlotDuration() == ValueInt.FOUR.getValue())
            content.append("                        <span id=\"spanBookingDisplayOcuupancy\"> " + CommonMethod.getResourceString(R.string.four_hours) + "</span>");
        else if (bookingPreference.getSlotDuration() == ValueInt.EIGHT.getValue())
            content.append("                        <span id=\"spanBookingDisplayOcuupancy\"> " + CommonMethod.getResourceString(R.string.eight_hours) + "</span>");
        content.append("                    </a>");
        content.append("                    <div id=\"displayOcuupacies\" class=\"modal fade\" role=\"dialog\">");
        content.append("                        <div class=\"modal-dialog\">");
        content.append("                            <!-- Modal content-->");
        content.append("                            <div class=\"modal-content\">");
        content.append("                                <div class=\"modal-header\">");
        content.append("                                    <button type=\"button\" class=\"close\" data-dismiss=\"modal\">&times;</button>");
        content.append("                                    <h4 class=\"modal-title\">" + CommonMethod.getResourceString(R.string.remote_occupancy_duration) + "</h4>");
        content.append("                                </div>");
        content.append("                                <form class=\"modal-body\" form>");
        // The option group is named displayoccupancy, the same string that service accepts as a
        // requesttype to store a new slot duration. The current duration is passed so the builder
        // can mark the stored choice.
        content.append(commonMethod.buildOptionList(8, "displayoccupancy", bookingPreference.getSlotDuration()));
        content.append("                                </form>");
        content.append("                                <div class=\"modal-footer\">");
        content.append("                                    <button type=\"submit\" class=\"btn btn-default\" data-dismiss=\"modal\" id=\"bookingDisplayOccupancyOk\">" + CommonMethod.getResourceString(R.string.ok) + "</button>");
        content.append("                                    <button type=\"button\" class=\"btn btn-default\" data-dismiss=\"modal\">" + CommonMethod.getResourceString(R.string.cancel) + "</button>");
        content.append("                                </div>");
        content.append("                            </div>");
        content.append("                        </div>");
        content.append("                    </div>");
//        SHOW OPTION
        content.append("                    <a href=\"/Booking#\" class=\"list-group-item\" id=\"lstShowOption\"> ");
        content.append("                        <label>" + CommonMethod.getResourceString(R.string.remote_show_bookings) + "</label><br />");
        // Visibility is checked twice: once for the status text and once for the checkbox state.
        // Only the shown state adds the collapse data attributes to the span.
        if (bookingPreference.isBookingVisible())
            content.append("                        <span data-toggle=\"collapse\" data-target=\"#auto-slide\" id=\"spanBookingShowOption\">" + CommonMethod.getResourceString(R.string.remote_shown) + "</span>");
        else
            content.append("                        <span id=\"spanBookingShowOption\">" + CommonMethod.getResourceString(R.string.remote_not_shown) + " </span>");
        content.append("                        <label class=\"switch\">");
        if (bookingPreference.isBookingVisible())
            content.append(" <input type=\"checkbox\" id=\"chkShowOption\" checked>");
        else
            content.append(" <input type=\"checkbox\" id=\"chkShowOption\" >");
        content.append("                            <span class=\"slider round\"></span>");
        content.append("                        </label>");
        content.append("                    </a>");
//        PAGE CYCLE TIME
        content.append("                    <a href=\"/Booking#\" class=\"list-group-item\" data-toggle=\"modal\" data-target=\"#page-cycle-time\">");
        content.append("                        <label>" + CommonMethod.getResourceString(R.string.remote_page_cycle_time) + "</label><br />");
        content.append("                        <span class=\"glyphicon glyphicon-chevron-right pull-right font-size-25 \" style=\"line-height: 0px;\"></span>");
        content.append("                        <span id=\"spanBookingPageCycleTime\">");
        // Each part is written only when it is above zero. A limit of 2 and a window of 30 give
        // "2" plus the minutes suffix, then "30" plus the seconds suffix. When both are zero the
        // span stays empty.
        if (bookingPreference.getBookingLimit() > 0)
            content.append(bookingPreference.getBookingLimit() + CommonMethod.getResourceString(R.string.remote_minutes_suffix) + " ");
        if (bookingPreference.getBookingWindow() > 0)
            content.append(bookingPreference.getBookingWindow() + CommonMethod.getResourceString(R.string.remote_seconds_suffix) + " ");
        content.append("</span>");
        content.append("                    </a>");
        content.append("                    <div id=\"page-cycle-time\" class=\"modal fade\" role=\"dialog\">");
        content.append("                        <div class=\"modal-dialog\">");
        content.append("                            <!-- Modal content-->");
        content.append("                            <div class=\"modal-content\">");
        content.append("                                <div class=\"modal-header\">");
        content.append("                                    <button type=\"button\" class=\"close\" data-dismiss=\"modal\">&times;</button>");
        content.append("                                    <h4 class=\"modal-title\">" + CommonMethod.getResourceString(R.string.remote_page_cycle_time) + "</h4>");
        content.append("                                </div>");
        content.append("                                <div class=\"modal-body\">");
        content.append("                                    <div class=\"form\">");
        content.append("                                        <div class=\"form\">");
        content.append("                                            <div class=\"form-group \">");
        content.append("                        <span id=\"spanBookingPageCycleTime\">" + CommonMethod.getResourceString(R.string.remote_page_cycle_time) + " </span>");
        // The two selects are named bookingpagecycletimem and bookingpagecycletimes, the same
        // strings service handles to set the booking limit and the booking window. Each select is
        // preset to its stored value.
        content.append(commonMethod.buildNumberSelect(60, "minutes", "bookingpagecycletimem", bookingPreference.getBookingLimit()) + "    " + commonMethod.buildNumberSelect(60, "seconds", "bookingpagecycletimes", bookingPreference.getBookingWindow()));
        content.append("                                            </div>");
        content.append("                                        </div>");
        content.append("                                    </div>");
        content.append("                                </div>");
        content.append("                                <div class=\"modal-footer\">");
        content.append("                                    <button type=\"button\" class=\"btn btn-default\" data-dismiss=\"modal\" id=\"bookingPageCycleTimeOk\">" + CommonMethod.getResourceString(R.string.ok) + "</button>");
        content.append("                                    <button type=\"button\" class=\"btn btn-default\" data-dismiss=\"modal\">" + CommonMethod.getResourceString(R.string.cancel) + "</button>");
        content.append("                                </div>");
        content.append("                            </div>");
        content.append("                        </div>");
        content.append("                    </div>");
        content.append("                </div>");
        content.append("                    </div>");
        content.append("                </div>");
        content.append("            </div>");
        htmlDoc.setContent(content.toString());
        return htmlDoc;
    }

    /**
     * Dispatches on requesttype. Each recognised value stores the selectedvalue parameter into one
     * setting and logs an event. Any non-null requesttype, recognised or not, ends with the reply
     * true. Without requesttype the page is built and printed, and a page view event is logged.
     */
    @Override
    public void service(HttpServletRequest req,
                        HttpServletResponse res) {
        if (req.getParameter("requesttype") != null) {
            if (req.getParameter("requesttype").equals("bookingscreenname")) {
                // The title is stored unescaped, as received. It is escaped only when buildPage
                // writes it into the page, and a missing selectedvalue stores null.
                bookingPreference.setBookingTitle(req.getParameter("selectedvalue"));
                EventLogManager.getInstance().logEvent(13, "bookingscreenname");
            } else if (req.getParameter("requesttype").equals("bookingplaceids")) {
                // The lock is needed because buildPage reads and reassigns these same static lists
                // under the same lock. Clearing the activity ids makes the next build fall back to
                // each activity's own checked flag for the new set of places.
                synchronized (CommonMethod.class) {
                    CommonMethod.selectedPlaceIds = CommonMethod.parseIdList(req.getParameter("selectedvalue"));
                    CommonMethod.selectedActivityIds = null;
                }
                EventLogManager.getInstance().logEvent(13, "bookingplaceids");
            } else if (req.getParameter("requesttype").equals("bookingactivityids")) {
                synchronized (CommonMethod.class) {
                    // The place list is left as is, so activities chosen here are still filtered
                    // against the current places on the next build.
                    CommonMethod.selectedActivityIds = CommonMethod.parseIdList(req.getParameter("selectedvalue"));
                }
                EventLogManager.getInstance().logEvent(13, "bookingactivityids");
            } else if (req.getParameter("requesttype").equals("displayoccupancy")) {
                // Integer.parseInt throws NumberFormatException on a missing or non-numeric value.
                // That happens before logging and before the true reply, and the stored duration
                // stays unchanged.
                bookingPreference.setSlotDuration(Integer.parseInt(req.getParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "displayoccupancy");
            } else if (req.getParameter("requesttype").equals("bookingshowoption")) {
                // Boolean.parseBoolean gives true only for "true" in any letter case. Any other
                // value, or a missing one, hides the bookings.
                bookingPreference.setBookingVisible(Boolean.parseBoolean(req.getParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "bookingshowoption");
            } else if (req.getParameter("requesttype").equals("bookingpagecycletimem")) {
                // The minutes part of the page cycle time. It fails with NumberFormatException on
                // non-numeric input, as the duration update does.
                bookingPreference.setBookingLimit(Integer.parseInt(req.getParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "bookingpagecycletimem");
            } else if (req.getParameter("requesttype").equals("bookingpagecycletimes")) {
                bookingPreference.setBookingWindow(Integer.parseInt(req.getParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "bookingpagecycletimes");
            }
            // This reply is written for unrecognised request types too, so true does not show that
            // anything was stored.
            res.getWriter().print(true);
        } else {
            final HTMLDocument htmlDoc;
            // Only the build is locked, because that is where the shared id lists are read and
            // reassigned. Writing the finished HTML happens after the lock is released.
            synchronized (CommonMethod.class) {
                htmlDoc = buildPage();
            }
            res.getWriter().print(htmlDoc.toString());
            EventLogManager.getInstance().logEvent(14, "Booking");
        }
    }
}
