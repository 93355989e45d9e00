/*
 * Downloads a resource with a plain HttpURLConnection as the fallback to the system download
 * manager. execute checks the URL and opens and configures the connection on the caller's thread.
 * It then hands the connection to doNetworkServiceTask, which runs the request on a new thread,
 * stores the body in the file given by FileManager and reports through the callback. Errors raised
 * while preparing the connection become a failure with code 99500. Errors during the request
 * report the HTTP status, or 0 if no status was read.
 */
package com.raldeto.mobile.hlresource.service;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.raldeto.mobile.hlresource.exceptions.HLResourceException;
import com.raldeto.mobile.hlresource.managers.FileManager;
import com.raldeto.mobile.hlresource.models.ResourceRequest;
import com.raldeto.mobile.hlresource.util.ResourceAssert;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

public class SimpleServiceProvider extends AbstractBaseServiceProvider {

	private static final String TAG = SimpleServiceProvider.class.getName();

	private final FileManager fileManager;

	/**
	 * Initialize a Simple Download service provider.
	 * 
	 * @param context The application context.
	 * @param fileManager The file manager used to read downloaded file content
	 *            and write to files.
	 */
	public SimpleServiceProvider(Context context, FileManager fileManager) {
		super(context);
		this.fileManager = fileManager;
	}

	@Override
	public void execute(final ResourceRequest remoteServiceRequest,
			final ServiceProviderCallBack callback) {
		// This check is outside the try, so an exception from it reaches the caller rather than
		// the callback.
		ResourceAssert.hasLength(remoteServiceRequest.getResourceUrl(),
				"Unable to resolve a resource without a URL");

		final HttpURLConnection connection = createServiceConnection(remoteServiceRequest
				.getResourceUrl());

		try {
			doNetworkServiceTask(connection, fileManager.getLocalResourceFile(remoteServiceRequest.getResourceFileName(),
					remoteServiceRequest.getLocaleCode()), callback);
		} catch (Exception e) {
			Log.e(TAG, "Fail to download resource, calling fail callback: "
					+ e.getMessage());
			Bundle result = new Bundle();
			result.putString("error_code", "99500");
			result.putString("error_data", e.getLocalizedMessage());
			callback.onCallFailed(result);
		}
	}

	@Override
	public void execute(final ResourceRequest remoteServiceRequest) {
		throw new RuntimeException("Not Implemented");
	}

	private HttpURLConnection createServiceConnection(String url) {

		HttpURLConnection connection = null;

		try {

			// setTrustStore runs before every connection is opened; for its three security
			// exceptions only a log line is written, and null is returned.
			setTrustStore();

			URL endPointUrl = new URL(url);

			// openConnection does not contact the server; the actual connection happens when
			// getResponseCode is called on the worker thread.
			connection = setCommonProperties((HttpURLConnection) endPointUrl
					.openConnection());

		} catch (MalformedURLException e) {

			Log.e(TAG, "Error: " + e.getStackTrace());

			throw new HLResourceException(e);

		} catch (IOException e) {

			Log.e(TAG, "Error: " + e.getStackTrace());

			throw new HLResourceException(e);

		} catch (NoSuchAlgorithmException e) {

			Log.e(TAG, "Error: " + e.getStackTrace());

		} catch (KeyStoreException e) {

			Log.e(TAG, "Error: " + e.getStackTrace());

		} catch (KeyManagementException e) {

			Log.e(TAG, "Error: " + e.getStackTrace());

		}

		return connection;

	}

	private HttpURLConnection setCommonProperties(HttpURLConnection connection) {

		// Set some paramaters
		connection.setDoInput(true);
		// Timeouts come from the base class settings; HttpURLConnection reads them in
		// milliseconds.
		connection.setConnectTimeout(getConnectionTimeOut());
		connection.setReadTimeout(getReadTimeOut());

		try {

			// Every request is sent as POST, so the check below sets doOutput to true.
			connection.setRequestMethod("POST");

		} catch (ProtocolException e) {

			Log.e(TAG, "Error: " + e.getMessage());

			throw new HLResourceException(
					"Unable to setup HTTP Connection. " + e.getMessage());
		}

		if (connection.getRequestMethod().equalsIgnoreCase("GET")) {
			connection.setDoOutput(false);
		} else {
			connection.setDoOutput(true);
		}

		return connection;
	}

	@SuppressWarnings("unchecked")
	private void doNetworkServiceTask(final HttpURLConnection connection, final File destinationFile,
			final ServiceProviderCallBack callback) {
		// Each call starts its own thread, and the callbacks run on that thread, not on the
		// caller's.
		new Thread(new Runnable() {

			@Override
			public void run() {
				InputStream inputStream = null;
				Bundle bundle = new Bundle();
				// Stays 0 if getResponseCode itself throws, so the failure bundle then carries "0"
				// as error_code.
				int responseCode = 0;
				try {
					try {

						connection.setInstanceFollowRedirects(true);

						responseCode = connection.getResponseCode();

						// Only 200 counts as success. For example, a 404 yields error_code "404"
						// with the fixed text "Unable to load resource", and even a 204 is a
						// failure.
						if (responseCode == HttpURLConnection.HTTP_OK) {

							Log.d(TAG, connection.getResponseMessage());

							inputStream = connection.getInputStream();

							// If there is no stream, the success callback still runs, but with an
							// empty bundle and no file written.
							if (inputStream != null) {

								String responseString = fileManager
										.getFileContent(inputStream);
								// The whole body is held in memory as one string before it is
								// written to the destination file.
								fileManager.writeContentToFile(destinationFile, responseString);

								bundle.putString("response_code",
										String.valueOf(connection
												.getResponseCode()));
								bundle.putString("response_data",
										responseString);
							}

							callback.onCallSuccess(bundle);

						} else {// Treat any non-200 response as a failure

							Bundle resultTmp = new Bundle();

							resultTmp.putString("error_code",
									String.valueOf(responseCode));
							resultTmp.putString("error_data",
									"Unable to load resource");

							callback.onCallFailed(resultTmp);
						}

					} catch (Exception e) {

						Log.e(TAG, "Error: " + e.getMessage());

						Bundle resultTmp = new Bundle();

						resultTmp.putString("error_code",
								String.valueOf(responseCode));
						resultTmp.putString("error_data", e.getMessage());

						callback.onCallFailed(resultTmp);

					}

				} finally {
					// Runs after the callback returns, whatever the outcome, so the stream and
					// connection are released on every path.
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							Log.e(TAG, "Error: " + e.getMessage());
						}
					}

					connection.disconnect();
				}

			}
		}).start();

	}
}
