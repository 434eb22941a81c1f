/*
 * Renders the visitor display settings page, where a default or a custom visitor data layout is
 * chosen along with the fields each one shows. Every request goes through service to buildPage,
 * which reads a freshly created VisitorPreferenceDTO for each checkbox and text field. The two
 * radio choices first consult static Boolean selections on CommonMethod and use preference flags
 * only when those are null. The chosen radio also decides whether its Bootstrap collapse section
 * is written expanded or hidden. No request parameters are read, so this servlet only displays
 * settings and does not store changes made on the page.
 */
package com.renvanor.infoplay.remote.management.admin.visitor;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.remote.management.admin.common.CommonMethod;
import com.renvanor.infoplay.remote.management.admin.common.HTMLDocument;
import com.renvanor.infoplay.remote.management.admin.dto.VisitorPreferenceDTO;

import java.util.LinkedHashMap;

import ro.polak.http.servlet.HttpServlet;
import ro.polak.http.servlet.HttpServletRequest;
import ro.polak.http.servlet.HttpServletResponse;

public class VisitorDetailServlet extends HttpServlet {


	/**
	 * Reassigned to a new CommonMethod at the start of each buildPage call and used there only for
	 * buildTextField; no other method reads it.
	 */
	private CommonMethod commonHelper;

    /**
     * Creates document containing visitor data information.
     *
     * @return document containing visitor data information
     */
    private HTMLDocument buildPage() {
        // create HTML document for servlet output
        HTMLDocument document = new HTMLDocument(CommonMethod.getResourceString(R.string.nav_visitor));

        // Passes this class's simple name as the active-page key, so renaming the class changes
        // the value passed.
        document.setActivePage(VisitorDetailServlet.class.getSimpleName());
        commonHelper=new CommonMethod();
        // The LinkedHashMap keeps breadcrumb entries in insertion order, Visitor before
        // VisitorDetail; its capacity of 10 only sizes the table and does not limit entries.
        LinkedHashMap<String, String> str = new LinkedHashMap<String, String>(10);
        str.put("Visitor", CommonMethod.getResourceString(R.string.nav_visitor));
        str.put("VisitorDetail", CommonMethod.getResourceString(R.string.remote_display));
        String navScript = document.buildBreadcrumb(str);

        StringBuilder b = new StringBuilder();
        // A new preference object is made on every render, so each page reflects what its getters
        // return at that moment rather than state kept on the servlet.
        VisitorPreferenceDTO visitorPref = new VisitorPreferenceDTO();

        // Outer column and heading; the div opened here is the last one closed, at the end of
        // buildPage.
        b.append("<div class=\"col-sm-10 \">");
        b.append("<h3 class=\"page-header\">" + CommonMethod.getResourceString(R.string.remote_display) + "</h3>");
        b.append(navScript);




        b.append("                <div class=\"list-group\">");


        // This div is opened here but closed inside whichever branch below runs, and each branch
        // then opens the default-data section, which stays open until the default checkboxes are
        // written.
        b.append("                    <div class=\"radio list-group-item \">");

        // a selection held in CommonMethod takes precedence over the stored preference
        Boolean defaultSelected = CommonMethod.defaultVisitorDataSelected;
        // A null selection means none is held on CommonMethod, so flag five decides instead; for
        // example a held false wins over flag five being true and leaves the radio unchecked and
        // the section collapsed.
        if(defaultSelected != null) {
            // Unboxing is safe because null was excluded above. Checked writes the class "collapse
            // in", which Bootstrap's collapse shows expanded, while unchecked writes plain
            // "collapse", which starts hidden; data-target ties the radio to that div by its id.
            if (defaultSelected) {
                b.append("                        <label><input type=\"radio\" name=\"displayVisitor\"  onclick='visitordefaultdata(this)' data-toggle=\"collapse\" data-target=\"#default-data\" checked>" + CommonMethod.getResourceString(R.string.remote_default_data) + "</label>");
                b.append("                    </div>");
                b.append("                    <div id=\"default-data\" class=\"collapse in\">");
            } else {
                b.append("                        <label><input type=\"radio\" name=\"displayVisitor\" onclick='visitordefaultdata(this)' data-toggle=\"collapse\" data-target=\"#default-data\" >" + CommonMethod.getResourceString(R.string.remote_default_data) + "</label>");
                b.append("                    </div>");
                b.append("                    <div id=\"default-data\" class=\"collapse\">");
            }
        } else {
            // Same two outputs as the branch above, chosen from stored flag five instead of the
            // static selection.
            if (visitorPref.isVisitorFlagFive()) {
                b.append("                        <label><input type=\"radio\" name=\"displayVisitor\"  onclick='visitordefaultdata(this)' data-toggle=\"collapse\" data-target=\"#default-data\" checked>" + CommonMethod.getResourceString(R.string.remote_default_data) + "</label>");
                b.append("                    </div>");
                b.append("                    <div id=\"default-data\" class=\"collapse in\">");
            } else {
                b.append("                        <label><input type=\"radio\" name=\"displayVisitor\" onclick='visitordefaultdata(this)' data-toggle=\"collapse\" data-target=\"#default-data\" >" + CommonMethod.getResourceString(R.string.remote_default_data) + "</label>");
                b.append("                    </div>");
                b.append("                    <div id=\"default-data\" class=\"collapse\">");
            }

        }

        // Default-layout checkboxes map to flags as follows: name ten, gender twelve, age one,
        // membership eight, profile picture six; each click calls atLeastOneVisitorChecked with
        // the clicked box.
        b.append("                        <div class=\"form\" id=\"defaultVisitorData\">");
        b.append("                            <div class=\"radio\" style=\"margin-top:15px\">");
        // The two branches of each checkbox differ only by the checked attribute; name, id and
        // handler must stay identical in both so the box keeps the same identity whichever branch
        // runs.
        if (visitorPref.isVisitorFlagTen()) {
            b.append("                                <label><input type=\"checkbox\" name=\"visitordata\" checked id=\"chkvisitorname\" onclick='atLeastOneVisitorChecked(this)'>" + CommonMethod.getResourceString(R.string.label_name) + "</label>");
        } else {

            b.append("                                <label><input type=\"checkbox\" name=\"visitordata\" id=\"chkvisitorname\" onclick='atLeastOneVisitorChecked(this)'>" + CommonMethod.getResourceString(R.string.label_name) + "</label>");
        }
        b.append("                            </div>");
        b.append("                            <div class=\"radio\" style=\"margin-top:15px\">");
        if (visitorPref.isVisitorFlagTwelve()) {
            b.append("                                <label><input type=\"checkbox\" name=\"visitordata1\" id=\"chkgender\" checked onclick='atLeastOneVisitorChecked(this)'> " + CommonMethod.getResourceString(R.string.label_gender) + " </label>");
        } else {
            b.append("                                <label><input type=\"checkbox\" name=\"visitordata1\" id=\"chkgender\" onclick='atLeastOneVisitorChecked(this)'> " + CommonMethod.getResourceString(R.string.label_gender) + " </label>");
        }
        b.append("                            </div>");
        b.append("                            <div class=\"radio\" style=\"margin-top:15px\">");
        if (visitorPref.isVisitorFlagOne()) {
            b.append("                                <label><input type=\"checkbox\" name=\"visitordata2\" id=\"chkvisitorage\" checked onclick='atLeastOneVisitorChecked(this)'> " + CommonMethod.getResourceString(R.string.label_age) + " </label>");
        } else {
            b.append("                                <label><input type=\"checkbox\" name=\"visitordata2\" id=\"chkvisitorage\" onclick='atLeastOneVisitorChecked(this)'> " + CommonMethod.getResourceString(R.string.label_age) + " </label>");
        }
        b.append("                            </div>");
        b.append("                            <div class=\"radio\" style=\"margin-top:15px\">");
        if (visitorPref.isVisitorFlagEight()) {
            b.append("                                <label><input type=\"checkbox\" name=\"visitordata3\" id=\"chkvisitormember\" checked onclick='atLeastOneVisitorChecked(this)'> " + CommonMethod.getResourceString(R.string.label_membership) + "</label>");
        } else {
            b.append("                                <label><input type=\"checkbox\" name=\"visitordata3\"  id=\"chkvisitormember\" onclick='atLeastOneVisitorChecked(this)'> " + CommonMethod.getResourceString(R.string.label_membership) + "</label>");
        }
        b.append("                            </div>");
        b.append("                            <div class=\"radio\" style=\"margin-top:15px\">");
        if (visitorPref.isVisitorFlagSix()) {
            b.append("                                <label><input type=\"checkbox\" name=\"visitordata4\"  id=\"chkvisitorprofile\" checked onclick='atLeastOneVisitorChecked(this)'> " + CommonMethod.getResourceString(R.string.label_profile_picture) + "</label>");
        } else {
            b.append("                                <label><input type=\"checkbox\" name=\"visitordata4\" id=\"chkvisitorprofile\"  onclick='atLeastOneVisitorChecked(this)'> " + CommonMethod.getResourceString(R.string.label_profile_picture) + "</label>");
        }
        b.append("                            </div>");
        b.append("                        </div>");
        // Closes the default-data collapse section opened in the branch above.
        b.append("                    </div>");


        // The custom radio uses the same precedence: the static custom selection when it is
        // non-null, otherwise flag four. Both radios share the name displayVisitor, so the browser
        // treats them as one group in which only one stays selected.
        Boolean customSelected = CommonMethod.customVisitorDataSelected;
        if(customSelected != null){

            // Expanded state here uses the class "expand" rather than the "collapse in" of the
            // default section, and collapsed state uses "collapse" as before.
            if (customSelected) {
                b.append("                    <div class=\"radio list-group-item \">");
                b.append("                        <label><input type=\"radio\" name=\"displayVisitor\" onclick='visitorcustomdata(this)' data-toggle=\"collapse\" data-target=\"#custom-data\" checked>" + CommonMethod.getResourceString(R.string.remote_custom_data) + "</label>");
                b.append("                    </div>");
                b.append("                    <div id=\"custom-data\" class=\"expand\">");
            } else {
                b.append("                    <div class=\"radio list-group-item \">");
                b.append("                        <label><input type=\"radio\" name=\"displayVisitor\" onclick='visitorcustomdata(this)' data-toggle=\"collapse\" data-target=\"#custom-data\">" + CommonMethod.getResourceString(R.string.remote_custom_data) + "</label>");
                b.append("                    </div>");
                b.append("                    <div id=\"custom-data\" class=\"collapse\">");
            }
        }else {
            // Fallback on stored flag four, writing the same two variants as the branch above.
            if (visitorPref.isVisitorFlagFour()) {
                b.append("                    <div class=\"radio list-group-item \">");
                b.append("                        <label><input type=\"radio\" name=\"displayVisitor\" onclick='visitorcustomdata(this)' data-toggle=\"collapse\" data-target=\"#custom-data\" checked>" + CommonMethod.getResourceString(R.string.remote_custom_data) + "</label>");
                b.append("                    </div>");
                b.append("                    <div id=\"custom-data\" class=\"expand\">");
            } else {
                b.append("                    <div class=\"radio list-group-item \">");
                b.append("                        <label><input type=\"radio\" name=\"displayVisitor\" onclick='visitorcustomdata(this)' data-toggle=\"collapse\" data-target=\"#custom-data\">" + CommonMethod.getResourceString(R.string.remote_custom_data) + "</label>");
                b.append("                    </div>");
                b.append("                    <div id=\"custom-data\" class=\"collapse\">");
            }

        }

        // The custom section is one Bootstrap row of two col-md-6 columns: fixed field checkboxes
        // on the left, free text fields on the right.
        b.append("                        <div class=\"form\" id=\"customData\">");
        b.append("                            <div class=\"row\">");
        b.append("                                <div class=\"col-md-6\">");
        b.append("                                    <div class=\"radio\">");
        b.append("                                        <label style=\"font-weight:bolder\">" + CommonMethod.getResourceString(R.string.remote_default_fields) + "</label>");
        b.append("                                    </div>");
        b.append("                            <div class=\"radio\" style=\"margin-top:15px\">");
        // Custom checkboxes map to flags as follows: name eleven, gender thirteen, age two,
        // membership nine, reader seven, profile picture fourteen; reader appears only in this
        // custom list, and each click calls atLeastOneCustomChecked.
        if (visitorPref.isVisitorFlagEleven()) {
            b.append("                                <label><input type=\"checkbox\" name=\"visitordatacustom\" id=\"chkcvisitorname\"  checked onclick='atLeastOneCustomChecked(this)'> " + CommonMethod.getResourceString(R.string.label_name) + "</label>");
        } else {
            b.append("                                <label><input type=\"checkbox\" name=\"visitordatacustom\" id=\"chkcvisitorname\"  onclick='atLeastOneCustomChecked(this)'> " + CommonMethod.getResourceString(R.string.label_name) + "</label>");
        }
        b.append("                            </div>");
        b.append("                            <div class=\"radio\" style=\"margin-top:15px\">");
        if (visitorPref.isVisitorFlagThirteen()) {
            b.append("                                <label><input type=\"checkbox\" name=\"visitordatacustom1\" id=\"chkcgender\"  onclick='atLeastOneCustomChecked(this)' checked> " + CommonMethod.getResourceString(R.string.label_gender) + " </label>");
        } else {
            b.append("                                <label><input type=\"checkbox\" name=\"visitordatacustom1\"  id=\"chkcgender\"  onclick='atLeastOneCustomChecked(this)'> " + CommonMethod.getResourceString(R.string.label_gender) + " </label>");
        }
        b.append("                            </div>");
        b.append("                            <div class=\"radio\" style=\"margin-top:15px\">");
        if (visitorPref.isVisitorFlagTwo()) {
            b.append("                                <label><input type=\"checkbox\" name=\"visitordatacustom2\"  id=\"chkcvisitorage\"  onclick='atLeastOneCustomChecked(this)' checked> " + CommonMethod.getResourceString(R.string.label_age) + " </label>");
        } else {
            b.append("                                <label><input type=\"checkbox\" name=\"visitordatacustom2\" id=\"chkcvisitorage\"   onclick='atLeastOneCustomChecked(this)'> " + CommonMethod.getResourceString(R.string.label_age) + " </label>");
        }
        b.append("                            </div>");
        b.append("                            <div class=\"radio\" style=\"margin-top:15px\">");
        if (visitorPref.isVisitorFlagNine()) {
            b.append("                                <label><input type=\"checkbox\" name=\"visitordatacustom3\" id=\"chkcvisitormember\"   onclick='atLeastOneCustomChecked(this)' checked> " + CommonMethod.getResourceString(R.string.label_membership) + "</label>");
        } else {
            b.append("                                <label><input type=\"checkbox\" name=\"visitordatacustom3\" id=\"chkcvisitormember\"  onclick='atLeastOneCustomChecked(this)' > " + CommonMethod.getResourceString(R.string.label_membership) + "</label>");
        }
        b.append("                                </div>");


        b.append("                            <div class=\"radio\" style=\"margin-top:15px\">");
        if (visitorPref.isVisitorFlagSeven()) {
            b.append("                                <label><input type=\"checkbox\" name=\"visitordatacustom4\" id=\"chkcvisitorreader\" onclick='atLeastOneCustomChecked(this)' checked> " + CommonMethod.getResourceString(R.string.label_reader) + "</label>");
        } else {
            b.append("                                <label><input type=\"checkbox\" name=\"visitordatacustom4\"  id=\"chkcvisitorreader\"  onclick='atLeastOneCustomChecked(this)' > " + CommonMethod.getResourceString(R.string.label_reader) + "</label>");
        }
        b.append("                            </div>");





        b.append("                            <div class=\"radio\" style=\"margin-top:15px\">");
        // Last checkbox of the left column; its flag fourteen is separate from flag six used by
        // the profile picture box in the default layout, so the two layouts keep independent
        // choices.
        if (visitorPref.isVisitorFlagFourteen()) {
            b.append("                                <label><input type=\"checkbox\" name=\"visitordatacustom5\" id=\"chkcvisitorprofile\" onclick='atLeastOneCustomChecked(this)' checked> " + CommonMethod.getResourceString(R.string.label_profile_picture) + "</label>");
        } else {
            b.append("                                <label><input type=\"checkbox\" name=\"visitordatacustom5\"  id=\"chkcvisitorprofile\"  onclick='atLeastOneCustomChecked(this)' > " + CommonMethod.getResourceString(R.string.label_profile_picture) + "</label>");
        }

        b.append("                            </div>");

        // Ends the left column and opens the right one holding the five custom text fields.
        b.append("                                </div>");
        b.append("                                <div class=\"col-md-6\">");
        b.append("                                    <div class=\"radio\">");
        b.append("                                        <label  style=\"font-weight:bolder\">" + CommonMethod.getResourceString(R.string.remote_custom_fields) + "</label>");
        b.append("                                    </div>");
        b.append("                                    <div class=\"radio\">");
        // Each text field gets the same string as id and name, and the initial values come from
        // string fields six, seven, one, four and three, in that order down the column.
        b.append( commonHelper.buildTextField("visitorcustomefield", "visitorcustomefield", visitorPref.getVisitorStringSix()));
        b.append("                                    </div>");
        b.append("                                    <div class=\"radio\">");
        b.append( commonHelper.buildTextField("visitorcustomefield1", "visitorcustomefield1", visitorPref.getVisitorStringSeven()));
        b.append("                                    </div>");
        b.append("                                    <div class=\"radio\">");
        b.append( commonHelper.buildTextField("visitorcustomefield2", "visitorcustomefield2", visitorPref.getVisitorStringOne()));
        b.append("                                    </div>");
        b.append("                                    <div class=\"radio\">");
        b.append( commonHelper.buildTextField("visitorcustomefield3", "visitorcustomefield3", visitorPref.getVisitorStringFour()));
        b.append("                                    </div>");
        b.append("                                    <div class=\"radio\">");
        b.append( commonHelper.buildTextField("visitorcustomefield4", "visitorcustomefield4", visitorPref.getVisitorStringThree()));
        b.append("                                    </div>");
        b.append("                                </div>");
        b.append("                            </div>");
        b.append("                        </div>");
        // Closes the custom-data section; the next two closings end the list group and the outer
        // column opened at the top.
        b.append("                    </div>");

        b.append("                    ");


        b.append("                </div>");
        b.append("            </div>");

        document.setContent(b.toString());

        // Logs an event on every render, since service calls buildPage for each request.
        EventLogManager.getInstance().logEvent(14,"Visitor info >> Display");

        return document;
    }

    // Implementation of servlet.Uses buildPage method.
    @Override
    public void service(HttpServletRequest request, HttpServletResponse response) {
            // Every request, whatever its method or parameters, gets the full page as the
            // HTMLDocument's string form.
            HTMLDocument document = buildPage();
            response.getWriter().print(document.toString());
    }
}
