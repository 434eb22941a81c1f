/*
 * Request body that carries device and user details as one XML string under the JSON key
 * DeviceInfo. The constructor runs buildXml on a DeviceInfoValues and stores the result in the
 * single field, which Gson then serialises.
 */
package com.renvanor.infoplay.log;

import android.util.Xml;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class SaveDeviceInfoRequest {

    /**
     * SerializedName sets the JSON key. Expose keeps the field when Gson is configured to
     * serialise only exposed fields.
     */
    @SerializedName("DeviceInfo")
    @Expose
    private String deviceInfo;

    public SaveDeviceInfoRequest(DeviceInfoValues deviceInfo) {
        String xml = new String();
        // Any exception from building is printed and swallowed. The field then stays an empty
        // string, and construction does not fail.
        try {
            xml = buildXml(deviceInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setDeviceInfo(xml);
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Writes a UTF-8 XML document with one deviceinfo root and one child element per value, using
     * no namespace. The serializer escapes special characters in the text, so a value containing &
     * is written as &amp;.
     */
    public String buildXml(DeviceInfoValues deviceInfo) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        // Passing false writes standalone='no' into the XML declaration.
        serializer.startDocument("UTF-8", false);
        serializer.startTag("", DeviceInfoValues.DEVICEINFO_TAG);
        {
            serializer.startTag("", DeviceInfoValues.FULL_NAME_TAG);
            serializer.text(deviceInfo.getFullName());
            serializer.endTag("", DeviceInfoValues.FULL_NAME_TAG);
            serializer.startTag("", DeviceInfoValues.EMAIL_TAG);
            serializer.text(deviceInfo.getEmail());
            serializer.endTag("", DeviceInfoValues.EMAIL_TAG);
            serializer.startTag("", DeviceInfoValues.USER_NAME_TAG);
            serializer.text(deviceInfo.getUserName());
            serializer.endTag("", DeviceInfoValues.USER_NAME_TAG);
            serializer.startTag("", DeviceInfoValues.APP_NAME_TAG);
            serializer.text(deviceInfo.getAppName());
            serializer.endTag("", DeviceInfoValues.APP_NAME_TAG);
            serializer.startTag("", DeviceInfoValues.APP_PACKAGE_TAG);
            serializer.text(deviceInfo.getAppPackage());
            serializer.endTag("", DeviceInfoValues.APP_PACKAGE_TAG);
            serializer.startTag("", DeviceInfoValues.VERSION_TAG);
            serializer.text(deviceInfo.getVersion());
            serializer.endTag("", DeviceInfoValues.VERSION_TAG);
            serializer.startTag("", DeviceInfoValues.INSTALLATION_DATE_TAG);
            serializer.text(deviceInfo.getInstallationDate());
            serializer.endTag("", DeviceInfoValues.INSTALLATION_DATE_TAG);
            serializer.startTag("", DeviceInfoValues.WSDL_VERSION_TAG);
            serializer.text(deviceInfo.getWsdlVersion());
            serializer.endTag("", DeviceInfoValues.WSDL_VERSION_TAG);
            serializer.startTag("", DeviceInfoValues.MAC_ADDRESS_TAG);
            serializer.text(deviceInfo.getMacAddress());
            serializer.endTag("", DeviceInfoValues.MAC_ADDRESS_TAG);
            serializer.startTag("", DeviceInfoValues.DEVICE_NAME_TAG);
            serializer.text(deviceInfo.getDeviceName());
            serializer.endTag("", DeviceInfoValues.DEVICE_NAME_TAG);
            serializer.startTag("", DeviceInfoValues.DEVICE_OS_TAG);
            serializer.text(deviceInfo.getDeviceOs());
            serializer.endTag("", DeviceInfoValues.DEVICE_OS_TAG);
            serializer.startTag("", DeviceInfoValues.COUNTRY_TAG);
            serializer.text(deviceInfo.getCountry());
            serializer.endTag("", DeviceInfoValues.COUNTRY_TAG);
            serializer.startTag("", DeviceInfoValues.LANGUAGE_TAG);
            serializer.text(deviceInfo.getLanguage());
            serializer.endTag("", DeviceInfoValues.LANGUAGE_TAG);
            serializer.startTag("", DeviceInfoValues.BUILD_NUM_TAG);
            serializer.text(deviceInfo.getBuildNum());
            serializer.endTag("", DeviceInfoValues.BUILD_NUM_TAG);
        }
        serializer.endTag("", DeviceInfoValues.DEVICEINFO_TAG);
        // endDocument flushes the serializer into the StringWriter, so the string is complete only
        // after this call.
        serializer.endDocument();
        return writer.toString();
    }
}
