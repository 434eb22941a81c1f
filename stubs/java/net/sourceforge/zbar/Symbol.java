/*
 * Stand-in for ZBar's Symbol (net.sourceforge.zbar), which no registry serves: one decoded code and
 * its text. The decoding itself is handed to ZXing.
 */
package net.sourceforge.zbar;

public class Symbol {

    /** QR codes, the only symbology this stand-in decodes. */
    public static final int QRCODE = 64;

    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
