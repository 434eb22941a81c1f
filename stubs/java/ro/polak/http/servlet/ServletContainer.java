/*
 * Stand-in for the ro.polak http server library's server (no registry serves that library): an
 * embedded HTTP server that hands sockets and HTTP parsing to NanoHTTPD and runs the registered
 * filters and servlets. A pattern that starts with ^ is a regular expression found in the path;
 * any other pattern is a path matched exactly. Sessions are kept by the SESSIONID cookie. As the
 * library serves its static root, a file found under the static root in the app's assets is served
 * as it is, ahead of the filters and servlets.
 */
package ro.polak.http.servlet;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import fi.iki.elonen.NanoHTTPD;
import ro.polak.http.configuration.ServerConfig;
import ro.polak.http.exception.ServletException;

public class ServletContainer extends NanoHTTPD {

    private static final String SESSION_COOKIE = "SESSIONID";
    private static final String MIME_HTML_UTF8 = "text/html; charset=UTF-8";

    private final ServletContext servletContext;
    private final List<Mapping<Filter>> filters = new ArrayList<>();
    private final List<Mapping<HttpServlet>> servlets = new ArrayList<>();
    private final Map<String, HttpSession> sessions = new ConcurrentHashMap<>();
    private AssetManager assets;
    private String staticRoot;

    public ServletContainer(ServerConfig serverConfig, ServletContext servletContext) {
        super(serverConfig.getListenAddress(), serverConfig.getListenPort());
        this.servletContext = servletContext;
    }

    /**
     * @param root the folder in the assets whose files are served under /, as root + path
     */
    public void setStaticRoot(AssetManager assets, String root) {
        this.assets = assets;
        this.staticRoot = root;
    }

    public void addServlet(String pattern, HttpServlet servlet) {
        servlet.setServletContext(servletContext);
        servlets.add(new Mapping<>(pattern, null, servlet));
    }

    /**
     * @param excludePattern requests whose path it matches skip the filter, or null
     */
    public void addFilter(String pattern, String excludePattern, Filter filter) {
        filter.init(new FilterConfig(servletContext));
        filters.add(new Mapping<>(pattern, excludePattern, filter));
    }

    @Override
    public Response serve(IHTTPSession session) {
        String path = session.getUri();
        Response file = staticFile(path);
        if (file != null) {
            return file;
        }
        final HttpServlet servlet = findServlet(path);
        final List<Filter> chain = new ArrayList<>();
        for (Mapping<Filter> mapping : filters) {
            if (mapping.matches(path)) {
                chain.add(mapping.target);
            }
        }
        try {
            HttpServletRequest request = buildRequest(session);
            HttpServletResponse response = new HttpServletResponse();
            new FilterChain() {
                private int next;

                @Override
                public void doFilter(HttpServletRequest req, HttpServletResponse resp) throws ServletException {
                    if (next < chain.size()) {
                        chain.get(next++).doFilter(req, resp, this);
                    } else if (servlet != null) {
                        servlet.service(req, resp);
                    } else {
                        throw new NotFound();
                    }
                }
            }.doFilter(request, response);
            return toResponse(request, response);
        } catch (NotFound e) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_HTML_UTF8, "Not found: " + path);
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    private Response staticFile(String path) {
        if (assets == null) {
            return null;
        }
        try {
            InputStream in = assets.open(staticRoot + path);
            return newChunkedResponse(Response.Status.OK, getMimeTypeForFile(path), in);
        } catch (IOException e) {
            return null;
        }
    }

    private HttpServlet findServlet(String path) {
        for (Mapping<HttpServlet> mapping : servlets) {
            if (!mapping.regex && mapping.matches(path)) {
                return mapping.target;
            }
        }
        for (Mapping<HttpServlet> mapping : servlets) {
            if (mapping.matches(path)) {
                return mapping.target;
            }
        }
        return null;
    }

    private HttpServletRequest buildRequest(IHTTPSession session) throws IOException, ResponseException {
        // NanoHTTPD holds the query parameters; parseBody adds the form parameters of a POST
        // behind them in the same lists, and puts the form in the query string, which also
        // stays from the connection's last request when this one has none.
        String queryString = session.getParameters().isEmpty() ? "" : session.getQueryParameterString();
        Map<String, Integer> querySizes = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : session.getParameters().entrySet()) {
            querySizes.put(entry.getKey(), entry.getValue().size());
        }
        if (session.getMethod() == Method.POST) {
            session.parseBody(new HashMap<String, String>());
        }
        Map<String, List<String>> query = new HashMap<>();
        Map<String, List<String>> post = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : session.getParameters().entrySet()) {
            List<String> values = entry.getValue();
            int querySize = querySizes.containsKey(entry.getKey()) ? querySizes.get(entry.getKey()) : 0;
            query.put(entry.getKey(), new ArrayList<>(values.subList(0, querySize)));
            post.put(entry.getKey(), new ArrayList<>(values.subList(querySize, values.size())));
        }
        return new HttpServletRequest(session.getMethod().name(), session.getUri(), queryString,
                query, post, session.getCookies().read(SESSION_COOKIE), sessions);
    }

    private Response toResponse(HttpServletRequest request, HttpServletResponse response) {
        Response result = newFixedLengthResponse(response.getLocation() != null ? Response.Status.FOUND : Response.Status.OK,
                MIME_HTML_UTF8, response.getBody());
        if (response.getLocation() != null) {
            result.addHeader("Location", response.getLocation());
        }
        String sessionId = request.getNewSessionId();
        if (sessionId != null) {
            result.addHeader("Set-Cookie", SESSION_COOKIE + "=" + sessionId + "; Path=/; HttpOnly");
        }
        return result;
    }

    private static class NotFound extends RuntimeException {
    }

    private static class Mapping<T> {
        private final String pattern;
        private final String excludePattern;
        private final boolean regex;
        private final T target;

        Mapping(String pattern, String excludePattern, T target) {
            this.pattern = pattern;
            this.excludePattern = excludePattern;
            this.regex = pattern.startsWith("^");
            this.target = target;
        }

        boolean matches(String uri) {
            return matches(pattern, uri) && (excludePattern == null || !matches(excludePattern, uri));
        }

        private static boolean matches(String pattern, String uri) {
            return pattern.startsWith("^") ? Pattern.compile(pattern).matcher(uri).find() : pattern.equals(uri);
        }
    }
}
