package com.renvanor.infoplay.remote.management.admin.common;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.entities.configuration.Configurations;
import com.renvanor.infoplay.manager.Prefs;

import net.idik.lib.cipher.so.CipherClient;

import ro.polak.http.configuration.ServerConfig;
import ro.polak.http.servlet.HttpSession;

/**
 * The admin login of one browser session. The password is the device's settings PIN, checked as
 * the settings gate on the device checks it; a right password authorises the session until it is
 * invalidated.
 */
public class AccessControl {

    private static final String AUTHORIZED = "authorized";

    private final HttpSession session;

    public AccessControl(ServerConfig serverConfig, HttpSession session) {
        this.session = session;
    }

    /** The check needs only the settings PIN (isPasswordValid), not the configurations. */
    public void setConfigurations(Configurations configurations) {
    }

    public boolean isPasswordValid(String password) {
        String pin = Prefs.getStringOrDefault(CommonMethod.getResourceString(R.string.pref_settings_pin), CipherClient.defaultSettingPin());
        boolean valid = password != null && password.equalsIgnoreCase(pin);
        if (valid) {
            session.setAttribute(AUTHORIZED, Boolean.TRUE);
        }
        return valid;
    }

    public boolean isAuthorized() {
        return Boolean.TRUE.equals(session.getAttribute(AUTHORIZED));
    }

    public void invalidate() {
        session.invalidate();
    }
}
