/*
 * Holds the route patterns and file-system locations of the remote admin server, each constant
 * carrying one string that getPath returns unchanged. The strings are of three kinds: plain
 * request paths, regular expressions beginning with ^, and file-system paths. Callers here use
 * getPath to build redirect URLs and name() for breadcrumb keys.
 */
package com.renvanor.infoplay.remote.management.admin.enums;

public enum RouteAction {
    Login("/Login"),
    CheckLogin("^/(?:Login|Logout)"),
    ZeroOrMore("^.*$"),
    Logout("/Logout"),
    Route_Empty(""),
    ApiUrl("/api/1.0"),

    General("/Index"),
    Default("^/$"),
    Booking("^/Booking"),
    Configuration("/Configuration"),
    Exhibition("/Exhibition"),
    Visitor("/Visitor"),
    ZoneSummary("/ZoneSummary"),
    GeneralAdvertisement("/GeneralAdvertisement"),
    GeneralSwitchScreen("/GeneralSwitchScreen"),
    VisitorDetail("/VisitorDetail"),
    BookingDetail("/BookingDetail"),
    Zone("/Zone"),
    VisitorZone("/VisitorZone"),
    ExhibitionDetail("/ExhibitionDetail"),
    Activities("/Activities"),
    Places("/Places"),
    BasePath("public"),
    AssestPath("./app/src/main/assets/"),
    AbsoluteBaseConfigPath("./app/src/main/assets/conf/"),
    BaseConfigPath("/Infoplay/httpd/");

    private String path;

    RouteAction(String path) {

        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
