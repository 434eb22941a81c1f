/*
 * Serves an HTML page of exhibition display settings and accepts one setting change per request
 * from that page. service checks for a requesttype parameter. When it is present, service writes
 * the matching value into the shared preferences object, logs the change and answers with true.
 * When it is absent, service calls buildPage and writes the resulting markup. buildPage reads the
 * same preferences object to fill each summary line, modal form and checkbox, so a change saved by
 * an update request shows up the next time the page is built. Selected exhibition names come from
 * the static CommonMethod.selectedExhibitionIds when it is set, and otherwise from each
 * exposition's own isSelected flag.
 */
package com.renvanor.infoplay.remote.management.admin.exhibition;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.entities.Exposition;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.remote.management.admin.common.CommonMethod;
import com.renvanor.infoplay.remote.management.admin.common.HTMLDocument;
import com.renvanor.infoplay.remote.management.admin.dto.ExhibitionPreferenceDTO;

import java.util.LinkedHashMap;

import ro.polak.http.servlet.HttpServlet;
import ro.polak.http.servlet.HttpServletRequest;
import ro.polak.http.servlet.HttpServletResponse;

/**
 * The class keeps no per-request fields. preferences is its only state, and both branches of
 * service go through it.
 */
public class ExhibitionServlet extends HttpServlet {
    /**
     * Created once with the servlet and never replaced, so update requests and page renders share
     * it. Flag one drives the display item, flag two the ticket price, flag three the slot display
     * and flag four the past exhibitions switch. Int settings one and two feed the page cycle
     * minutes and seconds, and int setting three the display choice. String settings one to four
     * hold the screen name and the green, orange and red legends.
     */
    ExhibitionPreferenceDTO preferences = new ExhibitionPreferenceDTO();

	// Escapes user-entered text before it is written into the page markup.
	private static String escapeHtml(String text) {
		// Callers concatenate the result straight into markup, and Java turns a null into the four
		// letters "null". So a null is returned as an empty string, and an unset setting appears as an empty field.
		if (text == null) {
			return "";
		}
		// The ampersand must be replaced first. Otherwise the ampersands added by the later
		// replacements would be escaped again, so "<" would end up as "&amp;lt;". Done in this
		// order, "<a&'" becomes "&lt;a&amp;&#39;". The single quote must be escaped because the
		// value attributes below are quoted with single quotes.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	// The numbers passed to CommonMethod.getResourceString are string resource ids.
	private HTMLDocument buildPage() {
		// Resource R.string.exhibition is reused for the document, the navigation entry, the page header
		// and the detail link label.
		HTMLDocument document = new HTMLDocument(CommonMethod.getResourceString(R.string.exhibition));
		// The key passed is the class's simple name, "ExhibitionServlet", so renaming the class
		// changes which navigation entry HTMLDocument is given.
		document.setActivePage(ExhibitionServlet.class.getSimpleName());
		// A LinkedHashMap keeps insertion order, so the breadcrumb lists entries in the order put
		// is called. Here it holds a single entry keyed "Exhibition".
		LinkedHashMap<String, String> roomNavigationComponents = new LinkedHashMap<>(10);
		roomNavigationComponents.put("Exhibition", CommonMethod.getResourceString(R.string.exhibition));
		// The breadcrumb markup is built before the content and appended right under the page
		// header.
		String navigationTable = document.buildBreadcrumb(roomNavigationComponents);
		// All page markup is gathered in this one builder and handed to the document once, at the
		// end of buildPage.
		StringBuilder content = new StringBuilder();
		// getExpositions and buildNumberSelect are called on this instance, while getResourceString is
		// called statically on the class.
		CommonMethod commonMethod = new CommonMethod();
		// Each item below pairs a list-group link showing the current value with a Bootstrap modal
		// holding the form. The link's data-target must equal the modal's id, for example
		// #screen-name here, or clicking the link opens nothing.
		content.append("<div class=\"col-sm-10 booking\">")
        .append("<h3 class=\"page-header\">"+CommonMethod.getResourceString(R.string.exhibition)+"</h3>")
        .append(navigationTable)
        .append("<div class=\"list-group\">")
        .append("                    <a href=\"Exhibition#\" class=\"list-group-item \" data-toggle=\"modal\" data-target=\"#screen-name\">")
        .append("                        <label>"+CommonMethod.getResourceString(R.string.remote_screen_name)+"  </label> <br />")
        .append("                        <span class=\"glyphicon glyphicon-chevron-right pull-right font-size-25 \" style=\"line-height: 0px;\"></span>")
        .append("                        <span id=\"spanExhibitionScreenName\">"+escapeHtml(preferences.getExhibitionStringSettingOne())+"</span>")
        .append("                    </a>")
        .append("                    <div id=\"screen-name\" class=\"modal fade\" role=\"dialog\">")
        .append("                        <div class=\"modal-dialog\">")
        .append("                            <!-- Modal content-->")
        .append("                            <div class=\"modal-content\">")
        .append("                                <div class=\"modal-header\">")
        .append("                                    <button type=\"button\" class=\"close\" data-dismiss=\"modal\">&times;</button>")
        .append("                                    <h4 class=\"modal-title\">"+CommonMethod.getResourceString(R.string.remote_screen_name)+"</h4>")
        .append("                                </div>")
        .append("                                <div class=\"modal-body\">")
        .append("                                    <div class=\"form\">")
        .append("                                        <div class=\"form-group\">")
        .append("                                            <input type=\"text\" id=\"txtExhibitionScreenName\" class=\"form-control input-lg\" value='"+escapeHtml(preferences.getExhibitionStringSettingOne())+"'>")
        .append("                                        </div>")
        .append("                                        <div class=\"form-group\">")
        .append("                                        <span id=\"spanScreenNameError\" class=\"error-message\" ></span>")
        .append("                                        </div>")
        .append("                                    </div>")
        .append("                                </div>")
        .append("                                <div class=\"modal-footer\">")
        .append("                                    <button type=\"button\" class=\"btn btn-default\" id=\"exhibitionScreenOk\" >"+CommonMethod.getResourceString(R.string.ok)+"</button>")
        .append("                                    <button type=\"button\" class=\"btn btn-default\" data-dismiss=\"modal\">"+CommonMethod.getResourceString(R.string.cancel)+"</button>")
        .append("                                </div>")
        .append("                            </div>")
        .append("                        </div>")
        .append("                    </div>")
        .append("                    <a href=\"/ExhibitionDetail#\" class=\"list-group-item\" >")
        .append("                        <label>"+CommonMethod.getResourceString(R.string.exhibition)+"</label>")
        .append("                        <br />")
        .append("                        <span class=\"glyphicon glyphicon-chevron-right pull-right font-size-25 \" style=\"line-height: 0px;\"></span>")
        .append("<span style=\"display: block;white-space: nowrap;width:98%;overflow: hidden;\">");
		// Collects the names as "name," pieces. The comma after the last name is trimmed once the
		// loop ends.
		StringBuilder selectedExhibitions=new StringBuilder();

		 // A non-null list overrides the per-exposition flags entirely. An empty list yields no
		 // names at all, even if some expositions have isSelected set.
		 if(CommonMethod.selectedExhibitionIds !=null) {
			 for (Exposition ex : commonMethod.getExpositions()) {
				 // Names come out in the order getExpositions returns them, not in the order of
				 // the id list. An id listed twice still yields its name only once.
				 if (CommonMethod.selectedExhibitionIds.contains(ex.getId())) {
					 // Each matching exposition adds its name and then a comma, even the last one.
					 selectedExhibitions.append(ex.getName());
					 selectedExhibitions.append(",");

				 }
			 }


		 }else{
			 // Reached only while the static list is null. Each exposition's public isSelected
			 // field then decides, and names again come out in getExpositions order.
			 for(Exposition ex: commonMethod.getExpositions()){
				 if(ex.isSelected){
					 selectedExhibitions.append(ex.getName());
					 selectedExhibitions.append(",");
				 }
			 }
		 }

		String exhibitions=	selectedExhibitions.toString();

		// The emptiness check matters: on an empty string length()-1 is -1, and substring would
		// throw StringIndexOutOfBoundsException.
		if(!exhibitions.equals("")) {
			// With names Hall and Garden selected, the builder holds "Hall,Garden,", and dropping
			// the final character gives "Hall,Garden".
			exhibitions= exhibitions.substring(0,exhibitions.length()-1);
		}


		  // The joined names are escaped like the other stored text, and an empty result leaves
		  // the span empty. A long list is cut off at the span's width by its nowrap and overflow:
		  // hidden style rather than wrapped.
		  content.append(escapeHtml(exhibitions));
		  content.append("</span>");
		  content.append("                    </a>")
        .append("                    <a href=\"Exhibition#\" class=\"list-group-item\" data-toggle=\"modal\" data-target=\"#lstExhibitionDisplay\" >")
        .append("                        <label>"+CommonMethod.getResourceString(R.string.remote_display)+"</label><br>")
        .append("                   ");
		// While flag one is off, the label comes from resource R.string.remote_not_shown whatever setting three
		// holds. While it is on, a value of 1 picks R.string.available and every other value picks
		// R.string.occupied.
		if(preferences.isExhibitionFlagOne()){
			if(preferences.getExhibitionIntSettingThree()==1 ){
				content.append("                        <span id=\"spanExhibitionDisplay\">"+CommonMethod.getResourceString(R.string.available)+" </span>");
			}else{
				content.append("                        <span id=\"spanExhibitionDisplay\">"+CommonMethod.getResourceString(R.string.occupied)+" </span>");
			}
		}else{
						content.append("                        <span id=\"spanExhibitionDisplay\">"+CommonMethod.getResourceString(R.string.remote_not_shown)+" </span>");
		}
		content.append("                    </a>")
        .append("                    <div id=\"lstExhibitionDisplay\" class=\"modal fade\" role=\"dialog\">")
        .append("                        <div class=\"modal-dialog\">")
        .append("                            <!-- Modal content-->")
        .append("                            <div class=\"modal-content\">")
        .append("                                <div class=\"modal-header\">")
                .append("                                    <button type=\"button\" class=\"close\" data-dismiss=\"modal\">&times;</button>")
        .append("                                    <h4 class=\"modal-title\">"+CommonMethod.getResourceString(R.string.remote_display)+"</h4>")
        .append("                                </div>")
        .append("                                <div class=\"modal-body\">")
        .append("                                    <div class=\"form\">")
        .append("                                        <div class=\"radio\">")
                .append("                        <label class=\"switch\">");
		// The checkbox starts checked exactly when flag one is set, which matches the summary
		// label chosen above.
		if(preferences.isExhibitionFlagOne()){
			content.append(" <input type=\"checkbox\" id=\"chkExhibitionDisplay\" checked>");
		}else{
			content.append(" <input type=\"checkbox\" id=\"chkExhibitionDisplay\" >");
		}
                content.append("                            <span class=\"slider round\"></span>")
        .append("                        </label>")
                .append("                                        <div class=\"radio\">");

		// Both radios share the name radioExAvailable, so the browser treats them as one group. A
		// setting three of 1 checks Available and 2 checks Occupied. Any other value, such as 0,
		// checks neither, while the summary line above still shows the R.string.occupied text.
		if(preferences.getExhibitionIntSettingThree()==1){
			content.append("                                            <label id=\"lblAvailable\"><input type=\"radio\" id=\"radioExAvailable\" name=\"radioExAvailable\" checked>"+ CommonMethod.getResourceString(R.string.available)+"</label>");
		}else{
			content.append("                                            <label id=\"lblAvailable\"><input type=\"radio\" id=\"radioExAvailable\" name=\"radioExAvailable\" >"+ CommonMethod.getResourceString(R.string.available)+"</label>");
		}
                content.append("                                        </div>")                  .append("                    </div>")
        .append("                                        <div class=\"radio\">");
		if(preferences.getExhibitionIntSettingThree()==2 ){
			content.append("                                            <label id=\"lblOccupied\"><input type=\"radio\" id=\"radioOccupied\"  name=\"radioExAvailable\" checked>"+ CommonMethod.getResourceString(R.string.occupied)+"</label>");
		}else{
			content.append("                                            <label id=\"lblOccupied\"><input type=\"radio\" id=\"radioOccupied\"  name=\"radioExAvailable\" >"+ CommonMethod.getResourceString(R.string.occupied)+"</label>");
		}
                content.append("                                        </div>")
        .append("                                    </div>")
        .append("                                </div>")
        .append("                                <div class=\"modal-footer\">")
        .append("                                    <button type=\"button\" class=\"btn btn-default\" id=\"exhibitionDisplayOk\" >"+CommonMethod.getResourceString(R.string.ok)+"</button>")
        .append("                                    <button type=\"button\" class=\"btn btn-default\" data-dismiss=\"modal\">"+CommonMethod.getResourceString(R.string.cancel)+"</button>")
        .append("                                </div>")
        .append("                            </div>")
        .append("                        </div>")
        .append("                    </div>")
        .append("                    <a href=\"Exhibition#\" class=\"list-group-item\" data-toggle=\"modal\" data-target=\"#slotdisplay\">")
        .append("                        <label>" + CommonMethod.getResourceString(R.string.remote_slot_display) + "</label> <br />")
        .append("                        <span class=\"glyphicon glyphicon-chevron-right pull-right font-size-25 \" style=\"line-height: 0px;\"></span>");
		// Flag three picks the summary text: set gives R.string.remote_slots_filled and clear
		// gives R.string.remote_slots_empty. The braces are omitted, so each branch is only the
		// single append that follows it.
		if(preferences.isExhibitionFlagThree())
			content.append("                                            <span id=\"spanExhibitionSlotDisplay\">"+CommonMethod.getResourceString(R.string.remote_slots_filled)+"</span>");
		else
			content.append("                                            <span id=\"spanExhibitionSlotDisplay\">"+CommonMethod.getResourceString(R.string.remote_slots_empty)+"</span>");
		content.append("                    </a>")
        .append("                    <div id=\"slotdisplay\" class=\"modal fade\" role=\"dialog\">")
        .append("                        <div class=\"modal-dialog\">")
        .append("                            <!-- Modal content-->")
        .append("                            <div class=\"modal-content\">")
        .append("                                <div class=\"modal-header\">")
        .append("                                    <button type=\"button\" class=\"close\" data-dismiss=\"modal\">&times;</button>")
        .append("                                    <h4 class=\"modal-title\">"+CommonMethod.getResourceString(R.string.remote_slot_display)+"</h4>")
        .append("                                </div>")
        .append("                                <div class=\"modal-body\">")
        .append("                                    <div class=\"form\">")
        .append("                                        <div class=\"radio\">");

		// The two radios test the same flag with opposite results. Because both are named
		// slotdisplay, exactly one of them starts checked, whatever the flag holds.
		if(preferences.isExhibitionFlagThree())
			content.append("                                            <label id=\"lblSlotDisplayFilled\"><input type=\"radio\" id=\"radioSlotDisplayFilled\" name=\"slotdisplay\" checked>"+CommonMethod.getResourceString(R.string.remote_slots_filled)+"</label>");
		else
			content.append("                                            <label id=\"lblSlotDisplayFilled\"><input type=\"radio\" id=\"radioSlotDisplayFilled\" name=\"slotdisplay\" >"+CommonMethod.getResourceString(R.string.remote_slots_filled)+"</label>");
            content.append("                                        </div>")
       .append("                                        <div class=\"radio\">");
		if(preferences.isExhibitionFlagThree())
			content.append("                                            <label id=\"lblSlotDisplayUnFilled\"><input type=\"radio\" id=\"radioSlotDisplayUnFilled\"  name=\"slotdisplay\">"+ CommonMethod.getResourceString(R.string.remote_slots_empty)+"</label>");
		else
			content.append("                                            <label id=\"lblSlotDisplayUnFilled\"><input type=\"radio\" id=\"radioSlotDisplayUnFilled\"  name=\"slotdisplay\" checked>"+ CommonMethod.getResourceString(R.string.remote_slots_empty)+"</label>");
            content.append("                                        </div>")
       .append("                                    </div>")
        .append("                                </div>")
        .append("                                <div class=\"modal-footer\">")
        .append("                                    <button type=\"button\" class=\"btn btn-default\" data-dismiss=\"modal\" id=\"exhibitionSlotDisplayOk\">"+CommonMethod.getResourceString(R.string.ok)+"</button>")
        .append("                                    <button type=\"button\" class=\"btn btn-default\" data-dismiss=\"modal\">"+CommonMethod.getResourceString(R.string.cancel)+"</button>")
        .append("                                </div>")
        .append("                            </div>")
        .append("                        </div>")
        .append("                    </div>")
        .append("                   ")
        .append("                    <a href=\"Exhibition#\" class=\"list-group-item\" id=\"lstShowTicketPrice\">")
        .append("                        <label>"+CommonMethod.getResourceString(R.string.remote_ticket_price)+"</label><br />")
        .append("                        <span id=\"spanExhibitionShowTicketPrice\">");
		// Flag two sets both the visible or hidden wording here and the checkbox state below, so
		// the two agree whenever the page is built.
		if(preferences.isExhibitionFlagTwo()){
			content.append("                        <span>"+CommonMethod.getResourceString(R.string.remote_visible)+" </span>");
		}else{
			content.append("                        <span>"+CommonMethod.getResourceString(R.string.remote_hidden)+" </span>");
		}
                content.append("</span>")
        .append("                        <label class=\"switch\">");
		if(preferences.isExhibitionFlagTwo()){
			content.append(" <input type=\"checkbox\" id=\"chkShowTicketPrice\" checked>");
		}else{
			content.append(" <input type=\"checkbox\" id=\"chkShowTicketPrice\" >");
		}
                content.append("                            <span class=\"slider round\"></span>")
        .append("                        </label>")
        .append("                    </a>")
        .append("                    <a href=\"Exhibition#\" class=\"list-group-item\" id=\"lstShowPastExhibition\">")
        .append("                        <label>"+CommonMethod.getResourceString(R.string.remote_past_exhibitions)+"</label><br />")
        .append("                        <span id=\"spanShowPastExhibition\">")
                 .append("                        <span>"+CommonMethod.getResourceString(R.string.remote_show_past_exhibitions)+" </span>")
        .append("</span>")
                .append("                        <label class=\"switch\">");
		// Flag four drives only the checkbox state. The text shown for this item comes from
		// resource R.string.remote_show_past_exhibitions no matter how the flag is set.
		if(preferences.isExhibitionFlagFour()){
			content.append(" <input type=\"checkbox\" id=\"chkShowPastExhibition\" checked>");
		}else{
			content.append(" <input type=\"checkbox\" id=\"chkShowPastExhibition\" >");
		}
        content.append("                            <span class=\"slider round\"></span>")
        .append("                        </label>")
        .append("                    </a>");
    // This item opens the page-cycle-time modal, and its summary span is filled by the two checks
    // that follow.
    content.append("                    <a href=\"Exhibition #\" class=\"list-group-item\" data-toggle=\"modal\" data-target=\"#page-cycle-time\">")
        .append("                        <label>"+CommonMethod.getResourceString(R.string.remote_page_cycle_time)+"</label><br />")
        .append("                        <span class=\"glyphicon glyphicon-chevron-right pull-right font-size-25 \" style=\"line-height: 0px;\"></span>")
        .append("                        <span id=\"spanPageCycleTime\">");
		// Each part appears only when it is above zero. With 2 minutes and 30 seconds, the span
		// reads 2, the minutes suffix, a space, 30, the seconds suffix and a space. With 0 minutes
		// and 45 seconds, only the seconds part appears. With both at 0, the span is empty.
		if(preferences.getExhibitionIntSettingOne()>0){

			content.append(preferences.getExhibitionIntSettingOne()+""+  CommonMethod.getResourceString(R.string.remote_minutes_suffix)+" ");
		}
		if(preferences.getExhibitionIntSettingTwo()>0){
			content.append(preferences.getExhibitionIntSettingTwo()+""+CommonMethod.getResourceString(R.string.remote_seconds_suffix)+" ");
		}
		// The select names given to buildNumberSelect, pagecycletimem and pagecycletimes, are the
		// same strings service accepts as requesttype values. Renaming one side alone breaks the
		// update.
		content.append("</span>")
        .append("                    </a>")
        .append("                    <div id=\"page-cycle-time\" class=\"modal fade\" role=\"dialog\">")
        .append("                        <div class=\"modal-dialog\">")
        .append("                            <!-- Modal content-->")
        .append("                            <div class=\"modal-content\">")
        .append("                                <div class=\"modal-header\">")
        .append("                                    <button type=\"button\" class=\"close\" data-dismiss=\"modal\">&times;</button>")
        .append("                                    <h4 class=\"modal-title\">"+CommonMethod.getResourceString(R.string.remote_page_cycle_time)+"</h4>")
        .append("                                </div>")
        .append("                                <div class=\"modal-body\">")
        .append("                                    <div class=\"form\">")
        .append("                                        <div class=\"form-group \">")
                .append("                        <span id=\"spanExhoPageCycleTime\">")
                .append(CommonMethod.getResourceString(R.string.remote_page_cycle_time)+" </span>")
                .append(commonMethod.buildNumberSelect(60, "minutes", "pagecycletimem",preferences.getExhibitionIntSettingOne())+
                        "    "
                        + commonMethod.buildNumberSelect(60,"seconds", "pagecycletimes",preferences.getExhibitionIntSettingTwo()))
        .append("                                        </div>")
        .append("                                    </div>")
        .append("                                </div>")
        .append("                                <div class=\"modal-footer\">")
                .append("                                    <button type=\"button\" class=\"btn btn-default\" data-dismiss=\"modal\" id=\"exhibitionPageCycleTimeOk\">"+CommonMethod.getResourceString(R.string.ok)+"</button>")
        .append("                                    <button type=\"button\" class=\"btn btn-default\" data-dismiss=\"modal\">"+CommonMethod.getResourceString(R.string.cancel)+"</button>")
        .append("                                </div>")
        .append("                            </div>")
        .append("                        </div>")
        .append("                    </div>")
        .append("                    <a href=\"Exhibition#\" class=\"list-group-item\" data-toggle=\"modal\" data-target=\"#slotstatustext\">")
        .append("                        <label>" + CommonMethod.getResourceString(R.string.remote_legends) + "</label> <br />")
        .append("                        <span class=\"glyphicon glyphicon-chevron-right pull-right font-size-25 \" style=\"line-height: 0px;\"></span>")
        .append("  <span class=\"dot green-background\" title='"+CommonMethod.getResourceString(R.string.legend_green) +"'></span> <span id='spanGreenlegends'> "
                        +escapeHtml(preferences.getExhibitionStringSettingTwo())+" </span> <span class=\"dot orange-background\" title='"+CommonMethod.getResourceString(R.string.legend_orange) +"'></span><span id='spanOrangelegends'> "
                        +escapeHtml(preferences.getExhibitionStringSettingThree())+"</span>  <span class=\"dot red-background\" title='"+CommonMethod.getResourceString(R.string.legend_red) +"'></span><span id='spanRedlegends'> "
                        +escapeHtml(preferences.getExhibitionStringSettingFour())
                )
        .append("    </span>                </a>")
        .append("                    <div id=\"slotstatustext\" class=\"modal fade\" role=\"dialog\">")
        .append("                        <div class=\"modal-dialog\">")
        .append("                            <!-- Modal content-->")
        .append("                            <div class=\"modal-content\">")
        .append("                                <div class=\"modal-header\">")
        .append("                                    <button type=\"button\" class=\"close\" data-dismiss=\"modal\">&times;</button>")
        .append("                                    <h4 class=\"modal-title\">" + CommonMethod.getResourceString(R.string.remote_legends) + "</h4>")
        .append("                                </div>")

        .append("                                <div class=\"modal-body\">")
        .append("                                    <div class=\"form\">")
        .append(" <div class=\"form-group\">")
        .append("      <label for=\"green-legends\" title='"+CommonMethod.getResourceString(R.string.legend_green)+"' ><span class=\"dot green-background\"></span>"+CommonMethod.getResourceString(R.string.legend_green)+"</label>")
        .append("      <input type=\"text\" class=\"form-control\" id=\"greenLegends\" maxlength=\"25\" value='"+escapeHtml(preferences.getExhibitionStringSettingTwo())+"'>")
        .append("      <input type=\"hidden\" class=\"form-control\" id=\"hdnGreenLegends\" value='"+escapeHtml(preferences.getExhibitionStringSettingTwo())+"'>")
        .append("<span id=\"spanGreenLegend\" class=\"error-message\"></span>")
        .append("    </div>")
        .append("    <div class=\"form-group\">")
        .append("      <label for=\"orange-legends\" title='"+ CommonMethod.getResourceString(R.string.legend_orange)+"'><span class=\"dot orange-background\"></span>"+CommonMethod.getResourceString(R.string.legend_orange)+"</label>")
        .append("      <input type=\"text\" class=\"form-control\" id=\"orangeLegends\" maxlength=\"25\" value='"+escapeHtml(preferences.getExhibitionStringSettingThree())+"'>")
        .append("<span id=\"spanOrangeLegend\" class=\"error-message\"></span>")
        .append("      <input type=\"hidden\" class=\"form-control\" id=\"hdnOrangeLegends\" value='"+escapeHtml(preferences.getExhibitionStringSettingThree())+"'>")
        .append("    </div>")
        .append("     <div class=\"form-group\">")
        .append("      <label for=\"red-legends\" title='"+CommonMethod.getResourceString(R.string.legend_red)+"'><span class=\"dot red-background\"></span>"+CommonMethod.getResourceString(R.string.legend_red)+"</label>")
        .append("      <input type=\"text\" class=\"form-control\" id=\"redLegends\"  maxlength=\"25\" value='"+escapeHtml(preferences.getExhibitionStringSettingFour())+"'>")
        .append("<span id=\"spanRedLegend\" class=\"error-message\"></span>")
        .append("      <input type=\"hidden\" class=\"form-control\" id=\"hdnRedLegends\" value='"+escapeHtml(preferences.getExhibitionStringSettingFour())+"'>")
        .append("    </div>")

        .append("                                    </div>")
        .append("                                </div>")
        .append("                                <div class=\"modal-footer\">")
        .append("                                    <button type=\"button\" class=\"btn btn-default\" id=\"exhibitionSlotTextRESET\">"+CommonMethod.getResourceString(R.string.reset)+"</button>")
        .append("                                    <button type=\"button\" class=\"btn btn-default\"  id=\"exhibitionSlotTextOk\">"+CommonMethod.getResourceString(R.string.ok)+"</button>")
        .append("                                </div>")
        .append("                            </div>")
        .append("                        </div>")
        .append("                    </div>")
        .append("                </div>")
        .append("                    </div>")
        .append("                </div>")
        .append("            </div>");
		// The builder becomes one string only here, after every section. That includes the legends
		// section, where each of string settings two to four appears escaped in a summary span, a
		// text input and a hidden input.
		document.setContent(content.toString());
		// Logged with code 14 each time the page is built, which is every request without a
		// requesttype. Update requests use code 13 instead.
		EventLogManager.getInstance().logEvent(14, "Exhibitions");

		// The caller, service, writes this document's string form as the response body.
		return document;
	}

	/*==========================================================
	Function :service
	Input : HttpServletRequest request, HttpServletResponse response
	Output : None
	Purpose : Handles the ajax setting updates, otherwise renders the page.
	=========================================================*/
	@Override
	public void service(final HttpServletRequest request, final HttpServletResponse response) {
		// The presence of requesttype alone selects update mode, and its value then picks the
		// setting. A value matching none of the branches changes nothing yet still answers true.
		if (request.getParameter("requesttype") != null) {
			// Values are compared case-sensitively with equals, so "ExhibitionScreenName" would
			// fall through to the no-match case. getParameter is called again for each comparison.
			if (request.getParameter("requesttype").equals("exhibitionscreenname")) {
				// The screen name is stored as sent and is escaped only later, when buildPage
				// writes it into markup. A missing selectedvalue passes null to the setter.
				preferences.setExhibitionStringSettingOne(request.getParameter("selectedvalue"));
				EventLogManager.getInstance().logEvent(13, "exhibitionscreenname");
			} else if (request.getParameter("requesttype").equals("exhibitiondisplay")) {
				// Boolean.parseBoolean returns true only for "true" in any letter case, so null,
				// "1" and "on" all give false. Flag one is set before isdisplay is parsed. A
				// missing or non-numeric isdisplay therefore makes Integer.parseInt throw
				// NumberFormatException after the flag has already changed, and true is never
				// printed.
				preferences.setExhibitionFlagOne(Boolean.parseBoolean(request.getParameter("selectedvalue")));
				preferences.setExhibitionIntSettingThree(Integer.parseInt(request.getParameter("isdisplay")));
				EventLogManager.getInstance().logEvent(13, "exhibitiondisplay");
			}
			else if (request.getParameter("requesttype").equals("exhibitionslotdisplay")) {
				// A "true" value selects the filled wording and radio on the next render, and
				// anything else selects the empty one.
				preferences.setExhibitionFlagThree(Boolean.parseBoolean(request.getParameter("selectedvalue")));
				EventLogManager.getInstance().logEvent(13, "exhibitionslotdisplay");
			}
			else if (request.getParameter("requesttype").equals("exhibitionticketprice")) {
				// Flag two drives both the ticket price wording and its checkbox the next time the
				// page is built.
				preferences.setExhibitionFlagTwo(Boolean.parseBoolean(request.getParameter("selectedvalue")));
				EventLogManager.getInstance().logEvent(13, "exhibitionticketprice");
			} else if (request.getParameter("requesttype").equals("pastExhibition")) {
				// Flag four affects only the past exhibitions checkbox state on the next render.
				preferences.setExhibitionFlagFour(Boolean.parseBoolean(request.getParameter("selectedvalue")));
				EventLogManager.getInstance().logEvent(13, "pastExhibition");
			}else if (request.getParameter("requesttype").equals("pagecycletimem")) {
				// The number arrives as text, and Integer.parseInt throws NumberFormatException
				// for null or non-numeric input, ending the call before true is printed. No range
				// check is made here, so a negative value is stored, and buildPage's
				// greater-than-zero test then leaves it out of the summary.
				preferences.setExhibitionIntSettingOne(Integer.parseInt(request.getParameter("selectedvalue")));
				EventLogManager.getInstance().logEvent(13, "pagecycletimem");
			}else if (request.getParameter("requesttype").equals("pagecycletimes")) {
				// Parsed the same way as the minutes. A selectedvalue of 90 stores 90, and the
				// summary would then show 90 followed by the seconds suffix.
				preferences.setExhibitionIntSettingTwo(Integer.parseInt(request.getParameter("selectedvalue")));
				EventLogManager.getInstance().logEvent(13, "pagecycletimes");
			} else if (request.getParameter("requesttype").equals("exhibitionids")) {
				// The id text is parsed twice, once into preferences and once into the static
				// field that buildPage checks. If parseIdList returns a non-null list, buildPage
				// from then on uses that list instead of the isSelected flags.
				preferences.setExhibitionIds(CommonMethod.parseIdList(request.getParameter("selectedvalue")));
				// The static field belongs to the CommonMethod class rather than to this servlet's
				// preferences, so every reader of CommonMethod.selectedExhibitionIds sees the new
				// list.
				CommonMethod.selectedExhibitionIds=CommonMethod.parseIdList(request.getParameter("selectedvalue"));
				EventLogManager.getInstance().logEvent(13, "exhibitionids");
			}
			else if (request.getParameter("requesttype").equals("exhibitionlegends")) {
				// All three legend texts come in one request and are passed in green, orange, red
				// order. service itself checks no length, since the 25-character maxlength exists
				// only on the page's inputs.
				preferences.setExhibitionStringSettings(request.getParameter("greenlegends"),request.getParameter("orangelegends"),request.getParameter("redlegends"));

				EventLogManager.getInstance().logEvent(13, "exhibitionlegends");
			}

			// print(true) writes the text true. The same reply is sent for every update branch and
			// for an unrecognised requesttype.
			response.getWriter().print(true);
		} else {
			// Without requesttype, the full page is rebuilt from the current preferences on every
			// request, and nothing is cached between renders.
			HTMLDocument document = buildPage();
			response.getWriter().print(document.toString());
		}
	}
}
