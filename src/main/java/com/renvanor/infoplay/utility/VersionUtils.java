package com.renvanor.infoplay.utility;

/**
 * Compares a back-end version such as "4.2.1.0" with the lowest version that offers the newer
 * calls (the new exposition list and subscription activation events).
 */
public class VersionUtils {

    public static final String REQUIRED_VERSION = "4.0";

    private final String version;

    public VersionUtils(String version) {
        this.version = version;
    }

    /**
     * Compares part by part as numbers; a missing part counts as 0 and the digits of a part are
     * read up to its first non-digit. An empty or unknown version is below every requirement.
     */
    public boolean isAtRequiredVersion() {
        if (version == null || version.trim().isEmpty()) {
            return false;
        }
        String[] have = version.trim().split("\\.");
        String[] need = REQUIRED_VERSION.split("\\.");
        for (int i = 0; i < Math.max(have.length, need.length); i++) {
            long h = i < have.length ? number(have[i]) : 0;
            long n = i < need.length ? number(need[i]) : 0;
            if (h != n) {
                return h > n;
            }
        }
        return true;
    }

    private static long number(String part) {
        String digits = part.trim().replaceFirst("\\D.*$", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
