/*
 * Serves the admin panel's General settings page and applies single-setting updates posted back to
 * it. One GeneralPreferenceDTO instance, held in a field, is read by buildPage to mark the current
 * choices in the HTML and written by service when a request names a setting in its requesttype
 * parameter. Without that parameter, service renders the page. The page holds a breadcrumb,
 * Bootstrap modals with option lists for home screen, language, theme and layout orientation,
 * switch checkboxes for four boolean flags, and links to two further pages. With the parameter,
 * service stores the converted selectedvalue, logs an event and answers with the text true.
 */
package com.renvanor.infoplay.remote.management.admin.general;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.remote.management.admin.common.CommonMethod;
import com.renvanor.infoplay.remote.management.admin.common.HTMLDocument;
import com.renvanor.infoplay.remote.management.admin.dto.GeneralPreferenceDTO;

import java.util.LinkedHashMap;

import ro.polak.http.servlet.HttpServlet;
import ro.polak.http.servlet.HttpServletRequest;
import ro.polak.http.servlet.HttpServletResponse;

/**
 * Page rendering and setting updates share one endpoint, and the choice between them rests only on
 * whether requesttype is present.
 */
public class GeneralServlet extends HttpServlet {
    /**
     * Settings source and sink for both paths. It is built once with this servlet instance, so a
     * value written by service is what the next buildPage call on the same instance reads back,
     * whatever the DTO does to store it.
     */
    GeneralPreferenceDTO preferences = new GeneralPreferenceDTO();

    /**
     * Assembles the whole page body as one string and wraps it in an HTMLDocument titled with the
     * localized general label. Each preference is read at call time, so the rendered page reflects
     * the latest value stored through the DTO; beyond reading preferences and resource strings the
     * method changes nothing.
     */
    private HTMLDocument buildPage() {
        HTMLDocument document = new HTMLDocument(CommonMethod.getResourceString(R.string.general));
        // CommonMethod is used statically for resource strings and through this instance for
        // buildOptionList.
        CommonMethod cm = new CommonMethod();
        document.setActivePage(GeneralServlet.class.getSimpleName());
        // LinkedHashMap keeps insertion order, so crumbs render in the order they are put; here
        // there is a single Index entry labelled with the localized general string.
        LinkedHashMap<String, String> lm = new LinkedHashMap<>(10);
        lm.put("Index", CommonMethod.getResourceString(R.string.general));
        String navigation = document.buildBreadcrumb(lm);
        StringBuilder builder = new StringBuilder();
        builder.append("<div class=\"col-sm-10 general\">");
        builder.append("<h3 class=\"page-header\">" + CommonMethod.getResourceString(R.string.general) + "</h3>");
        builder.append(navigation);
        builder.append("<div class=\"list-group\">");
        // Each modal setting follows the same pattern: a list-group link whose data-toggle and
        // data-target open the Bootstrap modal with the matching id, then the modal itself. The
        // data-target value must stay in step with the modal's id attribute or the link opens
        // nothing.
        builder.append("                    <a href=\"/Index#\" class=\"list-group-item \" data-toggle=\"modal\" data-target=\"#home-screen\">");

        builder.append("                        <i class=\"material-icons\">home</i> " + CommonMethod.getResourceString(R.string.home_screen));
        builder.append("                        <span class=\"glyphicon glyphicon-chevron-right pull-right font-size-25 \"></span>");
        builder.append("                    </a>");
        builder.append("                    <div id=\"home-screen\" class=\"modal fade\" role=\"dialog\">");
        builder.append("                        <div class=\"modal-dialog\">");
        builder.append("                            <!-- Modal content-->");
        builder.append("                            <div class=\"modal-content\">");
        builder.append("                                <div class=\"modal-header\">");
        builder.append("                                    <button type=\"button\" class=\"close\" data-dismiss=\"modal\">&times;</button>");
        builder.append("                                    <h4 class=\"modal-title\">" + CommonMethod.getResourceString(R.string.home_screen) + "</h4>");

        builder.append("                                </div>");
        builder.append("                                <div class=\"modal-body\">");
        // The home screen list is given the name homescreen, the same string service compares
        // requesttype against, plus the stored value so the current choice can be marked. The
        // leading number differs for each of the four lists (1 to 4) and is passed through
        // unchanged.
        builder.append(cm.buildOptionList(1, "homescreen", Integer.valueOf(preferences.getGeneralIntSettingOne())));

        builder.append("                                </div>");
        builder.append("                                <div class=\"modal-footer\">");
        // Only Cancel carries data-dismiss; the Ok button is identified solely by its id, so any
        // script reacting to it must use generalHomeScreenOk.
        builder.append("                                    <button type=\"button\" class=\"btn btn-default\"  id=\"generalHomeScreenOk\">" + CommonMethod.getResourceString(R.string.ok) + "</button>");

        builder.append("                                    <button type=\"button\" class=\"btn btn-default\" data-dismiss=\"modal\" >" + CommonMethod.getResourceString(R.string.cancel) + "</button>");
        builder.append("                                </div>");
        builder.append("                            </div>");
        builder.append("                        </div>");
        builder.append("                    </div>");
        builder.append("                    <a href=\"/Index#\" class=\"list-group-item\" data-toggle=\"modal\" data-target=\"#language\">");
        builder.append("                        <i class=\"material-icons\">language</i> " + CommonMethod.getResourceString(R.string.language));
        builder.append("                        <span class=\"glyphicon glyphicon-chevron-right pull-right font-size-25 \"></span>");
        builder.append("                    </a>");
        builder.append("                    <div id=\"language\" class=\"modal fade\" role=\"dialog\">");
        builder.append("                        <div class=\"modal-dialog\">");
        builder.append("                            <!-- Modal content-->");
        builder.append("                            <div class=\"modal-content\">");
        builder.append("                                <div class=\"modal-header\">");
        builder.append("                                    <button type=\"button\" class=\"close\" data-dismiss=\"modal\">&times;</button>");
        builder.append("                                    <h4 class=\"modal-title\">" + CommonMethod.getResourceString(R.string.language) + "</h4>");

        builder.append("                                </div>");
        builder.append("                                <div class=\"modal-body\">");
        // Language is the only list fed a string setting. Service stores selectedvalue for it
        // without parsing, so whatever text arrives, including null when the parameter is absent,
        // is passed to the DTO.
        builder.append(cm.buildOptionList(2, "language", preferences.getGeneralStringSetting()));

        builder.append("                                </div>");
        builder.append("                                <div class=\"modal-footer\">");
        builder.append("                                    <button type=\"button\" class=\"btn btn-default\"  id=\"generalLanguageOk\" >" + CommonMethod.getResourceString(R.string.ok) + "</button>");

        builder.append("                                    <button type=\"button\" class=\"btn btn-default\" data-dismiss=\"modal\">" + CommonMethod.getResourceString(R.string.cancel) + "</button>");

        builder.append("                                </div>");
        builder.append("                            </div>");
        builder.append("                        </div>");
        builder.append("                    </div>");
        // The four switches below are plain checkboxes that emit the checked attribute only when
        // their flag is true. Each reads the flag a service branch writes: chkLockOpen with
        // loginauthentication (flag four), chkLaunch with autolaunch (flag one), chkDeveloperMode
        // with apptrace (flag two), chkInteractiveDisplay with intractivedisplay (flag three).
        builder.append("                    <a href=\"/Index#\" class=\"list-group-item\" id=\"lstLockOpen\">");
        builder.append("                        <i class=\"material-icons\">lock_open</i> " + CommonMethod.getResourceString(R.string.remote_login_authentication));
        builder.append("                        <label class=\"switch\">");
        // Page order does not follow the flag numbering: login authentication is the first switch
        // but reads flag four.
        if (preferences.getGeneralFlagFour()) {

            builder.append(" <input type=\"checkbox\" id=\"chkLockOpen\" checked>");
        } else {

            builder.append(" <input type=\"checkbox\" id=\"chkLockOpen\" >");
        }
        builder.append("                            <span class=\"slider round\"></span>");
        builder.append("                        </label>");
        builder.append("                    </a>");
        builder.append("                    <a href=\"/Index#\" class=\"list-group-item\" id=\"lstLaunch\">");
        builder.append("                        <i class=\"material-icons\">launch</i> " + CommonMethod.getResourceString(R.string.auto_launch) + "");
        builder.append("                        <label class=\"switch\">");

        if (preferences.getGeneralFlagOne()) {

            builder.append(" <input type=\"checkbox\" id=\"chkLaunch\" checked>");
        } else {

            builder.append(" <input type=\"checkbox\" id=\"chkLaunch\" >");
        }
        builder.append("                            <span class=\"slider round\"></span>");
        builder.append("                        </label>");
        builder.append("                    </a>");

        builder.append("                    <a href=\"/Index#\" class=\"list-group-item\" id=\"lstDeveloperMode\">");
        builder.append("                        <i class=\"material-icons\">developer_mode</i>  " + CommonMethod.getResourceString(R.string.app_trace) + "");
        builder.append("                        <label class=\"switch\">");
        if (preferences.getGeneralFlagTwo()) {
            builder.append(" <input type=\"checkbox\" id=\"chkDeveloperMode\" checked>");
        } else {
            builder.append(" <input type=\"checkbox\" id=\"chkDeveloperMode\" >");
        }

        builder.append("                            <span class=\"slider round\"></span>");
        builder.append("                        </label>");
        builder.append("                    </a>");
        builder.append("                    <a href=\"/Index#\" class=\"list-group-item\"  id=\"lstInteractiveDisplay\"> ");
        builder.append("                        <i class=\"material-icons\">touch_app</i> " + CommonMethod.getResourceString(R.string.intractive_display) + "");
        builder.append("                        <label class=\"switch\">");
        if (preferences.getGeneralFlagThree()) {
            builder.append(" <input type=\"checkbox\" id=\"chkInteractiveDisplay\" checked>");
        } else {
            builder.append(" <input type=\"checkbox\" id=\"chkInteractiveDisplay\" >");
        }
        builder.append("                            <span class=\"slider round\"></span>");
        builder.append("                        </label>");
        builder.append("                    </a>");
        builder.append("                    <a href=\"/Index#\" class=\"list-group-item\" data-toggle=\"modal\" data-target=\"#theme\">");
        builder.append("                        <i class=\"material-icons\">color_lens</i> " + CommonMethod.getResourceString(R.string.theme));
        builder.append("                        <span class=\"glyphicon glyphicon-chevron-right pull-right font-size-25 \"></span>");
        builder.append("                    </a>");
        builder.append("                    <div id=\"theme\" class=\"modal fade\" role=\"dialog\">");
        builder.append("                        <div class=\"modal-dialog\">");
        builder.append("                            <!-- Modal content-->");
        builder.append("                            <div class=\"modal-content\">");
        builder.append("                                <div class=\"modal-header\">");
        builder.append("                                    <button type=\"button\" class=\"close\" data-dismiss=\"modal\">&times;</button>");
        builder.append("                                    <h4 class=\"modal-title\">" + CommonMethod.getResourceString(R.string.theme) + "</h4>");

        builder.append("                                </div>");
        builder.append("                                <div class=\"modal-body\">");
        // Same pattern as the home screen list, with name theme and the second int setting as the
        // current value.
        builder.append(cm.buildOptionList(3, "theme", Integer.valueOf(preferences.getGeneralIntSettingTwo())));

        builder.append("                                </div>");
        builder.append("                                <div class=\"modal-footer\">");
        builder.append("                                    <button type=\"button\" class=\"btn btn-default\" id=\"generalThemeOk\">" + CommonMethod.getResourceString(R.string.ok) + "</button>");

        builder.append("                                    <button type=\"button\" class=\"btn btn-default\" data-dismiss=\"modal\">" + CommonMethod.getResourceString(R.string.cancel) + "</button>");

        builder.append("                                </div>");
        builder.append("                            </div>");
        builder.append("                        </div>");
        builder.append("                    </div>");

        // These two entries navigate to other paths instead of opening a modal, so they have no
        // option list and no branch in service.
        builder.append("                    <a href=\"/GeneralSwitchScreen#\" class=\"list-group-item \" >");
        builder.append("                        <i class=\"material-icons\">view_carousel\n" + "\n" + "</i> " + CommonMethod.getResourceString(R.string.sw_scrn) + "");
        builder.append("                        <span class=\"glyphicon glyphicon-chevron-right pull-right font-size-25 \"></span>");
        builder.append("                    </a>");
        builder.append("");
        builder.append("                    <a href=\"/GeneralAdvertisement#\" class=\"list-group-item\">");
        builder.append("                        <i class=\"material-icons\">airplay</i> " + CommonMethod.getResourceString(R.string.advertisement) + "");
        builder.append("                        <span class=\"glyphicon glyphicon-chevron-right pull-right font-size-25 \"></span>");
        builder.append("                    </a>");
        builder.append("                    <a href=\"/Index#\" class=\"list-group-item\" data-toggle=\"modal\" data-target=\"#layoutorientation\">");
        builder.append("                        <i class=\"material-icons\">screen_rotation</i> " + CommonMethod.getResourceString(R.string.layout_orientation));
        builder.append("                        <span class=\"glyphicon glyphicon-chevron-right pull-right font-size-25 \"></span>");
        builder.append("                    </a>");
        builder.append("                    <div id=\"layoutorientation\" class=\"modal fade\" role=\"dialog\">");
        builder.append("                        <div class=\"modal-dialog\">");
        builder.append("                            <!-- Modal content-->");
        builder.append("                            <div class=\"modal-content\">");
        builder.append("                                <div class=\"modal-header\">");
        builder.append("                                    <button type=\"button\" class=\"close\" data-dismiss=\"modal\">&times;</button>");
        builder.append("                                    <h4 class=\"modal-title\">" + CommonMethod.getResourceString(R.string.layout_orientation) + "</h4>");

        builder.append("                                </div>");
        builder.append("                                <div class=\"modal-body\">");
        // Layout reads getGeneralIntegerSetting, a different getter from the two int settings
        // above, and service writes it back through setGeneralIntegerSetting.
        builder.append(cm.buildOptionList(4, "layout", preferences.getGeneralIntegerSetting()));

        builder.append("                                </div>");
        builder.append("                                <div class=\"modal-footer\">");
        builder.append("                                    <button type=\"button\" class=\"btn btn-default\" id=\"generalLayoutOk\">" + CommonMethod.getResourceString(R.string.ok) + "</button>");

        builder.append("                                    <button type=\"button\" class=\"btn btn-default\" data-dismiss=\"modal\">" + CommonMethod.getResourceString(R.string.cancel) + "</button>");

        builder.append("                                </div>");
        builder.append("                            </div>");
        builder.append("                        </div>");
        builder.append("                    </div>");
        // Closes the list-group div opened near the top of the method.
        builder.append("                </div>");
        builder.append("                        </div>");
        builder.append("                    </div>");
        builder.append("                </div>");

        // Only the body fragment is handed over here; title and active page were set earlier, and
        // the breadcrumb is already inside this content.
        document.setContent(builder.toString());

        return document;
    }

    /**
     * Handles both paths of the endpoint. For an update, requesttype selects one setter and
     * selectedvalue is converted to that setting's type. Home screen, theme and layout use
     * Integer.parseInt, the four switches use Boolean.parseBoolean, and language gets no
     * conversion. For example requesttype=theme with selectedvalue=2 stores 2 as the second int
     * setting and logs event 13 with the text theme.
     */
    @Override
    public void service(HttpServletRequest request, HttpServletResponse response) {
        // A request carrying "requesttype" updates one setting; otherwise the settings page is rendered
        if (request.getParameter("requesttype") != null) {
            // getParameter is called afresh in each condition and the chain stops at the first
            // match. An unrecognised requesttype falls through every branch with no change and no
            // log entry.
            if (request.getParameter("requesttype").equals("homescreen")) {
                // Integer.parseInt throws NumberFormatException if selectedvalue is missing or not
                // a decimal integer, e.g. "dark". It is not caught here, so the log call and the
                // true reply are both skipped.
                preferences.setGeneralIntSettingOne(Integer.parseInt(request.getParameter("selectedvalue")));
                // Every update logs the same event code 13 with the requesttype string as detail,
                // and only after the setter has returned.
                EventLogManager.getInstance().logEvent(13, "homescreen");

            } else if (request.getParameter("requesttype").equals("language")) {
                preferences.setGeneralStringSetting(request.getParameter("selectedvalue"));
                EventLogManager.getInstance().logEvent(13, "language");

            } else if (request.getParameter("requesttype").equals("loginauthentication")) {
                // Boolean.parseBoolean yields true only for the word true in any letter case.
                // Values such as on, 1, an empty string or a missing parameter all store false, so
                // a malformed request turns the switch off rather than failing.
                preferences.setGeneralFlagFour(Boolean.parseBoolean(request.getParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "loginauthentication");

            } else if (request.getParameter("requesttype").equals("autolaunch")) {
                preferences.setGeneralFlagOne(Boolean.parseBoolean(request.getParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "autolaunch");

            } else if (request.getParameter("requesttype").equals("apptrace")) {
                preferences.setGeneralFlagTwo(Boolean.parseBoolean(request.getParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "apptrace");

            } else if (request.getParameter("requesttype").equals("intractivedisplay")) {
                preferences.setGeneralFlagThree(Boolean.parseBoolean(request.getParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "intractivedisplay");

            } else if (request.getParameter("requesttype").equals("theme")) {
                preferences.setGeneralIntSettingTwo(Integer.parseInt(request.getParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "theme");

            } else if (request.getParameter("requesttype").equals("layout")) {
                preferences.setGeneralIntegerSetting(Integer.parseInt(request.getParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "layout");
            }
            // The reply is the literal text true once the chain finishes, whether or not any
            // branch matched. It confirms only that the request got through without an exception.
            response.getWriter().print(true);
        } else {
            // A fresh document is built on every page request, so changes made by earlier update
            // requests appear on the next load.
            HTMLDocument document = buildPage();
            // The string form of the document is written as the entire response body.
            response.getWriter().print(document.toString());
        }

    }

}
