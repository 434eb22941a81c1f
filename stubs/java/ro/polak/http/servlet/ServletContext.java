/*
 * Stand-in for the ro.polak http server library's ServletContext (no registry serves that
 * library): the attributes shared by every servlet and filter of the server.
 */
package ro.polak.http.servlet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServletContext {

    private final Map<String, Object> attributes = new ConcurrentHashMap<>();

    /**
     * The attribute stored under the name, or null.
     */
    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    /**
     * The context path: the server's pages sit at the root, so it is empty.
     */
    public String getContextPath() {
        return "";
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }
}
