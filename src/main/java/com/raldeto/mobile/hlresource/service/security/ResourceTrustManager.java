/*
 * X509TrustManager that combines several: the platform default managers first, then one set per
 * supplied key store. A server chain passes if any of them accepts it, with the managers tried in
 * that order, and the accepted issuers are the union of all of theirs.
 */
package com.raldeto.mobile.hlresource.service.security;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts a server certificate that the system trust store or one of the given key stores trusts.
 */
public class ResourceTrustManager implements X509TrustManager {
	private final List<X509TrustManager> trustManagers = new ArrayList<X509TrustManager>();

	public ResourceTrustManager(List<KeyStore> keyStores) throws NoSuchAlgorithmException, KeyStoreException {
		// A null key store makes the factory use the system's default trust anchors, so these come
		// first, and a chain they accept is never checked against the custom stores.
		addTrustManagers(null);
		if (keyStores != null) {
			for (KeyStore keyStore : keyStores) {
				addTrustManagers(keyStore);
			}
		}
	}

	private void addTrustManagers(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Each key store gets its own factory, so its certificates are checked on their own rather
		// than merged with the others.
		factory.init(keyStore);
		for (TrustManager trustManager : factory.getTrustManagers()) {
			if (trustManager instanceof X509TrustManager) {
				trustManagers.add((X509TrustManager) trustManager);
			}
		}
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Client chains are checked by the first manager only, which is the system one because it
		// was added first.
		trustManagers.get(0).checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Keeps the latest failure, so when every manager rejects the chain, the exception thrown
		// carries the last manager's reason.
		CertificateException last = null;
		for (X509TrustManager trustManager : trustManagers) {
			try {
				trustManager.checkServerTrusted(chain, authType);
				return;
			} catch (CertificateException e) {
				last = e;
			}
		}
		throw last;
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		List<X509Certificate> issuers = new ArrayList<X509Certificate>();
		for (X509TrustManager trustManager : trustManagers) {
			for (X509Certificate issuer : trustManager.getAcceptedIssuers()) {
				issuers.add(issuer);
			}
		}
		// Issuers that appear in more than one store are kept as duplicates; the array is sized
		// exactly to the list.
		return issuers.toArray(new X509Certificate[issuers.size()]);
	}
}
