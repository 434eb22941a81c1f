/*
 * Stand-in for the ro.polak http server library's FilterChain (no registry serves that library).
 */
package ro.polak.http.servlet;

import ro.polak.http.exception.ServletException;

public interface FilterChain {

    /**
     * Passes the request to the next filter, or to the servlet after the last one.
     */
    void doFilter(HttpServletRequest request, HttpServletResponse response) throws ServletException;
}
