/*
 * Serves the admin page for the web-service connection settings and handles three POST actions,
 * chosen by the requesttype parameter. A request without that parameter gets a form built from the
 * current values in ConfigurationPreferenceDTO. The validateconfig action is polled: the first
 * call starts an asynchronous check through checkWebservice, its Retrofit callback sets
 * configValid and validationState, and a later call reads and reports them. The applysetting
 * action writes the posted values and the static selections held in CommonMethod into the live
 * configuration, reloads it and restarts the app; restartapplication only restarts. The validation
 * fields are instance state shared by request threads and the callback thread.
 */
package com.renvanor.infoplay.remote.management.admin.configuration;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.entities.ServiceContext;
import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.manager.ConfigurationFileManager;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.network.ApiClient;
import com.renvanor.infoplay.network.ApiInterface;
import com.renvanor.infoplay.remote.management.admin.common.CommonMethod;
import com.renvanor.infoplay.remote.management.admin.common.HTMLDocument;
import com.renvanor.infoplay.remote.management.admin.dto.BookingPreferenceDTO;
import com.renvanor.infoplay.remote.management.admin.dto.ConfigurationPreferenceDTO;
import com.renvanor.infoplay.request.ConfigurationRequest;
import com.renvanor.infoplay.response.ConfigurationResponse;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ro.polak.http.servlet.HttpServlet;
import ro.polak.http.servlet.HttpServletRequest;
import ro.polak.http.servlet.HttpServletResponse;

public class ConfigurationServlet extends HttpServlet {

    /**
     * Neither DTO declares fields of its own; their getters and setters go to AppController's
     * configuration on each call, so the page always shows the values in effect at build time.
     */
    ConfigurationPreferenceDTO configPreference;
    BookingPreferenceDTO bookingPreference;
    /**
     * Static, so every servlet instance shares it; it is only echoed into a hidden span at the end
     * of the page.
     */
    public static boolean showDebug = false;

    public ConfigurationServlet() {
        this.configPreference = new ConfigurationPreferenceDTO();
        this.bookingPreference = new BookingPreferenceDTO();
    }

    /**
     * True from the poll that starts a check until the poll that picks up its result; a
     * validateconfig call in between writes no response body.
     */
    private boolean validating = false;
    /**
     * Written on the Retrofit callback thread and read on request threads, hence volatile; it only
     * has meaning once validationState has left 100.
     */
    private volatile boolean configValid = false;
    // 100 while no validation result is available, set to 0 by the web service callback
    private volatile int validationState = 100;

    /**
     * Last posted values, overwritten on every validateconfig and applysetting call;
     * checkWebservice may rewrite webserviceUrl with the /json suffix.
     */
    private String webserviceUrl = "";
    private String webshopId = "";
    private String webshopPassword = "";
    private String webshopSocketPort = "";
    private String webshopSocketIp = "";

    /**
     * Android's htmlEncode turns quotes into entities, which matters because the values below sit
     * inside single-quoted value attributes; a null input is returned as null.
     */
    private static String escapeHtml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Builds the form from stored settings. The OK button is type button, so clicking it does not
     * submit the form by itself.
     */
    private HTMLDocument buildPage() {
        HTMLDocument document = new HTMLDocument(CommonMethod.getResourceString(R.string.Configuration));
        document.setActivePage(ConfigurationServlet.class.getSimpleName());
        LinkedHashMap<String, String> breadCrumpMap = new LinkedHashMap<String, String>(10);
        breadCrumpMap.put("Configuration", CommonMethod.getResourceString(R.string.Configuration));
        String html = document.buildBreadcrumb(breadCrumpMap);
        StringBuilder body = new StringBuilder();

        body.append("<div class=\"col-sm-10 configuration \">");
        body.append("<h3 class=\"page-header \">"+ CommonMethod.getResourceString(R.string.Configuration)+"</h3>");
        body.append(html);

        body.append("                <div class=\"list-group\">");

        body.append("                    <form action=\"/Configuration#\">");
        body.append(" <div class=\"form-group row\">");
        body.append("                            <div class=\"col-lg-4\">");
        body.append("                                <label for=\"email\" class=\"col-lg-4\">"+ CommonMethod.getResourceString(R.string.wsdl_url)+"</label>");
        // Stored URL is escaped before being placed in the single-quoted value attribute.
        body.append("                                <input type=\"text\"  class=\"form-control col-lg-4\" id=\"webservice\" name=\"webservice\"  onblur=\"changedWebservice(this);\" placeholder='" + CommonMethod.getResourceString(R.string.webservice_placeholder) + "' required value='" + escapeHtml(configPreference.getWebserviceUrl()) + "'><span  class=\"error-message col-lg-1\" >* </span>" +
                " <span id=\"spanWebserviceError\" class=\"error-message col-lg-12\"></span>");
        body.append("                            </div>");
        // Hidden spans keep a second escaped copy of the stored URL, password and code beside
        // their inputs.
        body.append("<span id=\"spanWebservice\" style=\"display:none\">"+ escapeHtml(configPreference.getWebserviceUrl()) + "</span>");
        body.append("                            <div class=\"col-lg-8\"><label></label></div>");
        body.append("                        </div>");
        body.append("                        <div class=\"form-group row\">");
        body.append("                            <div class=\"col-lg-4\">");
        body.append("                                <input type=\"password\" class=\"form-control col-lg-8\" id=\"pwd\" name=\"pwd\" placeholder='" + CommonMethod.getResourceString(R.string.pwd_placeholder) + "' required value='" + escapeHtml(configPreference.getWebshopPassword()) + "'><span id=\"spanPwdError\" class=\"error-message col-lg-12\"></span>");

        body.append("                            </div>");
        body.append("                            <div class=\"col-lg-8\"><label></label></div>");
        body.append("<span id=\"spanPwd\" style=\"display:none\">"+  escapeHtml(configPreference.getWebshopPassword())+ "</span>");
        body.append("                        </div>");
        body.append("                        <div class=\"form-group row\">");
        body.append("                            <div class=\"col-lg-4\">");
        body.append("                                <input type=\"text\" class=\"form-control col-lg-8\" id=\"code\" name=\"code\" placeholder='" + CommonMethod.getResourceString(R.string.code_placeholder) + "' required  value='" + escapeHtml(configPreference.getWebshopId()) + "'><span  class=\"error-message col-lg-1\" >* </span>"+
        "<span id=\"spanCodeError\" class=\"error-message col-lg-12\"></span>");

        body.append("<span id=\"spanCode\" style=\"display:none\">"+  escapeHtml(configPreference.getWebshopId())+ "</span>");
        body.append("                            </div>");
        body.append("                            <div class=\"col-lg-8\"><label></label></div>");
        body.append("                        </div>");
        body.append("                        <div class=\"form-group row\">");
        body.append("                            <div class=\"col-lg-4\">");
        body.append("                                <label for=\"text\">" + CommonMethod.getResourceString(R.string.seat) + "</label>");
        body.append("                                <label>" + CommonMethod.getResourceString(R.string.Shop_Socket) + "</label>");
        body.append("                            </div>");
        body.append("                            <div class=\"col-lg-8\"></div>");
        body.append("                        </div>");
        body.append("                        <div class=\"form-group row\">");
        body.append("                            <div class=\"col-lg-4\">");
        body.append("                                <input type=\"text\" class=\"form-control\" id=\"ipaddress\" placeholder='" + CommonMethod.getResourceString(R.string.ipaddress_placeholder) + "' name=\"ipaddress\" required value='" + escapeHtml(configPreference.getWebshopSocketIp()) + "'><span id=\"spanIpaddressError\" class=\"error-message\"></span>");
        body.append("                            </div>");
        body.append("                            <div class=\"col-lg-8\"><label></label></div>");
        body.append("                        </div>");
        body.append("                        <div class=\"form-group row\">");
        body.append("                            <div class=\"col-lg-4\">");
        // A port of 0 or less renders as an empty field; applysetting stores an empty port as 0,
        // so a cleared port comes back blank. The int needs no escaping.
        body.append("                                <input type=\"text\" class=\"form-control\" id=\"ipport\" placeholder='" + CommonMethod.getResourceString(R.string.ipport_placeholder)  + "'  name=\"ipport\" required value='" + (configPreference.getWebshopSocketPort()>0 ? configPreference.getWebshopSocketPort() : "") + "'><span id=\"spanIpportError\" class=\"error-message\"></span>");
        body.append("                            </div>");
        body.append("                            <div class=\"col-lg-8\"><label></label></div>");
        body.append("                        </div>");
        body.append("                        <button type=\"button\" class=\"btn btn-primary col-md-1\" id=\"configurationOk\">" + CommonMethod.getResourceString(R.string.configuration_ok) + "</button>");
        body.append("                        <div class=\"form-group row\">");
        body.append("                            <div class=\"col-lg-12\">");
        body.append("                           <label>" + CommonMethod.getResourceString(R.string.warning) + "</label></div>");
        body.append("                        </div>");
        body.append("                    </form>");
        body.append("                </div>");
        body.append("            </div>");
        // Prints the static showDebug flag as the text true or false in a hidden span.
        body.append("                        <span style=\"display:none\">" + showDebug  + "</span>");

        document.setContent(body.toString());

        return document;
    }

    @Override
    public void service(HttpServletRequest request, HttpServletResponse response) {

        // Any request without a requesttype POST parameter gets the HTML page; a requesttype that
        // matches none of the three actions gets an empty response.
        if (request.getPostParameter("requesttype")!=null){
            if (request.getPostParameter("requesttype").equals("validateconfig")){

                // These fields are refreshed on every poll, but only the values from the poll that
                // starts the check are passed to checkWebservice.
                webserviceUrl = request.getPostParameter("webserviceurl");
                webshopId = request.getPostParameter("webshopid");
                webshopPassword = request.getPostParameter("webshoppassword");

                // the first request starts the check, a later one reports its result
                if (!validating){
                    validating = true;
                    // Nothing is written here; the client has to poll again to receive the result.
                    checkWebservice(webserviceUrl, webshopId, webshopPassword);
                } else if (validationState!=100){
                    // Both are reset before replying so that the next validateconfig call starts a
                    // fresh check instead of re-reading this result.
                    validating = false;
                    validationState = 100;
                    if (configValid){
                        // Success is answered with a JSON object holding IsValid and a localized
                        // Message, failure with the plain text false, so the client has to accept
                        // both shapes.
                        JSONObject jsonObject        = new JSONObject();
                        // Any exception from put is swallowed and the object is printed with
                        // whatever was added before it.
                        try {
                            jsonObject.put("IsValid",configValid);
                            jsonObject.put("Message",CommonMethod.getResourceString(R.string.success_message));
                        }catch (Exception ex){

                        }
                        response.getWriter().print(jsonObject);

                    }else {
                        response.getWriter().print(configValid);
                    }
                }
            }else if (request.getPostParameter("requesttype").equals("applysetting")){

                // Only set when the stored and upgrade values compared below differ; it is passed
                // to restartApp.
                boolean restartRequired = false;
                webserviceUrl = request.getPostParameter("webserviceurl");
                webshopId = request.getPostParameter("webshopid");
                webshopPassword = request.getPostParameter("webshoppassword");
                webshopSocketPort = request.getPostParameter("webshopsocketport");
                webshopSocketIp = request.getPostParameter("webshopsocketip");

                // Connection values are written only when both URL and shop code were posted; the
                // booking and advertisement steps further down run either way.
                if (webserviceUrl != null && webshopId != null ) {

                    ApiClient.resetClient();

               String[] arr= webserviceUrl.split("/");
               String lastString=arr[arr.length-1];
               if(!lastString.equalsIgnoreCase("json")) {
                   webserviceUrl += "/"+ "json";
               }
                    configPreference.setWebserviceUrl(webserviceUrl);
                    configPreference.setWebshopId(webshopId);
                    configPreference.setWebshopPassword(webshopPassword);

                    // setWebshopSocketPort ignores an empty string and would keep the old port, so
                    // an empty field is passed as 0 to clear it instead.
                    if (webshopSocketPort.equals("")) {
                        configPreference.setWebshopSocketPort("0");
                    } else {
                        configPreference.setWebshopSocketPort(webshopSocketPort);
                    }

                    configPreference.setWebshopSocketIp(webshopSocketIp);

                }

                // Holds the CommonMethod class lock while the static selectedPlaceIds and
                // selectedActivityIds are read and the activity list may be filled in.
                synchronized (CommonMethod.class) {
                    ArrayList<String> placeIdsTemp = CommonMethod.selectedPlaceIds;

                    if(placeIdsTemp != null){
                        bookingPreference.setPlaceIds(placeIdsTemp);
                    }

                    // When places are chosen but no activity list exists yet, the list is seeded
                    // with every activity that getActivities returns as checked for those places,
                    // and the seeded list stays in the static field for later calls.
                    if(CommonMethod.selectedPlaceIds != null && CommonMethod.selectedActivityIds == null){

                        CommonMethod.selectedActivityIds = new ArrayList<>();

                        CommonMethod cm = new CommonMethod();

                        ArrayList<TitleData> titleList = cm.getActivities(CommonMethod.selectedPlaceIds);

                        for (TitleData data: titleList) {

                            if (data.getIsChecked()) {
                                CommonMethod.selectedActivityIds.add(data.getId());
                            }

                        }

                        bookingPreference.setActivityIds(CommonMethod.selectedActivityIds);
                    }else{
                        // Here selectedActivityIds is passed on as it is, which can be null when
                        // no places were chosen.
                        bookingPreference.setActivityIds(CommonMethod.selectedActivityIds);
                    }
                }

                // Advertisement slots cached in the static imageCache are replayed into the
                // options in insertion order; slot 5 goes through putSpecialOption, every other
                // slot through putOption with its slot number.
                LinkedHashMap<Integer,String> adTemp = CommonMethod.imageCache;

                if(adTemp != null) {

                    for (Map.Entry<Integer, String> adValue : adTemp.entrySet()) {
                        if(adValue.getKey() == 5){
                            CommonMethod.putSpecialOption(adValue.getValue());
                        }else{
                            CommonMethod.putOption(adValue.getKey(), adValue.getValue());
                        }

                    }

                }

                String webshopIdCurrent = Prefs.getString(Prefs.getStringOrDefault(AppController.getResourceString(R.string.app_name), AppController
                        .getResourceString(R.string.app_config)));

                Object webshopIdUpgrade = ConfigurationFileManager.getInstance().getConfigurations().
                        getGeneralPreference().get(AppController.getResourceString(R.string.app_upgrade_version));

                if (webshopIdCurrent != webshopIdUpgrade){

                    restartRequired = true;
                }

                // Preferences are reloaded before replying, and the confirmation text is written
                // before restartApp is called.
                ConfigurationFileManager.getInstance().loadAndApplyPreferences();
                response.getWriter().print(CommonMethod.getResourceString(R.string.setting_applied));
                CommonMethod.restartApp(restartRequired);
                // The event is logged only after restartApp returns.
                EventLogManager.getInstance().logEvent(13, "Clicked apply settings");


            }else if (request.getPostParameter("requesttype").equals("restartapplication")){
                // Restarts with restartApp(false), then answers the plain text true.
                CommonMethod.restartApp(false);
                response.getWriter().print(true);
                EventLogManager.getInstance().logEvent(13, "Restart application");
            }

        }else {

            HTMLDocument document = buildPage();
            response.getWriter().print(document.toString());
        }
    }

    /**
     * Starts the check and returns at once without waiting; the outcome reaches service only
     * through configValid and validationState, which the callback sets. The call goes through a
     * client built from the candidate URL, not the stored one.
     */
    public void checkWebservice(final String serviceUrl, final String webshopId, final String password){

        String webServiceUrlLocal = serviceUrl;

        String[] arr= webServiceUrlLocal.split("/");

        String lastString=arr[arr.length-1];

        // Same /json suffix rule as in applysetting; the field is rewritten only when a suffix was
        // added, and before that it already held the posted URL.
        if(!lastString.equalsIgnoreCase("json")) {

            webServiceUrlLocal +="/"+ "json";
            webserviceUrl = webServiceUrlLocal;
        }

        // The login id is read from Prefs, while the shop code and password are the ones under
        // test; the fixed text Desktop is the third ServiceContext argument.
        String webShopLoginId = Prefs.getString(CommonMethod.getResourceString(R.string.app_config));
        final ServiceContext serviceContext = new ServiceContext(webShopLoginId, webshopId, "Desktop", password);
        final ConfigurationRequest request = new ConfigurationRequest(serviceContext);


        final ApiInterface apiService =
                ApiClient.newClient(webServiceUrlLocal).create(ApiInterface.class);
        Call<ConfigurationResponse> call = apiService.getCurrentWsdlVersion(request);
        call.enqueue(new Callback<ConfigurationResponse>() {
            @Override
            public void onResponse(Call<ConfigurationResponse> call, Response<ConfigurationResponse> response) {
                // Retrofit leaves body null for non-2xx replies, so only a successful reply whose
                // getData is non-null counts as valid.
                if (response.body() != null && response.body().getData() != null) {
                    configValid = true;
                } else {
                    configValid = false;
                }
                // configValid is written before validationState; since both are volatile, a poll
                // that sees 0 also sees the matching configValid.
                validationState = 0;

            }

            @Override
            public void onFailure(Call<ConfigurationResponse> call, Throwable t) {
                // Network errors and failures while building the request or reading the reply end
                // here and are reported as invalid.
                configValid = false;

                validationState = 0;
            }
        });
    }

}
