package com.renvanor.infoplay.database;

/**
 * Reader record. readerNumber has no setter in this class, so it stays 0 here.
 */
public class ReaderData {

    private String readerCode;
    private String readerName;
    private String readerLocation;
    private String readerAddress;
    private int readerNumber;
    /**
     * Starts true, so a new reader counts as enabled unless setEnabled(false) is called, unlike
     * the InfraData and ZoneData flags.
     */
    private boolean enabled = true;

    public String getReaderAddress() {
        return readerAddress;
    }


    public String getReaderName() {
        return readerName;
    }

    public int getReaderNumber() {
        return readerNumber;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setReaderAddress(String readerAddress) {
        this.readerAddress = readerAddress;
    }

    public void setReaderName(String readerName) {
        this.readerName = readerName;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setReaderLocation(String readerLocation) {
        this.readerLocation = readerLocation;
    }

    public void setReaderCode(String readerCode) {
        this.readerCode = readerCode;
    }

    // The zone manager keeps the reader id as readerName (the real-time messages name readers by
    // id), the description as readerAddress, the short name as readerCode, the zone id as
    // readerLocation and the selection as enabled.
}
