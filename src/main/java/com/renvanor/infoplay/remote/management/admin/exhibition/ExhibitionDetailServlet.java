/*
 * Renders the exhibition selection page of the admin interface as an HTML fragment wrapped in an
 * HTMLDocument. buildDocument assembles a breadcrumb, a search box, a check-all box and one table
 * row per exposition. It marks each row's checkbox from CommonMethod.selectedExhibitionIds when
 * that static set exists, or from the exposition's own isSelected flag otherwise. service ignores
 * the request and writes a freshly built page, so every call reads the selection state as it is at
 * that moment.
 */
package com.renvanor.infoplay.remote.management.admin.exhibition;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.entities.Exposition;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.remote.management.admin.common.CommonMethod;
import com.renvanor.infoplay.remote.management.admin.common.HTMLDocument;
import com.renvanor.infoplay.remote.management.admin.enums.RouteAction;

import java.util.LinkedHashMap;

import ro.polak.http.servlet.HttpServlet;
import ro.polak.http.servlet.HttpServletRequest;
import ro.polak.http.servlet.HttpServletResponse;

public class ExhibitionDetailServlet  extends HttpServlet {

    /**
     * Builds the whole page on each call from a new CommonMethod and the shared static selection.
     * It logs the view before returning, so a page that fails while being built is not logged.
     */
    private HTMLDocument buildDocument()
    {
        HTMLDocument doc = new HTMLDocument(CommonMethod.getResourceString(R.string.exhibition));
        doc.setActivePage(ExhibitionDetailServlet.class.getSimpleName());
        CommonMethod commonMethod=new  CommonMethod();

        // LinkedHashMap keeps insertion order, so the breadcrumb lists Exhibition before
        // ExhibitionDetail; the keys are enum constant names, not their paths.
        LinkedHashMap<String, String> menuList = new LinkedHashMap<>(10);
        menuList.put(RouteAction.Exhibition.name(), CommonMethod.getResourceString(R.string.exhibition));
        menuList.put(RouteAction.ExhibitionDetail.name(), CommonMethod.getResourceString(R.string.exhibition));
        String navigation = doc.buildBreadcrumb(menuList);

        StringBuilder content = new StringBuilder();
        content.append("<div class=\"col-sm-10 \">");
        content.append("<h3 class=\"page-header\">" + CommonMethod.getResourceString(R.string.exhibition) + "</h3>");
        content.append(navigation);
        content.append("<div>");
        // The search field and the header checkbox call page scripts by name. checkCheckboxAll and
        // every row handler receive 'exhibitionids', which is the id of the header checkbox, so
        // renaming that id means changing every call that passes it.
        content.append("<input style=\"width:90%;\" type=\"text\" id=\"searchZone\" onkeyup=\"searchZone()\" placeholder='"+CommonMethod.getResourceString(R.string.exposition_hint)+"' >");
        content.append("<span style=\"width:10%;\"><input type=\"checkbox\" name='chackallnames' id='exhibitionids' style=\"width: 10% !important;float: right;text-align: center;\" onclick=\"checkCheckboxAll('exhibitionids')\"></span>");
        content.append("  </div>");
        content.append("<div class='zoneTable-container' id=\"isAllCheckExhibition\">");
        content.append("<table id=\"zoneTable\">");

        // Explicitly selected ids take precedence over each exposition's own selection flag
        if (CommonMethod.selectedExhibitionIds != null )
        {
            // A non-null but empty selectedExhibitionIds leaves every row unchecked, whatever each
            // exposition's own flag says.
            for (Exposition exposition : commonMethod.getExpositions()) {
                if (CommonMethod.selectedExhibitionIds.contains(exposition.getId()))
                {
                    content.append("<tr >");
                    // Clicking the name cell calls checkList with the exposition id, and the name
                    // passes through escapeHtml before it is written into the cell.
                    content.append("<td onclick=\"checkList('"+ exposition.getId()+"','exhibitionids')\" style=\"width:95%;\">" + CommonMethod.escapeHtml(exposition.getName())+ "</td>");
                    // The checkbox's id and its name (zone followed by the id) both come from the
                    // exposition id; the two branches differ only in the checked attribute.
                    content.append("<td style=\"width:5%;\"><input type=\"checkbox\" name=zone"  + exposition.getId() +
                            " id=" + exposition.getId() + " checked onclick=\"checkCheckbox('"+ exposition.getId()+"','exhibitionids')\"></td>");
                    content.append("</tr>");
                }
                else
                {
                    content.append("<tr >");
                    content.append("<td onclick=\"checkList('"+ exposition.getId()+"','exhibitionids')\" style=\"width:95%;\">" + CommonMethod.escapeHtml(exposition.getName())+ "</td>");
                    content.append("<td style=\"width:5%;\"><input type=\"checkbox\" name=zone"  + exposition.getId() +
                            " id=" + exposition.getId() + " onclick=\"checkCheckbox('"+ exposition.getId()+"','exhibitionids')\"></td>");
                    content.append("</tr>");
                }
            }
        }
        else
        {
            // With no explicit selection, each row follows its exposition's isSelected field.
            for (Exposition exposition : commonMethod.getExpositions()) {
                if (exposition.isSelected)
                {
                    content.append("<tr >");
                    content.append("<td onclick=\"checkList('"+ exposition.getId()+"','exhibitionids')\" style=\"width:95%;\">" + CommonMethod.escapeHtml(exposition.getName())+ "</td>");
                    content.append("<td style=\"width:5%;\"><input type=\"checkbox\" name=zone"  + exposition.getId() +
                            " id=" + exposition.getId() + " checked onclick=\"checkCheckbox('"+ exposition.getId()+"','exhibitionids')\"></td>");
                    content.append("</tr>");
                }
                else
                {
                    content.append("<tr >");
                    content.append("<td onclick=\"checkList('"+ exposition.getId()+"','exhibitionids')\" style=\"width:95%;\">" + CommonMethod.escapeHtml(exposition.getName())+ "</td>");
                    content.append("<td style=\"width:5%;\"><input type=\"checkbox\" name=zone"  + exposition.getId() +
                            " id=" + exposition.getId() + " onclick=\"checkCheckbox('"+ exposition.getId()+"','exhibitionids')\"></td>");
                    content.append("</tr>");
                }
            }
        }
        content.append("</table>");
        content.append("</div>");
        content.append("</div>");


        doc.setContent(content.toString());

        // Logs the page view under event code 14, the same code the advertisement page uses for
        // its view.
        EventLogManager.getInstance().logEvent(14, "Exhibitions >> List");
        return doc;
    }

    @Override
    public void service(HttpServletRequest req, HttpServletResponse res)
    {

        // Every request, whatever its method or parameters, gets the same full page.
        HTMLDocument doc = buildDocument();
        res.getWriter().print(doc.toString());


    }
}
