/*
 * Guards admin requests by checking session authorization before passing them on. For each request
 * doFilter builds an AccessControl from the server configuration and the session. An unauthorized
 * request is redirected to the login page with its own path and query kept in relocate, and the
 * attempt is logged. An authorized request continues down the filter chain.
 */
package com.renvanor.infoplay.remote.management.admin.filter;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.remote.management.admin.common.AccessControl;
import com.renvanor.infoplay.remote.management.admin.enums.RouteAction;

import ro.polak.http.configuration.ServerConfig;
import ro.polak.http.exception.ServletException;
import ro.polak.http.servlet.Filter;
import ro.polak.http.servlet.FilterChain;
import ro.polak.http.servlet.FilterConfig;
import ro.polak.http.servlet.HttpServletRequest;
import ro.polak.http.servlet.HttpServletResponse;

public class SecurityFilter implements Filter {
    private FilterConfig filterConfig;
    /**
     * Taken in init from the servlet context attribute keyed by ServerConfig's class name;
     * doFilter needs it, so init must run first.
     */
    private ServerConfig serverConfig;

    /**
     * Build the incoming request to login redirect path.
     *
     * @param httpServletRequest the incoming request
     * @return The converted path to given login path.
     */
    private String buildLoginRedirect(HttpServletRequest httpServletRequest) {
        // With getRequestURI() returning "/Booking" and getQueryString() returning "id=3", this
        // yields "/Login?relocate=/Booking?id=3". An empty getQueryString() drops the second "?"
        // part.
        return new StringBuilder()
                .append(RouteAction.Login.getPath())
                .append("?")
                .append("relocate").append("=")
                .append(httpServletRequest.getRequestURI())
                .append(!"".equals(httpServletRequest.getQueryString()) ? "?" + httpServletRequest.getQueryString() : "")
                .toString();
    }

    @Override
    public void init(final FilterConfig filterConfig) {
        this.filterConfig = filterConfig;
        this.serverConfig = (ServerConfig) filterConfig.getServletContext().getAttribute(ServerConfig.class.getName());
    }

    @Override
    public void doFilter(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, final FilterChain filterChain) throws ServletException {
        final AccessControl accessControl = new AccessControl(serverConfig, httpServletRequest.getSession());

        // The context path is prefixed here because buildLoginRedirect returns only the part from
        // /Login onward.
        if (!accessControl.isAuthorized()) {
            httpServletResponse.sendRedirect(filterConfig.getServletContext().getContextPath() + buildLoginRedirect(httpServletRequest));
            // Logs code 15 with the remote-access user name read from Prefs, not with anything
            // taken from the request.
            EventLogManager.getInstance().logEvent(15, Prefs.getString(AppController.getInstance().getString(R.string.pref_remote_access_user)));

            // Returning without calling the chain stops the request here, so no servlet sees it.
            return;
        }

        filterChain.doFilter(httpServletRequest, httpServletResponse);
    }
}
