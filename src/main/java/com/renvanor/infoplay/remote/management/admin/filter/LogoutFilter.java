/*
 * Ends the admin session and sends the browser back to the login page. doFilter invalidates access
 * through AccessControl, clears the restarting flag on request, resets the application's
 * configurations, redirects, and then logs the logout. It never calls the filter chain, so no
 * servlet runs after it.
 */
package com.renvanor.infoplay.remote.management.admin.filter;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.remote.management.admin.common.AccessControl;
import com.renvanor.infoplay.remote.management.admin.common.CommonMethod;
import com.renvanor.infoplay.remote.management.admin.enums.RouteAction;

import ro.polak.http.configuration.ServerConfig;
import ro.polak.http.servlet.Filter;
import ro.polak.http.servlet.FilterChain;
import ro.polak.http.servlet.FilterConfig;
import ro.polak.http.servlet.HttpServletRequest;
import ro.polak.http.servlet.HttpServletResponse;

public class LogoutFilter implements Filter {
    /**
     * Both fields are set in init and read by doFilter, so init must run first.
     */
    private FilterConfig filterConfig;
    private ServerConfig serverConfig;

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(final FilterConfig filterConfig) {
        this.filterConfig = filterConfig;
        this.serverConfig = (ServerConfig) filterConfig.getServletContext().getAttribute(ServerConfig.class.getName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doFilter(final HttpServletRequest httpServletRequest, final HttpServletResponse httpServletResponse, final FilterChain filterChain) {
        AccessControl accessControl = new AccessControl(serverConfig, httpServletRequest.getSession());
        accessControl.invalidate();

        // Only a POST value of exactly restartapplication for requesttype clears the restarting
        // flag; any other value leaves the flag as it is.
        if (httpServletRequest.getPostParameter("requesttype") != null)
        {
            if(httpServletRequest.getPostParameter("requesttype").equals("restartapplication"))
            {
                CommonMethod.setRestarting(false);
            }
        }

        // Sets the configurations to null and then calls the getter, whose return value is
        // discarded.
        AppController.getInstance().setConfigurations(null);
        AppController.getInstance().getConfigurations();
        // A query string of exactly refresh passes /Index as the relocate parameter of the login
        // URL; any other query string gives the bare login path.
        if (httpServletRequest.getQueryString().equals("refresh"))
        {
            httpServletResponse.sendRedirect(filterConfig.getServletContext().getContextPath() + RouteAction.Login.getPath() + "?relocate=" + RouteAction.General.getPath());
        }
        else {
            httpServletResponse.sendRedirect(filterConfig.getServletContext().getContextPath() + RouteAction.Login.getPath());
        }
        EventLogManager.getInstance().logEvent(13, "Logout");
    }

}
