package com.renvanor.infoplay.database;

/**
 * Plain holder for an infrastructure's code, name and enabled flag; enabled starts false until
 * set.
 */
public class InfraData {

    private String infraCode;
    private String infraName;
    private boolean enabled;

    public String getInfraCode() {
        return infraCode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setInfraCode(String infraCode) {
        this.infraCode = infraCode;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setInfraName(String infraName) {
        this.infraName = infraName;
    }

    // The infrastructure manager keeps the back end's id as infraCode and the selection as enabled.
}
