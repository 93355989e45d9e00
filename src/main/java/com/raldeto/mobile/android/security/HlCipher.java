/*
 * Encrypts and decrypts strings with a pair of ciphers and returns Base64 text. The algorithm
 * follows the encryption key's type: a SecretKey selects AES in CBC mode with PKCS5 padding, and a
 * PublicKey selects RSA. encrypt encodes the text to bytes, encrypts them, prefixes a fresh IV for
 * AES, then Base64-encodes the result. decrypt undoes these steps in reverse order. The keystore
 * field is only held for callers and takes no part in encryption.
 */
package com.raldeto.mobile.android.security;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.PublicKey;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.springframework.util.Assert;

public class HlCipher {

    public static enum PROVIDER {

        /**
         * toString yields the transformation string handed to Cipher.getInstance.
         */
        RSA("RSA"), AES("AES/CBC/PKCS5Padding");

        private String providerName;

        PROVIDER(String providerName) {
            this.providerName = providerName;
        }

        @Override
        public String toString() {
            return this.providerName;
        }
    }

    private static final String DEFAULT_DATA_ENCODING = "UTF8";
    private Key encryptionKey;
    private Key decryptionKey;

    private Cipher encryptionCipher;
    private Cipher decryptionCipher;
    private String encoding;
    private KeyStore keyStore;

    /**
     * getSalt fills a new random salt on every call. Two ciphers built from the same passphrase
     * therefore get different keys and cannot read each other's output.
     */
    public HlCipher(String passPhrase) {
        try {

            HlKeyGenerator keyGen = new HlKeyGenerator();
            encryptionKey = keyGen.generateKey(passPhrase);
            decryptionKey = encryptionKey;
            initializeCiphers(encryptionKey, decryptionKey);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    public HlCipher(Key key) {
        this.encryptionKey = key;
        this.decryptionKey = key;
        initializeCiphers(encryptionKey, decryptionKey);
    }

    public HlCipher(Key encryptionKey, Key decryptionKey) {
        this.encryptionKey = encryptionKey;
        this.decryptionKey = decryptionKey;
        initializeCiphers(encryptionKey, decryptionKey);
    }

    private void initializeCiphers(Key encryptionKey, Key decryptionKey) {

        try {

            // A key that is neither secret nor public leaves provider null, so getInstance throws
            // and the error surfaces as RuntimeException.
            String provider = null;
            if (encryptionKey instanceof SecretKey) {
                provider = PROVIDER.AES.toString();
            } else if (encryptionKey instanceof PublicKey) {
                provider = PROVIDER.RSA.toString();
            }

            encryptionCipher = Cipher.getInstance(provider);
            decryptionCipher = Cipher.getInstance(provider);


            byte[] initializationVector;
            // Initialising for encryption produces a random IV for AES. For AES, encrypt() takes a
            // fresh IV each call and stores it ahead of the ciphertext, and decrypt() reads it back.
            // RSA has no parameters and takes the else branch.
            encryptionCipher.init(Cipher.ENCRYPT_MODE, encryptionKey);
            // This IV only seeds the decryption cipher's first state; decrypt re-initialises it
            // with the IV read from its input.
            AlgorithmParameters params = encryptionCipher.getParameters();
            if (params != null) {
                initializationVector = params.getParameterSpec(IvParameterSpec.class).getIV();
                decryptionCipher.init(Cipher.DECRYPT_MODE, decryptionKey, new IvParameterSpec
                        (initializationVector));
            } else {
                decryptionCipher.init(Cipher.DECRYPT_MODE, decryptionKey);
            }

        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Example for AES: a 16-byte IV plus a 5-byte UTF-8 text padded to one 16-byte block gives 32
     * bytes before Base64. For RSA the IV stays empty, and the data must fit a single RSA block
     * because doFinal runs once.
     */
    public String encrypt(String data) throws UnsupportedEncodingException {

        byte[] iv = new byte[0];
        if (encryptionKey instanceof SecretKey) {
            try {
                // Initialising without an IV makes the provider pick a random one, so equal
                // plaintexts encrypt differently.
                encryptionCipher.init(Cipher.ENCRYPT_MODE, encryptionKey);
            } catch (GeneralSecurityException e) {
                throw new RuntimeException(e);
            }
            iv = encryptionCipher.getIV();
        }
        byte[] cipherText = ecnryptDecrypt(encryptionCipher, data.getBytes(getEncoding()));
        byte[] encryptedData = new byte[iv.length + cipherText.length];
        System.arraycopy(iv, 0, encryptedData, 0, iv.length);
        System.arraycopy(cipherText, 0, encryptedData, iv.length, cipherText.length);
        byte[] encodedEncryptedData = base64Encode(encryptedData);
        String encryptedString = new String(encodedEncryptedData, getEncoding());

        return encryptedString;
    }

    /**
     * Input must be text produced by encrypt with the same key and encoding. For AES, decoded
     * input shorter than one block fails with an unchecked exception when the IV is split off.
     */
    public String decrypt(String encodedEncryptedData) throws UnsupportedEncodingException {

        byte[] decodedEncryptedData = base64Decode(encodedEncryptedData.getBytes(getEncoding()));
        // Branches on the encryption key's type, as encrypt does, so both sides agree on whether
        // an IV prefix exists.
        if (encryptionKey instanceof SecretKey) {
            // The AES block size is 16, so the first 16 decoded bytes are the IV and the rest is
            // ciphertext.
            int ivLength = decryptionCipher.getBlockSize();
            try {
                decryptionCipher.init(Cipher.DECRYPT_MODE, decryptionKey,
                        new IvParameterSpec(decodedEncryptedData, 0, ivLength));
            } catch (GeneralSecurityException e) {
                throw new RuntimeException(e);
            }
            byte[] cipherText = new byte[decodedEncryptedData.length - ivLength];
            System.arraycopy(decodedEncryptedData, ivLength, cipherText, 0, cipherText.length);
            decodedEncryptedData = cipherText;
        }
        byte[] decryptedData = ecnryptDecrypt(decryptionCipher, decodedEncryptedData);
        String decryptedString = new String(decryptedData, getEncoding());

        return decryptedString;
    }

    /**
     * Checked failures, such as bad padding from a wrong key, are rethrown as RuntimeException.
     */
    protected byte[] ecnryptDecrypt(Cipher cipher, byte[] data) {

        try {
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Must run before the first encrypt or decrypt. Once getEncoding has stored the UTF8 default,
     * this assertion fails with IllegalArgumentException.
     */
    public void setEncoding(String encoding) {
        Assert.isNull(this.encoding, "Encoding can only be defined once. If new encoding is " +
                "required try using a new HLCipher");
        this.encoding = encoding;
    }

    protected String getEncoding() {
        if (encoding == null || encoding.isEmpty()) {
            encoding = DEFAULT_DATA_ENCODING;
        }
        return encoding;
    }

    protected byte[] base64Encode(byte[] data) {
        // Flag 0 is Base64.DEFAULT, which inserts line breaks in long output; decoding with the
        // same flag accepts them.
        int options = 0;
        byte[] encodedData = Base64.encode(data, options);
        return encodedData;
    }

    protected byte[] base64Decode(byte[] data) {
        int options = 0;
        byte[] decodedBytes = Base64.decode(data, options);
        return decodedBytes;
    }

    public KeyStore getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(KeyStore keyStore) {
        this.keyStore = keyStore;
    }
}
