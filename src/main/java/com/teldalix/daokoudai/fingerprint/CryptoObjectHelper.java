/*
 * Builds the cipher that a fingerprint prompt unlocks. An AES key under a fixed alias in the
 * Android key store is created on the first call and reused on later calls. An AES/CBC/PKCS7
 * cipher is then initialised for encryption with that key and wrapped in a CryptoObject. Because
 * the key requires user authentication, the cipher can only encrypt after the fingerprint check
 * that receives this object succeeds. Any key store or cipher failure is thrown to the caller.
 */
package com.teldalix.daokoudai.fingerprint;

import android.annotation.TargetApi;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * 指纹认证用的加密对象: AndroidKeyStore 中的 AES 密钥, 需用户认证后才能使用
 */
@TargetApi(23)
public class CryptoObjectHelper {

    private static final String KEY_NAME = "fingerprint_key";

    public FingerprintManagerCompat.CryptoObject buildCryptoObject() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The key store must be loaded before containsAlias or getKey can be called, and this
        // store is loaded with a null parameter.
        keyStore.load(null);
        if (!keyStore.containsAlias(KEY_NAME)) {
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            generator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setUserAuthenticationRequired(true)
                    .build());
            generator.generateKey();
        }
        // The transformation must match the block mode and padding the key was generated with, or
        // init rejects the key.
        Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey(KEY_NAME, null));
        return new FingerprintManagerCompat.CryptoObject(cipher);
    }
}
