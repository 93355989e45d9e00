package com.raldeto.mobile.hlresource.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.raldeto.mobile.hlresource.exceptions.HLResourceException;
import com.raldeto.mobile.hlresource.service.security.ResourceTrustManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * This Abstract class provides the basic functionality used by some of the implementing providers.
 */
public abstract class AbstractBaseServiceProvider implements ServiceProvider {
	private static final String TAG = AbstractBaseServiceProvider.class.getName();
    protected static final String DEFAULT_ENCODING = "UTF-8";
    final static String http = "http://";
    final static String https = "https://";
    
    /**
     * Static, so once one provider installs the trust store no other instance in the process
     * reinstalls it, even with different key stores.
     */
    private static boolean trustStoreSet = false;
    protected List<KeyStore> sslKeyStores;
	// If true, trusted certificates from unknown providers will be accepted
	// If false, only certificates from known certificate authorities will be considered trusted
    // Setting this property to true should be used in "extreme cases only" as it
    // might lower the security of your application
    public boolean trustUnknown = false;
	protected String encoding = DEFAULT_ENCODING;
	private boolean overrideHttps;
	
	/**
	 * Defaults are 60 seconds to connect and 30 seconds to read, in milliseconds.
	 */
	private final int CONNECTION_TIME_OUT = 60000;
    private final int READ_TIME_OUT = 30000;
    private Integer connectionTimeOut = CONNECTION_TIME_OUT;
    private Integer readTimeOut = READ_TIME_OUT;
	protected Context context;
	
	public AbstractBaseServiceProvider(Context context){
		this.context = context;
	}
	
    /**
     * Replaces the process-wide default HTTPS socket factory, affecting every HttpsURLConnection
     * opened afterwards, not only this provider's.
     */
    protected void setTrustStore() throws NoSuchAlgorithmException,
            KeyStoreException, KeyManagementException {
        if (!trustStoreSet) {
        	// When trustUnknown is false nothing is installed and the flag stays unset, so a later
        	// call with trustUnknown true can still install it.
        	if(trustUnknown){
        		// Install a trust manager based on the sslKeyStores as the default for HTTPS connections
        		TrustManager[] trustManagers = {new ResourceTrustManager(sslKeyStores)};
	        	try {
	                SSLContext sc = SSLContext.getInstance("TLS");
	                sc.init(null, trustManagers, new SecureRandom());
	                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	            } catch (Exception e) {
	                Log.e(TAG, "Invalid algorithm used while setting trust store:"+e.getMessage());
	                // Rethrown after logging so callers see the failure; trustStoreSet stays false
	                // and the next call retries.
	                throw e;
	            }
	            trustStoreSet= true;
        	}
        }
    }
	
	@Override
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	@Override
	public String getEncoding() {
		return encoding;
	}

	@Override
	public void getRemoteDate(final URL resourceUrl, final RemoteDateCallBack callback) {
		// The offline branch answers synchronously on the calling thread; the online branch
		// answers later on a new worker thread.
		if(isOnline()){
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Thrown on the worker thread, so it ends that thread and the callback is
					// never called for a null URL.
					if(resourceUrl==null)
						throw new HLResourceException("Cant get the remote date of an unspecified resource URL (resourceUrl == null)");
					Log.d(TAG, "Obtaining remote date for "+resourceUrl.toString());
					HttpURLConnection httpCon = null;
					try {
						if(resourceUrl.getProtocol().equals("https")){
							//Use a <code>TrustManager</code> based on the <code>keyStore</code> of sslKeyStores
							setTrustStore();
							httpCon = (HttpsURLConnection) resourceUrl.openConnection();
						}else
							httpCon = (HttpURLConnection) resourceUrl.openConnection();
						httpCon.setConnectTimeout(getConnectionTimeOut());
				    	// getLastModified returns 0 when the header is absent, giving a date at
				    	// the epoch.
				    	callback.onDateResolved(new Date(httpCon.getLastModified()));
				    	
				    } catch (IOException io) {
						Log.e(TAG, "Unable to determine remote date, system wil set the current date instead: "+io.getLocalizedMessage());
						// Every failure falls back to the current time, so callers always receive
						// exactly one date from this thread.
						callback.onDateResolved(Calendar.getInstance().getTime());
					} catch (NoSuchAlgorithmException e) {
						Log.e(TAG, "Unknown Algorithm cant initialize SSL connection for resource resolution: "+e.getLocalizedMessage());
						callback.onDateResolved(Calendar.getInstance().getTime());
					} catch (KeyStoreException e) {
						Log.e(TAG, "Failed to use Keystore for SSL resource resolution: "+e.getLocalizedMessage());
						callback.onDateResolved(Calendar.getInstance().getTime());
					} catch (KeyManagementException e) {
						Log.e(TAG, "Failed to use Keystore for SSL resource resolution: "+e.getLocalizedMessage());
						callback.onDateResolved(Calendar.getInstance().getTime());
					} finally{
						Log.e(TAG, "");
						if(httpCon != null)
				    		httpCon.disconnect();
				    }
				}
			}).start();
		}else{
			Calendar cal = Calendar.getInstance();
			// Offline, a date one year back is reported so that it compares as older than any
			// plausible stored date.
			cal.add(Calendar.YEAR, -1);
			Log.e(TAG, "No internet connection, cant resolve date. A date in the past will be set:"+cal.getTime());
			callback.onDateResolved(cal.getTime());
		}
	}
	
	@Override
	public void setConnectionTimeOut(Integer millis) {
		this.connectionTimeOut = millis;
	}
	
	@Override
	public int getConnectionTimeOut() {
		// Unboxes; a null set through setConnectionTimeOut throws NullPointerException here.
		return connectionTimeOut;
	}

	@Override
	public void setReadTimeOut(Integer millis) {
		this.readTimeOut = millis;
	}

	@Override
	public Integer getReadTimeOut() {
		return this.readTimeOut;
	}

	@Override
	public boolean isOnline() {
		
		boolean isOnline = false;
		//Check for network connectivity first
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        // Only mobile and Wi-Fi are checked; other network types such as Ethernet count as
        // offline.
        NetworkInfo mobileNetinfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetinfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobileNetinfo != null && mobileNetinfo.isConnected()) || (wifiNetinfo != null && wifiNetinfo.isConnected())) {
        	Log.d(TAG, "Internet connection detected");
        	isOnline = true;
        } else 
			Log.d(TAG, "No Internet connection detected");
        
        return isOnline;
	}
	
	/**
	 * Lazily creates the list; stores added after the trust store is installed have no effect
	 * because installation happens once per process.
	 */
	public void addSslKeyStore(KeyStore sslKeyStore) {
		if(sslKeyStores==null)
			sslKeyStores = new ArrayList<KeyStore>();
		
		sslKeyStores.add(sslKeyStore);
	}
	
	/**
	 * Check is unknown trusted certificates should be trusted.
	 * 
	 * If true, trusted certificates from unknown providers will be accepted
	 * If false, only certificates from known certificate authorities will be considered trusted
	 * 
	 * @return true if unknown certificates are considered trusted.
	 */
	public boolean isTrustUnknown() {
		return trustUnknown;
	}
	/**
	 * Sets the trust unknown property, by default this is false.
	 * 
	 * @param trustUnknown
	 */
	public void setTrustUnknown(boolean trustUnknown) {
		this.trustUnknown = trustUnknown;
	}
	
	@Override
	public void setOverrideHttps(boolean override) {
		this.overrideHttps = override;
	}
}
