package com.raldeto.mobile.hlresource.service;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.raldeto.mobile.hlresource.exceptions.HLResourceException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * An asynchronous task that given a HttpsURLConnection performs the request and returns the response in a Bundle.
 *
 */
public class AsyncNetworkTask extends AsyncTask<Void, Void, Bundle> {

    private final String LOG_TAG = AsyncNetworkTask.class.getSimpleName();

	//Constructors
	//===============================================================================================

    HttpsURLConnection httpsURLConnection;
    ServiceProvider.ServiceProviderCallBack providerCallBack;
    String postParams;

	/**
	 * Constructs an asynchronous task with the connection of the resource to resolve.
	 *@param connection Typically obtains from {@link java.net.HttpURLConnection}
	 * @param params The body written to the connection on POST requests, can be null.
	 * @param providerCallBack The callback that will be called depending the result of the async operation.
     */
    AsyncNetworkTask(HttpsURLConnection connection, String params, ServiceProvider.ServiceProviderCallBack providerCallBack) {
		// Both are required up front because doInBackground and onPostExecute use them without
		// null checks.
		if(connection==null)
			throw new HLResourceException("Unable to start Downloading async task with null connections");
		if(providerCallBack ==null)
			throw  new HLResourceException("Can download resource if no call back is provided. providerCallBack = null");
		this.httpsURLConnection = connection;
		this.providerCallBack = providerCallBack;
		this.postParams = params;
    }

	//Template methods
	//===============================================================================================

	@Override
	protected Bundle doInBackground(Void... params) {
		InputStream is = null;
		Bundle resultBundle = new Bundle();

		try {

			// Must be set before the request is sent; it has no effect once the connection is
			// connected.
			httpsURLConnection.setInstanceFollowRedirects(true);

			// The body is written only for POST; for any other method postParams is ignored.
			if(httpsURLConnection.getRequestMethod().equalsIgnoreCase("POST")){
                OutputStream out = httpsURLConnection.getOutputStream();
                // Uses the platform default charset, not the provider's encoding setting.
                Writer writer = new OutputStreamWriter(out);
                if(this.postParams != null)
                    writer.write(postParams);
                writer.flush();
                writer.close();
            }

            // Any status other than 200 leaves the bundle empty, which onPostExecute reports as a
            // failure.
            if (httpsURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Log.d(LOG_TAG, httpsURLConnection.getResponseMessage());
				is = httpsURLConnection.getInputStream();
                if(is != null) {
					String contentString = readInputStream(is);
					// The code is stored as a string because onPostExecute parses it back with
					// Integer.parseInt.
					resultBundle.putString("response_code", String.valueOf(httpsURLConnection.getResponseCode()));
					resultBundle.putString("response_data", contentString);
				}
			}

        } catch (Exception e) {
            Log.e(LOG_TAG, "Error: " + e.getMessage());
			Bundle exceptionBundle = new Bundle();
			exceptionBundle.putString("FAIL_CAUSE", e.getLocalizedMessage());
			// The bundle carrying the cause is returned so onPostExecute reports the failure once.
			resultBundle = exceptionBundle;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (final IOException e) {
                    Log.e(LOG_TAG, "Error: " + e.getMessage());
                }
            }

			// Always disconnected, so the connection cannot be reused after this task.
			httpsURLConnection.disconnect();
		}

		return resultBundle;
	}

	@Override
	protected void onPostExecute(Bundle bundle) {
		// A bundle without a response code means an exception or non-200 status; the short-circuit
		// keeps parseInt from seeing a missing code.
		if(bundle == null || !bundle.containsKey("response_code") || Integer.parseInt(bundle.getString("response_code")) != HttpURLConnection.HTTP_OK){
			providerCallBack.onCallFailed(bundle);
		}
		else
			providerCallBack.onCallSuccess(bundle);
	}

	@Override
	protected void onCancelled(Bundle bundle) {
	}

	//Helper Methods
	//===============================================================================================

	public String readInputStream(InputStream is){
        // Decodes with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder result = new StringBuilder();
        String line;
		try {
			// readLine strips line terminators, so multi-line content is joined without newlines;
			// harmless for JSON but it changes other text.
			while ((line = reader.readLine()) != null) {
				result.append(line);
			}
		}catch (IOException e) {
			Log.e(LOG_TAG, "Error: " + e.getMessage());
			throw new HLResourceException("Unable to read resolved resource's content "+e.getMessage());
		} finally {
			if(reader != null) {
				try {
					reader.close();
				}catch (IOException ioe){
					Log.e(LOG_TAG, "Error: " + ioe.getMessage());
				}
			}
		}
        return result.toString();
    }
}
