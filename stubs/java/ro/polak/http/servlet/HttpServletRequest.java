/*
 * Stand-in for the ro.polak http server library's HttpServletRequest (no registry serves that
 * library). Built by ServletContainer from the request NanoHTTPD parsed.
 */
package ro.polak.http.servlet;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HttpServletRequest {

    private final String method;
    private final String uri;
    private final String queryString;
    private final Map<String, List<String>> queryParameters;
    private final Map<String, List<String>> postParameters;
    private final String sessionCookie;
    private final Map<String, HttpSession> sessions;
    private HttpSession session;
    private boolean newSession;

    HttpServletRequest(String method, String uri, String queryString, Map<String, List<String>> queryParameters,
                       Map<String, List<String>> postParameters, String sessionCookie, Map<String, HttpSession> sessions) {
        this.method = method;
        this.uri = uri;
        this.queryString = queryString == null ? "" : queryString;
        this.queryParameters = queryParameters;
        this.postParameters = postParameters;
        this.sessionCookie = sessionCookie;
        this.sessions = sessions;
    }

    /**
     * A query parameter, else a form (POST) parameter, else null.
     */
    public String getParameter(String name) {
        String value = first(queryParameters, name);
        return value != null ? value : getPostParameter(name);
    }

    /**
     * A form (POST) parameter, or null.
     */
    public String getPostParameter(String name) {
        return first(postParameters, name);
    }

    /**
     * The session of the browser; a new one when its cookie names none.
     */
    public HttpSession getSession() {
        if (session == null && sessionCookie != null) {
            session = sessions.get(sessionCookie);
        }
        if (session == null) {
            session = new HttpSession(UUID.randomUUID().toString(), sessions);
            sessions.put(session.getId(), session);
            newSession = true;
        }
        return session;
    }

    /**
     * GET, POST...
     */
    public String getMethod() {
        return method;
    }

    /**
     * The query string, empty when there is none.
     */
    public String getQueryString() {
        return queryString;
    }

    /**
     * The path of the request, without the query string.
     */
    public String getRequestURI() {
        return uri;
    }

    String getNewSessionId() {
        return newSession && sessions.containsKey(session.getId()) ? session.getId() : null;
    }

    private static String first(Map<String, List<String>> parameters, String name) {
        List<String> values = parameters.containsKey(name) ? parameters.get(name) : Collections.<String>emptyList();
        return values.isEmpty() ? null : values.get(0);
    }
}
