/*
 * Serves the admin login page and checks the submitted password. On a POST with a valid password,
 * it clears the static selection state kept in CommonMethod and logs the success. It then
 * redirects to the configuration page when the web-service URL is empty, otherwise to a local
 * "relocate" path or to the general page. A wrong password logs the failure and puts an alert into
 * the page. A request whose relocate is "/Configuration" gets only a session-expired text; every
 * other request gets the login form, whose action carries relocate forward URL-encoded.
 */
package com.renvanor.infoplay.remote.management.admin.authentication;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.manager.ConfigurationFileManager;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.remote.management.admin.common.AccessControl;
import com.renvanor.infoplay.remote.management.admin.common.CommonMethod;
import com.renvanor.infoplay.remote.management.admin.common.HTMLDocument;
import com.renvanor.infoplay.remote.management.admin.dto.ConfigurationPreferenceDTO;
import com.renvanor.infoplay.remote.management.admin.enums.RouteAction;

import java.util.LinkedHashMap;
import java.util.logging.Logger;

import ro.polak.http.configuration.ServerConfig;
import ro.polak.http.servlet.HttpServlet;
import ro.polak.http.servlet.HttpServletRequest;
import ro.polak.http.servlet.HttpServletResponse;
import ro.polak.http.utilities.StringUtilities;

public class LoginServlet extends HttpServlet {
    
    private final static Logger logger = Logger.getLogger(LoginServlet.class.getName());
    private CommonMethod commonMethod;
    @Override
    public void service(HttpServletRequest request, HttpServletResponse response) {
        
       // The server configuration is read from the servlet context under the ServerConfig class
       // name and paired with this request's session to build the AccessControl that validates the
       // password.
       ServerConfig serverConfiguration = (ServerConfig) getServletContext().getAttribute(ServerConfig.class.getName());
 
       AccessControl accessControl = new AccessControl(serverConfiguration, request.getSession());
        // The current configurations are loaded into AccessControl on every request, before the
        // password check runs.
        accessControl.setConfigurations(ConfigurationFileManager.getInstance().getConfigurations());
        ConfigurationPreferenceDTO configurationPreferenceDTO = new ConfigurationPreferenceDTO();
        commonMethod = new CommonMethod();
        commonMethod.setServlet(this);
        final HTMLDocument htmlDocument = new HTMLDocument("Login", false);
        htmlDocument.setActivePage(LoginServlet.class.getSimpleName());
        // The message starts as the Route_Empty path and is replaced only on a failed login;
        // either way it is spliced into the form below.
        String message = RouteAction.Route_Empty.getPath();
        if (request.getMethod().equals("POST")) {
            if (accessControl.isPasswordValid(request.getPostParameter("password"))) {
                // Clear the selections cached by a previous session
                CommonMethod.activityIds = null;
                CommonMethod.selectedActivityIds= null;
                // Unlike the other cached fields, savedValues gets a new empty map rather than
                // null.
                CommonMethod.savedValues=new LinkedHashMap<>();
                CommonMethod.savedSelection = null;
                CommonMethod.savedFilter = null;
                CommonMethod.savedSettings = null;
                CommonMethod.savedState = null;
                CommonMethod.savedOptions = null;
                logger.fine("Successfully logged in");
                // Event code 13 is used for both the success and the failure entry.
                EventLogManager.getInstance().logEvent(13, "Login Success");
                if (request.getParameter("relocate") != null) {
                    
                    // An empty web-service URL sends the user to configuration first and takes
                    // precedence over any relocate target.
                    if(configurationPreferenceDTO.getWebserviceUrl().isEmpty()){
                        response.sendRedirect(RouteAction.Configuration.getPath());
                    }else if (isLocalPath(request.getParameter("relocate"))) {
                        response.sendRedirect(request.getParameter("relocate"));
                    } else {
                        response.sendRedirect(RouteAction.General.getPath());
                    }
                    
                } else {
                    if(configurationPreferenceDTO.getWebserviceUrl().isEmpty()){
                     response.sendRedirect(RouteAction.Configuration.getPath());
                    } else {
                        response.sendRedirect(RouteAction.General.getPath());
                    }
                    
                }
            } else {
                logger.fine("Wrong login or password");
                EventLogManager.getInstance().logEvent(13, "Login failed");
                // The alert text comes from the localized invalid-password resource.
                message = "<div class=\"alert alert-danger text-center col-md-6;\" style=\"margin-top: 15px\" role=\"alert\">"
                        + "<strong></strong> " + CommonMethod.getResourceString(R.string.remote_invalid_password) + " </div>";
            }
        }
        // This check runs for GET and POST alike. Since relocate is "/Configuration", the reply is
        // plain text with no HTML document or form.
        if (request.getParameter("relocate") != null && request.getParameter("relocate").equals("/Configuration")) {
             response.getWriter().print(CommonMethod.getResourceString(R.string.remote_session_expired));
            return;
        }
        String action = "/Login";
        if (request.getParameter("relocate") != null)
        {
            // Encoding keeps characters such as '?' or '&' inside relocate from being read as
            // extra query parameters of /Login.
            action = "/Login?relocate=" + StringUtilities.urlEncode(request.getParameter("relocate"));
        }
        String loginForm = "<form action=\"" + action + "\" method=\"post\">\n"
                + "      <input name=\"dologin\" type=\"hidden\" value=\"true\" />\n"
                + "      <label for=\"inputPassword\" class=\"sr-only\">" + CommonMethod.getResourceString(R.string.password)+ "</label>\n"
                + "        <input name=\"password\" type=\"password\" id=\"inputPassword\" class=\"form-control\" placeholder='"+CommonMethod.getResourceString(R.string.password)+"' required>"
                + "<button class=\"btn btn-lg btn-primary btn-block\" type=\"submit\">"+ CommonMethod.getResourceString(R.string.login) +"</button>\n"
                + "</form>\n";
        // The message is placed between the password group and the submit button, so a failure
        // alert appears directly under the field.
        htmlDocument.addContent("<div class=\"container login\">"
                + "        <div class=\"col-md-10 col-md-offset-1 main\">"
                + "          <div>  <img src=\"assets/img/login.PNG\" class=\"logo-cutter\"/> </div>"
                + "            <div class=\"col-md-6 col-md-offset-3\" style=\"padding-top :50px; \">"
                + "                <div class=\"row text-center\"> <img src=\"favicon.ico\"> </div>"
                + "                <h3 style=\"text-align: center;font-size: 20px;font-weight: bold;margin-bottom: 20px;color: #0E79BF;\">"
                +CommonMethod.getResourceString(R.string.remote_management_title) +" </h3>"
                + "                <form action=" + action + " method=\"post\" class=\"form\">"
                + "                    <div class=\"form-group\">"
                + "                        <label for=\"form4\">"+CommonMethod.getResourceString(R.string.remote_password_label)+"</label>"
                + "                        <input name=\"password\" type=\"password\" required=\"\" placeholder='"+CommonMethod.getResourceString(R.string.pwd_placeholder)+"' id=\"inputPassword\" class=\"form-control input-md\">"
                + "                    </div>"+ message
                + "                    <div class=\"text-center\">"
                + "                        <button class=\"btn btn-primary\" type=\"submit\" style=\"float: right;\">"+ CommonMethod.getResourceString(R.string.login) +"</button>"
                + "                    </div>"
                + "                    <br>"
                + "                    <div class=\"loginfooter col-md-12 \"> </div>"
                + "                </form>"
                + "            </div>"
                + "        </div>"
                + "    </div>");

        htmlDocument.addFooter("</div>");
        response.getWriter().print(htmlDocument.toString());
     }

    /**
     * Accepts only strings that begin with exactly one '/' and are not followed by '\'. Prefixes
     * "//" and "/\" are rejected because browsers may treat them as a reference to another host.
     * Any control character below 0x20 or DEL (0x7f) anywhere also rejects. For example,
     * "/General" gives true, "//x" false and "/a\tb" false. The callers check for null first; a
     * null target would throw here.
     */
    private static boolean isLocalPath(String target) {
        if (!target.startsWith("/") || target.startsWith("//") || target.startsWith("/\\")) {
            return false;
        }
        for (int i = 0; i < target.length(); i++) {
            if (target.charAt(i) < 0x20 || target.charAt(i) == 0x7f) {
                return false;
            }
        }
        return true;
    }

    /**
     * These three lifecycle hooks have empty bodies.
     */
    public void initialize() {}

    public void refresh() {}

    public void release() {}
}
