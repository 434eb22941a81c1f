/*
 * Stand-in for the ro.polak http server library's ServletException (no registry serves that
 * library). Thrown by a filter or servlet to fail the request; the server answers 500.
 */
package ro.polak.http.exception;

public class ServletException extends Exception {
}
