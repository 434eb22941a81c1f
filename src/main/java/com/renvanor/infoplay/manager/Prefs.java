/*
 * Wraps the app's default SharedPreferences and encrypts string entries with a per-install AES
 * key. getPreferences loads that key once into a static field: it derives an entry name from the
 * package name and a salt, then reads the key stored under that name or generates and stores a new
 * one. String writes go through Editor, which encrypts both name and value; getString and
 * getStringOrDefault encrypt the lookup name and decrypt the value they find. Booleans and ints
 * written through putBoolean and putInt stay in plain form. The static accessors call
 * getPreferences first, while Editor reads the cached preferences field directly, so
 * getPreferences must have run before an Editor is created.
 */
package com.renvanor.infoplay.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.utility.Global;
import com.renvanor.infoplay.utility.SecurePreferences;
import com.renvanor.infoplay.utility.Utility;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import net.idik.lib.cipher.so.CipherClient;

public class Prefs {

    /**
     * Reassigned on every getPreferences call. Editor reads it directly, so it is null until
     * getPreferences has run once.
     */
    private static SharedPreferences preferences;
    /**
     * Raw key bytes used by encrypt and decrypt. They stay null until getPreferences succeeds, and
     * both methods depend on them.
     */
    private static byte[] secretKey;

    /**
     * Uses the same NO_PADDING and NO_WRAP flags as encodeBase64, so values round-trip between the
     * two methods.
     */
    private static byte[] decodeBase64(String base64)
    {
        return Base64.decode(base64, Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * A null or empty input is returned unchanged. Any failure is logged and yields null, so a
     * caller of getString can receive null even though an absent entry yields "".
     */
    public static String decrypt(String encryptedText)
    {
        if (encryptedText == null || encryptedText.length() == 0)
        {
            return encryptedText;
        }
        else
        {
            try
            {
                Cipher _cipher = Cipher.getInstance("AES");
                _cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretKey, "AES"));
                return new String(_cipher.doFinal(decodeBase64(encryptedText)), "UTF-8");
            }
            catch (Exception e)
            {
                Utility.log(Log.ERROR, SecurePreferences.class.getName() + "decrypt :" + e);
                return null;
            }
        }
    }

    private static String encodeBase64(byte[] input)
    {
        return Base64.encodeToString(input, Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * A null or empty input is returned as-is, so an empty value is stored as an empty string, not
     * as ciphertext. Failure returns null.
     */
    public static String encrypt(String unencryptedText)
    {
        if (unencryptedText == null || unencryptedText.length() == 0)
        {
            return unencryptedText;
        }
        else
        {
            try
            {
                Cipher _cipher = Cipher.getInstance("AES");
                _cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secretKey, "AES"));
                return encodeBase64(_cipher.doFinal(unencryptedText.getBytes("UTF-8")));
            }
            catch (Exception e)
            {
                Utility.log(Log.ERROR, SecurePreferences.class.getName() + "encrypt:" + e);
                return null;
            }
        }
    }

    /**
     * Runs a password-based key derivation over the package name with the CipherClient salt and
     * the Global iteration count, key length and algorithm. The Base64 result is used only as the
     * preference name under which the real key is stored, so it must come out the same on every
     * launch.
     */
    public static String derivePassword(Context context) throws NoSuchAlgorithmException, InvalidKeySpecException
    {
        String password = context.getPackageName();
        char [] charArray = password.toCharArray();
        byte [] saltArray = CipherClient.salt().getBytes();
        PBEKeySpec pbeKeySpec = new PBEKeySpec(charArray, saltArray, Global.PBE_ITERATION_COUNT, Global.PBE_KEY_LENGTH);
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(Global.PBE_ALGORITHM);
        SecretKey secretKey = secretKeyFactory.generateSecret(pbeKeySpec);
        byte[] bytes = secretKey.getEncoded();
        return encodeBase64(bytes);
    }

    /**
     * Tries a 256-bit key first and falls back to 192, then 128, if the generator rejects the
     * size. The key is returned as Base64 text so it can be stored as a preference string.
     */
    public static String generateKey() throws NoSuchAlgorithmException
    {
        SecureRandom _random = new SecureRandom();
        KeyGenerator _keyGenerator = KeyGenerator.getInstance(Global.KEY_ALGORITHM);

        try
        {
            _keyGenerator.init(256, _random);
        }
        catch (Exception e)
        {
            try {
                _keyGenerator.init(192, _random);
            }
            catch (Exception e2) {
                _keyGenerator.init(128, _random);
            }
        }
        SecretKey key = _keyGenerator.generateKey();
        byte[] keyBytes = key.getEncoded();
        return encodeBase64(keyBytes);
    }

    public static SharedPreferences getPreferences(Context context)
    {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The key is loaded only once per process. If the stored entry is missing, a new key is
        // generated and saved, which makes values encrypted under any earlier key unreadable.
        if (secretKey == null)
        {
            try
            {
                String password = derivePassword(context);
                String key = preferences.getString(password, null);
                if (key == null)
                {
                    key = generateKey();
                    preferences.edit().putString(password, key).apply();
                }
                secretKey = Prefs.decodeBase64(key);
            }
            catch (Exception e)
            {
                // Any derivation or generation failure becomes an unchecked exception. secretKey
                // stays null, so the next call tries again.
                throw new IllegalStateException(e);
            }
        }
        return Prefs.preferences;
    }

    /**
     * The resource string is used as a plain key, matching entries written by putBoolean.
     */
    public static boolean getBooleanByResId(int id) {
        return Prefs.getPreferences(AppController.getInstance()).getBoolean(AppController.getInstance().getString(id), false);
    }

    /**
     * Plain key and value. Pairs with putBoolean, not with Editor.putBoolean, which stores
     * encrypted strings.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return Prefs.getPreferences(AppController.getContext()).getBoolean(key, defValue);
    }

    /**
     * Plain key, read as an int. Pairs with putInt.
     */
    public static int getInt(String key) {
        return Prefs.getPreferences(AppController.getContext()).getInt(key, 0);
    }

    public static int getIntOrDefault(String key, int defValue) {
        return Prefs.getPreferences(AppController.getContext()).getInt(key, defValue);
    }

    public static String getString(String key) {
        // The lookup only matches if encrypting the same name under the same key always yields the
        // same ciphertext that Editor stored.
        String value = Prefs.getPreferences(AppController.getContext()).getString(Prefs.encrypt(key), null);
        if (value != null)
        {
            return Prefs.decrypt(value);
        }
        else
        {
            // An absent entry reads as "", while getStringOrDefault returns the caller's default
            // instead.
            return "";
        }
    }

    public static String getStringOrDefault(String key, String defValue) {
        String str = Prefs.getPreferences(AppController.getContext()).getString(Prefs.encrypt(key), null);
        if (str != null)
        {
            return Prefs.decrypt(str);
        }
        else
            return defValue;
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = Prefs.getPreferences(AppController.getContext()).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = Prefs.getPreferences(AppController.getContext()).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Stored encrypted, readable only through getString or getStringOrDefault.
     */
    public static void putStringByResId(int id, String value) {
        // Goes through Editor, so the value is stored encrypted, like putString below.
        Prefs.Editor editor = new Prefs.Editor();
        editor.putString(AppController.getContext().getString(id), value);
        editor.apply();
    }

    public static void putString(String key, String value) {
        Prefs.Editor editor = new Prefs.Editor();
        editor.putString(key, value);
        editor.apply();
    }


    /**
     * Every put stores an encrypted string under an encrypted name, whatever the input type, so
     * only the string getters above can read these entries back.
     */
    public static class Editor implements SharedPreferences.Editor
    {
        private SharedPreferences.Editor delegate;

        private Editor()
        {
            this.delegate = Prefs.preferences.edit();
        }

        @Override
        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        public void apply()
        {
            this.delegate.apply();
        }

        @Override
        public SharedPreferences.Editor clear()
        {
            this.delegate.clear();
            // Returns this wrapper instead of the delegate, so chained puts stay encrypted.
            return this;
        }

        @Override
        public boolean commit()
        {
            return this.delegate.commit();
        }

        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean value)
        {
            this.delegate.putString(Prefs.encrypt(key), Prefs.encrypt(Boolean.toString(value)));
            return this;
        }

        @Override
        public SharedPreferences.Editor putFloat(String key, float value)
        {
            this.delegate.putString(Prefs.encrypt(key), Prefs.encrypt(Float.toString(value)));
            return this;
        }

        @Override
        public SharedPreferences.Editor putInt(String key, int value)
        {
            this.delegate.putString(Prefs.encrypt(key), Prefs.encrypt(Integer.toString(value)));
            return this;
        }

        @Override
        public SharedPreferences.Editor putLong(String key, long value)
        {
            this.delegate.putString(Prefs.encrypt(key), Prefs.encrypt(Long.toString(value)));
            return this;
        }

        @Override
        public SharedPreferences.Editor putString(String key, String value)
        {
            this.delegate.putString(Prefs.encrypt(key), Prefs.encrypt(value));
            return this;
        }

        @Override
        @TargetApi(11)
        public SharedPreferences.Editor putStringSet(String key, Set<String> values)
        {
            // Encrypts each element separately; equal ciphertexts from distinct inputs are not
            // expected, so the set keeps its size.
            Set<String> set = new HashSet<>(values.size());
            for (String value : values) {
                set.add(Prefs.encrypt(value));
            }
            this.delegate.putStringSet(Prefs.encrypt(key), set);
            return this;
        }

        @Override
        public SharedPreferences.Editor remove(String s)
        {
            // Encrypts the name first, so it removes only entries written through this Editor, not
            // plain entries from putBoolean or putInt.
            this.delegate.remove(Prefs.encrypt(s));
            return this;
        }
    }
}
