/*
 * Maps the web-service connection settings (URL, shop code, password, socket IP and port) onto the
 * configuration preference in AppController's configuration, reading and writing under
 * resource-string keys on every call. ConfigurationServlet builds its page from these getters and
 * writes posted values through the setters.
 */
package com.renvanor.infoplay.remote.management.admin.dto;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.remote.management.admin.common.CommonMethod;

public class ConfigurationPreferenceDTO extends CommonMethod {

    public String getWebshopSocketIp() {
        return (String) AppController.getInstance().getConfigurations().getConfigurationPreference().get(CommonMethod.getResourceString(R.string.webshop_socket_ip));
    }

    public int getWebshopSocketPort() {
        // Unboxes an Integer; buildPage shows 0 or less as an empty field.
        return (int) AppController.getInstance().getConfigurations().getConfigurationPreference().get(CommonMethod.getResourceString(R.string.webshop_socket_port));
    }

    public String getWebserviceUrl() {
        return (String) AppController.getInstance().getConfigurations().getConfigurationPreference().get(CommonMethod.getResourceString(R.string.webservice_url));
    }

    public String getWebshopPassword() {
        return (String) AppController.getInstance().getConfigurations().getConfigurationPreference().get(CommonMethod.getResourceString(R.string.webshop_password));
    }

    public String getWebshopId() {
        return (String) AppController.getInstance().getConfigurations().getConfigurationPreference().get(CommonMethod.getResourceString(R.string.webshop_id));
    }

    public void setWebshopSocketIp(String ip) {
        AppController.getInstance().getConfigurations().getConfigurationPreference().put(CommonMethod.getResourceString(R.string.webshop_socket_ip), ip);
    }

    public void setWebshopSocketPort(String port) {
        // Blank or whitespace-only input leaves the stored port unchanged. Other input is trimmed
        // and parsed, so " 8080 " stores 8080 and non-numeric text throws NumberFormatException.
        if (port.trim().isEmpty()) {
            return;
        }
        AppController.getInstance().getConfigurations().getConfigurationPreference().put(CommonMethod.getResourceString(R.string.webshop_socket_port), Integer.parseInt(port.trim()));
    }

    public void setWebserviceUrl(String url) {
        // Stored as given; ConfigurationServlet adds the /json suffix before calling this.
        AppController.getInstance().getConfigurations().getConfigurationPreference().put(CommonMethod.getResourceString(R.string.webservice_url), url);
    }

    public void setWebshopPassword(String password) {
        AppController.getInstance().getConfigurations().getConfigurationPreference().put(CommonMethod.getResourceString(R.string.webshop_password), password);
    }

    public void setWebshopId(String id) {
        AppController.getInstance().getConfigurations().getConfigurationPreference().put(CommonMethod.getResourceString(R.string.webshop_id), id);
    }
}
