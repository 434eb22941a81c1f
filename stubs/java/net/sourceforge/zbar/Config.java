/*
 * Stand-in for ZBar's Config (net.sourceforge.zbar), which no registry serves: the scanner setting
 * names that ImageScanner.setConfig takes. The decoding itself is handed to ZXing.
 */
package net.sourceforge.zbar;

public final class Config {

    public static final int ENABLE = 0;
    public static final int X_DENSITY = 256;
    public static final int Y_DENSITY = 257;

    private Config() {
    }
}
