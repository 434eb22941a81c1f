/*
 * Stand-in for the ro.polak http server library's FilterConfig (no registry serves that library).
 */
package ro.polak.http.servlet;

public class FilterConfig {

    private final ServletContext servletContext;

    FilterConfig(ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    public ServletContext getServletContext() {
        return servletContext;
    }
}
