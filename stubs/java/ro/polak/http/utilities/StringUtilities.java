/*
 * Stand-in for the ro.polak http server library's StringUtilities (no registry serves that
 * library): URL-encodes a value for a query string.
 */
package ro.polak.http.utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class StringUtilities {

    private StringUtilities() {
    }

    /**
     * URL-encodes text as UTF-8.
     */
    public static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
