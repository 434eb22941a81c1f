/*
 * Tags for data-loading and file-operation errors, each carrying a fixed string key returned by
 * getKey; for example, ACTIVITY maps to "ReservationActivities".
 */
package com.renvanor.infoplay.enums;

public enum InfoDataError {
     ZONE_READER("ZoneReader"),
     INFRASTRUCTURES("Infrastructures"),
     ACTIVITY("ReservationActivities"),
     EXPOSITION_TYPE("ExpositionTypes"),
     AUDIENCES("Audiences"),
     EXPOSITIONS("Expositions"),
     FILE_OPERATION("FileOperation");

    private final String key;

    InfoDataError(String key){
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
