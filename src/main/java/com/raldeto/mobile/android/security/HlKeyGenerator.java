package com.raldeto.mobile.android.security;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.springframework.util.Assert;

/**
 * Creates password-derived AES keys, RSA key pairs, and self-signed certificates, and wraps and
 * unwraps secret keys with RSA.
 */
public class HlKeyGenerator {

    public static final String ALGORITHM  = "PBKDF2WithHmacSHA1";
    private static final Integer ITERATIONS = 800;
    private static final Integer DEFAULT_CERT_DURATION_YEARS = 100;

    /**
     * One array shared by all instances. Each getSalt() call overwrites it with new random bytes,
     * so deriving twice from the same passphrase gives different keys.
     */
    private static byte[] salt = new byte[8];
    private Cipher unwrappingCipher;
    private Cipher wrappingCipher;


    public HlKeyGenerator() {
    }

    public SecretKey generateKey(String passPhrase) throws NoSuchAlgorithmException,
            InvalidKeySpecException {
        // The default key length is 256 bits.
        return generateKey(passPhrase, 256);
    }

    /**
     * Generate a new RSA key pair. The key size is 2048 bits.
     */
    public KeyPair generateKeyPair() throws GeneralSecurityException {
        Calendar start = new GregorianCalendar();
        Calendar end = new GregorianCalendar();
        end.add(Calendar.YEAR, DEFAULT_CERT_DURATION_YEARS);

        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair newKeyPair = gen.generateKeyPair();

        return newKeyPair;
    }

    /**
     * Generate a new (self-signed) X.509 certificate based on the supplied KeyPair. The
     * certificate starts now and is valid for DEFAULT_CERT_DURATION_YEARS years.
     *
     * @param keyPair keys to bind into the new certificate
     */
    public X509Certificate generateSefSignedCertificate(KeyPair keyPair) throws
            CertificateException, NoSuchAlgorithmException, NoSuchProviderException,
            InvalidKeyException, SignatureException {

        final String signatureAlgorithm = "SHA1withRSA";

        final Calendar start = new GregorianCalendar();
        final Calendar end = new GregorianCalendar();
        end.add(Calendar.YEAR, DEFAULT_CERT_DURATION_YEARS);

        X509V3CertificateGenerator certGenerator = new X509V3CertificateGenerator();

        // The serial is the same for every certificate this method makes.
        BigInteger X509serial = BigInteger.valueOf(5443601);
        certGenerator.setSerialNumber(X509serial);

        X509Principal dnPrincipal = new X509Principal("CN=OrderApp,O=ExampleOrg");
        certGenerator.setSubjectDN(dnPrincipal);
        certGenerator.setIssuerDN(dnPrincipal);

        certGenerator.setPublicKey(keyPair.getPublic());
        certGenerator.setNotBefore(start.getTime());
        certGenerator.setNotAfter(end.getTime());

        certGenerator.setSignatureAlgorithm(signatureAlgorithm);
        X509Certificate certificate = certGenerator.generate(keyPair.getPrivate());
        return certificate;
    }


    /**
     * <p>
     * Derive an aes secret key based on a passphrase password. The minimum allowable length of this
     * derived key is 128.
     * </p>
     *
     * @param passPhrase the passphrase that unlocks the key
     * @param outPutKeyLength the length of the generate key
     */
    public SecretKey generateKey(String passPhrase, int outPutKeyLength) throws
            NoSuchAlgorithmException, InvalidKeySpecException {
        // The length is in bits and must be at least 128.
        Assert.isTrue(outPutKeyLength >= 128, "Output length to small, 128 is the smallest allowed");
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        KeySpec spec = new PBEKeySpec(passPhrase.toCharArray(), getSalt(), ITERATIONS,
                outPutKeyLength);
        SecretKey tmpKey = keyFactory.generateSecret(spec);
        // The derived PBKDF2 bytes are re-tagged as an AES key so that Cipher picks AES.
        SecretKey key = new SecretKeySpec(tmpKey.getEncoded(), "AES");
        return key;
    }

    /**
     * Returns the shared array itself, not a copy. If SHA1PRNG is unavailable, the previous
     * contents are returned unchanged.
     */
    public static byte[] getSalt() {
        SecureRandom sr = null;
        try {
            sr = SecureRandom.getInstance("SHA1PRNG");
            sr.nextBytes(salt);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return salt;
    }

    /**
     * Encrypt a secret key with the public key of the supplied KeyPair.
     *
     * @param wrappingKeyPair the keys to work with when wrapping
     * @param key the key to encrypt
     * @return the encrypted blob
     */
    public byte[] wrap(KeyPair wrappingKeyPair, SecretKey key) throws GeneralSecurityException {

        Assert.notNull(wrappingKeyPair, "Cant wrap secret key to a null KeyPair");
        Assert.notNull(key, "Cant wrap null secret key to provided KeyPair");

        // The cipher is created once, then re-initialised on every call, so an instance is not for
        // concurrent use.
        if (wrappingCipher == null) {
            wrappingCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        }

        wrappingCipher.init(Cipher.WRAP_MODE, wrappingKeyPair.getPublic());

        return wrappingCipher.wrap(key);
    }

    /**
     * Decrypt a secret key with the private key of the supplied KeyPair. This works only with
     * symmetric keys.
     *
     * @param wrappingKeyPair the keys to work with when unwrapping
     * @param blob the encrypted blob
     * @return the unwrapped key
     */
    public SecretKey unwrap(KeyPair wrappingKeyPair, byte[] blob) throws GeneralSecurityException {

        Assert.notNull(wrappingKeyPair, "Cant unwrap secret key from null KeyPair");

        if (unwrappingCipher == null) {
            unwrappingCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        }

        unwrappingCipher.init(Cipher.UNWRAP_MODE, wrappingKeyPair.getPrivate());

        // The blob must hold an AES key that was wrapped with the matching public key.
        return (SecretKey) unwrappingCipher.unwrap(blob, "AES", Cipher.SECRET_KEY);
    }
}
