/*
 * Serves the visitor settings page of an embedded admin web interface and applies changes sent
 * back from it, one setting per request. service() branches on the "requesttype" parameter.
 * Without it, buildVisitorPage renders the page as HTML list rows and modal dialogs, filled from
 * the values in the shared preferences object and the static zone ids on CommonMethod. With it,
 * the matching branch writes one setting from "selectedvalue" (plus extra parameters for some
 * types) back through preferences, sometimes mirrors it into a static field on CommonMethod, and
 * the servlet answers with the text "true". Renders log event 14; each recognised update logs
 * event 13 with its request type.
 */
package com.renvanor.infoplay.remote.management.admin.visitor;

import android.text.TextUtils;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.database.ZoneData;
import com.renvanor.infoplay.enums.GridList;
import com.renvanor.infoplay.enums.ProfileValue;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.remote.management.admin.common.CommonMethod;
import com.renvanor.infoplay.remote.management.admin.common.HTMLDocument;
import com.renvanor.infoplay.remote.management.admin.dto.VisitorPreferenceDTO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import ro.polak.http.servlet.HttpServlet;
import ro.polak.http.servlet.HttpServletRequest;
import ro.polak.http.servlet.HttpServletResponse;

/**
 * One instance holds a single preferences object, so every page render and every update handled by
 * this servlet instance reads and writes the same object.
 */
public class VisitorServlet extends HttpServlet {

    /**
     * Source of every value shown by buildVisitorPage and target of every setter called in
     * service; created once when the servlet is constructed, not per request.
     */
    VisitorPreferenceDTO preferences = new VisitorPreferenceDTO();

    /**
     * Builds the page top to bottom in one StringBuilder, so the order of the append blocks is the
     * order of the rows on screen. Most rows pair an anchor whose data-target names a modal id
     * with a div carrying that id; the two must change together or the row opens nothing. Element
     * ids such as spanVisitorScreenName or visitorScreenOk are emitted once each, and since all
     * modals live in one document they must stay unique across the whole page.
     */
    private HTMLDocument buildVisitorPage(){


        // The page title is the same localized visitor heading later used for the breadcrumb and
        // the h3 header.
        HTMLDocument document = new HTMLDocument(CommonMethod.getResourceString(R.string.nav_visitor));

        // The active-page key is the simple class name, "VisitorServlet", so renaming the class
        // changes the key passed to HTMLDocument.
        document.setActivePage(VisitorServlet.class.getSimpleName());
        // LinkedHashMap keeps insertion order, so breadcrumb entries appear in the order they are
        // put; here there is just one, and 10 is only the starting capacity.
        LinkedHashMap<String, String> contentMap = new LinkedHashMap<>(10);

        contentMap.put("Visitor",CommonMethod.getResourceString(R.string.nav_visitor));

        // The breadcrumb is built first but appended only after the h3 header, so it sits below
        // the page title.
        String contentNavigation = document.buildBreadcrumb(contentMap);
        StringBuilder booking = new StringBuilder();

        // An instance is needed because getAllZones, buildOptionList and buildNumberSelect are
        // called on an object, while the resource and image helpers are called on the class.
        CommonMethod commonMethod = new CommonMethod();
        booking.append("<div class=\"col-sm-10 booking\">");
        booking.append("<h3 class=\"page-header\">"+ CommonMethod.getResourceString(R.string.nav_visitor) +"</h3>");
        booking.append(contentNavigation);
        booking.append("<div class=\"list-group\">");


                                                                //screen name
        booking.append("                    <a href=\"/Visitor#\" class=\"list-group-item \" data-toggle=\"modal\" data-target=\"#screen-name\">");
        booking.append("                        <label>" +  CommonMethod.getResourceString(R.string.visitor_secreem_name) + "  </label> <br />                      ");
        booking.append("                        <span class=\"glyphicon glyphicon-chevron-right pull-right font-size-25 \" style=\"line-height: 0px;\"></span>");
        // String.valueOf turns a null value into the text "null" rather than throwing, and
        // htmlEncode escapes markup characters so the stored text cannot inject tags into the list
        // row.
        booking.append("                        <span id=\"spanVisitorScreenName\">" + TextUtils.htmlEncode(String.valueOf(preferences.getVisitorStringFive())) + "</span>");
        booking.append("                    </a>");
        booking.append("                    <div id=\"screen-name\" class=\"modal fade\" role=\"dialog\">");
        booking.append("                        <div class=\"modal-dialog\">");
        booking.append("                            <!-- Modal content-->");
        booking.append("                            <div class=\"modal-content\">");
        booking.append("                                <div class=\"modal-header\">");
        booking.append("                                    <button type=\"button\" class=\"close\" data-dismiss=\"modal\">&times;</button>");
        booking.append("                                    <h4 class=\"modal-title\">" +  CommonMethod.getResourceString(R.string.visitor_secreem_name) + "</h4>");
        booking.append("                                </div>");
        booking.append("                                <div class=\"modal-body\">");
        booking.append("                                    <div class=\"form\">");
        booking.append("                                        <div class=\"form-group\">");
        // The value attribute is delimited by single quotes; htmlEncode escapes the apostrophe as
        // well, so a stored name containing one cannot end the attribute early.
        booking.append("                                            <input type=\"text\" id=\"txtVisitorScreenName\" class=\"form-control input-lg\" value='"+TextUtils.htmlEncode(String.valueOf(preferences.getVisitorStringFive()))+"'/>");
        booking.append("                                        </div>");
        booking.append("                                        <div class=\"form-group\">");
        booking.append("                                        <span id=\"spanScreenNameError\" class=\"error-message\" ></span>");
        booking.append("                                        </div>");
        booking.append("                                    </div>");
        booking.append("                                </div>");
        booking.append("                                <div class=\"modal-footer\">");
        // Unlike Cancel, this OK button carries no data-dismiss, so clicking it leaves the dialog
        // open; the empty spanScreenNameError above is the slot available for a message while it
        // stays open.
        booking.append("                                    <button type=\"button\" class=\"btn btn-default\" id=\"visitorScreenOk\">" + CommonMethod.getResourceString(R.string.ok) + "</button>");
        booking.append("                                    <button type=\"button\" class=\"btn btn-default\" data-dismiss=\"modal\">"+ CommonMethod.getResourceString(R.string.cancel) +"</button>");
        booking.append("                                </div>");
        booking.append("                            </div>");
        booking.append("                        </div>");
        booking.append("                    </div>");
        booking.append("                   ");

                                            //zone
        booking.append("                    <a href=\"/VisitorZone#\" class=\"list-group-item\" >");
        booking.append("                        <label>"+CommonMethod.getResourceString(R.string.visitor_zone)+"</label>");
        booking.append("                        <br />");
        booking.append("                        <span class=\"glyphicon glyphicon-chevron-right pull-right font-size-25 \" style=\"line-height: 0px;\"></span>");

        // With explicit zone ids set, it lists the zones whose code is in that list; with no list
        // at all (null), it falls back to every zone marked restricted. Names follow the order of
        // getAllZones, not of the id list: ids ["C","A"] over zones A "North", B "South", C "East"
        // give "North,East,". An empty, non-null id list selects no zones rather than falling
        // back.
        StringBuilder comma_separated = new StringBuilder();
            if (CommonMethod.visitorZoneIds != null) {
                List<ZoneData> zone = commonMethod.getAllZones();
                for (ZoneData zoneData : zone) {
                    if (CommonMethod.visitorZoneIds.contains(zoneData.getZoneCode())) {
                        // Zone names are user data, so each is HTML-encoded before joining; the
                        // comma separators are added raw.
                        comma_separated.append(TextUtils.htmlEncode(String.valueOf(zoneData.getZoneName())));
                        comma_separated.append(",");
                    }
                }
            } else {
                List<ZoneData> zone = commonMethod.getAllZones();
                for (ZoneData zoneData : zone) {
                    if (zoneData.isRestricted()) {
                        comma_separated.append(TextUtils.htmlEncode(String.valueOf(zoneData.getZoneName())));
                        comma_separated.append(",");
                    }
                }
            }
            // For example "North,East," loses its final character and becomes "North,East"; when
            // no zone matched, the empty string is appended unchanged, so substring is never
            // called with a negative end.
            String selectedZones = comma_separated.toString();


        // drop the trailing comma, if any zone was listed
        booking.append(selectedZones.isEmpty() ? selectedZones : selectedZones.substring(0, selectedZones.length() - 1));
        booking.append("                    </a>");
                                                            //viewmode
        booking.append("                    <a href=\"/Visitor#\" class=\"list-group-item\" data-toggle=\"modal\" data-target=\"#viewmode\">");
        booking.append("                       <label>"+CommonMethod.getResourceString(R.string.visitor_viewmode)+"</label> <br />");
        booking.append("                        <span class=\"glyphicon glyphicon-chevron-right pull-right font-size-25 \" style=\"line-height: 0px;\"></span>");
        // The view mode label comes from GridList.labelForValue and is appended without encoding,
        // unlike the user-entered strings.
        booking.append("                        <span id=\"spanVisitorViewMode\">" + GridList.labelForValue(preferences.getVisitorIntThree()) + "</span>");
        booking.append("                    </a>");
        booking.append("                    <div id=\"viewmode\" class=\"modal fade\" role=\"dialog\">");
        booking.append("                        <div class=\"modal-dialog\">");
        booking.append("                            <!-- Modal content-->");
        booking.append("                            <div class=\"modal-content\">");
        booking.append("                                <div class=\"modal-header\">");
        booking.append("                                    <button type=\"button\" class=\"close\" data-dismiss=\"modal\">&times;</button>");
        booking.append("                                    <h4 class=\"modal-title\">"+CommonMethod.getResourceString(R.string.visitor_viewmode)+"</h4>");
        booking.append("                                </div>");
        booking.append("                                <div class=\"modal-body\">");
        // The option list is preselected with the same value shown in spanVisitorViewMode, so both
        // read getVisitorIntThree; this dialog's OK button also carries data-dismiss, so it closes
        // on click.
        booking.append(commonMethod.buildOptionList(5, "viewmode", preferences.getVisitorIntThree()));
        booking.append("                                </div>");
        booking.append("                                <div class=\"modal-footer\">");
        booking.append("                                    <button type=\"button\" class=\"btn btn-default\" data-dismiss=\"modal\" id=\"visitorViewModeOk\">"+ CommonMethod.getResourceString(R.string.ok) + "</button>");
        booking.append("                                    <button type=\"button\" class=\"btn btn-default\" data-dismiss=\"modal\">"+ CommonMethod.getResourceString(R.string.cancel) +"</button>");
        booking.append("                                </div>");
        booking.append("                            </div>");
        booking.append("                        </div>");
        booking.append("                    </div>");
        booking.append("                   ");
                                                    //number of visitor
        booking.append("                    <a href=\"/Visitor#\" class=\"list-group-item\" data-toggle=\"modal\" data-target=\"#noofvisitors\">");
        booking.append("                        <label>"+CommonMethod.getResourceString(R.string.visitor_meetingroom)+"</label><br />");
        booking.append("                        <span class=\"glyphicon glyphicon-chevron-right pull-right font-size-25 \" style=\"line-height: 0px;\"></span>");
        // An int needs no HTML encoding, so the value is appended directly.
        booking.append("                        <span id=\"spanNoOfVisitor\">" + preferences.getVisitorIntFive() + "</span>");
        booking.append("                    </a>");
        booking.append("                    <div id=\"noofvisitors\" class=\"modal fade\" role=\"dialog\">");
        booking.append("                        <div class=\"modal-dialog\">");
        booking.append("                            <!-- Modal content-->");
        booking.append("                            <div class=\"modal-content\">");
        booking.append("                                <div class=\"modal-header\">");
        booking.append("                                    <button type=\"button\" class=\"close\" data-dismiss=\"modal\">&times;</button>");
        booking.append("                                    <h4 class=\"modal-title\">"+CommonMethod.getResourceString(R.string.visitor_meetingroom)+"</h4>");
        booking.append("                                </div>");
        booking.append("                                <div class=\"modal-body\">");
        booking.append(commonMethod.buildOptionList(6, "noofvisitors", preferences.getVisitorIntFive()));
        booking.append("                                </div>");
        booking.append("                                <div class=\"modal-footer\">");
        booking.append("                                    <button type=\"button\" class=\"btn btn-default\" data-dismiss=\"modal\" id=\"visitorNumberOfVisitorOk\">"+ CommonMethod.getResourceString(R.string.ok) + "</button>");
        booking.append("                                    <button type=\"button\" class=\"btn btn-default\" data-dismiss=\"modal\">"+ CommonMethod.getResourceString(R.string.cancel) +"</button>");
        booking.append("                                </div>");
        booking.append("                            </div>");
        booking.append("                        </div>");
        booking.append("                    </div>");
        booking.append("                    ");
                                                        //details to display
        booking.append("                    <a href=\"/VisitorDetail#\" class=\"list-group-item\" data-toggle=\"collapse\" data-target=\"#display\">");
        booking.append("                        <label>"+CommonMethod.getResourceString(R.string.visitor_detailstodisplay)+"</label><br />");
        booking.append("                        <span class=\"glyphicon glyphicon-chevron-right pull-right font-size-25 \" style=\"line-height: 0px;\"></span>");


        // Each group is rendered only when its gate flag is on; inside it, every enabled item is
        // collected in a fixed order, then joined with commas, or replaced by the localized "none"
        // text when no item is enabled. With both gates on, the two summaries are appended back to
        // back with no separator between them. Example: flags Eleven and Two on, others off, give
        // "<StringSix>,<StringOne>" in that order.
        if(preferences.isVisitorFlagFour()) {
            List<String> detailsToDisplayList = new ArrayList<String>();
            if (preferences.isVisitorFlagEleven()) {
                // The order of these checks is the display order; stored text values are
                // HTML-encoded, while the profile picture entry uses a localized label instead of
                // stored text.
                detailsToDisplayList.add(TextUtils.htmlEncode(String.valueOf(preferences.getVisitorStringSix())));
            }
            if (preferences.isVisitorFlagThirteen()) {
                detailsToDisplayList.add(TextUtils.htmlEncode(String.valueOf(preferences.getVisitorStringSeven())));
            }
            if (preferences.isVisitorFlagTwo()) {
                detailsToDisplayList.add(TextUtils.htmlEncode(String.valueOf(preferences.getVisitorStringOne())));
            }
            if (preferences.isVisitorFlagNine()) {
                detailsToDisplayList.add(TextUtils.htmlEncode(String.valueOf(preferences.getVisitorStringFour())));
            }
            if (preferences.isVisitorFlagSeven()) {
                detailsToDisplayList.add(TextUtils.htmlEncode(String.valueOf(preferences.getVisitorStringThree())));
            }
            if (preferences.isVisitorFlagFourteen()) {
                detailsToDisplayList.add(CommonMethod.getResourceString(R.string.visitor_profile_picture));
            }
            String detailToDisplay;
            // An enabled group with no items still shows something, the "none" text, rather than
            // an empty summary.
            if(detailsToDisplayList.isEmpty()) {
                detailToDisplay = CommonMethod.getResourceString(R.string.value_none);
            }else{
                detailToDisplay = TextUtils.join(",", detailsToDisplayList) + "</span>";
            }
            booking.append(detailToDisplay);
        }
        // This group lists fixed localized labels only, so none of its entries need HTML encoding.
        if(preferences.isVisitorFlagFive()) {
            List<String> detailsToDisplayNoti = new ArrayList<String>();
            if (preferences.isVisitorFlagTen()) {
                detailsToDisplayNoti.add(CommonMethod.getResourceString(R.string.visitor_name));
            }
            if (preferences.isVisitorFlagTwelve()) {
                detailsToDisplayNoti.add(CommonMethod.getResourceString(R.string.settings_get_time));
            }
            if (preferences.isVisitorFlagOne()) {
                detailsToDisplayNoti.add(CommonMethod.getResourceString(R.string.booing_room));
            }
            if (preferences.isVisitorFlagEight()) {
                detailsToDisplayNoti.add(CommonMethod.getResourceString(R.string.visitor_number));
            }
            if (preferences.isVisitorFlagSix()) {
                detailsToDisplayNoti.add(CommonMethod.getResourceString(R.string.visitor_profile_picture));
            }

            String detailToDisplay1;
            if(detailsToDisplayNoti.isEmpty()) {
                detailToDisplay1 = CommonMethod.getResourceString(R.string.value_none);
            }else{
                detailToDisplay1 = TextUtils.join(",", detailsToDisplayNoti) + "</span>";
            }
            booking.append(detailToDisplay1);
        }
        booking.append("                    </a>");

                                            //"profilephoto"
        booking.append("                    <a href=\"/Visitor#\" class=\"list-group-item\" data-toggle=\"modal\" data-target=\"#profile-picture\">");
        booking.append("                        <label>"+ CommonMethod.getResourceString(R.string.visitor_profile_picture)+"</label><br />");
        booking.append("                        <span class=\"glyphicon glyphicon-chevron-right pull-right font-size-25 \" style=\"line-height: 0px;\"></span>");
        // The current profile picture option is shown as the label ProfileValue maps the stored
        // int to.
        booking.append("                        <span id=\"spanVisitorProfilePicture\">"+ ProfileValue.labelForValue(preferences.getVisitorIntFour()) +"</span> ");
        booking.append("                    </a>");
        booking.append("                    <div id=\"profile-picture\" class=\"modal fade\" role=\"dialog\">");
        booking.append("                        <div class=\"modal-dialog\">");
        booking.append("                            <!-- Modal content-->");
        booking.append("                            <div class=\"modal-content\">");
        booking.append("                                <div class=\"modal-header\">");
        booking.append("                                    <button type=\"button\" class=\"close\" data-dismiss=\"modal\">&times;</button>");
        booking.append("                                    <h4 class=\"modal-title\">"+CommonMethod.getResourceString(R.string.visitor_profile_picture)+"</h4>");
        booking.append("                                </div>");
        booking.append("                                <div class=\"modal-body\">");
        // The option list for the picture choice is preselected with getVisitorIntFour, the same
        // value the custom-picture check below uses.
        booking.append(commonMethod.buildOptionList(7, "profilepicture",preferences.getVisitorIntFour()));
        String placeHolderClass = "";
        String imgClass = "";
        String imgURL = "";
        // Only the custom-picture choice fills in an image: the img and its wrapper get
        // "display-image-block", and the source is the imageCache entry under key 5 when one
        // exists, else the stored photo path passed through toImageSrc. Any other choice gives
        // both elements "display-image" and leaves imgURL empty, so the img is emitted with
        // src=''.
        if(preferences.getVisitorIntFour() == ProfileValue.CUSTOM_PICTURE.getValue() ) {
            placeHolderClass = "display-image";
            imgClass = "display-image-block";
            if(CommonMethod.imageCache.containsKey(5)){
                    imgURL = CommonMethod.imageCache.get(5);
            } else {
                imgURL = CommonMethod.toImageSrc(preferences.getProfilePhotoPath());
            }
        } else {
            imgClass = "display-image";
            placeHolderClass = "display-image";
        }
        // The wrapper row shares the img's class, so it switches between "display-image" and
        // "display-image-block" together with the image.
        booking.append("<div class=\"row form " + imgClass + "\" id=\"divProfileImage\" >");
        booking.append("    <div class=\"col-md-8\">");
        booking.append("      <div class=\"thumbnail\">");
        // The placeholder's class is "display-image" in both branches above, so only the img and
        // its wrapper vary with the chosen option.
        booking.append("          <div id=\"divAd1Img\" style=\"width:100%; height:250px;  text-align: center;\" class='" + placeHolderClass + "' >"+ CommonMethod.getResourceString(R.string.profile_photo) +"</div>");
        // The URL goes through htmlEncode because it sits inside a single-quoted src attribute.
        booking.append("          <img id=\"prefAd1Img\"  class='" + imgClass + "' src='" + TextUtils.htmlEncode(String.valueOf(imgURL)) + "' alt='" + CommonMethod.getResourceString(R.string.profile_photo)+ "' style=\"width:100%; height:250px\">");
        booking.append("          <div class=\"caption\">");
        booking.append("    <span class=\"cursor-pointer\" onclick=\"deleteVisitorProfileImage()\"> <i class=\"material-icons\">delete</i>  </span>");
        booking.append("          </div>");
        booking.append("      </div>");
        booking.append("          <div class=\"caption\">");
        // The file input sits outside the thumbnail caption with the delete icon, so it is present
        // regardless of which picture option is selected.
        booking.append("<input type=\"file\" id=\"prefAd5Upload\" name=\"pic1\" accept=\"image/*\">");
        booking.append("          </div>");
        booking.append("    </div>");
        booking.append("</div>");
        booking.append("                                </div>");
        booking.append("                                <div class=\"modal-footer\">");
        booking.append("                                    <button type=\"button\" class=\"btn btn-default\" data-dismiss=\"modal\" id=\"visitorProfilePictureOk\">"+ CommonMethod.getResourceString(R.string.ok) + "</button>");
        booking.append("                                    <button type=\"button\" class=\"btn btn-default\" data-dismiss=\"modal\">"+ CommonMethod.getResourceString(R.string.cancel) +"</button>");
        booking.append("                                </div>");
        booking.append("                            </div>");
        booking.append("                        </div>");
        booking.append("                    </div>");
        booking.append("                    ");
                                                    //Invalid message
        booking.append("                    <a href=\"/Visitor#\" class=\"list-group-item\"  data-toggle=\"modal\" data-target=\"#invalid-message\" >");
        booking.append("                       <label>"+CommonMethod.getResourceString(R.string.settings_custom_invalid_message_title)+"</label>   <br />");
        booking.append("                        <span class=\"glyphicon glyphicon-chevron-right pull-right font-size-25 \" style=\"line-height: 0px;\"></span>");
        // The custom invalid message is encoded in the label here and again in the input value
        // below, both read from getVisitorStringTwo.
        booking.append("                        <span id=\"spanInvalidMessage\">" + TextUtils.htmlEncode(String.valueOf(preferences.getVisitorStringTwo()))+ "</span>                 ");
        booking.append("                    </a>");
        booking.append("                   ");
        booking.append("                    <div id=\"invalid-message\" class=\"modal fade\" role=\"dialog\">");
        booking.append("                        <div class=\"modal-dialog\">");
        booking.append("                            <!-- Modal content-->");
        booking.append("                            <div class=\"modal-content\">");
        booking.append("                                <div class=\"modal-header\">");
        booking.append("                                    <button type=\"button\" class=\"close\" data-dismiss=\"modal\">&times;</button>");
        booking.append("                                    <h4 class=\"modal-title\">"+CommonMethod.getResourceString(R.string.settings_custom_invalid_message_title)+"</h4>");
        booking.append("                                </div>");
        booking.append("                                <div class=\"modal-body\">");
        booking.append("                                    <div class=\"form\">");
        booking.append("                                        <div class=\"form-group\">");
        booking.append("                                            <input type=\"text\" id=\"txtInvalidMessage\" class=\"form-control input-lg\" value='"+TextUtils.htmlEncode(String.valueOf(preferences.getVisitorStringTwo()))+"'>");
        booking.append("                                        </div>");
        booking.append("                                        <div class=\"form-group\">");
        booking.append("                                        <span id=\"spanInvalidMsgError\" class=\"error-message\" ></span>");
        booking.append("                                        </div>");
        booking.append("                                    </div>");
        booking.append("                                </div>");
        booking.append("                                <div class=\"modal-footer\">");
        booking.append("                                    <button type=\"button\" class=\"btn btn-default\" id=\"visitorInvalidMessageOk\">"+ CommonMethod.getResourceString(R.string.ok) + "</button>");
        booking.append("                                    <button type=\"button\" class=\"btn btn-default\" data-dismiss=\"modal\">"+ CommonMethod.getResourceString(R.string.cancel) +"</button>");
        booking.append("                                </div>");
        booking.append("                            </div>");
        booking.append("                        </div>");
        booking.append("                    </div>");

                                                //Clear Visitor
        booking.append("                    <a href=\"/Visitor#\" class=\"list-group-item\" data-toggle=\"modal\" data-target=\"#clear-visitor\"  >");
        booking.append("                        <label>"+CommonMethod.getResourceString(R.string.visitor_clearvisitor)+"</label><br>");
        booking.append("                        <span class=\"glyphicon glyphicon-chevron-right pull-right  font-size-25\" style=\"line-height: 0px;\"></span>");
        booking.append("                        <span id=\"spanClearVisitorLabel\">");
        // With clearing on, minutes and seconds are each shown only when positive, and "never"
        // only when neither is; e.g. 2 minutes and 0 seconds give "2" plus the minute label, while
        // 0 and 0 give "never". With clearing off, "never" is shown whatever times are stored.
        // Both branches close the span opened just above.
        if(preferences.isVisitorFlagThree()){
            if(preferences.getVisitorIntOne()> 0){
                booking.append(preferences.getVisitorIntOne() + CommonMethod.getResourceString(R.string.minute) + " ");
            }
            if(preferences.getVisitorIntTwo()> 0){
                booking.append(preferences.getVisitorIntTwo() + CommonMethod.getResourceString(R.string.second) + " ");
            }
            if (preferences.getVisitorIntOne() <= 0 && preferences.getVisitorIntTwo() <= 0) {
                booking.append(CommonMethod.getResourceString(R.string.never));
            }
            booking.append("</span>");
        }else{
            booking.append(CommonMethod.getResourceString(R.string.never));
            booking.append("</span>");
        }
        booking.append("                    </a>");
        booking.append("                    <div id=\"clear-visitor\" class=\"modal fade\" role=\"dialog\">");
        booking.append("                        <div class=\"modal-dialog\">");
        booking.append("                            <!-- Modal content-->");
        booking.append("                            <div class=\"modal-content\">");
        booking.append("                                <div class=\"modal-header\">");
        booking.append("                                    <button type=\"button\" class=\"close\" data-dismiss=\"modal\">&times;</button>");
        booking.append("                                    <h4 class=\"modal-title\">"+CommonMethod.getResourceString(R.string.visitor_clearvisitor)+"</h4>");
        booking.append("                                </div>");
        booking.append("                                <div class=\"modal-body\">");
        booking.append("                                    <div class=\"form\">");
        booking.append("                                        <div class=\"form-group\">");
        booking.append("                    <span href=\"/Visitor#\"  id=\"lstClearVisitor\" style=\"text-decoration:none;\">");
        booking.append("                       "+CommonMethod.getResourceString(R.string.visitor_clearvisitor)+" <br>");
        booking.append("                        <label class=\"switch\">");
        // The switch starts checked exactly when the same flag that chose the label above is on.
        if(preferences.isVisitorFlagThree()){
            booking.append(" <input type=\"checkbox\" id=\"chkClearVisitor\" checked>");
        }else {
            booking.append(" <input type=\"checkbox\" id=\"chkClearVisitor\" >");
        }
        booking.append("                            <span class=\"slider round\"></span>");
        booking.append("                        </label>");
        booking.append("                    </span>");
        booking.append("</div>");
        booking.append("                                        <div class=\"form-group\">");
        booking.append("<span id=\"spanClearVisitor\"> " + CommonMethod.getResourceString(R.string.visitor_after) + " ");
        booking.append("</span>");

        // Two selects side by side, one for minutes and one for seconds, both built with the same
        // bound argument 60 and preselected with the stored minute and second values.
        booking.append(commonMethod.buildNumberSelect(60, "minutes", "prefclearvism", preferences.getVisitorIntOne()));
        booking.append("    ");
        booking.append(commonMethod.buildNumberSelect(60, "seconds", "prefclearviss", preferences.getVisitorIntTwo()));
        booking.append("                                    </div>");
        booking.append("                                    </div>");
        booking.append("                                </div>");
        booking.append("                                <div class=\"modal-footer\">");
        booking.append("                                    <button type=\"button\" class=\"btn btn-default\" id=\"visitorClearOk\">"+ CommonMethod.getResourceString(R.string.ok) + "</button>");
        booking.append("                                    <button type=\"button\" class=\"btn btn-default\" data-dismiss=\"modal\">"+ CommonMethod.getResourceString(R.string.cancel) +"</button>");
        booking.append("                                </div>");
        booking.append("                            </div>");
        booking.append("                        </div>");
        booking.append("                    </div>");
        booking.append("                </div>");
        booking.append("                </div>");
        booking.append("            </div>");
        booking.append("            </div>");


        // The whole body is handed to the document in one call after every section has been
        // appended.
        document.setContent(booking.toString());
        // Every page render logs event 14, separate from the event 13 entries written by updates.
        EventLogManager.getInstance().logEvent(14, "Visitor info");
        return document;
    }

    /**
     * A request carrying "requesttype" is an update: the first branch whose string matches writes
     * the setting and logs it. A request without it renders the page. Integer.parseInt throws
     * NumberFormatException on a missing or non-numeric value, which ends the request before the
     * log call and before "true" is printed. A requesttype matching no branch changes nothing and
     * logs nothing, yet still gets "true".
     */
    @Override
    public void service(HttpServletRequest request, HttpServletResponse response) {

        if(request.getParameter("requesttype") != null)
        {
            if(request.getParameter("requesttype").equals("visitorscreenname"))
            {
                // Text is stored exactly as sent; HTML encoding happens only when a page is
                // rendered.
                preferences.setVisitorStringThirteen(request.getParameter("selectedvalue"));
                EventLogManager.getInstance().logEvent(13, "visitorscreenname");
            }
            else if(request.getParameter("requesttype").equals("viewmode"))
            {
                // A non-numeric selectedvalue throws here, so the setter and log are skipped.
                preferences.setVisitorIntEight(Integer.parseInt(request.getParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "viewmode");
            }
            else if(request.getParameter("requesttype").equals("noofvisitors"))
            {
                preferences.setVisitorIntTen(Integer.parseInt(request.getParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "noofvisitors");
            }
            else if(request.getParameter("requesttype").equals("profilepicture"))
            {
                // The picture option is parsed and saved first; the image is cached under id 5
                // only when the request includes selectedimage.
                preferences.setVisitorIntNine(Integer.parseInt(request.getParameter("selectedvalue")));
                if(request.getParameter("selectedimage") != null){
                    preferences.cacheVisitorStringById(request.getParameter("selectedimage"), 5);
                }
                EventLogManager.getInstance().logEvent(13, "profilepicture");
            }
            else if (request.getParameter("requesttype").equals("custominvalidmessage")) {
                preferences.setVisitorStringTen(request.getParameter("selectedvalue"));
                EventLogManager.getInstance().logEvent(13, "custominvalidmessage");
            }
            else if (request.getParameter("requesttype").equals("clearvisitorinfo")) {
                // Boolean.parseBoolean never throws: null or anything other than "true" (any case)
                // gives false. The minute and second are parsed after the flag is already set, so
                // a bad selectedminute leaves the new flag stored with the old times, and a bad
                // selectedsecond leaves the new flag and minute with the old second.
                preferences.setVisitorFlagThree(Boolean.parseBoolean(request.getParameter("selectedvalue")));
                preferences.setVisitorIntSix(Integer.parseInt(request.getParameter("selectedminute")));
                preferences.setVisitorIntSeven(Integer.parseInt(request.getParameter("selectedsecond")));
                EventLogManager.getInstance().logEvent(13, "clearvisitorinfo");
            }
            else if (request.getParameter("requesttype").equals("visitorzoneids")) {
                // The parsed ids go to two places: the static CommonMethod.visitorZoneIds, which
                // the next page render reads to list the selected zones, and preferences. Once
                // this runs, the render no longer falls back to restricted zones, because the
                // static list is no longer null.
                ArrayList<String> zoneids = CommonMethod.parseIdList(request.getParameter("selectedvalue"));
                CommonMethod.visitorZoneIds = zoneids;
                preferences.setVisitorZoneIds(zoneids);
                EventLogManager.getInstance().logEvent(13, "visitorzoneids");
            }
            else if (request.getParameter("requesttype").equals("readerids")) {
                // Same pattern as the zone ids, but the list is stored in CommonMethod.readerIds
                // and the preferences info-type zone setting.
                ArrayList<String> zoneids = CommonMethod.parseIdList(request.getParameter("selectedvalue"));
                CommonMethod.readerIds = zoneids;
                preferences.setVisitorZoneIdsInInfoType(zoneids);
                EventLogManager.getInstance().logEvent(13, "readerids");
            }
            else if (request.getParameter("requesttype").equals("chkvisitorname")) {
                // Each checkbox request type from here on maps one true/false value to one flag
                // through parseBoolean, so a missing value clears the flag rather than failing.
                preferences.setVisitorFlagTwentySix(Boolean.parseBoolean(request.getParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "chkvisitorname");
            }
            else if (request.getParameter("requesttype").equals("chkgender")) {
                preferences.setVisitorFlagTwentyEight(Boolean.parseBoolean(request.getParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "chkgender");
            }
            else if (request.getParameter("requesttype").equals("chkvisitorage")) {
                preferences.setVisitorFlagNineteen(Boolean.parseBoolean(request.getParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "chkvisitorage");

            }
            else if (request.getParameter("requesttype").equals("chkvisitormember")) {
             preferences.setVisitorFlagTwentyFour(Boolean.parseBoolean(request.getParameter("selectedvalue")));
            EventLogManager.getInstance().logEvent(13, "chkvisitormember");
            }
            else if (request.getParameter("requesttype").equals("chkvisitorprofile")) {
                preferences.setVisitorFlagTwentyTwo(Boolean.parseBoolean(request.getParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "chkvisitorprofile");
            }
            else if (request.getParameter("requesttype").equals("chkcvisitorname")) {
                preferences.setVisitorFlagTwentySeven(Boolean.parseBoolean(request.getParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "chkcvisitorname");
            }
            else if (request.getParameter("requesttype").equals("chkcgender")) {
                preferences.setVisitorFlagSixteen(Boolean.parseBoolean(request.getParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "chkcgender");

            }
            else if (request.getParameter("requesttype").equals("chkcvisitorage")) {
                preferences.setVisitorFlagEighteen(Boolean.parseBoolean(request.getParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "chkcvisitorage");
            }
            else if (request.getParameter("requesttype").equals("chkcvisitormember")) {
                preferences.setVisitorFlagTwentyFive(Boolean.parseBoolean(request.getParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "chkcvisitormember");
            }
            else if (request.getParameter("requesttype").equals("chkcvisitorreader")) {
                preferences.setVisitorFlagTwentyThree(Boolean.parseBoolean(request.getParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "chkcvisitorreader");
            }
            else if (request.getParameter("requesttype").equals("chkcvisitorprofile")) {
                preferences.setVisitorFlagSeventeen(Boolean.parseBoolean(request.getParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "chkcvisitorprofile");
            }
            else if (request.getParameter("requesttype").equals("visitorcustomefield")) {
                // Custom field texts are stored raw, like the screen name and invalid message.
                preferences.setVisitorStringFourteen(request.getParameter("selectedvalue"));
                EventLogManager.getInstance().logEvent(13, "visitorcustomefield");
            }
            else if (request.getParameter("requesttype").equals("visitorcustomefield1")) {
                preferences.setVisitorStringEight(request.getParameter("selectedvalue"));
                EventLogManager.getInstance().logEvent(13, "visitorcustomefield1");
            }
            else if (request.getParameter("requesttype").equals("visitorcustomefield2")) {
                preferences.setVisitorStringNine(request.getParameter("selectedvalue"));
                EventLogManager.getInstance().logEvent(13, "visitorcustomefield2");
            }
            else if (request.getParameter("requesttype").equals("visitorcustomefield3")) {
                preferences.setVisitorStringTwelve(request.getParameter("selectedvalue"));
                EventLogManager.getInstance().logEvent(13, "visitorcustomefield3");
            }
            else if (request.getParameter("requesttype").equals("visitorcustomefield4")) {
                preferences.setVisitorStringEleven(request.getParameter("selectedvalue"));
                EventLogManager.getInstance().logEvent(13, "visitorcustomefield4");
            }
            else if (request.getParameter("requesttype").equals("visitordefaultdata")) {
                // Default data and custom data are kept mutually exclusive: setting either one
                // clears the other, both in preferences and in the static CommonMethod flags. The
                // other is cleared even when selectedvalue is false, so sending false leaves both
                // off; e.g. visitordefaultdata=true gives default true and custom false.
                preferences.setVisitorFlagTwentyOne(Boolean.parseBoolean(request.getParameter("selectedvalue")));
                preferences.setVisitorFlagTwenty(false);
                CommonMethod.visitorDefaultFlag = Boolean.parseBoolean(request.getParameter("selectedvalue"));
                CommonMethod.visitorCustomFlag = false;
                EventLogManager.getInstance().logEvent(13, "visitordefaultdata");
            }
            else if (request.getParameter("requesttype").equals("visitorcustomdata")) {
                // Mirror of the default-data branch with the roles swapped: custom takes the sent
                // value and default is forced to false.
                preferences.setVisitorFlagTwenty(Boolean.parseBoolean(request.getParameter("selectedvalue")));
                preferences.setVisitorFlagTwentyOne(false);
                CommonMethod.visitorCustomFlag = Boolean.parseBoolean(request.getParameter("selectedvalue"));
                CommonMethod.visitorDefaultFlag = false;
                EventLogManager.getInstance().logEvent(13, "visitorcustomdata");
            }

            // The literal text "true" goes to every request that carried a requesttype and did not
            // throw, whether or not a branch matched.
            response.getWriter().print(true);
        }
        else{

            // With no requesttype, a fresh page is built from the current preferences on every
            // request and written out as its HTML string.
            HTMLDocument document = buildVisitorPage();
            response.getWriter().print(document.toString());
        }
    }
}
