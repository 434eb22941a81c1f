package com.renvanor.infoplay.utility;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import net.idik.lib.cipher.so.CipherClient;

/**
 * Cipher of the exported settings file (InfoPlay/Configuration/Settings.txt). AES-CBC with a
 * random IV in front of the data, Base64 text. The key is derived from the build's secret
 * (CipherClient.salt(), like Prefs' key), so every device of the same build reads the file.
 */
public class AES {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    /**
     * AES key derived from the build's secret for one use, so the settings file and the QR
     * payload don't share a key.
     */
    static byte[] deriveKey(String use) throws Exception {
        PBEKeySpec spec = new PBEKeySpec(use.toCharArray(), CipherClient.salt().getBytes(StandardCharsets.UTF_8),
                Global.PBE_ITERATION_COUNT, Global.PBE_KEY_LENGTH);
        return SecretKeyFactory.getInstance(Global.PBE_ALGORITHM).generateSecret(spec).getEncoded();
    }

    static String encrypt(String text, byte[] key) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, Global.KEY_ALGORITHM), new IvParameterSpec(iv));
        byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + data.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(data, 0, out, iv.length, data.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Line breaks and spaces around or inside the Base64 text are ignored.
     */
    static String decrypt(String text, byte[] key) throws Exception {
        byte[] in = Base64.decode(text.replaceAll("\\s", ""), Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, Global.KEY_ALGORITHM),
                new IvParameterSpec(in, 0, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    /**
     * Returns null when encryption fails.
     */
    public static String encrypt(String text) {
        try {
            return encrypt(text, deriveKey("settings"));
        } catch (Exception e) {
            Utility.log(Log.ERROR, "AES encrypt: " + e);
            return null;
        }
    }

    /**
     * Returns null when the text is empty or can't be decrypted with this build's key.
     */
    public static String decrypt(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return decrypt(text, deriveKey("settings"));
        } catch (Exception e) {
            Utility.log(Log.ERROR, "AES decrypt: " + e);
            return null;
        }
    }
}
