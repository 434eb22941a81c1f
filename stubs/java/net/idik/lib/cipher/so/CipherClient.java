/*
 * Stand-in for net.idik cipher.so's generated CipherClient, which no registry serves. That build
 * plugin compiles secrets from the build's configuration into the app. This stand-in reads the same
 * two values from the run's configuration instead: the Java system property named below or, when it
 * is absent, the environment variable beside it. Nothing is built in and nothing is decoded.
 */
package net.idik.lib.cipher.so;

public final class CipherClient {

    private static final String SALT_PROPERTY = "infoplay.cipher.salt";
    private static final String DEFAULT_SETTING_PIN_PROPERTY = "infoplay.cipher.defaultSettingPin";

    private CipherClient() {
    }

    /**
     * The salt of the key that guards the encrypted preferences. Without one the preferences can't
     * be opened, so an unset salt fails.
     */
    public static String salt() {
        String salt = value(SALT_PROPERTY, "INFOPLAY_CIPHER_SALT");
        if (salt == null || salt.isEmpty()) {
            throw new IllegalStateException("The build configuration gives no " + SALT_PROPERTY);
        }
        return salt;
    }

    /**
     * The settings PIN that holds while no PIN is saved. Unset, it is null, which no entry matches.
     */
    public static String defaultSettingPin() {
        return value(DEFAULT_SETTING_PIN_PROPERTY, "INFOPLAY_CIPHER_DEFAULT_SETTING_PIN");
    }

    private static String value(String property, String variable) {
        String value = System.getProperty(property);
        return value != null ? value : System.getenv(variable);
    }
}
