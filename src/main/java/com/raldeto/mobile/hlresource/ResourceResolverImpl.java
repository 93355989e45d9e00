/*
 * Resolves resource files per locale, serving the local copy when it is at least as new as the
 * request's remote date and otherwise downloading through ServiceProvider. Resolution and
 * existence checks get local files from FileManager, while getResourceLocalFile builds its own
 * path under the app files directory. Local reads and offline failures reach
 * ResourceDownloadCallback directly, and downloads report from the ServiceProvider callback. Every
 * method shares the three collaborators given to the constructor.
 */
package com.raldeto.mobile.hlresource;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.raldeto.mobile.hlresource.exceptions.HLResourceException;
import com.raldeto.mobile.hlresource.exceptions.HLResourceNotFoundException;
import com.raldeto.mobile.hlresource.managers.FileManager;
import com.raldeto.mobile.hlresource.models.GenericResourceModel;
import com.raldeto.mobile.hlresource.models.ResourceError;
import com.raldeto.mobile.hlresource.models.ResourceRequest;
import com.raldeto.mobile.hlresource.models.ResourceResponse;
import com.raldeto.mobile.hlresource.models.parser.ResourceParser;
import com.raldeto.mobile.hlresource.service.ServiceProvider;
import com.raldeto.mobile.hlresource.util.ResourceAssert;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

public class ResourceResolverImpl implements ResourceResolver {

    private final String TAG = ResourceResolverImpl.class.getName();

    private final Context context;
    private final FileManager fileManager;
    private final ServiceProvider serviceProvider;

    public ResourceResolverImpl(Context context, FileManager fileManager, ServiceProvider serviceProvider) {
        this.context = context;
        this.fileManager = fileManager;
        this.serviceProvider = serviceProvider;
    }

    /**
     * The local copy is used only when isResourceOutdated is false and forceRemote is false; every
     * other case tries the network. Offline handling depends on the flag: without force the
     * callback gets ERROR_NO_INTERNET_CONNECTION, and with force an HLResourceException is thrown,
     * so callers that force a refresh must catch it.
     */
    @Override
    public void resolveResource(final ResourceRequest request, final ResourceDownloadCallback callback, final boolean forceRemote) {

        ResourceAssert.notNull(serviceProvider, "ServiceProvider can't be null");
        ResourceAssert.notNull(callback, "Cant resolve resource with null callback");

        File localFile = fileManager.getLocalResourceFile(request.getResourceFileName(), request.getLocaleCode());

        // Final so that the anonymous download callback can fill this same response.
        final ResourceResponse response = new ResourceResponse();
        if ( ! isResourceOutdated(localFile, request.getRemotelastUpdatedDate()) && ! forceRemote ) {
            if (localFile.exists()) {
                Log.d(TAG, "File will be resolved locally, No internet connection?");
                response.setFileContent(fileManager.getFileContent(localFile));
                response.setStatus(ResourceResponse.Status.LoadedFromLocal);
                response.setRequest(request);
                callback.onResourceResolved(response);
            } else {
                failWithoutConnection(request, callback, "Local file not loaded, but there is no internet connection at the moment");
            }
        } else {

            if (serviceProvider.isOnline()) {
                Log.d(TAG, "File will be resolved Remotely");
                // Progress is reported once at 0 before the call; this class sends no later
                // percentages.
                callback.onResourceProgress(request, 0);
                serviceProvider.execute(request, new ServiceProvider.ServiceProviderCallBack() {
                    @Override
                    public void onCallSuccess(Bundle bundle) {
                        Log.d(TAG, "Resource successfully downloaded:" + request.getResourceFileName());
                        // Content is taken from the bundle's RESPONSE_DATA entry; this method does
                        // not save it locally.
                        String resourceContent = bundle.getString(Constants.RESPONSE_DATA);
                        response.setFileContent(resourceContent);
                        response.setStatus(ResourceResponse.Status.LoadedFromNetwork);
                        response.setRequest(request);
                        callback.onResourceResolved(response);
                    }

                    @Override
                    public void onCallFailed(Bundle bundle) {
                        Log.d(TAG, "Failed to download resource:" + request.getResourceFileName() + ":" + bundle.getString(Constants.ERROR_DATA));
                        ResourceError error = new ResourceError();
                        // Download failures carry ERROR_RESOURCE_REMOTE_RESOLUTION_FAILED, with
                        // the bundle's ERROR_DATA text as the message.
                        error.setErrorCode(Constants.ERROR_RESOURCE_REMOTE_RESOLUTION_FAILED);
                        error.setErrorMessage(bundle.getString(Constants.ERROR_DATA));
                        error.setRequest(request);
                        callback.onResourceResolveFailed(error);
                    }
                });
            } else if (forceRemote) {
                throw new HLResourceException("Unable to retrieve file, no connection");
            } else {
                failWithoutConnection(request, callback, "Local file outdated or missing, and there is no internet connection at the moment");
            }
        }
    }

    /**
     * Builds an ERROR_NO_INTERNET_CONNECTION error for the request, logs the message and hands the
     * error to onResourceResolveFailed.
     */
    private void failWithoutConnection(ResourceRequest request, ResourceDownloadCallback callback, String errorMessage) {
        Log.e(TAG, errorMessage);
        ResourceError error = new ResourceError();
        error.setErrorCode(Constants.ERROR_NO_INTERNET_CONNECTION);
        error.setErrorMessage(errorMessage);
        error.setRequest(request);
        callback.onResourceResolveFailed(error);
    }

    /**
     * Read file content
     *
     * @param resourceFileName resource file name, for example dashboard.json
     * @param lang local code of resource language, for example en or ru
     * @return content of the file
     */
    private String readFileContent(String resourceFileName, String lang) {
        // Reads through getResourceLocalFile's path, not through FileManager's
        // getLocalResourceFile.
        File file = getResourceLocalFile(resourceFileName, lang);
        return fileManager.getFileContent(file);
    }

    @Override
    public File getResourceLocalFile(String resourceFileName, String lang) {
        ResourceAssert.notNull(context, "Context required for Resource resolution: context = null");
        // The path is <filesDir>/resources/<lang>/<name>, so lang en and dashboard.json give
        // .../resources/en/dashboard.json. A non-null context is required, and the file is not
        // checked for existence.
        String path = String.format("%s/resources/%s/%s", context.getFilesDir().getAbsolutePath(), lang, resourceFileName);
        return new File(path);
    }

    /**
     * Get resource content from local web file as String
     *
     * @param resourceFileName name of the file
     * @param lang language of the file, for example 'en' or 'ru'
     * @return file content
     */
    @Override
    public String getResourceContent(String resourceFileName, String lang) {
        return readFileContent(resourceFileName, lang);
    }


    @Override
    public String getResourceContent(int rawResourceFileId) {
        // FileManager reads raw resource ids directly, with no locale.
        return fileManager.getFileContent(rawResourceFileId);
    }

    /**
     *
     * @param file file to be parsed
     * @param parser instance of the parser
     * @param <T> this method will return a type of the already known GenericResourceModel
     * @return instance of GenericResourceModel
     */
    @Override
    public <T extends GenericResourceModel> T getResourceFileContent(final File file, ResourceParser<T> parser) {

        // Stays null when the file does not exist, so a missing file returns null rather than
        // throwing. Any exception from reading or parsing becomes HLResourceNotFoundException.
        T rValue = null;

        if (file.exists()) {
            try {
                rValue = parser.parseResource(fileManager.getFileContent(file));
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                throw new HLResourceNotFoundException(e);
            }
        }

        return rValue;
    }

    @Override
    public boolean isResourceOutdated(final File localFile, final Date remoteModifiedDate) {
        // lastModified returns 0 for a missing file, which maps to null and so counts as outdated.
        // For example, a local time of 1000 ms with a remote Date(2000) is outdated. Equal times
        // are not, because before is strict, and a null remote date always counts as outdated.
        Date localModifiedDate = (localFile.lastModified() != 0) ? new Date(localFile.lastModified()) : null;
        return (localModifiedDate == null || remoteModifiedDate == null || localModifiedDate.before(remoteModifiedDate));
    }

    @Override
    public boolean isResourceOutdated(String resourceFileName, Date remoteModifiedDate, String lang) {
        return isResourceOutdated(fileManager.getLocalResourceFile(resourceFileName, lang), remoteModifiedDate);
    }

    @Override
    public boolean isResourceExist(int rawResourceFileId, String lang) {
        // The raw id names a string resource whose text is used as the file name for the locale
        // lookup.
        return isResourceExist(context.getString(rawResourceFileId), lang);
    }

    @Override
    public boolean isResourceExist(String resourceFileName, String lang) {
        File file = fileManager.getLocalResourceFile(resourceFileName, lang);
        return file.exists();
    }

    @Override
    public void getRemoteDate(ResourceRequest resourceRequest, ServiceProvider.RemoteDateCallBack callback) {
        try {
            // The request's URL string is parsed here; a malformed one is rethrown as
            // HLResourceException instead of reaching the callback.
            serviceProvider.getRemoteDate(new URL(resourceRequest.getResourceUrl()), callback);
        } catch (MalformedURLException e) {
            throw new HLResourceException("Unable to load remote date of invalid URL:" + resourceRequest.getResourceUrl());
        }
    }
}
