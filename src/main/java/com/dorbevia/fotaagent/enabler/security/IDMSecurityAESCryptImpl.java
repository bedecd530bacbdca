/*
 * Encrypts and decrypts strings with one AES key that idmGetCryptionkey loads or, on the first
 * call, creates and stores. Callers fetch the key and pass it into the encrypt and decrypt
 * methods. Encryption output is decryption input, so a changed key leaves earlier text unreadable,
 * and decryption then returns null.
 */
package com.dorbevia.fotaagent.enabler.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.IDMApplication;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the columns kept encrypted. The key is made once per installation and kept in the app's
 * private storage; the text is Base64 of a random IV followed by the AES/CBC cipher text.
 */
public class IDMSecurityAESCryptImpl {
    private static final String KEY_PREF = "IDMSecurityKey";
    private static final String KEY_NAME = "aes";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    /**
     * Synchronized so that two first calls cannot each generate and store a different key. commit
     * writes the key synchronously before it is returned, and a generator failure is rethrown
     * unchecked.
     */
    public synchronized SecretKey idmGetCryptionkey() {
        SharedPreferences preferences = IDMApplication.idmGetContext().getSharedPreferences(KEY_PREF, Context.MODE_PRIVATE);
        String stored = preferences.getString(KEY_NAME, null);
        if (stored != null) {
            return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        }
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            SecretKey key = generator.generateKey();
            preferences.edit().putString(KEY_NAME, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit();
            return key;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String idmEncryptorStrBase64(String plain, SecretKey key) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV is made per call, so the same text encrypts differently each time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // For example, three UTF-8 bytes pad to one 16-byte block; with the IV that makes 32
            // bytes, or 44 Base64 characters.
            byte[] out = new byte[IV_LENGTH + body.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String idmDecryptorStrBase64(String encoded, SecretKey key) {
        if (encoded == null || encoded.isEmpty()) {
            return encoded;
        }
        try {
            byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
            // Sixteen bytes or fewer hold an IV with no cipher text, so they give null.
            if (in.length <= IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            IDMDebug.E("decryption failed");
            return null;
        }
    }
}
