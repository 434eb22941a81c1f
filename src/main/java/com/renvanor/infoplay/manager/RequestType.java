/*
 * Lists the web-service operations and gives each one the path string that getPath returns. Most
 * entries are relative "Area/Operation" paths. The two device-info entries hold complete base
 * addresses instead, and REAL_TIME holds an empty path.
 */
package com.renvanor.infoplay.manager;

public enum RequestType {

    CONFIG_DEVICE("Counter/ConfigureDevice"),
    GET_WSDL_VERSION("General/GetCurrentWsdlVersion"),
    AUTH_EMP("General/AuthenticateEmployee"),
    FIND_EMP("General/FindEmployees"),
    DEBUG_LOG_DEVICE_INFO("http://devices-test.example:8120"),
    RELEASE_LOG_DEVICE_INFO("http://devices.example"),
    ZONE_READER("General/FindAccessZones"),
    FIND_INFO_PLAY_LOGS("Subscriptions/FindInfoPlayLogs"),
    LIST_INFRASTRUCTURES("Reservations/ListInfrastructures"),
    LIST_PLACES("General/ListPlaces"),
    LIST_READER("General/ListReader"),
    LIST_ACTIVITY("Reservations/ListReservationActivities"),
    FIND_RESERV("Reservations/FindReservations"),
    EXPOSITION_TYPE("Expositions/ListExpositionTypes"),
    AUDIENCES("Expositions/ListAudiences"),
    LIST_EXPOSITIONS("Expositions/FindExpositions"),
    EXPOSITIONS_OVERVIEW_BY_DAY("Expositions/FindExpositionOverviewByDay"),
    GET_CUSTOM_FIELDS("Subscriptions/GetInfoPlayCustomFields"),
    GET_CUSTOM_DATA("Subscriptions/GetInfoPlayCustomData"),
    /**
     * Its empty path makes getPath return "".
     */
    REAL_TIME("");

    private final String path ;

    RequestType(String value) {
        this.path = value;
    }
    public String getPath() {
        return path;
    }



}
