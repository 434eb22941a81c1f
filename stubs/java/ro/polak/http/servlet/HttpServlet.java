/*
 * Stand-in for the ro.polak http server library's HttpServlet (no registry serves that library).
 * The server calls service(), which a servlet overrides.
 */
package ro.polak.http.servlet;

public abstract class HttpServlet {

    private ServletContext servletContext;

    public abstract void service(HttpServletRequest request, HttpServletResponse response);

    public ServletContext getServletContext() {
        return servletContext;
    }

    void setServletContext(ServletContext servletContext) {
        this.servletContext = servletContext;
    }
}
