/*
 * Serves the advertisement settings page and the POST requests that change its settings. A request
 * carrying requesttype updates one setting on the servlet's AdvertisementPreferenceDTO and answers
 * true; any other request gets the page from buildDocument. buildDocument reads the same DTO to
 * set the show toggle, two pairs of minute and second selects, and four image slots. Each slot
 * takes its checkbox state from one boolean preference and its picture from a stored path or, when
 * that path is empty, from CommonMethod.imageCache under the slot's index 0 to 3. The indexes
 * written into the page's deleteAddImage calls match those service passes to setAdvertisement and
 * clearAdvertisement.
 */
package com.renvanor.infoplay.remote.management.admin.general;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.remote.management.admin.common.CommonMethod;
import com.renvanor.infoplay.remote.management.admin.common.HTMLDocument;
import com.renvanor.infoplay.remote.management.admin.dto.AdvertisementPreferenceDTO;
import com.renvanor.infoplay.remote.management.admin.enums.RouteAction;

import java.util.LinkedHashMap;

import ro.polak.http.servlet.HttpServlet;
import ro.polak.http.servlet.HttpServletRequest;
import ro.polak.http.servlet.HttpServletResponse;

public class AdvertisementServlet extends HttpServlet {

    /**
     * Created once with the servlet instance; service writes settings through it and buildDocument
     * reads them back through it.
     */
    AdvertisementPreferenceDTO preferences = new AdvertisementPreferenceDTO();
    // CSS classes toggling the placeholder and the image of each advertisement slot
    String divClass = "advertisement-image";
    String imgClass = "advertisement-image";
    /**
     * Like the two class fields, checkedAttr and imageSrc live on the servlet instance, so values
     * from an earlier build remain until reassigned. Each slot below reassigns every field it
     * writes into the page before using it.
     */
    String checkedAttr = "";
    String imageSrc = "";

    /**
     * Writes the page top to bottom into one StringBuilder. The four slot blocks repeat one
     * pattern, with element ids numbered 1 to 4 and cache and delete indexes 0 to 3.
     */
    private HTMLDocument buildDocument() {
        HTMLDocument doc = new HTMLDocument(CommonMethod.getResourceString(R.string.advertisement));
        doc.setActivePage(AdvertisementServlet.class.getSimpleName());
        CommonMethod commonMethod=new  CommonMethod();

        LinkedHashMap<String, String> menuList = new LinkedHashMap<>(10);
        menuList.put("Index", CommonMethod.getResourceString(R.string.general));
        menuList.put(RouteAction.GeneralAdvertisement.name(), CommonMethod.getResourceString(R.string.advertisement));
        String navigation = doc.buildBreadcrumb(menuList);

        StringBuilder content = new StringBuilder();
        content.append("<div class=\"col-sm-10 \">");
        content.append("<h3 class=\"page-header\">" + CommonMethod.getResourceString(R.string.advertisement) + "</h3>");
        content.append(navigation);
        content.append("<div class=\"list-group\">");
        content.append("");

        content.append("                        <div class=\"form-group list-group-item\" id=\"lstShowAdvertisement\">");
        content.append("                            <label> " + CommonMethod.getResourceString(R.string.remote_show_advertisement) + "</label>");
        content.append("                        <span></span>");
        content.append("                            <label class=\"switch\">");
        // The toggle is checked when isAdHidden returns true, and service's showadvertisement
        // branch writes the same flag through setAdHidden.
        if (preferences.isAdHidden())
        {
            content.append(" <input type=\"checkbox\" id=\"chkShowAdvertisement\" checked>");
        }
        else {
            content.append(" <input type=\"checkbox\" id=\"chkShowAdvertisement\" >");
        }
        content.append("                                <span class=\"slider round\"></span>");
        content.append("                            </label>");
        content.append("                            <br />");
        content.append("                        </div>");
        content.append("                        <div class=\"form-group list-group-item\">");
        content.append("                            <label for=\"pwd\" style=\"margin-right: 10px;\">" + CommonMethod.getResourceString(R.string.remote_ad_start_after) + " </label>");
        // Start-after selects: minutes show getAdRepeatCount and seconds show getAdStartDelay,
        // which service updates through prefadvertisementm and prefadvertisements.
        content.append(commonMethod.buildNumberSelect(60, "minutes", "advertisementdisplayminutes", preferences.getAdRepeatCount()) +"    ");
        content.append(commonMethod.buildNumberSelect(60, "seconds", "advertisementdisplayseconds", preferences.getAdStartDelay()));
        content.append("                        </div>");
        content.append("                        <div class=\"form-group list-group-item\">");
        content.append("                            <label for=\"pwd\"  style=\"margin-right: 10px;\" >" + CommonMethod.getResourceString(R.string.remote_ad_duration) + " </label>");
        // Duration selects: minutes show getAdDuration and seconds show getAdInterval, matching
        // service's getprefaddurationm and getprefaddurations branches.
        content.append(commonMethod.buildNumberSelect(60, "minutes", "advertisementdurationminutes", preferences.getAdDuration()) +"    ");
        content.append(commonMethod.buildNumberSelect(60, "seconds", "advertisementdurationseconds", preferences.getAdInterval()));
        content.append("                        </div>");
        content.append("<div class=\"form-group list-group-item\">");
        content.append("                        <label for=\"advertisementImages\">" + CommonMethod.getResourceString(R.string.remote_ad_images) + "</label>");
        content.append("                        <br />");
        content.append("<div class=\"row\">");
        content.append("    <div class=\"col-md-2\">");
        content.append("      <div class=\"thumbnail\">");
        // Slot 1 pairs isAdEnabled, getAdImagePath and imageCache key 0, matching
        // deleteAddImage('0') and setAdvertisement(..., 0).
        if (preferences.isAdEnabled())
        {
            divClass = "advertisement-image";
            checkedAttr = "checked";
        }
        else{
            divClass = "advertisement-image-block";
            checkedAttr = "";
        }
        // In every case divClass and imgClass end up as opposite class names. A stored path or a
        // cached entry gives the placeholder div advertisement-image and the img
        // advertisement-image-block, while an empty path with no cache entry reverses them and
        // leaves src empty.
        if (preferences.getAdImagePath().isEmpty())
        {
            divClass = "advertisement-image-block";
            imgClass = "advertisement-image";
            imageSrc = "";
            if (CommonMethod.imageCache.containsKey(0))
            {
                divClass = "advertisement-image";
                imgClass = "advertisement-image-block";
                imageSrc = CommonMethod.imageCache.get(0);
            }
        }
        else
        {
            divClass = "advertisement-image";
            imgClass = "advertisement-image-block";
            // Stored paths go through toImageSrc, while imageCache values are used as the src
            // unchanged.
            imageSrc = CommonMethod.toImageSrc(preferences.getAdImagePath());
        }
        // The placeholder div and the img are always both written; only their class attributes and
        // the src differ between cases.
        content.append("          <div id=\"divAd1Img\" style=\"width:100%; height:292px;  text-align: center;\" class='"+divClass+"' >"+CommonMethod.getResourceString(R.string.remote_no_image)+"</div>");
        content.append("          <img id=\"prefAd1Img\"  class='"+imgClass+"' src='"+imageSrc+"' alt='"+CommonMethod.getResourceString(R.string.remote_no_image)+"' style=\"width:100%; height:250px\">");
        // The caption panel holding the status checkbox and delete button carries the same class
        // as the image.
        content.append("          <div id=\"opPanel1\" class=\"caption "+imgClass+"\" >");
        content.append(" <input type=\"checkbox\" id=\"chkPrefAd1Status\" "+checkedAttr+" />");
        content.append("    <span class='delete-image' onclick=\"deleteAddImage('0')\"> <i class=\"material-icons\">delete</i>  </span>");
        content.append("          </div>");
        content.append("      </div>");
        content.append("          <div class=\"caption\">");
        content.append("<input type=\"file\" id=\"prefAd1Upload\" name=\"pic1\" accept=\"image/*\">");
        content.append("<div id='uploadProgreeAd1' style='display:none'>");
        content.append("<img src='assets/img/ajax-uploading.gif' style='width:50px;height:50px;' />");
        content.append("</div>");
        content.append("</div>");
        content.append("</div>");
        content.append("    <div class=\"col-md-2\">");
        content.append("      <div class=\"thumbnail\">");
        // Reset because the branch below sets checkedAttr only when the flag is true; without it,
        // slot 1's checked would carry over into this slot.
        checkedAttr = "";
        // Slot 2 pairs isAdShuffle, getAdVideoPath and imageCache key 1 with deleteAddImage('1').
        // service writes them through setAdShuffle on prefad2status and setAdvertisement with
        // index 1 on prefad2upload.
        if (preferences.isAdShuffle())
        {
            divClass = "advertisement-image";
            checkedAttr = "checked";
            imgClass = "advertisement-image-block";
        }
        else
        {
            imgClass = "advertisement-image";
            divClass = "advertisement-image-block";
        }
        // As in slot 1, the class values from the flag test are replaced here, so only checkedAttr
        // survives that test.
        if (preferences.getAdVideoPath().isEmpty())
        {
            divClass = "advertisement-image-block";
            imgClass = "advertisement-image";
            imageSrc = "";
            if (CommonMethod.imageCache.containsKey(1))
            {
                divClass = "advertisement-image";
                imgClass = "advertisement-image-block";
                imageSrc = CommonMethod.imageCache.get(1);
            }
        }
        else
        {
            divClass = "advertisement-image";
            imgClass = "advertisement-image-block";
            imageSrc = CommonMethod.toImageSrc(preferences.getAdVideoPath());
        }
        content.append("          <div id=\"divAd2Img\" style=\"width:100%; height:292px;  text-align: center;\" class='"+divClass+"' >"+CommonMethod.getResourceString(R.string.remote_no_image)+"</div>");
        content.append("          <img id=\"prefAd2Img\" class='"+imgClass+"' src='"+imageSrc+"' alt='"+CommonMethod.getResourceString(R.string.remote_no_image)+"' style=\"width:100%; height:250px\">");
        content.append("          <div id=\"opPanel2\" class=\"caption "+imgClass+"\" >");
        content.append(" <input type=\"checkbox\" id=\"chkPrefAd2Status\" "+checkedAttr+" />");
        content.append("    <span class='delete-image' onclick=\"deleteAddImage('1')\"> <i class=\"material-icons\">delete</i>  </span>");
        content.append("          </div>");
        content.append("      </div>");
        content.append("          <div class=\"caption\">");
        content.append("<input type=\"file\" id=\"prefAd2Upload\" name=\"pic2\" accept=\"image/*\">");
        content.append("<div id='uploadProgreeAd2' style='display:none'>");
        content.append("<img src='assets/img/ajax-uploading.gif' style='width:50px;height:50px;' />");
        content.append("</div>");
        content.append("          </div>");
        content.append("    </div>");
        content.append("    <div class=\"col-md-2\">");
        content.append("      <div class=\"thumbnail\">");
        checkedAttr = "";
        // Slot 3 pairs isAdLoop, getAdTextPath and imageCache key 2 with deleteAddImage('2').
        // service writes them through setAdLoop on prefad3status and setAdvertisement with index 2
        // on prefad3upload.
        if (preferences.isAdLoop())
        {
            divClass = "advertisement-image";
            checkedAttr = "checked";
            imgClass = "advertisement-image-block";
        }
        else
        {
            imgClass = "advertisement-image";
            divClass = "advertisement-image-block";
        }
        // Same path-or-cache choice as slot 1, here on the text path and cache key 2.
        if (preferences.getAdTextPath().isEmpty())
        {
            divClass = "advertisement-image-block";
            imgClass = "advertisement-image";
            imageSrc = "";
            if (CommonMethod.imageCache.containsKey(2))
            {
                divClass = "advertisement-image";
                imgClass = "advertisement-image-block";
                imageSrc = CommonMethod.imageCache.get(2);
            }
        }
        else
        {
            divClass = "advertisement-image";
            imgClass = "advertisement-image-block";
            imageSrc = CommonMethod.toImageSrc(preferences.getAdTextPath());
        }
        content.append("          <div id=\"divAd3Img\" style=\"width:100%; height:292px;  text-align: center;\" class='"+divClass+"' >"+CommonMethod.getResourceString(R.string.remote_no_image)+"</div>");
        content.append("          <img id=\"prefAd3Img\" class='"+imgClass+"' src='"+imageSrc+"' alt='"+CommonMethod.getResourceString(R.string.remote_no_image)+"' style=\"width:100%; height:250px\">");
        content.append("          <div id=\"opPanel3\" class=\"caption "+imgClass+"\" >");
        content.append(" <input type=\"checkbox\" id=\"chkPrefAd3Status\" "+checkedAttr+" />");
        content.append("    <span class='delete-image' onclick=\"deleteAddImage('2')\"> <i class=\"material-icons\">delete</i>  </span>");
        content.append("          </div>");
        content.append("      </div>");
        content.append("          <div class=\"caption\" >");
        content.append("<input type=\"file\" id=\"prefAd3Upload\" name=\"pic3\" accept=\"image/*\">");
        content.append("<div id='uploadProgreeAd3' style='display:none'>");
        content.append("<img src='assets/img/ajax-uploading.gif' style='width:50px;height:50px;' />");
        content.append("</div>");
        content.append("          </div>");
        content.append("    </div>");
        content.append("    <div class=\"col-md-2\">");
        content.append("      <div class=\"thumbnail\">");
        checkedAttr = "";
        // Slot 4 pairs isAdMuted, getAdUrl and imageCache key 3 with deleteAddImage('3'). service
        // writes them through setAdMuted on prefad4status and setAdvertisement with index 3 on
        // prefad4upload.
        if (preferences.isAdMuted())
        {
            divClass = "advertisement-image";
            checkedAttr = "checked";
            imgClass = "advertisement-image-block";
        }
        else
        {
            imgClass = "advertisement-image";
            divClass = "advertisement-image-block";
        }
        // Same path-or-cache choice as slot 1, here on the URL and cache key 3.
        if (preferences.getAdUrl().isEmpty())
        {
            divClass = "advertisement-image-block";
            imgClass = "advertisement-image";
            imageSrc = "";
            if (CommonMethod.imageCache.containsKey(3))
            {
                divClass = "advertisement-image";
                imgClass = "advertisement-image-block";
                imageSrc = CommonMethod.imageCache.get(3);
            }
        }
        else
        {
            divClass = "advertisement-image";
            imgClass = "advertisement-image-block";
            imageSrc = CommonMethod.toImageSrc(preferences.getAdUrl());
        }
        content.append("          <div id=\"divAd4Img\" style=\"width:100%; height:292px;    text-align: center;\" class='"+divClass+"' >"+CommonMethod.getResourceString(R.string.remote_no_image)+"</div>");
        content.append("          <img id=\"prefAd4Img\" class='"+imgClass+"' src='"+imageSrc+"' alt='"+CommonMethod.getResourceString(R.string.remote_no_image)+"' style=\"width:100%; height:250px\">");
        content.append("          <div id=\"opPanel4\" class=\"caption "+imgClass+"\" >");
        content.append(" <input type=\"checkbox\" id=\"chkPrefAd4Status\" "+checkedAttr+" />");
        content.append("    <span class='delete-image' onclick=\"deleteAddImage('3')\"> <i class=\"material-icons\">delete</i>  </span>");
        content.append("          </div>");
        content.append("      </div>");
        content.append("          <div class=\"caption\">");
        content.append("<input type=\"file\" id=\"prefAd4Upload\" name=\"pic\" accept=\"image/*\">");
        content.append("<div id='uploadProgreeAd4' style='display:none'>");
        content.append("<img src='assets/img/ajax-uploading.gif' style='width:50px;height:50px;' />");
        content.append("</div>");
        content.append("          </div>");
        content.append("    </div>");


        // These three closing tags end the row, the image form-group and the list-group, in that
        // order.
        content.append("  </div>");

        content.append("                </div>");
        content.append("            </div>");

        doc.setContent(content.toString());

        // Logs the view under code 14, as the exhibition page does.
        EventLogManager.getInstance().logEvent(14, "General >> Advertisement");
        return doc;
    }

    /**
     * The requesttype values are distinct, so at most one branch of the chain runs for a request.
     */
    @Override
    public void service(HttpServletRequest req, HttpServletResponse res)
    {

        // Any POST with a requesttype is treated as a setting update, never as a page request,
        // even when its value matches no branch.
        if (req.getPostParameter("requesttype") != null) {
            if (req.getPostParameter("requesttype").equals("prefadvertisementm")) {

                // Integer.parseInt throws NumberFormatException when selectedvalue is missing or
                // not a decimal integer, for example 5m; the setting then stays unchanged and true
                // is not printed.
                preferences.setAdRepeatCount(Integer.parseInt(req.getPostParameter("selectedvalue")));

                EventLogManager.getInstance().logEvent(13, "prefadvertisementm");
            } else if (req.getPostParameter("requesttype").equals("prefadvertisements")) {

                preferences.setAdStartDelay(Integer.parseInt(req.getPostParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "prefadvertisements");
            } else if (req.getPostParameter("requesttype").equals("getprefaddurationm")) {

                preferences.setAdDuration(Integer.parseInt(req.getPostParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "getprefaddurationm");
            } else if (req.getPostParameter("requesttype").equals("getprefaddurations")) {

                preferences.setAdInterval(Integer.parseInt(req.getPostParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "getprefaddurations");
            } else if (req.getPostParameter("requesttype").equals("showadvertisement")) {

                // Boolean.parseBoolean yields true only for true in any letter case; a missing
                // value or yes gives false, so the flag is cleared rather than the request
                // rejected.
                preferences.setAdHidden(Boolean.parseBoolean(req.getPostParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "showadvertisement");
            } else if (req.getPostParameter("requesttype").equals("prefad1upload")) {

                // Upload branches pass selectedvalue unchanged, with slot index 0 to 3 matching
                // the page's slots 1 to 4.
                preferences.setAdvertisement(req.getPostParameter("selectedvalue"), 0);
                EventLogManager.getInstance().logEvent(13, "prefad1upload");
            } else if (req.getPostParameter("requesttype").equals("prefad2upload")) {

                preferences.setAdvertisement(req.getPostParameter("selectedvalue"), 1);
                EventLogManager.getInstance().logEvent(13, "prefad2upload");
            } else if (req.getPostParameter("requesttype").equals("prefad3upload")) {

                preferences.setAdvertisement(req.getPostParameter("selectedvalue"), 2);
                EventLogManager.getInstance().logEvent(13, "prefad3upload");
            } else if (req.getPostParameter("requesttype").equals("prefad4upload")) {

                preferences.setAdvertisement(req.getPostParameter("selectedvalue"), 3);
                EventLogManager.getInstance().logEvent(13, "prefad4upload");
            } else if (req.getPostParameter("requesttype").equals("prefad1status")) {

                // Status branches map slots 1 to 4 onto setAdEnabled, setAdShuffle, setAdLoop and
                // setAdMuted, the same flags that set each slot's checkbox on the page.
                preferences.setAdEnabled(Boolean.parseBoolean(req.getPostParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "prefad1status");
            } else if (req.getPostParameter("requesttype").equals("prefad2status")) {

                preferences.setAdShuffle(Boolean.parseBoolean(req.getPostParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "prefad2status");
            } else if (req.getPostParameter("requesttype").equals("prefad3status")) {

                preferences.setAdLoop(Boolean.parseBoolean(req.getPostParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "prefad3status");
            } else if (req.getPostParameter("requesttype").equals("prefad4status")) {

                preferences.setAdMuted(Boolean.parseBoolean(req.getPostParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "prefad4status");
            }
            else if (req.getPostParameter("requesttype").equals("deleteadvertismentimage")) {

                // The index parsed here is the one written into deleteAddImage on the page, 0 for
                // slot 1 through 3 for slot 4; for example, selectedvalue 2 clears the third slot.
                preferences.clearAdvertisement(Integer.parseInt(req.getPostParameter("selectedvalue")));
                EventLogManager.getInstance().logEvent(13, "deleteadvertismentimage");
            }

            // true is printed after every requesttype, recognised or not; only an exception from
            // parsing skips it.
            res.getWriter().print(true);

        }
        else {
            // Without a requesttype, the page is rebuilt from the current preferences and image
            // cache.
            HTMLDocument doc = buildDocument();
            res.getWriter().print(doc.toString());
        }

    }
}
