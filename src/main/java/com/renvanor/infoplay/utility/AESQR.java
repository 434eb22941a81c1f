package com.renvanor.infoplay.utility;

/**
 * Cipher of the configuration QR code's payload (a JSON of web_shop_url, web_shop_id,
 * web_shop_password). Same scheme as AES, under its own key derived from the build's secret.
 */
public class AESQR {

    /**
     * Throws when the payload wasn't encrypted with this build's QR key; the caller shows the
     * scan error then.
     */
    public String decrypt(String payload) throws Exception {
        return AES.decrypt(payload, AES.deriveKey("qr"));
    }
}
