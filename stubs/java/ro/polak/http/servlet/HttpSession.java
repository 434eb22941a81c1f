/*
 * Stand-in for the ro.polak http server library's HttpSession (no registry serves that library):
 * attributes kept between the requests of one browser, found by the session cookie.
 */
package ro.polak.http.servlet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpSession {

    private final String id;
    private final Map<String, Object> attributes = new ConcurrentHashMap<>();
    private final Map<String, HttpSession> sessions;

    HttpSession(String id, Map<String, HttpSession> sessions) {
        this.id = id;
        this.sessions = sessions;
    }

    public String getId() {
        return id;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    /**
     * Ends the session: its attributes are dropped and its cookie no longer finds it.
     */
    public void invalidate() {
        attributes.clear();
        sessions.remove(id);
    }
}
