/*
 * Builds the HTML of one admin page as a single string. A caller creates it with a title, may name
 * the active servlet, appends body and footer fragments, and then calls toString. That call wraps
 * the fragments in a head with the inlined admin.css, an optional menu, and, only when the menu is
 * shown, the inlined admin.js. The stylesheet and script are read from the app's assets once and
 * kept in a static cache that every instance shares. Body and footer go in exactly as given, while
 * the title, menu labels and breadcrumb labels are HTML-encoded.
 */
package com.renvanor.infoplay.remote.management.admin.common;

import android.text.TextUtils;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.remote.management.admin.enums.RouteAction;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The frame of an admin page: its title, the menu with the current section marked, the body a
 * servlet fills, and a footer.
 */
public class HTMLDocument {

    /**
     * Asset text keyed by file name, shared by every document and touched only inside the
     * synchronized asset method; entries are never removed.
     */
    private static final Map<String, String> assets = new HashMap<>();
    private final String title;
    private final boolean showMenu;
    /**
     * Stays empty unless setActivePage is called, and then no menu section is marked.
     */
    private String pageName = "";
    private final StringBuilder body = new StringBuilder();
    private final StringBuilder footer = new StringBuilder();

    public HTMLDocument(String title) {
        // The menu, and with it admin.js, is shown unless a caller asks otherwise.
        this(title, true);
    }

    public HTMLDocument(String title, boolean showMenu) {
        this.title = title;
        this.showMenu = showMenu;
    }

    /**
     * The servlet's simple class name, which marks its section in the menu.
     */
    public void setActivePage(String pageName) {
        this.pageName = pageName;
    }

    public void addContent(String content) {
        body.append(content);
    }

    public void setContent(String content) {
        // Drops whatever addContent appended before, so the body holds only this content.
        body.setLength(0);
        body.append(content);
    }

    public void addFooter(String content) {
        footer.append(content);
    }

    /**
     * The trail of pages down to this one: each key is a route name, each value its label; the
     * last entry is the current page.
     */
    public String buildBreadcrumb(LinkedHashMap<String, String> pages) {
        StringBuilder html = new StringBuilder("<ol class=\"breadcrumb\">");
        int index = 0;
        for (Map.Entry<String, String> page : pages.entrySet()) {
            String label = TextUtils.htmlEncode(page.getValue());
            // The pre-increment counts entries from 1, so index equals the size only on the last
            // entry: with three pages, the first two become links and the third the active item.
            // An empty map gives an empty list.
            if (++index == pages.size()) {
                html.append("<li class=\"active\">").append(label).append("</li>");
            } else {
                // The key goes into the href unencoded, right after "/", so the key "Visitor"
                // links to "/Visitor".
                html.append("<li><a href=\"/").append(page.getKey()).append("\">").append(label).append("</a></li>");
            }
        }
        return html.append("</ol>").toString();
    }

    private String buildMenu() {
        // Each row holds a link path, a label and the space-separated servlet names that mark the
        // row active. The Logout row has no names.
        String[][] sections = {
                {RouteAction.General.getPath(), CommonMethod.getResourceString(R.string.general), "GeneralServlet AdvertisementServlet SwitchScreenServlet"},
                {"/Booking", CommonMethod.getResourceString(R.string.bookings), "BookingServlet PlacesServlet ActivityServlet"},
                {RouteAction.Exhibition.getPath(), CommonMethod.getResourceString(R.string.exhibition), "ExhibitionServlet ExhibitionDetailServlet"},
                {RouteAction.Zone.getPath(), CommonMethod.getResourceString(R.string.zone_summary), "ZoneServlet"},
                {RouteAction.Visitor.getPath(), CommonMethod.getResourceString(R.string.nav_visitor), "VisitorServlet VisitorDetailServlet VisitorZoneServlet"},
                {RouteAction.Configuration.getPath(), CommonMethod.getResourceString(R.string.Configuration), "ConfigurationServlet"},
                {RouteAction.Logout.getPath(), RouteAction.Logout.name(), ""}};
        StringBuilder html = new StringBuilder("<nav><ul class=\"nav\">");
        for (String[] section : sections) {
            // Padding both sides with spaces makes this a whole-name match, so "ZoneServlet" does
            // not match inside "VisitorZoneServlet". The isEmpty check is needed because an empty
            // name pads to two spaces, which Logout's padded empty list contains, and Logout would
            // then show as active.
            boolean active = !pageName.isEmpty() && (" " + section[2] + " ").contains(" " + pageName + " ");
            // The active item is also wrapped in bold; labels are encoded but paths are not.
            html.append(active ? "<li class=\"active\"><b>" : "<li>").append("<a href=\"").append(section[0]).append("\">")
                    .append(TextUtils.htmlEncode(section[1])).append("</a>").append(active ? "</b></li>" : "</li>");
        }
        return html.append("</ul></nav>").toString();
    }

    @Override
    public String toString() {
        // String.valueOf turns a null title into the text "null" before encoding. The menu sits
        // before the container and the script comes last, just before the end of the body, after
        // the footer.
        return "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n"
                + "<title>" + TextUtils.htmlEncode(String.valueOf(title)) + "</title>\n<style>\n" + asset("admin.css") + "</style>\n</head>\n<body>\n"
                + (showMenu ? buildMenu() + "\n" : "")
                + "<div class=\"container\">\n" + body + "\n</div>\n" + footer + "\n"
                + (showMenu ? "<script>\n" + asset("admin.js") + "</script>\n" : "") + "</body>\n</html>\n";
    }

    /**
     * The pages' script and style, assets of the app: what sends each setting the pages change,
     * and what hides an advertisement slot's placeholder or image.
     */
    private static synchronized String asset(String name) {
        // The lock makes sure only one thread reads a given asset; later calls return the cached
        // text.
        if (!assets.containsKey(name)) {
            // Names are resolved under the BasePath route folder of the app's assets, and
            // try-with-resources closes the stream even when reading fails.
            try (InputStream in = AppController.getContext().getAssets().open(RouteAction.BasePath.getPath() + "/" + name)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop; each chunk is
                // copied into the byte buffer.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // The text is decoded as UTF-8, the same charset the page declares in its meta
                // tag.
                assets.put(name, out.toString("UTF-8"));
            } catch (IOException e) {
                // A missing or unreadable asset fails the whole page instead of rendering it
                // unstyled; nothing is cached, so the next call tries again.
                throw new IllegalStateException(e);
            }
        }
        return assets.get(name);
    }
}
