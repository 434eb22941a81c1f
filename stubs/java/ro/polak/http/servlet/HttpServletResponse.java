/*
 * Stand-in for the ro.polak http server library's HttpServletResponse (no registry serves that
 * library): what a servlet writes is buffered and sent by ServletContainer when it returns.
 */
package ro.polak.http.servlet;

import java.io.PrintWriter;
import java.io.StringWriter;

public class HttpServletResponse {

    private final StringWriter body = new StringWriter();
    private final PrintWriter writer = new PrintWriter(body);
    private String location;

    HttpServletResponse() {
    }

    public PrintWriter getWriter() {
        return writer;
    }

    /**
     * Redirects the browser to the location (302 Found).
     */
    public void sendRedirect(String location) {
        this.location = location;
    }

    String getLocation() {
        return location;
    }

    String getBody() {
        writer.flush();
        return body.toString();
    }
}
