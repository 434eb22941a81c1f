/*
 * Renders the switch-screen settings page and applies single-setting updates posted from it, both
 * through one preference object held by the servlet. A request carrying a requesttype parameter is
 * treated as an update: service picks a setter by that value, parses selectedvalue (or the
 * sequence parameters) into it and replies with true. Any other request makes buildPage read the
 * same object's getters to set the toggle, preselect the four time selects and label the three
 * page checkboxes. Each requesttype value matches one control on the rendered page, so the two
 * paths must be changed together.
 */
package com.renvanor.infoplay.remote.management.admin.general;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.enums.DisplayScreens;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.remote.management.admin.common.CommonMethod;
import com.renvanor.infoplay.remote.management.admin.common.HTMLDocument;
import com.renvanor.infoplay.remote.management.admin.dto.SwitchScreenPreferenceDTO;

import java.util.LinkedHashMap;

import ro.polak.http.servlet.HttpServlet;
import ro.polak.http.servlet.HttpServletRequest;
import ro.polak.http.servlet.HttpServletResponse;

public class SwitchScreenServlet extends HttpServlet {
    /**
     * Created once per servlet instance and shared by every request it serves, so a value passed
     * to a setter in service is what the getters see the next time buildPage runs on this
     * instance.
     */
    SwitchScreenPreferenceDTO switchScreenPreference = new SwitchScreenPreferenceDTO();
    /**
     * Builds the page body as one HTML string and wraps it in an HTMLDocument titled with the
     * general resource string; the control ids and names it emits line up with the requesttype
     * values handled in service.
     */
    private HTMLDocument buildPage() {
        // create HTML document for servlet output
        HTMLDocument document = new HTMLDocument(CommonMethod.getResourceString(R.string.general));
        document.setActivePage(SwitchScreenServlet.class.getSimpleName());

        // Insertion order of the LinkedHashMap fixes the breadcrumb order, general index first and
        // this page second; the capacity of 10 only sizes the table and does not limit entries.
        LinkedHashMap<String, String> str = new LinkedHashMap<String, String>(10);
        str.put("Index",CommonMethod.getResourceString(R.string.general));
        str.put("GeneralSwitchScreen",CommonMethod.getResourceString(R.string.sw_scrn));
        String navScript = document.buildBreadcrumb(str);

        StringBuilder switchScreenBody = new StringBuilder("");

        CommonMethod obj = new CommonMethod();

        switchScreenBody.append("<div class=\"col-sm-10 booking\">");
        switchScreenBody.append("<h3 class=\"page-header\">" + CommonMethod.getResourceString(R.string.sw_scrn) + "</h3>");
        switchScreenBody.append(navScript);
        switchScreenBody.append("<div class=\"list-group\">");

        switchScreenBody.append("");
        switchScreenBody.append("                        <div class=\"form-group list-group-item\" id=\"lstSwitchScreen\">");
        switchScreenBody.append("                            <label>"+ CommonMethod.getResourceString(R.string.sw_scrn)+"</label><br>");
        switchScreenBody.append("                        <span>"+CommonMethod.getResourceString(R.string.remote_switch_screen_summary)+"</span>");
        switchScreenBody.append("                            <label class=\"switch\">");

        // Toggle state comes from flag four, the field the "switchscreen" request type writes.
        if(switchScreenPreference.isSwitchFlagFour()) {
            switchScreenBody.append(" <input type=\"checkbox\" id=\"chkSwitchScreen\" checked>");
        }
        else
        {
            switchScreenBody.append(" <input type=\"checkbox\" id=\"chkSwitchScreen\" >");
        }

        switchScreenBody.append("                                <span class=\"slider round\"></span>");
        switchScreenBody.append("                            </label>");
        switchScreenBody.append("                            <br />");
        switchScreenBody.append("                        </div>");
        // idle time: minutes and seconds
        switchScreenBody.append("                        <div class=\"form-group list-group-item\">");
        switchScreenBody.append("                            <label for=\"email\" style=\"margin-right: 10px;\">"+ CommonMethod.getResourceString(R.string.remote_idle_time)+" </label>");
        // Idle time is kept as two ints, minutes in int four and seconds in int five, each
        // preselected in its own select; the prefswitchscreenidlm and prefswitchscreenidls
        // requests update them.
        switchScreenBody.append(obj.buildNumberSelect(60, "minutes", "switchscreenidleminutes", switchScreenPreference.getSwitchIntFour()));
        switchScreenBody.append("     ");
        switchScreenBody.append( obj.buildNumberSelect(60,"seconds","switchscreenidleseconds",switchScreenPreference.getSwitchIntFive()));
        switchScreenBody.append("                        </div>");


        // display time per page: minutes and seconds
        switchScreenBody.append("                        <div class=\"form-group list-group-item\">");
        switchScreenBody.append("                            <label for=\"pwd\" style=\"margin-right: 10px;\">"+ CommonMethod.getResourceString(R.string.remote_interval)+" </label>");
        // Display interval follows the idle-time layout: minutes in int six (prefswitchscreenm)
        // and seconds in int seven (prefswitchscreens).
        switchScreenBody.append(obj.buildNumberSelect(60, "minutes", "switchscreenminutes", switchScreenPreference.getSwitchIntSix()));
        switchScreenBody.append("     ");
        switchScreenBody.append(obj.buildNumberSelect(60, "seconds", "switchscreenseconds", switchScreenPreference.getSwitchIntSeven()));

        switchScreenBody.append("                        </div>");
        // page sequence
        switchScreenBody.append("                        <div class=\"form-group list-group-item\">");
        String description=CommonMethod.getResourceString(R.string.remote_switch_screen_description);
        switchScreenBody.append("                            <label for=\"email\">"+description+"</label>");
        switchScreenBody.append("                            <div class=\"checkbox\">");


        // Each slot stores a screen code; textForCode turns it into the label used both beside the
        // checkbox and in the numbered sequence below, so the two agree within one render.
        String page1 = DisplayScreens.textForCode(switchScreenPreference.getSwitchIntOne());
        String page2 = DisplayScreens.textForCode(switchScreenPreference.getSwitchIntTwo());
        String page3 = DisplayScreens.textForCode(switchScreenPreference.getSwitchIntThree());

        if(switchScreenPreference.isSwitchFlagOne()) {
            // The checkbox value is the slot's numeric code, written without quotes, and its
            // checked state comes from flag one; slots two and three repeat this with flags two
            // and three.
            switchScreenBody.append("                                <label id=\"prefpage1_value\"><input type=\"checkbox\" id=\"prefpage1\" onclick=\"maintainSequence(this)\" value="+switchScreenPreference.getSwitchIntOne()+" checked=\"checked\" >"+page1+"</label>");
        }else {
            switchScreenBody.append("                                <label id=\"prefpage1_value\"><input type=\"checkbox\" id=\"prefpage1\" onclick=\"maintainSequence(this)\" value="+switchScreenPreference.getSwitchIntOne()+" >"+page1+"</label>");
        }

        switchScreenBody.append("                            </div>");
        switchScreenBody.append("                            <div class=\"checkbox\">");
        if(switchScreenPreference.isSwitchFlagTwo()) {
            switchScreenBody.append("                                <label id=\"prefpage2_value\"><input type=\"checkbox\" id=\"prefpage2\" onclick=\"maintainSequence(this)\" value="+switchScreenPreference.getSwitchIntTwo()+" checked=\"checked\">"+page2+"</label>");
        }else {
            switchScreenBody.append("                                <label id=\"prefpage2_value\"><input type=\"checkbox\" id=\"prefpage2\" onclick=\"maintainSequence(this)\" value="+switchScreenPreference.getSwitchIntTwo()+">"+page2+"</label>");
        }
        switchScreenBody.append("                            </div>");
        switchScreenBody.append("                            <div class=\"checkbox\">");
        if(switchScreenPreference.isSwitchFlagThree()) {
            switchScreenBody.append("                                <label id=\"prefpage3_value\"><input type=\"checkbox\"  id=\"prefpage3\" onclick=\"maintainSequence(this)\" value="+switchScreenPreference.getSwitchIntThree()+" checked=\"checked\">"+page3+"</label>");
        }else {
            switchScreenBody.append("                                <label id=\"prefpage3_value\"><input type=\"checkbox\"  id=\"prefpage3\" onclick=\"maintainSequence(this)\" value="+switchScreenPreference.getSwitchIntThree()+" >"+page3+"</label>");
        }


        // The numbered list shows all three slots in stored order, 1) to 3), whether or not their
        // checkboxes are checked.
        switchScreenBody.append("                         <br />       <br /><label id=\"selectedSequence\">");
        switchScreenBody.append(" 1) "+page1+"<br>");
        switchScreenBody.append(" 2) "+page2+"<br>");
        switchScreenBody.append(" 3) "+page3+"<br>");
        switchScreenBody.append("</label>");

        switchScreenBody.append("                            </div>");
        switchScreenBody.append("                        </div>");
        switchScreenBody.append("");
        switchScreenBody.append("                </div>");
        switchScreenBody.append("                    </div>");
        switchScreenBody.append("                </div>");
        switchScreenBody.append("            </div>");

        document.setContent(switchScreenBody.toString());

        // Logs an event each time the page is built, that is on every request without requesttype.
        EventLogManager.getInstance().logEvent(14,"General >> Switch screen");

    return document;

    }
    //Servlet implementation method

    @Override
    public void service(HttpServletRequest request, HttpServletResponse response) {

        // Presence of requesttype alone selects the update path; its value then picks at most one
        // branch, and an unrecognised value changes nothing but still gets the true reply.
        if(request.getPostParameter("requesttype")!=null) {


            if (request.getPostParameter("requesttype").equals("prefswitchscreenidlm")) {

                // Integer.parseInt throws NumberFormatException when selectedvalue is absent or
                // not a decimal integer, so such a request ends before the reply is written; "5"
                // stores 5, while "5m" throws.
                switchScreenPreference.setSwitchIntFour(Integer.parseInt(request.getPostParameter("selectedvalue")));
            } else if (request.getPostParameter("requesttype").equals("prefswitchscreenidls")) {
                switchScreenPreference.setSwitchIntFive(Integer.parseInt(request.getPostParameter("selectedvalue")));
            }else if (request.getPostParameter("requesttype").equals("prefswitchscreenm")) {
                switchScreenPreference.setSwitchIntSix(Integer.parseInt(request.getPostParameter("selectedvalue")));
            }else if (request.getPostParameter("requesttype").equals("prefswitchscreens")) {
                switchScreenPreference.setSwitchIntSeven(Integer.parseInt(request.getPostParameter("selectedvalue")));
            }else if (request.getPostParameter("requesttype").equals("switchscreen")) {
                // Boolean.parseBoolean yields true only for "true" in any letter case; an absent
                // value or other text such as "on" stores false.
                switchScreenPreference.setSwitchFlagFour(Boolean.parseBoolean(request.getPostParameter("selectedvalue")));
            }else if (request.getPostParameter("requesttype").equals("screensequence")) {
                // The sequence update sets all three slots in one request, each as an enabled flag
                // followed by its code; the calls run in order, so if a prefpage value fails to
                // parse, the setters already called have applied and the later ones have not.
                switchScreenPreference.setSwitchFlagOne(Boolean.parseBoolean(request.getPostParameter("isprefpage1enabled")));
                switchScreenPreference.setSwitchIntOne(Integer.parseInt(request.getPostParameter("prefpage1")));
                switchScreenPreference.setSwitchFlagTwo(Boolean.parseBoolean(request.getPostParameter("isprefpage2enabled")));
                switchScreenPreference.setSwitchIntTwo(Integer.parseInt(request.getPostParameter("prefpage2")));
                switchScreenPreference.setSwitchFlagThree(Boolean.parseBoolean(request.getPostParameter("isprefpage3enabled")));
                switchScreenPreference.setSwitchIntThree(Integer.parseInt(request.getPostParameter("prefpage3")));
            }

            // Acknowledges the update with the literal true; the page itself is not sent back on
            // this path.
            response.getWriter().print(true);

        }else {
            // No requesttype, so the page is rendered from the current preference values.
            HTMLDocument document = buildPage();
            response.getWriter().print(document.toString());
        }
    }

}
