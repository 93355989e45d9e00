/*
 * Loads or creates an RSA key pair in a password-protected keystore file and builds an HlCipher
 * from it. getCipher reads the alias's entry if the file exists. With no file or no entry, it
 * generates a 2048-bit pair and a self-signed certificate, stores them under the alias and writes
 * the whole keystore back to the file. The certificate's public key encrypts and the private key
 * decrypts. The cipher is cached in a static field, so every instance shares it, whatever file,
 * alias or password each holds.
 */
package com.raldeto.mobile.android.security;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;

import org.springframework.util.Assert;

public class HlKeyPairStore {

    private static final String TAG = HlKeyPairStore.class.getName();
    private final String password;
    private final File keyStoreFile;
    private final String keyEntryAlias;
    private KeyStore keyStore;
    private static HlCipher cipher;

    public HlKeyPairStore(File keyStoreFile, String keyEntryAlias, String password) {
        this.keyStoreFile = keyStoreFile;
        this.keyEntryAlias = keyEntryAlias;
        this.password = password;
    }

    /**
     * A cached cipher is returned without checking arguments or touching the keystore, so on
     * another instance getKeyStore stays null.
     */
    public HlCipher getCipher() {

        if (cipher != null) {
            return cipher;
        }

        // A null or empty password, or a null file, fails with IllegalArgumentException before any
        // I/O.
        Assert.hasLength(password, "Unable to retrieve cipher without a password");
        Assert.notNull(keyStoreFile, "Null keystore file reference, can't retrieve cipher");

        try {
            // The store uses the platform default type, so an existing file must be readable as
            // that type.
            String defaultKeyStore = KeyStore.getDefaultType();
            keyStore = KeyStore.getInstance(defaultKeyStore);
            KeyStore.Entry keyEntry = null;

            // See if we haven't created a key pair and a certificate yet
            PasswordLoadStoreParameter protectionParam = new PasswordLoadStoreParameter(password);

            if (keyStoreFile.exists()) {
                FileInputStream fis = new FileInputStream(keyStoreFile);
                // A wrong password makes load throw IOException, which is rethrown as
                // RuntimeException.
                keyStore.load(fis, password.toCharArray());
                // A missing alias yields null and falls into the generation branch, so an existing
                // file gains a new pair under that alias.
                keyEntry = keyStore.getEntry(keyEntryAlias, protectionParam.getProtectionParameter());
            } else {
                keyStore.load(protectionParam);
            }

            Key encryptionKey;
            Key decryptionKey;

            // but if we do, use the existing keys for our cipher initialization

            if (keyEntry != null) {
                Log.d(TAG, "Encryption keys stored.");
                // Only a private-key entry is accepted; its certificate supplies the public key
                // used for encryption.
                if (keyEntry instanceof KeyStore.PrivateKeyEntry) {

                    KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyEntry;
                    encryptionKey = privateKeyEntry.getCertificate().getPublicKey();
                    decryptionKey = privateKeyEntry.getPrivateKey();
                } else {
                    throw new GeneralSecurityException("Incompatible key type, expected secret.");
                }

                // if we don't have key pairs yet, generate them and a self-signed certificate now
            } else {
                Log.d(TAG, "Encryption keys not stored. Generating Keys.");
                HlKeyGenerator kg = new HlKeyGenerator();
                KeyPair keyPair = kg.generateKeyPair();
                Certificate certificate = kg.generateSefSignedCertificate(keyPair);
                Certificate[] chain = {certificate};

                encryptionKey = keyPair.getPublic();
                decryptionKey = keyPair.getPrivate();

                // One password protects both the entry and the store file, and the chain holds
                // just the self-signed certificate.
                keyStore.setKeyEntry(keyEntryAlias, keyPair.getPrivate(), password.toCharArray(),
                        chain);
                // The file is overwritten with the whole keystore.
                FileOutputStream fos = new FileOutputStream(keyStoreFile, false);
                keyStore.store(fos, password.toCharArray());
                fos.close();
            }

            // A public encryption key makes HlCipher select RSA, so no IV prefix is used.
            cipher = new HlCipher(encryptionKey, decryptionKey);
            Log.d(TAG, "Cipher initiated");

        } catch (GeneralSecurityException e) {
            Log.e(TAG, "Unable to initialize cryptographic support:" + e.getMessage());
            throw new RuntimeException(e);
        } catch (IOException e) {
            Log.e(TAG, "Unable to initialize cryptographic support:" + e.getMessage());
            throw new RuntimeException(e);
        }

        // Runs only on the path that built the cipher; the early return skips it.
        cipher.setKeyStore(keyStore);
        return cipher;
    }

    public KeyStore getKeyStore() {
        return this.keyStore;
    }
}
