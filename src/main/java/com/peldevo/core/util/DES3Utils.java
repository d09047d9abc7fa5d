/*
 * Both public methods go through doFinal, which builds a new key and Cipher on every call and
 * turns any failure into a logged null, so callers must check the result for null.
 */
package com.peldevo.core.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import timber.log.Timber;

/**
 * Triple DES (DESede) of the user name and token kept in the local database and cache. Both ends
 * run on the device, so any 24-byte key works as long as it stays the same; callers Base64 the
 * result themselves.
 */
public class DES3Utils {

    /**
     * Only the algorithm is named, with no mode or padding, so the provider's defaults for DESede
     * apply to both encryption and decryption.
     */
    private static final String ALGORITHM = "DESede";

    /**
     * The 24-byte DESede key of the locally stored login data.
     */
    private static final byte[] KEY_BYTES = "flystation.local.user.k1".getBytes();

    /**
     * Encrypts src; null when it cannot.
     */
    public static byte[] encryptMode(byte[] src) {
        return doFinal(Cipher.ENCRYPT_MODE, src);
    }

    /**
     * Decrypts what encryptMode gave; null when it cannot (wrong data or padding).
     */
    public static byte[] decryptMode(byte[] src) {
        return doFinal(Cipher.DECRYPT_MODE, src);
    }

    private static byte[] doFinal(int mode, byte[] src) {
        try {
            // A key that is not DESede's 24-byte length makes init throw, and the call then
            // returns null.
            SecretKey key = new SecretKeySpec(KEY_BYTES, ALGORITHM);
            // A fresh Cipher on every call keeps calls from different threads from sharing one
            // Cipher's state.
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(mode, key);
            return cipher.doFinal(src);
        } catch (Exception e) {
            Timber.e(e, "DES3Utils");
            return null;
        }
    }
}
