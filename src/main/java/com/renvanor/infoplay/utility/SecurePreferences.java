package com.renvanor.infoplay.utility;

/**
 * Names the encrypted preferences in log lines: Prefs logs its cipher failures under this
 * class's name.
 */
public final class SecurePreferences {

    private SecurePreferences() {
    }
}
