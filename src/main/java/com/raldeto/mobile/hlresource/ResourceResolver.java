/*
 * Declares how resource files, keyed by file name and locale code, are found on the device and
 * judged fresh against a remote modification date. It also covers reading them as text, parsing
 * them into models and fetching them from a service when needed. resolveResource returns nothing
 * and reports its outcome through ResourceDownloadCallback.
 */
package com.raldeto.mobile.hlresource;

import com.raldeto.mobile.hlresource.models.GenericResourceModel;
import com.raldeto.mobile.hlresource.models.ResourceError;
import com.raldeto.mobile.hlresource.models.ResourceRequest;
import com.raldeto.mobile.hlresource.models.ResourceResponse;
import com.raldeto.mobile.hlresource.models.parser.ResourceParser;
import com.raldeto.mobile.hlresource.service.ServiceProvider;

import java.io.File;
import java.util.Date;

public interface ResourceResolver {

    void resolveResource(ResourceRequest request, ResourceDownloadCallback callback, boolean forceRemoteResolving);

    boolean isResourceOutdated(String resourceFileName, Date remoteModifiedDate, String locale);

    boolean isResourceOutdated(File localFile, Date remoteModifiedDate);

    File getResourceLocalFile(String resourceFileName, String locale);

    boolean isResourceExist(String resourceFileName, String locale);

    boolean isResourceExist(int rawResourceFileId, String locale);

    String getResourceContent(String resourceFileName, String locale);

    String getResourceContent(int rawResourceFileId);

    <T extends GenericResourceModel> T getResourceFileContent(File resourceFile, ResourceParser<T> parser);

    void getRemoteDate(ResourceRequest resourceRequest, ServiceProvider.RemoteDateCallBack callback);

    /**
     * Receives the outcome of resolveResource: a progress percentage, a response carrying the
     * content and where it came from, or an error with a code and a message.
     */
    public interface ResourceDownloadCallback {
        void onResourceProgress(ResourceRequest request, int percent);
        void onResourceResolved(ResourceResponse response);
        void onResourceResolveFailed(ResourceError error);
    }
}
