/*
 * Parsing runs in two steps: responseClass maps the RequestType to a response class, then
 * parseResponse checks the input and hands it to Gson. Nothing is kept between calls, and each
 * call makes its own Gson. The result comes back as a plain Object, so the caller must cast it to
 * the class its type maps to. Parse failures are written to Utility.log at ERROR level with the
 * type and the exception.
 */
package com.renvanor.infoplay.manager;

import android.util.Log;

import com.google.gson.Gson;
import com.renvanor.infoplay.response.ExpositionAudienceResponse;
import com.renvanor.infoplay.response.ExpositionTypeResponse;
import com.renvanor.infoplay.response.ListActivityResponse;
import com.renvanor.infoplay.response.ListExpositionResponse;
import com.renvanor.infoplay.response.ListInfrastructuresResponse;
import com.renvanor.infoplay.response.ListPlacesResponse;
import com.renvanor.infoplay.response.ListReaderResponse;
import com.renvanor.infoplay.response.RealTimeResponse;
import com.renvanor.infoplay.response.ZoneReaderResponse;
import com.renvanor.infoplay.utility.Utility;

/**
 * Reads the JSON of a back-end answer, a cached master-data file or a real-time message into the
 * response class of its request type.
 */
public class ParseManager {

    /**
     * Nine request types have a class here; any other type falls to default and returns null, so
     * parseResponse returns null without reading the JSON.
     */
    private static Class<?> responseClass(RequestType type) {
        switch (type) {
            case ZONE_READER:
                return ZoneReaderResponse.class;
            case LIST_READER:
                return ListReaderResponse.class;
            case LIST_INFRASTRUCTURES:
                return ListInfrastructuresResponse.class;
            case LIST_PLACES:
                return ListPlacesResponse.class;
            case LIST_ACTIVITY:
                return ListActivityResponse.class;
            case LIST_EXPOSITIONS:
                return ListExpositionResponse.class;
            case AUDIENCES:
                return ExpositionAudienceResponse.class;
            case EXPOSITION_TYPE:
                return ExpositionTypeResponse.class;
            case REAL_TIME:
                return RealTimeResponse.class;
            default:
                return null;
        }
    }

    /**
     * Null when the text is empty, isn't JSON of that class, or the type has no response class.
     */
    public static Object parseResponse(RequestType type, String json) {
        Class<?> responseClass = responseClass(type);
        // The trim means a body of only whitespace, such as "  \n", counts as empty and never
        // reaches Gson.
        if (responseClass == null || json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            // The runtime class of the result is the one chosen above; for example, REAL_TIME
            // yields a RealTimeResponse.
            return new Gson().fromJson(json, responseClass);
        } catch (Exception e) {
            Utility.log(Log.ERROR, "ParseManager " + type + ": " + e);
            return null;
        }
    }
}
