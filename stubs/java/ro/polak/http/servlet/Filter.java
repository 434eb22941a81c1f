/*
 * Stand-in for the ro.polak http server library's Filter (no registry serves that library).
 */
package ro.polak.http.servlet;

import ro.polak.http.exception.ServletException;

public interface Filter {

    /**
     * Called once, when the filter is registered.
     */
    void init(FilterConfig filterConfig);

    /**
     * Handles a request; calls the chain to let it through.
     */
    void doFilter(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException;
}
