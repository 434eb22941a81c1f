/*
 * Holds a list of expositions with a total count, a $type string and a map of extra properties,
 * read and written through plain getters and setters.
 */
package com.renvanor.infoplay.response.expositionnew;

import com.renvanor.infoplay.entities.Exposition;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Result {

    private String $type;
    /**
     * Stays null until set, so getExpositions can return null.
     */
    private List<Exposition> expositions = null;
    private Integer totalCount;
    /**
     * LinkedHashMap keeps the order in which extra properties were added. Setting an existing name
     * replaces its value in place, and the getter returns this same map, not a copy.
     */
    private Map<String, Object> additionalProperties = new LinkedHashMap<>();

    public String get$type() {
        return $type;
    }

    public void set$type(String $type) {
        this.$type = $type;
    }

    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        additionalProperties.put(name, value);
    }

    public List<Exposition> getExpositions() {
        return expositions;
    }

    public void setExpositions(List<Exposition> expositions) {
        this.expositions = expositions;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }
}
