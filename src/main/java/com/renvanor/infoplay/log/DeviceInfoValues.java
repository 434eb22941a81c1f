/*
 * Holder of device, user and app details. The fields are set once through the constructor and only
 * read through getters. SaveDeviceInfoRequest turns an instance into XML, using the tag constants
 * declared here as element names.
 */
package com.renvanor.infoplay.log;

public class DeviceInfoValues {

    /**
     * Element names for the XML form. DEVICEINFO_TAG names the root element, and each other tag
     * names the element that holds the matching field.
     */
    public static String DEVICEINFO_TAG = "deviceinfo";
    public static String VERSION_TAG = "version";
    public static String FULL_NAME_TAG = "fullName";
    public static String EMAIL_TAG = "email";
    public static String USER_NAME_TAG = "userName";
    public static String APP_NAME_TAG = "appName";
    public static String APP_PACKAGE_TAG = "appPackage";
    public static String INSTALLATION_DATE_TAG = "installationDate";
    public static String WSDL_VERSION_TAG = "wsdlVersion";
    public static String DEVICE_NAME_TAG = "deviceName";
    /**
     * The element for the MAC address is named deviceMacAddress, not macAddress.
     */
    public static String MAC_ADDRESS_TAG = "deviceMacAddress";
    public static String DEVICE_OS_TAG = "deviceOS";
    public static String COUNTRY_TAG = "country";
    public static String LANGUAGE_TAG = "language";
    public static String BUILD_NUM_TAG = "buildNum";

    private String fullName;
    private String email;
    private String userName;
    private String appName;
    private String appPackage;
    private String installationDate;
    private String wsdlVersion;
    private String deviceName;
    private String macAddress;
    private String deviceOs;
    private String country;
    private String language;
    private String version;
    private String buildNum;

    /**
     * All fourteen arguments are Strings taken by position, so swapping two of them still
     * compiles. This order differs from the order in which the XML writes the elements.
     */
    public DeviceInfoValues(String fullName, String email, String userName, String appName, String appPackage, String installationDate, String wsdlVersion, String deviceName, String macAddress, String deviceOs, String country, String language, String version, String buildNum) {
        this.fullName = fullName;
        this.email = email;
        this.userName = userName;
        this.appName = appName;
        this.appPackage = appPackage;
        this.installationDate = installationDate;
        this.wsdlVersion = wsdlVersion;
        this.deviceName = deviceName;
        this.macAddress = macAddress;
        this.deviceOs = deviceOs;
        this.country = country;
        this.language = language;
        this.version = version;
        this.buildNum = buildNum;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getAppName() {
        return appName;
    }

    public String getCountry() {
        return country;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceOs() {
        return deviceOs;
    }

    public String getEmail() {
        return email;
    }

    public String getFullName() {
        return fullName;
    }

    public String getInstallationDate() {
        return installationDate;
    }

    public String getLanguage() {
        return language;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getWsdlVersion() {
        return wsdlVersion;
    }

    public String getUserName() {
        return userName;
    }

    public String getVersion() {
        return version;
    }

    public String getBuildNum() {
        return buildNum;
    }

    @Override
    public String toString() {
        // Prints only six of the fields, under labels of its own: wsdlVersion appears as shopid,
        // fullName as name and deviceOs as type.
        return "ClassPojo [shopid = " + wsdlVersion + ", macaddress = " + macAddress + ", name = " + fullName + ", type = " + deviceOs + ", version = " + version + ", appname = " + appName + "]";
    }
}
