/*
 * Turns a password into Base64 text using AES under a fixed key, and back again. encrypt and
 * decrypt both get their Cipher from cipher, so a stored value only decodes under those same
 * settings.
 */
package com.solrolio.sysdk.utils.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps saved passwords out of plain sight in the local database: AES, stored as Base64.
 */
public class PasswordCipher {

    /**
     * The key is the UTF-8 bytes of a 16-character string, so AES runs with a 128-bit key.
     */
    private static final SecretKeySpec KEY =
            new SecretKeySpec("ls-sysdk-pwd-key".getBytes(StandardCharsets.UTF_8), "AES");

    public static String encrypt(String password) {
        try {
            // NO_WRAP keeps the output on one line, and decrypt decodes with the same flag.
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(
                    password.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gives "" for a value that encrypt did not make.
     */
    public static String decrypt(String stored) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(stored, Base64.NO_WRAP)),
                    StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        // A new Cipher is made per call, since a Cipher keeps state between init and doFinal.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, KEY);
        return cipher;
    }
}
