/*
 * Downloads a resource through the system DownloadManager and reports the result asynchronously.
 * resolveResource checks the request and finds the local destination file from the request's file
 * name and locale. It then enqueues a download of the URL, rewritten from https to http when
 * overrideHttps is set, and registers a receiver for download-complete broadcasts. The receiver
 * skips broadcasts for other downloads and unregisters itself through the outer context. On
 * success it copies the downloaded content into the destination file and calls onCallSuccess;
 * failures and retry pauses go to onCallFailed.
 */
package com.raldeto.mobile.hlresource.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.raldeto.mobile.hlresource.managers.FileManager;
import com.raldeto.mobile.hlresource.models.ResourceRequest;
import com.raldeto.mobile.hlresource.util.ResourceAssert;

import java.io.File;

public class ManagedServiceProvider extends AbstractBaseServiceProvider {

	private static final String TAG = "DownloadManager - "+ManagedServiceProvider.class.getName();

	private final FileManager fileManager;
	
	/**
	 * When false, the download is hidden from the downloads UI and from notifications; when true,
	 * a title and the URL are shown instead.
	 */
	private boolean displayNotification = false;
	
	
	/**
	 * When true, overrideHttpsToHttp downgrades https URLs before they are enqueued; it starts as
	 * false.
	 */
	private boolean overrideHttps;

	/**
	 * Initialize the service provider
	 * 
	 * @param context
	 * @param fileManager
	 */
	public ManagedServiceProvider(Context context, FileManager fileManager) {
		super(context);
		this.fileManager = fileManager;
	}

	@Override
	public void execute(final ResourceRequest remoteServiceRequest,
			final ServiceProviderCallBack callback) {
		// Returns as soon as the download is enqueued; the callback fires later, from the
		// broadcast receiver.
		resolveResource(remoteServiceRequest, callback);
	}

	@Override
	public void execute(final ResourceRequest remoteServiceRequest) {
		// This overload has no callback to report to and always throws.
		throw new RuntimeException("Not Implemented");
	}

	private void resolveResource(ResourceRequest remoteServiceRequest,
			final ServiceProviderCallBack callback) {

		ResourceAssert.hasLength(remoteServiceRequest.getResourceUrl(),
				"Can't resolve resource if no URL is specified");
		final String url = remoteServiceRequest.getResourceUrl();
		final File destinationFile = fileManager.getLocalResourceFile(
				remoteServiceRequest.getResourceFileName(),
				remoteServiceRequest.getLocaleCode());

		final DownloadManager dm = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);

		// Only the enqueued URI is rewritten; the log line, error messages and the receiver still
		// use the original url.
		final Uri downloadUri = Uri.parse(overrideHttpsToHttp(url));
		

		DownloadManager.Request request = new DownloadManager.Request(downloadUri);

		Log.d(TAG,"Downloading: "+url);
		
		if (displayNotification) {
			request.setTitle("Example");
			request.setDescription("Downloading: "+url);
		} else {
			request.setVisibleInDownloadsUi(false);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
		}

		// The id returned here is what the receiver compares against each completion broadcast.
		final Long downloadReference = dm.enqueue(request);

		final BroadcastReceiver downloadBroadcastReceiver = new ResourceDownloadBradcastReciver(
				url, downloadReference, dm, fileManager, destinationFile,
				callback);

		// ACTION_DOWNLOAD_COMPLETE is broadcast for every finished download on the device, which
		// is why the receiver must filter by id.
		context.registerReceiver(downloadBroadcastReceiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		

	}
	
	@Deprecated
	private final String overrideHttpsToHttp(String url){
		if(url.contains("https://") && overrideHttps){
			Log.e(TAG, "AVOIDING HTTPS for: "+url);
			url = url.replace("https://", "http://");
			Log.e(TAG, "AVOIDING HTTPS for: "+url);
		}
		return url;
	}

	/**
	 * Carries everything one completion needs: the download id to match, the manager to query, the
	 * file to write and the callback to notify.
	 */
	private class ResourceDownloadBradcastReciver extends BroadcastReceiver {

		private final Long referece;
		private final DownloadManager downloadManager;
		private final FileManager fileManager;
		private final File destinationFile;
		private final String url;
		private final ServiceProviderCallBack callback;

		@SuppressWarnings("resource")
		@Override
		public void onReceive(final Context context, final Intent intent) {

			// A broadcast without the extra yields -1, which is never an id returned by enqueue,
			// so it is ignored.
			final long referenceId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
			if (referenceId == this.referece) {
				// Unregistering before any processing means this receiver handles at most one
				// broadcast, even if the steps below throw.
				ManagedServiceProvider.this.context.unregisterReceiver(this);
				Bundle bundle = new Bundle();
				Cursor cursor;

				DownloadManager.Query query;

				query = new DownloadManager.Query();
				query.setFilterById(this.referece);

				cursor = downloadManager.query(query);

				// If the query finds no row, for example because the download was removed, neither
				// callback is called.
				if ((cursor != null) && (!cursor.isClosed())
						&& (cursor.getCount() > 0)) {

					cursor.moveToFirst();

					int status = cursor.getInt(cursor
							.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));

					long bytesDLSoFar = cursor
							.getLong(cursor
									.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
					long bytesTotal = cursor
							.getLong(cursor
									.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

					Log.i(TAG, bytesDLSoFar + " bytes of " + bytesTotal
							+ " downloaded");

					// Only FAILED, SUCCESSFUL and PAUSED with a retry reason reach the callback;
					// PENDING and RUNNING only log.
					switch (status) {

					case DownloadManager.STATUS_FAILED:
						final int iReason = cursor
								.getInt(cursor
										.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON));
						final String strReason = getReason(iReason);

						String errorMessage = "Unable to download resource: "
								+ url + " : " + strReason;
						Log.d(TAG, errorMessage);

						// error_code holds the numeric DownloadManager reason and error_data the
						// readable message; a reason getReason does not know appears as "null" in
						// the text.
						bundle.putString(
								"error_code",
								String.valueOf(iReason));
						bundle.putString(
								"error_data", errorMessage);
						
						cursor.close();

						callback.onCallFailed(bundle);
						break;
					case DownloadManager.STATUS_PAUSED:
						final int iPausedReason = cursor
								.getInt(cursor
										.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON));
						// A pause while waiting to retry is treated as a failure: the download is
						// removed and the callback gets an empty bundle. Other pause reasons are
						// only logged.
						if ("PAUSED_WAITING_TO_RETRY".equals(
								getReason(iPausedReason))) {
							downloadManager.remove(referenceId);
							callback.onCallFailed(bundle);
						}
						Log.d(TAG, "DownloadManager:Paused - " + getReason(iPausedReason));
						break;
					case DownloadManager.STATUS_PENDING:
						Log.d(TAG, "DownloadManager:Pending - Downloaded:" + bytesDLSoFar
								+ "bytes of " + bytesTotal);
						break;
					case DownloadManager.STATUS_RUNNING:
						Log.d(TAG, "DownloadManager:Running - Downloaded:" + bytesDLSoFar
								+ "bytes of " + bytesTotal);
						break;
					case DownloadManager.STATUS_SUCCESSFUL:
						Log.d(TAG, "Download completed");
						try {
							// The content is read as text from the download manager's copy and
							// rewritten into destinationFile; response_code is always "200" here.
							Uri resourceUri = this.downloadManager
									.getUriForDownloadedFile(this.referece);
							String resultData = this.fileManager
									.getFileContent(resourceUri);
							this.fileManager
									.writeContentToFile(
											this.destinationFile, resultData);

							bundle.putString(
									"response_code", "200");
							bundle.putString(
									"response_data", resultData);

							callback.onCallSuccess(bundle);
						} catch (Exception e) {
							Log.d(TAG,
									"Error retrieving file:" + e
											.getLocalizedMessage());

							bundle.putString("error_code", "500");
							bundle.putString("error_data",
									e.getLocalizedMessage());

							callback.onCallFailed(bundle);
						} finally {
							cursor.close();
						}

						break;
					}

				}
			}

		}

		/**
		 * Maps a COLUMN_REASON value to the name of its DownloadManager constant; a value not
		 * listed returns null.
		 */
		private final String getReason(int status) {
			String reason = null;
			switch (status) {
			case DownloadManager.ERROR_CANNOT_RESUME:
				reason = "ERROR_CANNOT_RESUME";
				break;
			case DownloadManager.ERROR_DEVICE_NOT_FOUND:
				reason = "ERROR_DEVICE_NOT_FOUND";
				break;
			case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
				reason = "ERROR_FILE_ALREADY_EXISTS";
				break;
			case DownloadManager.ERROR_FILE_ERROR:
				reason = "ERROR_FILE_ERROR";
				break;
			case DownloadManager.ERROR_HTTP_DATA_ERROR:
				reason = "ERROR_HTTP_DATA_ERROR";
				break;
			case DownloadManager.ERROR_INSUFFICIENT_SPACE:
				reason = "ERROR_INSUFFICIENT_SPACE";
				break;
			case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
				reason = "ERROR_TOO_MANY_REDIRECTS";
				break;
			case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
				reason = "ERROR_UNHANDLED_HTTP_CODE";
				break;
			case DownloadManager.ERROR_UNKNOWN:
				reason = "ERROR_UNKNOWN";
				break;
			case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
				reason = "PAUSED_QUEUED_FOR_WIFI";
				break;
			case DownloadManager.PAUSED_UNKNOWN:
				reason = "PAUSED_UNKNOWN";
				break;
			case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
				reason = "PAUSED_WAITING_FOR_NETWORK";
				break;
			case DownloadManager.PAUSED_WAITING_TO_RETRY:
				reason = "PAUSED_WAITING_TO_RETRY";
				break;
			}

			return reason;
		}

		public ResourceDownloadBradcastReciver(final String url,
				final Long referece, final DownloadManager downloadManager,
				final FileManager fileManager, final File destinationFile,
				final ServiceProviderCallBack callback) {
			this.url = url;
			this.referece = referece;
			this.downloadManager = downloadManager;
			this.fileManager = fileManager;
			this.destinationFile = destinationFile;
			this.callback = callback;
		}
	}
	
	/**
	 * resolveResource reads this flag, so it affects only requests made after the call.
	 */
	public void setDisplayNotification(boolean displayNotification) {
		this.displayNotification = displayNotification;
	}
}
